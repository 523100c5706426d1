/*
 * Sorts works by lastModified, newest first, because the arguments are swapped.
 */
package app.repository

import com.mitadex.book.model.Work
import java.util.Comparator

class WorkComparator : Comparator<Work> {
    override fun compare(work1: Work, work2: Work): Int {
        return compareValues(work2.lastModified, work1.lastModified)
    }
}
