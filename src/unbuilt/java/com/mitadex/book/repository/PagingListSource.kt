/*
 * Pages a list of RemotePageItem for one LinkObj, keyed by page number. For page 0, load takes
 * items from CacheHelper. For other pages, it reads the ColumnCache entry for the link's URL and
 * sends it through parseAndMarkItems, which parses by link type and attaches work and unlock
 * state. Only "column" links advance past one page. Any failure becomes LoadResult.Error.
 */
package com.mitadex.book.repository

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.mitadex.book.model.AlbumDetailData
import com.mitadex.book.model.LinkObj
import com.mitadex.book.model.RemoteData
import com.mitadex.book.model.RemotePageItem
import data.CacheHelper
import data.DataRepository
import data.UnlockStorage
import data.WorkStorage
import net.ColumnCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import api.LinkApi

class PagingListSource(
    private val dataRepository: DataRepository,
    val cacheHelper: CacheHelper,
    private val workStorage: WorkStorage,
    private val unlockStorage: UnlockStorage,
    val linkObj: LinkObj,
) : PagingSource<Int, RemotePageItem>() {

    companion object

    /**
     * 解析并关联书籍信息
     */
    private suspend fun parseAndMarkItems(remoteData: String?): ArrayList<RemotePageItem> {
        // Wait until the work storage reports it is ready
        while (workStorage.readyState().value != true) delay(10)
        // A null payload yields an empty list, but only after the readiness wait has finished.
        if (remoteData == null) return arrayListOf()

        // "collection" and "album" share AlbumDetailData parsing, "column" uses RemoteData, and
        // any other type yields nothing.
        val pageItems: ArrayList<RemotePageItem>? = when (linkObj.linkType) {
            "collection" -> {
                AlbumDetailData.parseItems(remoteData)
            }
            "album" -> {
                AlbumDetailData.parseItems(remoteData)
            }
            "column" -> {
                RemoteData.parseItems(remoteData)
            }
            else -> arrayListOf()
        }

        if (pageItems.isNullOrEmpty()) {
            return arrayListOf()
        }

        val workMap = workStorage.workMap()
        val unlockMap = unlockStorage.unlockMap()
        // Each item gets the work record with its id, or null if there is none. A locked item is
        // unlocked when unlockMap holds its id, or when its attached work has lock set to true.
        pageItems.forEach {
            it.work = workMap[it.id]
            if (it.lock && unlockMap[it.id] != null) it.lock = false
            if (it.lock && it.work?.lock == true) it.lock = false
        }
        return pageItems
    }

    /**
     * For a column, current 2 with items gives 3, and current 2 with no items gives null, which
     * ends paging. Album and collection never get a next key.
     */
    private fun computeNextKey(current: Int, pageItems: List<RemotePageItem>?): Int? {
        // albumUrl和colUrl不支持分页
        val next = if (linkObj.linkType == "album" || linkObj.linkType == "collection") null
        else if (pageItems.isNullOrEmpty()) null else current + 1
        return next
    }

    override fun getRefreshKey(state: PagingState<Int, RemotePageItem>): Int? {
        // With no anchor position, the result is null. Otherwise the anchor page's prevKey 2 gives
        // 3, and a first page with nextKey 1 gives 0.
        return state.anchorPosition?.let {
            val page = state.closestPageToPosition(it)
            page?.prevKey?.plus(1) ?: state.closestPageToPosition(it)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RemotePageItem> {
        // 本地刷新或paging触发刷新
        val refresh = params.key == 0
        val page = (if (params.key == null) 0 else params.key) ?: 0
        val pageSize = params.loadSize

        // 是否强制联网，如果没有缓存并且是第1页的话，视为首次加载，强制联网
        val onlyCacheFirst: Boolean
        val loadPage: Int
        // Page 1 with no cache is served as page 0 and forces the network, and the keys below
        // follow loadPage, so it reports no prevKey and nextKey 1.
        if (page == 1 && !cacheHelper.hasCache(linkObj)) {
            loadPage = 0
            onlyCacheFirst = false
        } else {
            loadPage = page
            onlyCacheFirst = true
        }

        // 加载缓存和获取网络数据的url
        val linkUrl: String? = when (linkObj.linkType) {
            "collection", "album" -> {
                LinkApi.albumUrl(linkObj)
            }
            "column" -> {
                // Only column URLs carry the page and size, so album URLs stay the same for every
                // page.
                LinkApi.columnUrl(linkObj.id, loadPage, pageSize, cacheHelper.config().platform())
            }
            else -> {
                null
            }
        }

        val start = System.currentTimeMillis()
        return try {
            withContext(Dispatchers.IO) {
                val pageItems = arrayListOf<RemotePageItem>()
                // If the cache lookup gives null, the page is empty and has no next key, rather
                // than being an error.
                if (loadPage != 0) {
                    ColumnCache.find(linkUrl).d()?.s()
                        .also { pageItems.addAll(parseAndMarkItems(it)) }
                } else {
                    cacheHelper.loadItems(linkObj, refresh, onlyCacheFirst).also { pageItems.addAll(it) }
                    // For page 0, an empty result is turned into an error.
                    if (pageItems.isEmpty()) throw Exception("Fail get pageItems")
                }
                // For column loadPage 3 with items, prevKey is 2 and nextKey is 4.
                LoadResult.Page(
                    data = pageItems,
                    nextKey = computeNextKey(loadPage, pageItems),
                    prevKey = if (loadPage == 0) null else loadPage - 1,
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Errors are reported no sooner than 3 seconds after the load started
            (System.currentTimeMillis() - start).also { if (it < 3000) delay(3000 - it) }
            LoadResult.Error(e)
        }
    }
}
