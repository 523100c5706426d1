/*
 * Shows the user's works in a grid backed by an AsyncListDiffer with WorkDiffCallback, so list
 * updates go through differ. Only works whose progress or lastModified changed are rebound. Each
 * bind sets the progress state on the GridItemView, loads the saved PNG with Glide using
 * lastModified in the request signature, and attaches a MyWorkClickListener. When a view is
 * recycled, its load or drawable is cleared and its click listener is removed.
 */
package app.book.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.ui.MyWorksFragment
import app.ui.helpers.GridItemState
import app.util.ContextUtils
import app.util2.OutputFiles
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.art.puzzle.color.by.number.databinding.RecyclerMyWorkItemBinding
import com.mitadex.book.view.GridItemView
import com.mitadex.book.view.ShadowLayout

class MyWorksAdapter(
    val callbacks: MyWorksFragment
) : RecyclerView.Adapter<MyWorksAdapter.MyWorkViewHolder>(){

    /**
     * The differ owns the current list; getItemCount and onBindViewHolder both read
     * differ.currentList.
     */
    val differ = AsyncListDiffer(this, WorkDiffCallback())
    override fun getItemCount() = differ.currentList.size


    /**
     * Built once per adapter and applied to every load in onBindViewHolder.
     */
    val requestOptions = h4.h_2().d(s3.l_2.c)

    inner class MyWorkViewHolder(
        val binding: RecyclerMyWorkItemBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(
        holder: MyWorkViewHolder,
        position: Int
    ) {
        val work = differ.currentList[position]
        holder.binding.run {
            image.setState(
                GridItemState(
                    progress = work.progress,
                    itemType = 2,
                )
            )

            Glide.with(image)
                .load(
                    OutputFiles.getPngPath(work.workId)
                ).apply(requestOptions)
                .priority(Priority.HIGH)
                .signature(
                    k4.e_2(
                        work.lastModified,
                    )
                )
                .into(image)

            // The listener captures this work and the bind-time position; a later bind replaces
            // it.
            root.setOnClickListener(
                MyWorkClickListener(
                    adapter = this@MyWorksAdapter,
                    holder = holder,
                    work = work,
                    position = position
                )
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyWorkViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_mywork_item, parent, false)
        // If the lookup yields null, the exception names the image id.
        val image: GridItemView = r2.b_2.a(R.id.image, view)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.image)
            )
        // The root must be a ShadowLayout, or the cast throws ClassCastException.
        return MyWorkViewHolder(RecyclerMyWorkItemBinding(view as ShadowLayout, image))
    }

    override fun onViewRecycled(holder: MyWorkViewHolder) {
        super.onViewRecycled(holder)
        holder.binding.run {
            val context = holder.itemView.context
            // Glide.with is not called when isContextAlive reports false; in that case the
            // drawable is simply dropped.
            if(ContextUtils.isContextAlive(context))
                Glide.with(holder.itemView).clear(image)
            else
                image.setImageDrawable(null)
            image.clearAnimation()
            // Removing the listener releases the work and adapter references held by the old
            // listener.
            root.setOnClickListener(null)
        }
    }
}
