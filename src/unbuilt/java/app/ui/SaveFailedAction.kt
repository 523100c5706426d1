/*
 * Shows the save-failed string as a short toast. Nothing appears if the coloring fragment has no
 * context or the text is empty.
 */
package app.ui

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.mitadex.art.puzzle.color.by.number.R

class SaveFailedAction(private val fragment: ColoringFragment) : () -> Unit {

    override fun invoke() {
        val context: Context? = fragment.context
        if (context != null) {
            val text: CharSequence = context.resources.getText(R.string.save_img_failed)
            if (!TextUtils.isEmpty(text)) {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
