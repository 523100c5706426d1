/*
 * A bottom-sheet dialog that shows one RemotePageItem's thumbnail with a colour button and a close
 * icon. The item travels through fragment arguments: Factory.newInstance stores it under
 * "args_page_item", and onCreateDialog reads it back into pageItem. onViewCreated then uses
 * pageItem to size the thumbnail and load it. After the first layout pass, ExpandSheetListener
 * expands the sheet. The colour button dismisses the dialog and hands the item to the parent
 * fragment when that parent implements OperationDialog.PageSelectListener.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import app.log.Logger
import c4.i
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.model.RemotePageItem

class DeeplinkDialog : BottomSheetDialogFragment(), View.OnClickListener {

    private var thumbView: AppCompatImageView? = null
    /**
     * This is set only in onCreateDialog, and only when arguments exist; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var pageItem: RemotePageItem

    override fun getTheme() = R.style.OperationDialogStyle

    /**
     * Builds a ThemedDialog with the same style that getTheme returns. It also reads pageItem here
     * because a dialog fragment creates its dialog before onCreateView and onViewCreated run.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val c = requireContext()
        val b = ThemedDialog(c, R.style.OperationDialogStyle)
        arguments?.let {
            // The cast throws if the key is missing or holds something other than a
            // RemotePageItem.
            val item = it.getSerializable("args_page_item") as RemotePageItem
            pageItem = item
        }
        return b
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_deeplink, container, false)


    override fun onDestroy() {
        // Drops the image view reference so the destroyed fragment no longer holds it.
        thumbView = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.viewTreeObserver.addOnGlobalLayoutListener(ExpandSheetListener(view,this))

        thumbView = view.findViewById(R.id.thumbIv)
        run {
            // The width scales with the item's ratio while the height stays at the base dimension.
            // For example, a ratio of 0.75 with a 200 px dimension gives 150 by 200.
            val width = pageItem.ratio * resources.getDimension(R.dimen.operation_image_width)
            val height = resources.getDimension(R.dimen.operation_image_width)

            thumbView?.let {
                val layoutParams = it.layoutParams
                // The cast assumes the image sits directly in a ConstraintLayout; any other parent
                // throws here.
                val newLayoutParams = layoutParams as ConstraintLayout.LayoutParams
                newLayoutParams.width = width.toInt()
                newLayoutParams.height = height.toInt()
                it.layoutParams = newLayoutParams
            }
        }

        view.findViewById<View>(R.id.close_icon).setOnClickListener(this)
        view.findViewById<View>(R.id.btn_color).setOnClickListener(this)

        // Loads the thumbnail at high priority into the view found above; the !! throws if the
        // layout has no thumbIv.
        Glide.with(this)
            .load(pageItem.thumb)
            .o()
            .set(i.b, true)
            .priority(Priority.HIGH)
            .into(thumbView!!)
    }

    /**
     * The tag argument is ignored and "DeeplinkDialog" is always used. Any exception thrown while
     * showing is logged rather than propagated.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, "DeeplinkDialog")
        } catch (e: Exception) {
            Logger.error("DeepLinkDialog", "open operation dialog failed", e)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_color -> {
                // The dialog dismisses before notifying, and nothing is notified if the parent
                // fragment is not a PageSelectListener.
                dismiss()
                (parentFragment as? OperationDialog.PageSelectListener)?.onPageSelected(pageItem)
            }
            R.id.close_icon -> dismiss()

        }
    }

    object Factory {
        fun newInstance(pageItem: RemotePageItem): DeeplinkDialog {
            val args = Bundle()
            args.putSerializable("args_page_item", pageItem)
            val dialog = DeeplinkDialog()
            dialog.arguments = args
            return dialog
        }
    }

    class ThemedDialog(c: Context, theme: Int) : BaseDialog(c, theme)

    // Expands the bottom sheet once the content has been laid out.
    class ExpandSheetListener(private val view: View, private val dialogFragment: DeeplinkDialog) :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself first so the sheet is expanded on the first layout pass
            // only, not on every later one.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val dialog = dialogFragment.dialog
            if (dialog != null) {
                // The sheet view is looked up by the material design_bottom_sheet id; the null
                // check skips expansion when the fragment has no dialog.
                val behavior = BottomSheetBehavior.from(dialog.findViewById<View>(R.id.design_bottom_sheet))
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
