/*
 * DiffUtil matches works by workId and treats a matched work as unchanged while its progress and
 * lastModified both stay the same. A change in any other field triggers no rebind.
 */
package app.book.list

import androidx.recyclerview.widget.DiffUtil
import com.mitadex.book.model.Work

class WorkDiffCallback : DiffUtil.ItemCallback<Work>() {
    override fun areContentsTheSame(oldItem: Work, newItem: Work): Boolean {
        return oldItem.progress == newItem.progress && oldItem.lastModified == newItem.lastModified
    }

    override fun areItemsTheSame(oldItem: Work, newItem: Work): Boolean {
        return oldItem.workId == newItem.workId
    }
}
