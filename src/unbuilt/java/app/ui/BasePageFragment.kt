/*
 * Base for page fragments that resolve a category model during onCreate from the link passed in
 * their arguments. The fragment sets that model's active flag on resume and clears it on pause,
 * and it triggers a refresh on each resume. Subclasses supply the view model through
 * getPageViewModel.
 */
package app.ui

import android.os.Bundle
import com.mitadex.book.model.LinkObj
import com.mitadex.book.model.PortalHeaderTag
import com.mitadex.book.viewmodel.IPageContract
import com.mitadex.book.viewmodel.PageViewModel

abstract class BasePageFragment : BasePageFragmentBase(), IPageContract {
    var linkObj: LinkObj? = null
    var fromSource: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            linkObj = args.getSerializable("args_link_obj") as LinkObj
            fromSource = args.getString("args_from", "unknown")
        }
        linkObj?.let { obj ->
            when (val vm = getPageViewModel()) {
                else -> {
                    // The lookup tag passes the link id twice plus its link type, and the !!
                    // throws if the service returns no category for it.
                    vm.categoryModel = vm.colorService.findCategory(
                        PortalHeaderTag.create(obj.id, obj.id, obj.linkType)
                    )!!
                }
            }
        }
    }

    abstract fun getPageViewModel(): PageViewModel

    override fun onResume() {
        super.onResume()
        getPageViewModel().apply {
            // The category model stays null when no link argument was given, and autoRefresh still
            // runs on every resume.
            if (categoryModel != null) {
                categoryModel?.isActive = true
            }
            autoRefresh()
        }
    }

    override fun onPause() {
        super.onPause()
        getPageViewModel().apply {
            if (categoryModel != null) {
                categoryModel?.isActive = false
            }
        }
    }
}
