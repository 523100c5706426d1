/*
 * Shows a bottom-sheet yes/no prompt whose texts and request code travel in fragment arguments
 * built by newInstance and read back in onCreate. onCreateView fills the two buttons and hides an
 * empty title or content view. A click on either button reports the request code to a
 * ConfirmDialogListener and then dismisses the sheet. The listener is looked up at click time,
 * parent fragment first and host activity second, so the caller implements the interface instead
 * of registering anything.
 */
package com.mitadex.book.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mitadex.art.puzzle.color.by.number.R
import android.app.Dialog

class ConfirmDialog : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Echoed back to the listener so one host can tell several confirm prompts apart; it stays 0
     * when the fragment has no arguments.
     */
    private var requestCode = 0

    private var title: String? = null
    private var content: String? = null
    private var confirmText: String? = null
    private var cancelText: String? = null

    /**
     * Resolved on every access instead of cached, so it follows the current parent or activity;
     * when neither implements the interface it is null and a click only dismisses.
     */
    private val listener: ConfirmDialogListener?
        get() {
            if (parentFragment is ConfirmDialogListener) return (parentFragment as ConfirmDialogListener?)
            val activity = activity
            return if (activity is ConfirmDialogListener) activity else null
        }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.confirm_cancel -> notifyCancel()
            R.id.confirm_yes -> notifyConfirm()
        }
        // Dismisses after notifying, whichever button was hit; the state-loss variant does not
        // throw when the click lands after the host saved its state.
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            requestCode = getInt(ARGS_REQUEST_CODE, 0)
            title = getString(ARGS_TITLE, "")
            content = getString(ARGS_CONTENT, "")
            // Bundle.getString with a default also falls back when the stored value is null, so
            // newInstance(code, t, c, null, null) gives buttons labelled with R.string.ok and
            // R.string.cancel.
            confirmText = getString(ARGS_CONFIRM_TEXT, getString(R.string.ok))
            cancelText = getString(ARGS_CANCEL_TEXT, getString(R.string.cancel))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : EdgeToEdgeBottomSheetDialog(requireContext(), R.style.BottomSheetConfirmDialog) {}
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.dialog_confirm, container, false)

        val cancelButton = rootView.findViewById<Button>(R.id.confirm_cancel)!!.apply {
            text = cancelText
            setOnClickListener(this@ConfirmDialog)
        }

        val confirmButton = rootView.findViewById<Button>(R.id.confirm_yes)!!.apply {
            setOnClickListener(this@ConfirmDialog)
            text = confirmText
        }

        val titleTextView = rootView.findViewById<TextView>(R.id.confirm_title)!!
        // A blank title such as "  " counts as missing, and the view is set to GONE so it takes no
        // space instead of showing empty; the content view below follows the same rule.
        if (title != null && !title.isNullOrBlank()) {
            titleTextView.text = title
        } else {
            titleTextView.visibility = View.GONE
        }

        val contentTextView = rootView.findViewById<TextView>(R.id.confirm_content)!!
        if (content != null && !content.isNullOrBlank()) {
            contentTextView.text = content
        } else {
            contentTextView.visibility = View.GONE
        }
        return rootView
    }

    private fun notifyCancel() {
        listener?.run {
            onCancel(requestCode)
        }
    }

    private fun notifyConfirm() {
        listener?.run {
            onConfirm(requestCode)
        }
    }

    interface ConfirmDialogListener {
        fun onCancel(requestCode: Int)
        fun onConfirm(requestCode: Int)
    }

    /**
     * Any exception while showing, for example a commit after the host saved its state, is logged
     * and swallowed, so the dialog simply does not appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            Log.w(TAG, "open confirm dialog failed", e)
        }
    }

    companion object Factory {

        private const val TAG = "ConfirmDialog"

        /**
         * These keys tie newInstance to onCreate; renaming one on only one side makes that value
         * fall back to its default.
         */
        private const val ARGS_REQUEST_CODE = "args_reqeust_code"
        private const val ARGS_TITLE = "args_title"
        private const val ARGS_CONTENT = "args_content"
        private const val ARGS_CONFIRM_TEXT = "args_confirm_text"
        private const val ARGS_CANCEL_TEXT = "args_cancel_text"

        /**
         * Every text may be null; onCreate supplies the fallbacks, and a null or blank title or
         * content hides that view.
         */
        fun newInstance(
            requestCode: Int,
            title: String?,
            content: String?,
            confirmText: String?,
            cancelText: String?,
        ): ConfirmDialog {
            val args = Bundle()
            args.putInt(ARGS_REQUEST_CODE, requestCode)
            args.putString(ARGS_TITLE, title)
            args.putString(ARGS_CONTENT, content)
            args.putString(ARGS_CONFIRM_TEXT, confirmText)
            args.putString(ARGS_CANCEL_TEXT, cancelText)
            return ConfirmDialog().apply { arguments = args }
        }
    }

}
