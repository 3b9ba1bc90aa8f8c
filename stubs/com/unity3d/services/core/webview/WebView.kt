// Stand-in for Unity Ads' web view: only the members this project calls.
package com.unity3d.services.core.webview

import android.content.Context

class WebView(context: Context) : android.webkit.WebView(context)
