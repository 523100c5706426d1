/*
 * Opens a collected page on click, passing its image view, the page, the presenter's from value
 * and the bind-time position to openPage.
 */
package app.book.list

import android.view.View
import com.mitadex.book.model.RemotePageItem

class CollectShareClickListener(private val adapter:CollectAdapter,private val holder:CollectAdapter.CollectHolder,private val pageItem:RemotePageItem,private val position:Int) : View.OnClickListener{
    override fun onClick(v: View){
        adapter.presenter.openPage(holder.binding.image,pageItem,from = adapter.presenter.from,position)

    }


}
