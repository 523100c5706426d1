/*
 * Opens the user's mail app with a feedback message to the support address. The subject comes from
 * a string resource plus the version name, and the body lists device details. Any failure, such as
 * no app handling mailto, just returns.
 */
package app.util2

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.mitadex.art.puzzle.color.by.number.R

object FeedbackMailer {

    fun sendFeedbackEmail(activity: FragmentActivity) {
        try {
            val to = "support@mail.example"
            val title = activity.resources.getString(R.string.feedback_email_title)
            val version = AppUtils.Helpers.getVersionName(activity.applicationContext)

            // ACTION_SENDTO with a mailto Uri limits the choice to email apps.
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$to"))

            // The resource string is a format pattern that receives the version name.
            val subject = String.format(title, version)

            val androidVer = Build.VERSION.RELEASE
            val brand = Build.MODEL
            val screenWidth = AppUtils.Helpers.getScreenWidth(activity)
            val screenHeight = AppUtils.Helpers.getScreenHeight(activity)
            val dpi = 0

            var body = "\n---"
            body += "\n Brand: $brand"
            body += "\n Screen Size: ${screenWidth}x$screenHeight($dpi)"
            body += "\n Android Version: $androidVer(${Build.VERSION.SDK_INT})"
            body += "\n---"

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            emailIntent.putExtra(Intent.EXTRA_TEXT, body)
            activity.startActivity(emailIntent)
        } catch (e: Exception) {
            return
        }
    }
}
