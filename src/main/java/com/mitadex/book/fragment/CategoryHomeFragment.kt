/*
 * Shows a tabbed pager of portal content under a daily banner card, and sends banner clicks, deep
 * links and dialog choices to coloring pages, album details or dialogs. Data flows from the view
 * model's LiveData: portalData feeds the pager adapter through updatePortalData, and dailyItem
 * triggers bindDailyBanner, which reads viewModel.todayBannerItem. setupViewPager must run before
 * the observers are registered, because updatePortalData writes into pagerAdapter. refreshData
 * asks the view model to reload whenever the fragment is shown again or resumes on top. Back
 * handling and canNavigateBack are delegated to the pager's current primary fragment.
 */
package com.mitadex.book.fragment

import app.ads.AdManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.signature.MediaStoreSignature
import com.google.android.material.appbar.AppBarLayout
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.adapter.BannerAdapter
import com.mitadex.book.adapter.CategoryHomePagerAdapter
import com.mitadex.book.databinding.FragmentCategoryHomeBinding
import com.mitadex.book.model.AlbumItem
import com.mitadex.book.model.BannerItem
import com.mitadex.book.model.LinkObj
import com.mitadex.book.model.PortalData
import com.mitadex.book.model.RemotePageItem
import app.analytics.Analytics
import app.ui.CategoryHomeFragmentBase
import app.util2.AppUtils.Helpers as ActivityUtils
import app.util2.OutputFiles
import android.util.Log
import com.mitadex.book.viewmodel.CategoryHomeViewModel
import app.util2.viewBinding
import dagger.hilt.android.AndroidEntryPoint
import com.google.android.material.appbar.AppBarLayout.CompressChildScrollEffect as ParallaxScrollEffect
import com.mitadex.book.activity.PageDetailHost

@AndroidEntryPoint
class CategoryHomeFragment :
    CategoryHomeFragmentBase(),
    BannerAdapter.OnBannerClickListener,
    AdManager.AdManagerListener,
    OperationDialog.OperationListener {

    /**
     * Bound to the view that onCreateView inflates from fragment_category_home, so setupViewPager
     * and bindDailyBanner need that view to exist.
     */
    val binding by viewBinding(FragmentCategoryHomeBinding::bind)

    /**
     * Null until setupViewPager runs; updatePortalData and the back handlers use safe calls, so
     * they do nothing before then.
     */
    private var pagerAdapter: CategoryHomePagerAdapter? = null
    val viewModel: CategoryHomeViewModel by viewModels()
    private var needsRefresh = true

    private inline fun logd(msg: () -> String) = Log.d("CategoryHomeFragment", msg())

    /**
     * 初始化ViewPager和相关UI组件
     */
    private fun setupViewPager() {
        // Seeded with whatever portalData holds right now, which may still be null; later values
        // reach the adapter through the observer.
        pagerAdapter = CategoryHomePagerAdapter(childFragmentManager, viewModel.portalData.value)
        binding.pager.adapter = pagerAdapter
        if (ActivityUtils.isPagingDisabled(context)) {
            binding.pager.setPagingEnable(false)
        }
        // Keeps one neighbouring page on each side alive while swiping.
        binding.pager.offscreenPageLimit = 1
        binding.tabs.setupWithViewPager(binding.pager)

        // The cast requires the card's parent to be an AppBarLayout, or it throws
        // ClassCastException; the flag makes the card scroll away with the content.
        val containerParams = binding.dailyBanner.cardView.layoutParams as AppBarLayout.LayoutParams
        containerParams.apply {
            scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
            scrollEffect = ParallaxScrollEffect()
        }
    }

    /**
     * 绑定每日推荐Banner
     */
    fun bindDailyBanner() {
        // With no banner item, nothing here runs and the banner's visibility is left as it was.
        viewModel.todayBannerItem?.let { bannerItem ->
            val pageItem = bannerItem.getPageItem()
            logd { "bindDailyBanner: $pageItem" }

            binding.dailyBanner.root.visibility = View.VISIBLE
            binding.dailyBanner.todayTv.text = bannerItem.getTodayDate()

            val work = pageItem?.work
            // A started work (progress above 0) shows its saved PNG; the signature includes
            // lastModified, so Glide's cache is bypassed after the file changes. Otherwise the
            // remote thumbnail is shown.
            if (work != null && work.progress > 0) {
                Glide.with(requireContext())
                    .load(OutputFiles.getPngPath(work.workId))
                    .priority(Priority.HIGH)
                    .signature(MediaStoreSignature("png", work.lastModified, 1))
                    .into(binding.dailyBanner.todayIv)
            } else {
                Glide.with(requireContext())
                    .load(pageItem?.thumb)
                    .into(binding.dailyBanner.todayIv)
            }
            // The background is decoded at a fixed 640x274 size.
            Glide.with(requireContext()).load(R.drawable.ic_daily_bg).override(640, 274)
                .into(binding.dailyBanner.bannerBg)
            binding.dailyBanner.root.setOnClickListener { onBannerClick(bannerItem, it) }
        }
    }

    /**
     * 处理Banner点击事件
     */
    private fun onBannerClick(item: BannerItem, view: View) {
        // Uses the same path as pager banners, with position 0.
        onBannerClicked(item, 0)
    }

    fun openAlbum(item: AlbumItem?, obj: LinkObj?, tag: String?) {
        item?.let {
            AlbumDetailFragment.launch(activity, it, obj, tag)
        }
    }

    fun openBannerPage(item: BannerItem?, eventSource: String) {
        item?.let {
            it.getPageItem()?.let { page ->
                goToColorPage(page, eventSource, position = 0, focus = false)
            }
        }
    }

    /**
     * 处理深层链接跳转，如 https 分享页链接或 anc://page/{pageId}
     */
    fun handleDeepLinkIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        // 处理深层链接跳转
        if (Intent.ACTION_VIEW == intent.action) {
            val data = intent.data
            data?.let {
                val scheme = it.scheme
                val host = it.host
                val path = it.path

                // The first path segment is the type and the last is the page id. For /share/abc,
                // typeSegment is "share" and pageId is "abc". For a lone /share, both values are
                // "share".
                if ((scheme == "https" || scheme == "http") && host == "links.example" && path != null) {
                    // 解析路径中的参数
                    val paths = it.pathSegments
                    val typeSegment = if (paths.isNotEmpty()) paths.getOrNull(0) else null
                    val pageId = if (paths.isNotEmpty()) paths.lastOrNull() else null

                    logd { "handleDeepLinkIntent: scheme:$scheme, host:$host, path:$path, typeSegment:$typeSegment, pageId:$pageId" }

                    // 根据路径和参数执行相应的操作
                    if (typeSegment == "share" && pageId != null) {
                        // 处理分享页面
                        openDeeplink(pageId)
                    }

                }
                if (scheme == "anc" && host == "page" && path != null) {
                    val paths = it.pathSegments
                    val pageId = if (paths.isNotEmpty()) paths.lastOrNull() else null
                    pageId?.let { openDeeplink(it) }
                }
            }
        }
    }
    /**
     * 刷新首页数据
     */
    fun refreshData() {
        // Reloads the portal list, logs the library-page event, then updates the daily item, whose
        // observer rebinds the banner.
        viewModel.refreshPortalList()
        Analytics.firebaseAnalytics?.logEvent("enter_library_page", null)
        viewModel.updateDailyItem()
        needsRefresh = false
    }

    fun openDeeplink(pageId: String) {
        // Returns silently when the view model has no item for this id.
        val pageItem = viewModel.getDeeplinkPageItem(pageId) ?: return

        val adRequest2 = AdManager.PageLogInfo(pageId)
        val work = pageItem.work
        // There are three outcomes. With no work, a DeeplinkDialog is shown ("new"). With progress
        // below 100, the page opens directly ("inprogress"). Otherwise an OperationDialog is shown
        // ("finished"), and its choices come back through onContinue, onRestart or onDelete.
        if (work != null) {
            // 游戏已经开始
            if (work.progress < 100) {
                goToColorPage(pageItem, "deeplink", position = 0, focus = false)
                valueEventReporter.logDeeplinkDialog(adRequest2, "inprogress")
            } else {
                val dialog = OperationDialog.newInstance(pageItem, "deeplink", 0)
                dialog.show(childFragmentManager, "operationDialog")
                valueEventReporter.logDeeplinkDialog(adRequest2, "finished")
            }
        } else {
            val dialog = DeeplinkDialog.newInstance(pageItem)
            dialog.show(childFragmentManager, "DeeplinkDialog")
            valueEventReporter.logDeeplinkDialog(adRequest2, "new")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.setTitle(R.string.pages)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_category_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Creates pagerAdapter before the observers below can deliver their first value.
        setupViewPager()
        applyTopInset()

        viewModel.portalData.observe(viewLifecycleOwner) { data ->
            updatePortalData(data)
        }

        viewModel.dailyItem.observe(viewLifecycleOwner) { item ->
            onTodayPageChanged(item)
        }

    }
    /**
     * 应用顶部插入
     */
    fun applyTopInset() {
        // Adds the host's top inset to the layout's current top padding, so content sits below
        // that inset.
        if (activity is PageDetailHost) {
            val rect = (activity as PageDetailHost).getInsetRect()
            binding.rootLayout.apply {
                setPadding(paddingLeft, paddingTop + rect.top, paddingRight, paddingBottom)
            }
        }
    }

    /**
     * 处理页面重启后的结果
     */
    private fun onWorkRestarted(item: RemotePageItem, success: Boolean) {
        logd { "onRestart: $success" }
        // Opens the page whatever value success has.
        goToColorPage(item, "deeplink", position = 0, focus = false)
    }

    /**
     * 处理页面删除后的结果
     */
    private fun onTrashResult(success: Boolean) {
        logd { "onTrash: $success" }
    }

    /**
     * 更新首页内容数据
     */
    private fun updatePortalData(data: PortalData?) {
        data?.let { pagerAdapter?.setData(it) }
    }

    /**
     * 处理每日页面变化事件
     */
    private fun onTodayPageChanged(item: RemotePageItem?) {
        // Skips binding when the fragment is not attached to an activity.
        if (activity != null) {
            bindDailyBanner()
        }
    }


    /**
     * 处理继续游戏操作
     */
    override fun onContinue(item: RemotePageItem?) {
        item?.let {
            goToColorPage(it, "deeplink", position = 0, focus = false)
        }
    }

    /**
     * 处理Banner点击事件
     */
    override fun onBannerClicked(bannerItem: BannerItem, position: Int) {
        // A null link object does nothing. "album" and "collection" share one branch. If albumItem
        // is null, the tag becomes "banner_null" and openAlbum does nothing.
        val linkObj = bannerItem.getLinkObj()
        logd { "onItemClick: $linkObj" }
        linkObj?.let {
            when (linkObj.linkType) {
                "single" -> {
                    openBannerPage(bannerItem, "banner_single")
                }
                "daily" -> {
                    openBannerPage(bannerItem, "banner_daily")
                }
                "album",
                "collection",-> {
                    val albumItem = bannerItem.getAlbumItem()
                    openAlbum(albumItem, linkObj, "banner_" + albumItem?.getTag())
                }
                else -> {
                    logd { "暂不支持该类型:${linkObj.linkType}" }
                }
            }
        }
    }

    /**
     * 处理页面重启事件
     */
    override fun onRestart(item: RemotePageItem?) {
        item?.let {
            // The view model reports the result through the callback, which then opens the page.
            viewModel.restartWork(it) { success ->
                onWorkRestarted(it, success)
            }
        }
    }
    override fun handleBackPressed(): Boolean {
        val adapter = pagerAdapter
        // Back is consumed only when the primary page implements AdManagerListener and its own
        // handler returns true; otherwise the result is false.
        val handle =
            (adapter?.primaryFragment as? AdManager.AdManagerListener)?.handleBackPressed()
        return handle == true
    }

    /**
     * 处理页面删除事件
     */
    override fun onDelete(item: RemotePageItem?) {
        item?.let {
            // The result is only logged.
            viewModel.deleteWork(it, true) { success ->
                onTrashResult(success)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Fragment显示时刷新数据
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Covers show/hide transactions, where onResume does not run again.
        if (!hidden){
            refreshData()
        }
    }


    // Fragment重新可见时刷新数据
    override fun onResume() {
        super.onResume()
        // 仅当本页位于最上层时刷新
        activity?.let {
            // Refreshes only when the last fragment in the activity's manager is a
            // CategoryHomeFragment, so a detail page stacked on top does not trigger a reload.
            val frags = it.supportFragmentManager.fragments
            val topFrag = frags.last()
            if (topFrag is CategoryHomeFragment) {
                refreshData()
            }
        }
    }

    override fun canNavigateBack(): Boolean
        {
            // Returns false unless the primary page is a BaseFragment that reports it can navigate
            // back.
            val primaryFragment = pagerAdapter?.primaryFragment
            val canNavigateBack = (primaryFragment as? BaseFragment)?.canNavigateBack() == true
            return canNavigateBack
        }
}
