/*
 * Shows a bottom-sheet menu of actions for one page. It reads the page item from its arguments,
 * loads the matching stored work, and sizes and fills a preview image from the saved PNG, a
 * bundled asset or the remote thumbnail. Continue is forwarded at once. Restart and delete first
 * open a ConfirmDialog, and onConfirm then forwards them to the OperationListener found on the
 * parent fragment or activity. Saving copies the PNG to the gallery on an IO dispatcher while a
 * WaitingFragment is shown, and postSaveResult later hides it and shows a toast.
 */
package com.mitadex.book.fragment

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.MediaStoreSignature
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.model.Work
import app.util2.RemoteLogger as RemoteLogUtils
import app.util2.ShareHelper
import app.util2.ShareListener
import com.mitadex.book.viewmodel.ActivityViewModel
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.repository.WorkStorage
import app.util2.OutputFiles

/**
 * Must be created through newInstance so that onCreateDialog finds its page item in the arguments.
 */
@AndroidEntryPoint
class OperationDialog : app.ui.OperationDialogBase(), View.OnClickListener, ConfirmDialog.ConfirmDialogListener {

    /**
     * Receives the chosen action, always with this dialog's own pageItem. The two query methods
     * default to true, so a host that does not override them shows both buttons.
     */
    interface OperationListener {
        fun onContinue(pageItem: RemotePageItem?)
        fun onRestart(pageItem: RemotePageItem?)
        fun onDelete(pageItem: RemotePageItem?)

        /** False hides the share button of a finished work. */
        fun isShareAllowed(): Boolean = true

        /** False hides the delete button. */
        fun isDeleteAllowed(): Boolean = true
    }

    @Inject
    lateinit var remoteLogUtils: RemoteLogUtils

    @ApplicationContext
    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var workStorage: WorkStorage

    private lateinit var workId: String
    /**
     * Null when storage holds no work for this page. Its progress decides which buttons show and
     * whether the saved PNG is used as the preview.
     */
    var work: Work? = null
    private lateinit var from: String
    /**
     * Together with from, this only feeds the remote log entries for share and save.
     */
    private var fromPosition = 0
    lateinit var pageItem: RemotePageItem

    /**
     * The parent fragment wins over the host activity. When neither implements OperationListener
     * this returns null, and every forwarded action is dropped.
     */
    fun getPageActionListener(): OperationListener? {
        val parent = parentFragment
        if (parent is OperationListener) {
            return parent
        }
        return activity as? OperationListener
    }

    /**
     * Arguments are unpacked here, before the view exists, so pageItem and work are ready when
     * onViewCreated runs. A missing from string falls back to FROM_LATEST.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : EdgeToEdgeBottomSheetDialog(requireContext(), theme) {
        }
        val bundle = arguments
        if (bundle != null) {
            pageItem = bundle.getSerializable(ARGS_PAGE_ITEM) as RemotePageItem
            workId = pageItem.id
            from = bundle.getString(ARGS_FROM) ?: FROM_LATEST
            fromPosition = bundle.getInt(ARGS_FROM_POSITION)
        }

        // Read once. Later storage changes do not refresh this field; only the favourite icon
        // follows them through the LiveData observer.
        work = workStorage.getWork(workId)
        return dialog
    }

    override fun getTheme(): Int {
        return R.style.OperationDialogStyle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_operation, container, false)
    }

    private var imageView: AppCompatImageView? = null
    private var saveButton: TextView? = null
    private var waitingFragment: WaitingFragment? = null
    private val activityViewModel: ActivityViewModel by activityViewModels()

    /**
     * postSaveResult reaches the view through a safe call, so after this point its delayed dismiss
     * and toast are skipped.
     */
    override fun onDestroy() {
        imageView = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Expands the sheet after the first layout pass, once the design_bottom_sheet container
        // exists. The listener removes itself, so this runs once and not on every relayout.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                dialog?.apply {
                    val behavior = BottomSheetBehavior.from(findViewById<View>(R.id.design_bottom_sheet)!!)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        })

        imageView = view.findViewById(R.id.operation_image)
        // Width scales with the page ratio while height stays at the base dimension. For example,
        // a ratio of 1.5 with a 200 px dimension gives a 300 by 200 px preview.
        val useRatio = pageItem.ratio
        val normalW = resources.getDimension(R.dimen.operation_image_width)
        val useW = useRatio * normalW
        imageView?.apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.width = useW.toInt()
            params.height = normalW.toInt()
            layoutParams = params
        }

        view.findViewById<View>(R.id.close_icon)!!.setOnClickListener(this)
        val continueButton = view.findViewById<View>(R.id.operation_continue)!!
        val shareButton = view.findViewById<View>(R.id.operation_share)!!
        saveButton = view.findViewById(R.id.operation_save)
        // Only a progress of exactly 100 counts as finished, and then save and share replace
        // continue. Any other progress, or no stored work, shows continue only. Share is hidden
        // only when a listener exists and returns false.
        saveButton?.apply {
            if (work?.progress == 100) {
                continueButton.visibility = View.GONE
                shareButton.visibility = if (getPageActionListener()?.isShareAllowed() != false) View.VISIBLE else View.GONE
                shareButton.setOnClickListener(this@OperationDialog)
                visibility = View.VISIBLE
                setOnClickListener(this@OperationDialog)
            } else {
                continueButton.visibility = View.VISIBLE
                shareButton.visibility = View.GONE
                visibility = View.GONE
                continueButton.setOnClickListener(this@OperationDialog)
            }
        }
        view.findViewById<View>(R.id.operation_restart)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.operation_trash)!!.setOnClickListener(this)
        // The comparison is with false, so a missing listener keeps the trash button visible.
        if (getPageActionListener()?.isDeleteAllowed() == false) view.findViewById<View>(R.id.operation_trash)!!.visibility = View.GONE
        view.findViewById<View>(R.id.operation_favorite)!!.setOnClickListener(this)
        // The icon follows the stored work, so a toggle shows once it is saved.
        workStorage.worksLiveData.observe(viewLifecycleOwner) { updateFavoriteIcon(view) }

        view.findViewById<View>(R.id.operation_image)!!.setOnClickListener(this)
        //加载图片
        val workWork = work
        // A work with any progress is shown from its PNG. Memory cache is skipped, and the
        // signature built from lastModified changes each time the work is saved, so Glide does not
        // serve an older drawing from its disk cache. Otherwise a built-in page loads its bundled
        // JPEG by id, and any other page loads its remote thumbnail.
        if (workWork != null && workWork.progress > 0) {
            val requestOptions = RequestOptions()
                .skipMemoryCache(true)
                .dontAnimate()
                .priority(Priority.HIGH)
                .signature(
                    MediaStoreSignature(
                        "png",
                        workWork.lastModified,
                        1
                    )
                )
            Glide.with(this)
                .load(OutputFiles.getPngPath(workId))
                .apply(requestOptions)
                .into(imageView!!)
        } else if (pageItem.buildIn) {
            Glide.with(this).load(Uri.parse("file:///android_asset/build_in_pages/${pageItem.id}.jpeg")).into(imageView!!)
        } else {
            Glide.with(this).load(pageItem.thumb).into(imageView!!)
        }
    }

    /**
     * Continue dismisses the sheet at once. Restart and delete keep it open until the confirmation
     * answers. Share, save and favourite leave it open.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.close_icon -> {
                dismissAllowingStateLoss()
            }

            R.id.operation_continue -> {
                continuePage()
                dismissAllowingStateLoss()
            }

            R.id.operation_restart -> {
                showRestartConfirm()
            }

            R.id.operation_trash -> {
                showDeleteConfirm()
            }

            R.id.operation_share -> {
                shareWork()
            }

            R.id.operation_save -> {
                saveImage()
            }

            R.id.operation_favorite -> {
                activityViewModel.toggleFavorite(pageItem)
            }
        }
    }

    /**
     * The share event is logged from onShared only, so it is sent just when ShareHelper calls that
     * method.
     */
    private fun shareWork() {
        ShareHelper.shareWork(context as ContextWrapper?, workId, object : ShareListener {
            fun onStart() {

            }

            override fun onShared() {
                val Log = remoteLogUtils.buildLog(fromPosition, "share", workId, from)
                remoteLogUtils.sendLog(Log)
            }

            fun onEnd() {

            }
        })
    }

    /**
     * Without the permission on older systems, the request is made and this returns, so the user
     * must tap save again after granting it.
     */
    private fun saveImage() {
        // 高于 API 29 不需要判断
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    12
                )
                return
            }
        }
        showWaiting()
        // Tied to the fragment's lifecycleScope, so the copy is cancelled if the dialog is
        // destroyed first. The gallery file is named by the current time to the second in the
        // yyyy_MM_dd_HH_mm_ss pattern.
        lifecycleScope.launch {
            val saveAlbumResult = withContext(Dispatchers.IO) {
                val format = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
                val dateStr = format.format(Date())
                val imgName = "$dateStr.png"
                val srcFile = OutputFiles.getPngPath(workId)
                OutputFiles.saveImageToGallery(appContext, srcFile, imgName)
            }
            withContext(Dispatchers.Main) {
                // On failure, a fixed English toast shows at once, ahead of the delayed localized
                // one from postSaveResult. On success, a save log entry is sent first.
                if (!saveAlbumResult) {
                    postSaveResult(false)
                    Toast.makeText(context, "save img fail:Fail save workBitmap to Album", Toast.LENGTH_SHORT).show()
                } else {
                    val baseRemoteLog = remoteLogUtils.buildLog(fromPosition, "save", workId, from)
                    remoteLogUtils.sendLog(baseRemoteLog)
                    postSaveResult(true)
                }
            }
        }
    }

    /**
     * Does nothing unless showWaiting has run. Otherwise it waits 800 ms and, if the fragment is
     * still attached, dismisses the waiting fragment and shows the success or failure text through
     * the application context.
     */
    fun postSaveResult(result: Boolean) {
        if (waitingFragment == null) {
            return
        }
        imageView?.postDelayed({
            val context = context ?: return@postDelayed
            if (!isAdded) {
                return@postDelayed
            }
            val fragment = waitingFragment ?: return@postDelayed
            fragment.dismissAllowingStateLoss()

            val textResId = if (result) {
                R.string.save_img_success
            } else {
                R.string.save_img_failed
            }
            Toast.makeText(context.applicationContext, textResId, Toast.LENGTH_SHORT).show()
        }, 800L)
    }

    fun continuePage() {
        getPageActionListener()?.onContinue(pageItem)
    }

    fun restartPage() {
        getPageActionListener()?.onRestart(pageItem)
    }

    fun deletePage() {
        getPageActionListener()?.onDelete(pageItem)
    }

    /**
     * The request code lets onConfirm tell this confirmation apart from the delete one.
     */
    fun showRestartConfirm() {
        val confirmDialog = ConfirmDialog.newInstance(
            REQUEST_RESTART,
            getString(R.string.restart_confirm),
            null,
            getString(R.string.restart),
            getString(R.string.cancel)
        )
        confirmDialog.show(childFragmentManager, "confirm_restart")
    }


    fun showDeleteConfirm() {
        val confirmDialog = ConfirmDialog.newInstance(
            REQUEST_TRASH,
            getString(R.string.delete_confirm),
            null,
            getString(R.string.delete),
            getString(R.string.cancel)
        )
        confirmDialog.show(childFragmentManager, "confirm_trash")
    }

    /**
     * Storage is queried afresh rather than reading the cached work, so a toggle saved after the
     * dialog opened is shown.
     */
    private fun updateFavoriteIcon(view: View) {
        // A page with no stored work counts as not favourite.
        val favorite = workStorage.getWork(pageItem.id)?.isFavorite ?: false
        view.findViewById<ImageView>(R.id.operation_favorite)!!
            .setImageResource(if (favorite) R.drawable.ic_favorite_active else R.drawable.ic_favorite_unactive)
    }

    /**
     * Reuses a WaitingFragment already under the tag, or else makes one, and keeps it for
     * postSaveResult. The show is delayed by 100 ms and skipped if there is no activity by then.
     * The dismiss is posted on the same view at least 800 ms later, so the show runs first.
     */
    fun showWaiting() {
        val fragmentByTag = childFragmentManager.findFragmentByTag("WaitingFragment")
        val fragment = (fragmentByTag ?: WaitingFragment()) as WaitingFragment
        waitingFragment = fragment
        val bundle = Bundle()
        bundle.putInt("waiting_type", 2)
        fragment.arguments = bundle

        imageView!!.postDelayed({
            if (activity == null) {
                return@postDelayed
            }
            fragment.show(childFragmentManager, "WaitingFragment")
        }, 100L)
    }

    /**
     * Codes match those given in showRestartConfirm and showDeleteConfirm. Each action is
     * forwarded to the listener before the sheet closes, and any other code is ignored.
     */
    override fun onConfirm(requestCode: Int) {
        when (requestCode) {
            REQUEST_RESTART -> {
                restartPage()
                dismissAllowingStateLoss()
            }

            REQUEST_TRASH -> {
                deletePage()
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Cancelling either confirmation leaves the sheet open with nothing changed.
     */
    override fun onCancel(requestCode: Int) {

    }

    companion object Factory {
        private const val TAG = "OperationDialog"

        const val FROM_LATEST = "latest"

        private const val ARGS_PAGE_ITEM = "args_page_item"
        private const val ARGS_FROM = "args_from"
        private const val ARGS_FROM_POSITION = "args_from_position"

        private const val REQUEST_RESTART = 200
        private const val REQUEST_TRASH = 100

        /**
         * Packs the page item, source tag and list position into the arguments so they survive
         * recreation. A null from is stored as is and read back as FROM_LATEST.
         */
        fun newInstance(
            pageItem: RemotePageItem,
            from: String?,
            position: Int
        ): OperationDialog {
            val bundle = Bundle()
            bundle.putSerializable(ARGS_PAGE_ITEM, pageItem)
            bundle.putString(ARGS_FROM, from)
            bundle.putInt(ARGS_FROM_POSITION, position)
            val dialog = OperationDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Any exception from the fragment manager, such as showing after state was saved, is logged as
     * a warning, and the dialog is not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            Log.w(TAG, "open operation dialog failed", e)
        }
    }
}
