package com.mitadex.book.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log

/**
 * Opens the app's web pages (privacy policy, terms of service, community) in a browser.
 */
object ActivityNavigator {
    const val PRIVACY_URL = "https://links.example/privacy"
    const val TERMS_URL = "https://links.example/terms"
    const val COMMUNITY_URL = "https://links.example/community"

    fun openPrivacy(activity: Activity) = openUrl(activity, PRIVACY_URL)

    fun openTerms(activity: Activity) = openUrl(activity, TERMS_URL)

    fun openCommunity(activity: Activity) = openUrl(activity, COMMUNITY_URL)

    private fun openUrl(activity: Activity, url: String) {
        // With no browser installed the click does nothing.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            Log.w("ActivityNavigator", "no activity for $url", e)
        }
    }
}
