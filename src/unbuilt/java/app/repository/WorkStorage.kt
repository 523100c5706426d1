package app.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.db.WorkDao
import app.log.Logger
import app.util.DailyDateFormat
import app.util2.PreferencesUtils
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.model.Work
import dagger.hilt.android.qualifiers.ApplicationContext
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

@Singleton
class WorkStorage @Inject constructor(
  @ApplicationContext private val context: Context,
  private val appScope: CoroutineScope,
  private val workDao: WorkDao,
  private val preferencesUtils: PreferencesUtils
) {

  fun interface WorkChangeListener {
    fun onWorkChanged(item: RemotePageItem, work: Work)
  }

  val works = ConcurrentHashMap<String, Work>()
  val worksLiveData = MutableLiveData<List<Work>>(emptyList())
  private val loadingState = MutableStateFlow(false)
  val loadingStateFlow = loadingState

  /**
   * Held weakly, so the listener is only notified while something else keeps it alive.
   */
  private var listener: WeakReference<WorkChangeListener>? = null

  suspend fun saveWork(work: Work, pin: Boolean): Work {
    withContext(Dispatchers.IO) {
      // The cache is written before the database, so if save throws, the map keeps the work but
      // the list is not republished.
      works[work.id] = work
      workDao.save(work, pin)
      publishWorks()
    }
    return work
  }

  private fun publishWorks() {
    val list = works.values.sortedWith(WorkComparator())
    // postValue lets this run from the IO dispatcher.
    worksLiveData.postValue(list)
  }

  suspend fun clearOldWorkDoneFiles() {
    try {
      withContext(Dispatchers.IO) {
        workDao.clearOldWorkDoneFiles(context)
      }
    } catch (throwable: Throwable) {
      Logger.e("WorkStorage", "fail delete old work done files", throwable)
    }
  }

  suspend fun refreshWork(item: RemotePageItem, sync: Boolean): Boolean {
    // Only works already in the cache can be refreshed; an unknown id returns false without
    // touching the database.
    var work = works[item.id] ?: return false
    withContext(Dispatchers.IO) {
      work = work.clone()
      works[item.id] = work
      if (sync) {
        workDao.save(work, false)
      }
      publishWorks()
      listener?.get()?.onWorkChanged(item, work)
    }
    return true
  }

  fun workFromPageItem(pageItem: RemotePageItem): Work {
    val exist = works[pageItem.id]
    val dailyDateStr = DailyDateFormat.format(pageItem.dailyDate)
    val work = if (exist != null) {
      // An existing work is reused through clone(), so the page item's fields are ignored for it.
      exist.clone()
    } else {
      val remoteWork = Work(
        pageItem.id,
        pageItem.id,
        null,
        0,
        0L,
        pageItem.isMystery,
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
        pageItem.isLock,
        false,
        0L,
        pageItem.tags?.joinToString(","),
        0,
        false
      )
      remoteWork.builtIn = pageItem.isBuildIn
      remoteWork
    }
    return work
  }

  fun getWork(id: String): Work? = works[id]

  suspend fun loadWorks() {
    try {
      withContext(Dispatchers.IO) {
        // Loaded rows are merged into the map and overwrite entries with the same id; nothing is
        // cleared first.
        workDao.getAll().forEach { works[it.id] = it }
        publishWorks()
      }
    } catch (throwable: Throwable) {
      Logger.e("WorkStorage", "load works from db failed.", throwable)
    } finally {
      // Set in finally so anything waiting on the flow continues even when the database read
      // fails, using whatever was loaded.
      loadingState.value = true
    }
  }
}
