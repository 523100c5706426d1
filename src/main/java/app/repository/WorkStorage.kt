/*
 * Keeps the user's works in memory, keyed by workId, and mirrors them to the database through
 * workDao. loadWorks fills the map from the database, saveWork writes to both, and both end in
 * publishWorks, which posts a sorted list to worksLiveData. workFromPageItem turns a remote page
 * item into a Work without storing it, so the caller has to pass the result to saveWork for it to
 * be kept.
 */
package app.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import android.util.Log
import dao.WorkDao
import app.util2.PreferencesUtils
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.model.Work
import dagger.hilt.android.qualifiers.ApplicationContext
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

@Singleton
class WorkStorage @Inject constructor(
  @ApplicationContext private val context: Context,
  val appScope: CoroutineScope,
  val workDao: WorkDao,
  val preferencesUtils: PreferencesUtils
) {

  fun interface WorkChangeListener {
    fun onWorkChanged(item: RemotePageItem, work: Work)
  }

  val works = ConcurrentHashMap<String, Work>()
  val worksLiveData = MutableLiveData<List<Work>>(emptyList())
  /**
   * Turns true once loadWorks finishes, whether or not the database read succeeded.
   */
  private val loadingState = MutableStateFlow(false)
  val loadingStateFlow = loadingState

  /**
   * Held weakly, so the caller has to keep its own reference to the listener or it may be
   * collected.
   */
  var listener: WeakReference<WorkChangeListener>? = null

  suspend fun saveWork(work: Work, pin: Boolean): Work {
    withContext(Dispatchers.IO) {
      // The map is updated before the database save, so if save throws, the map already holds the
      // new work but nothing is published.
      works[work.workId] = work
      workDao.save(work, pin)
      publishWorks()
    }
    return work
  }

  fun publishWorks() {
    // Builds a new sorted list on each call, so later changes to the map do not alter a list that
    // was already posted.
    val list = works.values.sortedWith(WorkComparator())
    worksLiveData.postValue(list)
  }

  suspend fun clearOldWorkDoneFiles() {
    try {
      withContext(Dispatchers.IO) {
        WorkStorageClearDoneFiles(this@WorkStorage).run()
      }
    } catch (throwable: Throwable) {
      Log.e("WorkStorage", "fail delete old work done files", throwable)
    }
  }

  suspend fun refreshWork(item: RemotePageItem, sync: Boolean): Boolean {
    // The map is keyed by workId but is looked up with item.id here; a miss returns false and runs
    // nothing.
    val work = works[item.id] ?: return false
    withContext(Dispatchers.IO) {
      // Progress is reset and the row and files go; sync also deletes the downloaded zip.
      DeleteWorkJob(Ref.ObjectRef<Work>().apply { element = work }, this@WorkStorage, sync, item).run()
    }
    return true
  }

  fun workFromPageItem(pageItem: RemotePageItem): Work {
    val exist = works[pageItem.id]
    val dailyDateStr = pageItem.dailyDate?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it) }
    // An existing work is returned through clone() rather than as the stored instance; otherwise a
    // new one starts with zero and false defaults.
    val work = if (exist != null) {
      exist.clone()
    } else {
      // It is marked daily when its tags include "daily" or it has a dailyDate, which is formatted
      // as yyyy-MM-dd with Locale.US so the digits don't depend on the device locale.
      val remoteWork = Work(
        pageItem.id,
        pageItem.id,
        null,
        0,
        0L,
        pageItem.mystery,
        pageItem.ratio,
        false,
        pageItem.thumb,
        pageItem.zip,
        null,
        pageItem.tags?.contains("daily") == true || dailyDateStr != null,
        dailyDateStr,
        pageItem.areaCount,
        false,
        false,
        pageItem.lock,
        false,
        0L,
        pageItem.tags?.joinToString(","),
        0,
        false
      )
      remoteWork.isBuiltIn = pageItem.buildIn
      remoteWork
    }
    return work
  }

  fun getWork(id: String): Work? = works[id]

  suspend fun loadWorks() {
    try {
      withContext(Dispatchers.IO) {
        // Rows are merged into the map, so a database row replaces any in-memory work with the
        // same id, and works absent from the database stay.
        workDao.getAll().forEach { works[it.workId] = it }
        publishWorks()
      }
    } catch (throwable: Throwable) {
      Log.e("WorkStorage", "load works from db failed.", throwable)
    } finally {
      loadingState.value = true
    }
  }
}
