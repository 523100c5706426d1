package app.book.list

import androidx.recyclerview.widget.RecyclerView

object AdapterPositionUtil {

    // Prefers the holder's current binding position, falls back to the given one, and returns -1 when out of range
    fun getSafeAdapterPosition(holder:RecyclerView.ViewHolder,originalPosition:Int,itemCount:Int,tag:String):Int{
        var safePos:Int


        // NO_POSITION and IllegalStateException both fall back to originalPosition.
        val currentAdapterPosition = try {
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
        }catch (e:IllegalStateException){
            null
        }

        safePos = currentAdapterPosition ?: originalPosition

        // The range check also catches a stale fallback: position 5 with itemCount 5 gives -1.
        if (safePos in 0 until itemCount) {
            return safePos
        }
        return RecyclerView.NO_POSITION

    }
}
