package com.mitadex.book.view

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/** The card that frames one page cell in the page grids. */
class CardViewAnim @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CardView(context, attrs, defStyleAttr)
