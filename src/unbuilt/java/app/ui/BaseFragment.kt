/*
 * Base class for the app's fragments: it holds services assigned from outside, debounces clicks,
 * pads views for system insets, opens the coloring screen and routes deeplinks to the right
 * dialog. Navigation and dialog entry points share one debounce table, keyed "nav" and "dialog",
 * so a second action of the same kind inside 800 ms is dropped. The insets flow starts with
 * setupWindowInsetsListener, which needs the view to exist, installs a SafeInsetsListener on the
 * root, and onDestroyView removes it. applySafeInsets records the first target's padding once and
 * adds the safe rect to that base on every call.
 */
package app.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.repository.AdRevenueTracker
import app.service.ColorService
import app.ads.AdManager
import app.ui.helpers.getHostCallback
import app.util2.DeviceConfig
import app.util2.RemoteConfigHolder
import com.mitadex.book.model.RemotePageItem
import kotlinx.coroutines.launch
import insets.SafeInsetsListener
import java.lang.ref.WeakReference

abstract class BaseFragment : Hilt_BaseFragment() {


    /**
     * These four are set from outside the class; reading any of them before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deviceConfig: DeviceConfig
    lateinit var remoteConfig: RemoteConfigHolder
    lateinit var valueEventReporter: AdRevenueTracker
    lateinit var colorService: ColorService

    val selfRef: WeakReference<BaseFragment> = WeakReference(this)

    /**
     * Last accepted click time per key, read and written only by isRapidClick.
     */
    val lastClickTimes = mutableMapOf<String, Long>()
    val zeroInsets = Rect(0, 0, 0, 0)
    var originalPadding: Rect? = null

    /**
     * Only accepted clicks update the stored time, so the 800 ms window is measured from the last
     * accepted click. At 1000 ms it returns false and stores 1000; at 1500 it returns true and
     * stores nothing; at 1900 it returns false.
     */
    fun isRapidClick(key: String): Boolean {
        val now = System.currentTimeMillis()
        val last = lastClickTimes[key] ?: 0L
        if (now - last < 800L) return true
        lastClickTimes[key] = now
        return false
    }

    open fun applySafeInsets(target: View?, insets: WindowInsetsCompat?, safe: Rect) {


        target ?: return
        // The base padding is captured once from the first non-null target and then reused for
        // every later target. This keeps repeated inset passes from adding up: an original top of
        // 16 with a safe top of 24 always gives 40.
        if (originalPadding == null) {
            originalPadding = Rect(
                target.paddingLeft,
                target.paddingTop,
                target.paddingRight,
                target.paddingBottom
            )
        }
        val orig = originalPadding
        if (orig != null) {
            target.setPadding(
                orig.left + safe.left,
                orig.top + safe.top,
                orig.right + safe.right,
                orig.bottom + safe.bottom
            )
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the listener that setupWindowInsetsListener put on the root view.
        view?.let { ViewCompat.setOnApplyWindowInsetsListener(it, null) }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    fun openPageDetail(itemView: View?, pageItem: RemotePageItem, placement: String) {
        if (isRapidClick("nav")) return
        // The id-based transition name lets this view be passed as the shared element. With a null
        // view there is no shared element.
        itemView?.transitionName = pageItem.id + "_image"
        val sharedElements = if (itemView != null) {
            listOf(itemView)
        } else emptyList()
        // When the host callback is null, nothing happens. This entry point always opens page 0
        // with isImpression false.
        getHostCallback(this)?.also { callback ->
            defaultNavigate(callback = callback, install = ColoringFragment.newInstance(pageItem, placement, 0, false), sharedViews = sharedElements)
        }
    }

    fun navigateToPage(
        itemView: View?,
        pageItem: RemotePageItem,
        placement: String,
        pageNumber: Int,
        isImpression: Boolean
    ) {
        // This shares the "nav" debounce key with openPageDetail, so either call blocks the other
        // for 800 ms.
        if (isRapidClick("nav")) return
        itemView?.transitionName = pageItem.id + "_image"
        getHostCallback(this)?.also { callback ->
            defaultNavigate(
                callback = callback,
                install = ColoringFragment.newInstance(pageItem, placement, pageNumber, isImpression),
                sharedViews = itemView?.let { listOf(it) } ?: emptyList()
            )
        }
    }

    /**
     * This must be called after the view is created, because viewLifecycleOwner throws otherwise.
     */
    fun setupWindowInsetsListener(root: View?) {
        viewLifecycleOwner.lifecycleScope.launch {

            // The block runs again each time the view lifecycle reaches STARTED, so a fresh
            // SafeInsetsListener replaces the previous one on every start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                if (root == null) return@repeatOnLifecycle
                ViewCompat.setOnApplyWindowInsetsListener(
                    root,

                    SafeInsetsListener(this@BaseFragment, root)

                )
            }
        }
    }

    /**
     * 通知并处理深度链接事件 (共享逻辑)
     */
    fun handleDeeplink(colorId: String) {
        val service = colorService
        val pageItem = ColorService.createRemotePageItem(colorId)
        pageItem.work = service.workDao.getWork(colorId)

        val displayArgs = AdManager.PageLogInfo(colorId)


        // There are three outcomes. With no saved work, it shows DeeplinkDialog and logs "new".
        // With progress below 100, it opens the page directly and logs "inprogress". Otherwise it
        // shows OperationDialog and logs "finished".
        if (pageItem.work != null) {
            if ((pageItem.work?.progress ?: 0) < 100) {
                // This goes through the "nav" debounce. It can be skipped, although "inprogress"
                // is still logged.
                openPageDetail(null, pageItem, "deeplink")
                valueEventReporter.logDeeplinkDialog(displayArgs, "inprogress")
            } else {
                OperationDialog.Factory.newInstance(pageItem, "deeplink", 0)
                    .show(childFragmentManager, "operationDialog")
                valueEventReporter.logDeeplinkDialog(displayArgs, "finished")
            }
        } else {
            DeeplinkDialog.Factory.newInstance(pageItem)
                .show(childFragmentManager, "DeeplinkDialog")
            valueEventReporter.logDeeplinkDialog(displayArgs, "new")
        }
    }


    /**
     * Any Throwable thrown while showing is caught and discarded, so a failed show ends silently.
     * It shares the "dialog" debounce key with showOperationDialog.
     */
    fun showHintPatternDialog(fm: FragmentManager) {
        try {
            if (isRapidClick("dialog")) return
            HintPatternsDialogFragment().show(fm, "hintPatternDialog")
        } catch (e: Throwable) {
        }
    }

    fun showOperationDialog(fm: FragmentManager, pageItem: RemotePageItem, eventPlacement: String, subscriptionSource: Int) {
        try {
            if (isRapidClick("dialog")) return
            OperationDialog.Factory.newInstance(pageItem, eventPlacement, subscriptionSource)
                .show(fm, "operationDialog")
        } catch (e: Throwable) {
        }
    }


}
