/*
 * Bottom-sheet dialog with actions for one page: continue, restart, delete, share, save and
 * favorite. newInstance packs the page item, source and position into arguments. onCreateDialog
 * unpacks them and loads the stored work, which onViewCreated uses to size and load the cover and
 * to choose between continue and the completed-page actions. Restart and delete go through a child
 * ConfirmDialog whose request code returns to onConfirm. Continue, restart and delete are reported
 * to an OperationListener before dismissing, and the favorite icon refreshes whenever the color
 * service's work live data changes.
 */
package app.ui

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.analytics.firebaseAnalytics
import app.databinding.DialogOperationBinding
import app.log.Logger
import app.main.ui.PageActionCallback
import app.service.ColorService
import sharelog.ShareDiagnostics
import app.repository.WorkStorage
import app.util.ImageFileAccess
import app.util.RemoteLogUtils
import app.util2.ShareHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.model.Work
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch

class OperationDialog : BaseDialogFragment(), View.OnClickListener,
  ConfirmDialog.ConfirmDialogListener {

  companion object {
    fun newInstance(
      remotePageItem: RemotePageItem,
      from: String?,
      fromPosition: Int
    ) = OperationDialog().apply {
      arguments = Bundle().apply {
        putSerializable("args_page_item", remotePageItem)
        putString("args_from", from)
        putInt("args_from_position", fromPosition)
      }
    }
  }

  @Inject
  lateinit var workStorage: WorkStorage

  @Inject
  lateinit var colorService: ColorService

  @ApplicationContext
  @Inject
  lateinit var appContext: Context

  @Inject
  lateinit var remoteLogUtils: RemoteLogUtils

  var waitingDialog: WaitingDialog? = null

  private var binding: DialogOperationBinding? = null

  private lateinit var pageItem: RemotePageItem

  lateinit var workId: String
  private var work: Work? = null
  lateinit var from: String
  var fromPosition: Int = 0

  /**
   * The tag passed in is ignored and the dialog is always added as "operationDialog"; an exception
   * thrown by show is logged instead of propagating.
   */
  override fun show(manager: FragmentManager, tag: String?) {
    try {
      super.show(manager, "operationDialog")
    } catch (e: Exception) {
      Logger.e("OperationDialog", "open operation dialog failed", e)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val binding = DialogOperationBinding.inflate(inflater, container, false)
    this.binding = binding
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Cleared so the destroyed view hierarchy is not held; any binding!! after this point would
    // throw.
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The sheet opens fully expanded, and skipCollapsed makes a downward drag hide it without
    // stopping at the collapsed state.
    dialog?.findViewById<View>(R.id.design_bottom_sheet)?.let {
      BottomSheetBehavior.from(it).apply {
        state = BottomSheetBehavior.STATE_EXPANDED
        skipCollapsed = true
      }

      ViewCompat.setOnApplyWindowInsetsListener(it, InsetsListener())
    }

    updateFavoriteIcon()

    // Height is the dimension and width scales it by the page ratio: a 200px dimension with ratio
    // 1.5 gives a 300 by 200 image.
    val imageWidth =
      resources.getDimension(R.dimen.operation_image_width)
    binding!!.operationImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
      width = (imageWidth * pageItem.ratio).toInt()
      height = imageWidth.toInt()
    }

    // With no stored work, progress is null, so the continue button shows; only progress exactly
    // 100 shows the bottom action container.
    val isPageCompleted = work?.progress == 100
    binding!!.bottomActionContainer.isVisible = isPageCompleted
    binding!!.operationContinue.isVisible = !isPageCompleted

    binding!!.operationImage.setOnClickListener(this)
    binding!!.closeIcon.setOnClickListener(this)
    binding!!.operationContinue.setOnClickListener(this)
    binding!!.operationShare.setOnClickListener(this)
    binding!!.operationSave.setOnClickListener(this)
    binding!!.operationRestart.setOnClickListener(this)
    binding!!.operationTrash.setOnClickListener(this)
    binding!!.operationFavorite.setOnClickListener(this)

    // 展示封面图
    val requestManager = Glide.with(this)
    // A started work shows its own saved PNG, and using thumb as the signature makes Glide treat a
    // changed thumb as a new cache entry. Otherwise built-in pages load from app assets by id, and
    // other pages load their remote thumbnail.
    if (work != null && work!!.progress > 0) {
      requestManager.load(ImageFileAccess.getPngPath(workId))
        .signature(ObjectKey(work!!.thumb))
        .priority(Priority.HIGH)
        .diskCacheStrategy(DiskCacheStrategy.DATA)
        .into(binding!!.operationImage)
    } else if (pageItem.isBuildIn) {
      requestManager.load(Uri.parse("file:///android_asset/build_in_pages/${pageItem.id}.jpeg"))
        .into(binding!!.operationImage)
    } else {
      requestManager.load(pageItem.thumb)
        .into(binding!!.operationImage)
    }

    colorService.workLiveData
      .observe(viewLifecycleOwner, Observer {
        updateFavoriteIcon()
      })
  }

  /**
   * DialogFragment creates the dialog before the view is inflated, so reading arguments here sets
   * pageItem and workId before onViewCreated needs them. A missing source defaults to "latest".
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    arguments?.let { bundle ->
      pageItem = bundle.getSerializable("args_page_item") as RemotePageItem
      workId = pageItem.id
      from = bundle.getString("args_from") ?: "latest"
      fromPosition = bundle.getInt("args_from_position")
    }

    work = workStorage.getWork(workId)
    return dialog
  }

  /**
   * These codes match the confirm bundles built in onClick: 100 for delete, 200 for restart. Any
   * other code is ignored.
   */
  override fun onConfirm(requestCode: Int) {
    when (requestCode) {
      100 -> {
        getListener()?.onTrash(pageItem)
        dismiss()
      }
      200 -> {
        getListener()?.onRestart(pageItem)
        dismiss()
      }
    }
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.close_icon -> dismiss()
      R.id.operation_continue -> {
        getListener()?.onContinue(pageItem)
        dismiss()
      }
      R.id.operation_restart -> { // 弹出确认窗口
        val title = getString(R.string.restart_confirm)
        val restart = getString(R.string.restart)
        val cancel = getString(R.string.cancel)
        val bundle = Bundle().apply {
          putInt("args_request_code", 200)
          putString("args_title", title)
          putString("args_content", null)
          putString("args_confirm_text", restart)
          putString("args_cancel_text", cancel)
        }

        ConfirmDialog().apply {
          arguments = bundle
        }.show(
          childFragmentManager, "confirm_restart"
        )
      }
      R.id.operation_share -> {
        ShareHelper.shareWork(context as ContextWrapper?, workId, ShareDiagnostics(this))
      }
      // Acts only when the hosting activity implements PageActionCallback, passing along the
      // source and position from the arguments.
      R.id.operation_favorite -> {
        (activity as? PageActionCallback)?.onPageSelected(pageItem, from, fromPosition)
      }
      R.id.operation_save -> {
        // Below API 29, saving needs write external storage permission. Without it, the system
        // prompt is requested with request code 12, the prompt is logged to analytics, and this
        // tap saves nothing.
        if (Build.VERSION.SDK_INT < 29) {
          val writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE
          val permissionCheck = ContextCompat.checkSelfPermission(
            context!!, writePermission
          )
          if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            val activity = activity!!
            if (ActivityCompat.checkSelfPermission(
                activity, writePermission
              ) != PackageManager.PERMISSION_GRANTED
            ) {
              ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                12
              )
              firebaseAnalytics?.a(null, "permission_dialog_show")
            }
            return
          }
        }

        // A new WaitingDialog of type 2 and a save job start only when no waiting dialog exists or
        // the current one is not added. Repeated taps while it is showing therefore start no
        // second save, while the waiting job is launched on every tap.
        waitingDialog.let {
          if (it == null || !it.isAdded) {
            val dialog = WaitingDialog().apply {
              arguments = Bundle().apply {
                putInt("waiting_type", 2)
              }
            }
            waitingDialog = dialog
            lifecycleScope.launch { SaveOperationJob(this@OperationDialog).run() }
          }
        }
        lifecycleScope.launch { ShowWaitingJob(this@OperationDialog).run() }
      }
      R.id.operation_trash -> { // 弹出确认框
        val title = getString(R.string.delete_confirm)
        val delete = getString(R.string.delete)
        val cancel = getString(R.string.cancel)
        val bundle = Bundle().apply {
          putInt("args_request_code", 100)
          putString("args_title", title)
          putString("args_content", null)
          putString("args_confirm_text", delete)
          putString("args_cancel_text", cancel)
        }

        ConfirmDialog().apply {
          arguments = bundle
        }.show(
          childFragmentManager, "confirm_trash"
        )
      }
    }
  }


  /**
   * Checks the parent fragment first, then the activity. When neither implements the interface,
   * the callback is skipped but callers still dismiss.
   */
  private fun getListener(): OperationListener? {
    val listener = parentFragment.let {
      if (it is OperationListener) {
        return@let it
      }
      null
    }
    return listener ?: (activity as? OperationListener)
  }

  /**
   * Re-reads the stored work by page id on each call, so a page with no stored work shows the
   * inactive icon.
   */
  private fun updateFavoriteIcon() {
    val hasSaved = workStorage.getWork(pageItem.id)?.isFavorite() ?: false
    binding!!.operationFavorite
      .setImageResource(if (hasSaved) R.drawable.ic_favorite_active else R.drawable.ic_favorite_unactive)
  }


  /**
   * Receives the chosen page action; each call is made just before this dialog dismisses.
   */
  interface OperationListener {
    fun onRestart(pageItem: RemotePageItem)
    fun onTrash(pageItem: RemotePageItem)
    fun onContinue(pageItem: RemotePageItem)
  }
}
