/*
 * A factory contract over the web view support library's boundary interface. The WebView type here
 * comes from the Unity Ads SDK package, not from android.webkit.
 */
package app.wrap

import com.unity3d.services.core.webview.WebView
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface

/** Makes web view providers through the web view's support library boundary. */
interface WebViewProviderSource {
    fun supportedFeatures(): Array<String>

    fun createWebView(view: WebView): WebViewProviderBoundaryInterface
}
