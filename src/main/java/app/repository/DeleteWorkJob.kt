/*
 * Resets the progress on a clone of the referenced work, runs WorkDeleteTask on that clone with
 * deleteFiles, stores the clone under the original workId and publishes the works. The listener is
 * then called on the main dispatcher.
 */
package app.repository

import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.model.Work
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteWorkJob(
    private val workRef: Ref.ObjectRef<Work>,
    private val storage: WorkStorage,
    private val deleteFiles: Boolean,
    private val item: RemotePageItem,
) {
    suspend fun run() {
        val oldWork = workRef.element.clone()
        oldWork.resetProgress()

        WorkDeleteTask(storage, oldWork, deleteFiles).run()
        storage.works[workRef.element.workId] = oldWork
        storage.publishWorks()

        withContext(Dispatchers.Main) {
            DeleteWorkNotifier(item, oldWork, storage).run()
        }
    }

    class DeleteWorkNotifier(
        private val item: RemotePageItem,
        private val work: Work,
        private val storage: WorkStorage,
    ) {
        fun run() {
            // If storage.listener or its get() result is null, nothing is notified.
            val listener = storage.listener?.get() ?: return
            listener.onWorkChanged(item, work)
        }
    }
}
