package app.callback

/** One number of a page: its colour (ARGB) and how many of its areas are coloured. */
data class GroupSummary(val number: Int, val color: Int, val totalCount: Int, val doneCount: Int)
