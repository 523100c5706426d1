/*
 * Turns a click on a saved work into a request to open a page. It builds a RemotePageItem from the
 * Work and passes it to the fragment's openPage, together with the image view, the source label
 * "my_works" and the position captured at bind time.
 */
package app.book.list

import android.view.View
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.model.Work

class MyWorkClickListener(
    val adapter: MyWorksAdapter,
    val holder: MyWorksAdapter.MyWorkViewHolder,
    val work: Work,
    val position: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.run {
            callbacks.openPage(
                holder.binding.image,
                RemotePageItem(
                    id = work.workId,
                    await = "http://cdn.example/zips/v2/number_opengl_v2/1500/" + work.workId + ".zip",
                    isBuildIn = work.isMystery,
                    isNew = false,
                    work = work,
                    ratio = work.ratio,
                    thumb = work.thumb,
                    tags = work.tags?.split(",")?:listOf(),
                ),
                "my_works",
                position
            )
        }
    }
}
