/*
 * Handles a click in one of two fragments, chosen by kind. In the debug dialog it copies the token
 * to the clipboard, or asks for it again when it is missing. In settings it posts a delayed task.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.applovin.impl.adview.u_2

class ClickHandler(private val fragment: Fragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val f = fragment
        when (kind) {
            0 -> (f as DebugDialogFragment).let {
                // A null label and an empty label are treated the same. Both show a retry hint and
                // start a new fetch.
                if (TextUtils.isEmpty(it.label)) {
                    Toast.makeText(it.appContext, "token is empty, wait seconds to retry", Toast.LENGTH_SHORT).show()
                    it.fetchFcmToken()
                } else {
                    val clipboardManager = it.appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val data = ClipData.newPlainText("fcm token", it.label)
                    clipboardManager.setPrimaryClip(data)
                    Toast.makeText(it.appContext, "success copy", Toast.LENGTH_SHORT).show()
                }
            }
            else -> (f as SettingFragment).let {
                // Posts u_2, built from the fragment and 8, to run 500 ms later on the clicked
                // view's message queue.
                view.postDelayed(u_2(it, 8), 500)
            }
        }
    }
}
