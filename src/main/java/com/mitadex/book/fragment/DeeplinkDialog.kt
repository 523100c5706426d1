/*
 * Presents a remote page as an expanded bottom sheet with its thumbnail, a color button and a
 * close icon. The RemotePageItem arrives serialized in the arguments from newInstance and is
 * restored in onCreateDialog, which runs before onViewCreated sizes the thumbnail from the item's
 * ratio and loads its image through Glide. The color button hands the item to a parent fragment
 * implementing OperationDialog.OperationListener; the close icon only dismisses.
 */
package com.mitadex.book.fragment

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.model.RemotePageItem

class DeeplinkDialog : BottomSheetDialogFragment(), View.OnClickListener {
    /**
     * Set only in onCreateDialog; without arguments it stays uninitialized and the first read in
     * onViewCreated throws.
     */
    private lateinit var pageItem: RemotePageItem

    /**
     * Held so onViewCreated can size and load the thumbnail; cleared in onDestroy so the fragment
     * drops its view reference.
     */
    private var thumbView: AppCompatImageView? = null

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_color -> {
                // Only a parent fragment implementing OperationDialog.OperationListener receives
                // onContinue. Otherwise the click only dismisses the dialog.
                dismissAllowingStateLoss()
                val listener =
                    parentFragment as? OperationDialog.OperationListener
                listener?.onContinue(pageItem)
            }

            R.id.close_icon -> dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The theme passed here comes from the getTheme override below.
        val dialog: Dialog = object : EdgeToEdgeBottomSheetDialog(requireContext(), theme) {}
        arguments?.run {
            pageItem = getSerializable(ARGS_PAGE_ITEM) as RemotePageItem
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_deeplink, container, false)
    }

    override fun getTheme(): Int {
        return R.style.OperationDialogStyle
    }

    override fun onDestroy() {
        thumbView = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vto = view.viewTreeObserver
        // Waits for the first layout pass, when the bottom-sheet container exists, then forces the
        // expanded state; the listener removes itself first so this runs only once.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                dialog?.let {
                    val behavior =
                        BottomSheetBehavior.from(it.findViewById<View>(R.id.design_bottom_sheet)!!)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        })
        thumbView = view.findViewById(R.id.thumbIv)
        // Height is fixed to the dimension and width scales by the item's ratio: with a 200px
        // dimension and ratio 0.75 the view becomes 150 by 200 pixels, with fractions dropped by
        // toInt.
        val width = resources.getDimension(R.dimen.operation_image_width) * pageItem.ratio
        val height = resources.getDimension(R.dimen.operation_image_width)
        thumbView?.run {
            val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = width.toInt()
            layoutParams.height = height.toInt()
            this.layoutParams = layoutParams
        }

        view.findViewById<View>(R.id.close_icon)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.btn_color)!!.setOnClickListener(this)

        // Tied to this fragment's lifecycle through Glide.with(this); skipping the memory cache
        // keeps this thumbnail out of Glide's in-memory cache, and dontAnimate drops the fade-in.
        Glide.with(this)
            .load(pageItem.thumb)
            .skipMemoryCache(true)
            .dontAnimate()
            .priority(Priority.HIGH)
            .into(thumbView!!)
    }

    /**
     * Logs and swallows any exception raised while showing, so a failed open leaves no dialog
     * rather than a crash.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            Log.w(TAG, "open operation dialog failed", e)
        }
    }

    companion object Factory {

        private const val TAG = "DeepLinkDialog"

        private const val ARGS_PAGE_ITEM = "args_page_item"

        fun newInstance(pageItem: RemotePageItem): DeeplinkDialog {
            val args = Bundle()
            args.putSerializable(ARGS_PAGE_ITEM, pageItem)

            val fragment = DeeplinkDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
