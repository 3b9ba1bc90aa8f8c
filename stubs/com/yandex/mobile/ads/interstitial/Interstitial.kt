// Stand-in for the Yandex Mobile Ads SDK (interstitial ads): they behave here as its app-open ads do.
package com.yandex.mobile.ads.interstitial

/**
 * These are separate classes in the real SDK; here both names mean one type.
 */
typealias InterstitialAd = com.yandex.mobile.ads.appopenad.AppOpenAd
typealias InterstitialAdEventListener = com.yandex.mobile.ads.appopenad.AppOpenAdEventListener
typealias InterstitialAdLoadListener = com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener
typealias InterstitialAdLoader = com.yandex.mobile.ads.appopenad.AppOpenAdLoader
