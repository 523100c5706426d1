/*
 * Saves a work through the DAO, caches the returned copy by workId, republishes the list, then
 * notifies any set listener on the main thread.
 */
package app.repository

import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.model.Work
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun WorkStorage.updateWorkAction(
    item: RemotePageItem,
    work: Work,
) {
    val savedWork = workDao.updateWork(work)
    // 内存缓存同步
    works[savedWork.workId] = savedWork

    // 发布作品列表更新
    publishWorks()

    //通知
    withContext(Dispatchers.Main) {
        listener?.get()?.onWorkChanged(
            item, savedWork
        )
    }
}
