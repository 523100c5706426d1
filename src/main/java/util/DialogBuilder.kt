/*
 * Builds and shows a toast whose content is the inflated layout_custom_toast view. create makes
 * the toast from the application context, the chained setters fill its title and message views or
 * set its position, and show displays it. Each setter returns the same builder, so the calls chain
 * in any order before show.
 */
package util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.mitadex.art.puzzle.color.by.number.R

/**
 * A short notice over the screen: a toast showing a title and a message (layout_custom_toast). A
 * text left empty is hidden.
 */
class DialogBuilder private constructor(private val toast: Toast, private val view: View) {

    fun setTitle(title: CharSequence?): DialogBuilder = setText(R.id.tv_title, title)

    fun setMessage(message: CharSequence?): DialogBuilder = setText(R.id.tv_desc, message)

    fun setGravity(gravity: Int, xOffset: Int, yOffset: Int): DialogBuilder {
        toast.setGravity(gravity, xOffset, yOffset)
        return this
    }

    fun show() = toast.show()

    /**
     * A text view missing from the layout is skipped without error; null or empty text sets it
     * GONE, so a toast with only a message has no title row.
     */
    private fun setText(id: Int, text: CharSequence?): DialogBuilder {
        view.findViewById<TextView>(id)?.let {
            it.text = text
            it.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        return this
    }

    companion object {
        /** Null without a context; duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). */
        @JvmStatic
        fun create(context: Context?, duration: Int): DialogBuilder? {
            // Both the inflation and the toast use the application context, so the builder keeps
            // no reference to the context passed in.
            val appContext = context?.applicationContext ?: return null
            val view = LayoutInflater.from(appContext).inflate(R.layout.layout_custom_toast, null)
            @Suppress("DEPRECATION")
            val toast = Toast(appContext).apply {
                this.view = view
                this.duration = duration
            }
            return DialogBuilder(toast, view)
        }
    }
}
