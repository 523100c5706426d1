/*
 * Runs RecyclerView item animations, and replaces removal with a particle burst drawn over the
 * list's explosion field when explosions are enabled. The animate* calls only queue holders in the
 * pending lists and preset their start state. runPendingAnimations then starts removals at once,
 * starts moves and changes after the removal duration, and starts additions after removals plus
 * the longer of moves and changes. Each started batch sits in movesList, changesList or
 * additionsList until its runnable runs, and holders being animated are tracked in the *Animations
 * lists. isRunning checks all of these, so dispatchFinishedWhenDone reports completion only once
 * every list is empty.
 */
package app.anim

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.mitadex.book.view.colorbutton.ColorButtonRecyclerView
import com.mitadex.book.view.explosion.BitmapUtils
import com.mitadex.book.view.explosion.ExplosionAnimator
import com.mitadex.book.view.explosion.ExplosionAnimatorListener
import java.util.Random

class ExplosionItemAnimator(val recyclerView: ColorButtonRecyclerView) : SimpleItemAnimator() {
    companion object {
        /**
         * Shared by all instances. resetAnimation fills it on first use with a fresh
         * ValueAnimator's interpolator, so a view's property animator can be put back on the
         * default before reuse.
         */
        var defaultInterpolator: TimeInterpolator? = null
    }

    /**
     * One pending or running change: the outgoing and incoming holders and the old and new
     * left/top positions. endChangeForHolder nulls a holder once its part is done, so the entry is
     * finished when both are null.
     */
    class ChangeInfo {
        var oldHolder: RecyclerView.ViewHolder? = null
        var newHolder: RecyclerView.ViewHolder? = null
        var fromX = 0
        var fromY = 0
        var toX = 0
        var toY = 0
        override fun toString(): String {
            return "ChangeInfo{oldHolder=" + oldHolder +
                    ", newHolder=" + newHolder +
                    ", fromX=" + fromX +
                    ", fromY=" + fromY +
                    ", toX=" + toX +
                    ", toY=" + toY +
                    '}'
        }
    }

    /**
     * One pending or running move. fromX/fromY already include any translation the view had when
     * the move was requested.
     */
    class MoveInfo {
        lateinit var holder: RecyclerView.ViewHolder
        var fromX = 0
        var fromY = 0
        var toX = 0
        var toY = 0
    }

    /**
     * The animate* methods fill these, and runPendingAnimations or the end* methods drain them.
     */
    val pendingRemovals = ArrayList<RecyclerView.ViewHolder>()
    val pendingAdditions = ArrayList<RecyclerView.ViewHolder>()
    val pendingMoves = ArrayList<MoveInfo>()
    val pendingChanges = ArrayList<ChangeInfo>()
    /**
     * Batches handed to a runnable that may be delayed. A batch stays here until its runnable has
     * started its animations, so isRunning and the end* methods can still see it.
     */
    val additionsList = ArrayList<ArrayList<RecyclerView.ViewHolder>>()
    val movesList = ArrayList<ArrayList<MoveInfo>>()
    val changesList = ArrayList<ArrayList<ChangeInfo>>()
    /**
     * Holders whose property animations have been started.
     */
    val addAnimations = ArrayList<RecyclerView.ViewHolder>()
    val moveAnimations = ArrayList<RecyclerView.ViewHolder>()
    val changeAnimations = ArrayList<RecyclerView.ViewHolder>()
    val removeAnimations = ArrayList<RecyclerView.ViewHolder>()

    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>): Boolean {
        // Any payload allows the same holder to be reused. animateChange then gets one holder for
        // both sides and treats the change as a move.
        return !payloads.isEmpty() || canReuseUpdatedViewHolder(viewHolder)
    }

    /**
     * Jumps one holder to its final state wherever it is queued. Pending or batched moves lose
     * their translation, additions and removals become fully opaque, and change entries release
     * the holder. Each match dispatches finished for that holder. Cancelling the view's property
     * animator first stops whatever is already running on it.
     */
    override fun endAnimation(item: RecyclerView.ViewHolder) {
        val view = item.itemView
        view.animate().cancel()

        // Complete moves
        val moves: ArrayList<MoveInfo> = pendingMoves
        // Indexes run downward so removeAt never skips the following entry.
        for (i in moves.indices.reversed()) {
            val moveInfo = moves[i]
            if (moveInfo.holder == item) {
                view.translationY = 0f
                view.translationX = 0f
                dispatchAnimationFinished(item)
                moves.removeAt(i)
            }
        }

        // Complete changes
        endChangeAnimations(pendingChanges, item)

        // Complete removal
        if (pendingRemovals.remove(item)) {
            view.alpha = 1f
            dispatchAnimationFinished(item)
        }

        // Complete addition
        if (pendingAdditions.remove(item)) {
            view.alpha = 1f
            dispatchAnimationFinished(item)
        }

        // Complete changes
        val changes = changesList
        // A batch emptied here is dropped, so isRunning no longer counts it.
        for (i in changes.indices.reversed()) {
            val list = changes[i]
            endChangeAnimations(list, item)
            if (list.isEmpty()) changes.removeAt(i)
        }

        // Complete moves
        val movesAdditions = movesList
        for (i in movesAdditions.indices.reversed()) {
            val moves2 = movesAdditions[i]
            for (j in moves2.indices.reversed()) {
                val moveInfo = moves2[j]
                if (moveInfo.holder == item) {
                    view.translationY = 0f
                    view.translationX = 0f
                    dispatchAnimationFinished(item)
                    moves2.removeAt(j)
                    // The break leaves this batch after the first match. Removing the batch at i
                    // does no harm because the outer loop counts down.
                    if (moves2.isEmpty()) movesAdditions.removeAt(i)
                    break
                }
            }
        }

        // Complete additions
        val itemAdditions = additionsList
        for (i in itemAdditions.indices.reversed()) {
            val additions = itemAdditions[i]
            if (additions.remove(item)) {
                view.alpha = 1f
                dispatchAnimationFinished(item)
                if (additions.isEmpty()) itemAdditions.removeAt(i)
            }
        }

        // Delete this item from other animated arrays
        changeAnimations.remove(item)
        addAnimations.remove(item)
        removeAnimations.remove(item)
        moveAnimations.remove(item)
        dispatchFinishedWhenDone()
    }

    /**
     * Forces every queued and batched animation to its end state, then cancels those already
     * running and reports all finished. The pending lists are always handled; the batch lists only
     * while isRunning still sees something left.
     */
    override fun endAnimations() {
        // Stop all moves
        val moves = pendingMoves
        for (i in moves.indices.reversed()) {
            val item = moves[i].holder
            val view = item.itemView
            view.translationY = 0f
            view.translationX = 0f
            dispatchAnimationFinished(item)
            moves.removeAt(i)
        }

        // Stop all deletions
        val removals = pendingRemovals
        // Removals have no preset state to undo, so they are only reported finished.
        for (i in removals.indices.reversed()) {
            dispatchAnimationFinished(removals[i])
            removals.removeAt(i)
        }

        // Completion all additions
        val itemAdditions = pendingAdditions
        for (i in itemAdditions.indices.reversed()) {
            val item = itemAdditions[i]
            val view = item.itemView
            view.alpha = 1f
            dispatchAnimationFinished(item)
            itemAdditions.removeAt(i)
        }

        // Completion all changes
        val itemChanges = pendingChanges
        for (i in itemChanges.indices.reversed()) {
            val change = itemChanges[i]
            val oldHolder = change.oldHolder
            if (oldHolder != null) {
                endChangeForHolder(change, oldHolder)
            }
            val newHolder = change.newHolder
            if (newHolder != null) {
                endChangeForHolder(change, newHolder)
            }
        }
        // Change entries stay in the list while both holders are ended, and the list is cleared in
        // one step afterwards.
        itemChanges.clear()
        // If the pending lists were all that remained, nothing is cancelled and
        // dispatchAnimationsFinished is not called from here.
        if (!isRunning()) {
            return
        }
        val movesAdditions = movesList
        for (i in movesAdditions.indices.reversed()) {
            val inner = movesAdditions[i]
            for (j in inner.indices.reversed()) {
                val item = inner[j].holder
                val view = item.itemView
                view.translationY = 0f
                view.translationX = 0f
                dispatchAnimationFinished(item)
                inner.removeAt(j)
                if (inner.isEmpty()) {
                    // The batch is removed by reference, and only after its last entry is gone.
                    movesAdditions.remove(inner)
                }
            }
        }
        val itemAdditionsList = additionsList
        for (i in itemAdditionsList.indices.reversed()) {
            val inner = itemAdditionsList[i]
            for (j in inner.indices.reversed()) {
                val item = inner[j]
                val view = item.itemView
                view.alpha = 1f
                dispatchAnimationFinished(item)
                inner.removeAt(j)
                if (inner.isEmpty()) {
                    itemAdditionsList.remove(inner)
                }
            }
        }
        val changesAdditions = changesList
        for (i in changesAdditions.indices.reversed()) {
            val inner = changesAdditions[i]
            for (j in inner.indices.reversed()) {
                val changeInfo = inner[j]
                val oldHolder = changeInfo.oldHolder
                if (oldHolder != null) {
                    endChangeForHolder(changeInfo, oldHolder)
                }
                val newHolder = changeInfo.newHolder
                if (newHolder != null) {
                    endChangeForHolder(changeInfo, newHolder)
                }
                if (inner.isEmpty()) {
                    changesAdditions.remove(inner)
                }
            }
        }
        // Stops holders whose property animations are still running. For additions,
        // AddAnimatorListener then removes each holder from addAnimations when its animation ends.
        cancelAnimations(changeAnimations)
        cancelAnimations(moveAnimations)
        cancelAnimations(addAnimations)
        cancelAnimations(removeAnimations)
        dispatchAnimationsFinished()
    }

    override fun isRunning(): Boolean {
        return (!pendingAdditions.isEmpty()
                || !pendingChanges.isEmpty()
                || !pendingMoves.isEmpty()
                || !pendingRemovals.isEmpty()
                || !moveAnimations.isEmpty()
                || !changeAnimations.isEmpty()
                || !addAnimations.isEmpty()
                || !removeAnimations.isEmpty()
                || !movesList.isEmpty()
                || !additionsList.isEmpty()
                || !changesList.isEmpty())
    }

    /**
     * The four flags are read before any list is cleared because they set the delays below. Moves
     * and changes wait removeDuration if anything is removed, and additions wait for every earlier
     * phase.
     */
    override fun runPendingAnimations() {
        val removalsPending = !pendingRemovals.isEmpty()
        val movesPending = !pendingMoves.isEmpty()
        val changesPending = !pendingChanges.isEmpty()
        val additionsPending = !pendingAdditions.isEmpty()
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            // Nothing to do
            return
        }
        // First, remove stuff
        for (holder in pendingRemovals) {
            val view: View = holder.itemView
            changeAnimations.add(holder)
            // The particle burst is used only when explosions are on and a field exists; otherwise
            // the view just shrinks.
            if (recyclerView.explosion && recyclerView.explosionField != null) {
                val field = recyclerView.explosionField ?: continue
                // delegate.finishAnimation is called directly whenever no burst can be drawn;
                // otherwise the delegate is passed to the burst's listener.
                val delegate = AnimationFinisher(view, this, holder)
                val viewRect = Rect()
                // The view's visible bounds are taken in screen coordinates and shifted into the
                // field's own coordinates, so the particles land over the item.
                view.getGlobalVisibleRect(viewRect)
                val fieldLocation = IntArray(2)
                field.getLocationOnScreen(fieldLocation)
                viewRect.offset(-fieldLocation[0], -fieldLocation[1])
                val padding: IntArray = field.expandInset
                // A negative inset grows the rect by the field's expandInset on each side. For
                // example, padding {32, 32} turns a 100×50 rect into 164×114.
                viewRect.inset(-padding[0], -padding[1])
                // The view itself shrinks and fades over 200 ms while the particles take its
                // place.
                view.animate().setDuration(200L).setStartDelay(0).scaleX(0f).scaleY(0f).alpha(0f).start()
                // A zero-size view has nothing to sample, so its removal is finished at once.
                if (view.width > 0 && view.height > 0) {
                    // Use the image's own bitmap if there is one, otherwise draw the view into a new bitmap
                    val drawable = if (view is ImageView) view.drawable else null
                    val viewBitmap: Bitmap?
                    if (drawable is BitmapDrawable) {
                        viewBitmap = drawable.bitmap
                    } else {
                        view.clearFocus()
                        viewBitmap = BitmapUtils.createBitmapSafely(view.width, view.height, Bitmap.Config.ARGB_8888, 1)
                        if (viewBitmap != null) {
                            val canvas = BitmapUtils.CANVAS
                            // BitmapUtils.CANVAS is a single shared object, so drawing is
                            // synchronized on it and its bitmap is detached afterwards.
                            synchronized(canvas) {
                                canvas.setBitmap(viewBitmap)
                                view.draw(canvas)
                                canvas.setBitmap(null)
                            }
                        }
                    }
                    val explosionAnimator = ExplosionAnimator()
                    explosionAnimator.paint = Paint()
                    explosionAnimator.bound = Rect(viewRect)
                    val grid = ExplosionAnimator.PARTICLE_GRID
                    // One slot for each cell of a grid × grid layout, indexed row * grid + column.
                    explosionAnimator.particles = arrayOfNulls<ExplosionAnimator.Particle>(grid * grid)
                    // Seeded from the clock, so each burst scatters differently.
                    val random = Random(System.currentTimeMillis())
                    val bitmap = viewBitmap
                    // If no bitmap could be made, the removal is finished without a burst.
                    if (bitmap == null) {
                        delegate.finishAnimation()
                        continue
                    }
                    // One particle per grid cell, colored by a pixel sampled from the bitmap
                    val cellWidth = bitmap.width / (grid + 2)
                    val cellHeight = bitmap.height / (grid + 2)
                    for (row in 0 until grid) {
                        var column = 0
                        while (column < grid) {
                            val particles = explosionAnimator.particles
                            val index = row * grid + column
                            // column is incremented before sampling, so the pixel is read at
                            // column + 1 while index still uses the old column.
                            column++
                            val pixel = bitmap.getPixel(column * cellWidth, (row + 1) * cellHeight)
                            val particle = ExplosionAnimator.Particle()
                            particle.color = pixel
                            val radius = ExplosionAnimator.RADIUS
                            particle.radius = radius
                            // Roughly one particle in five gets a base radius between RADIUS and
                            // BIG_RADIUS; the rest get one between SMALL_RADIUS and RADIUS.
                            if (random.nextFloat() < 0.2f) {
                                val range = ExplosionAnimator.BIG_RADIUS - radius
                                particle.baseRadius = random.nextFloat() * range + radius
                            } else {
                                val smallRadius = ExplosionAnimator.SMALL_RADIUS
                                particle.baseRadius = random.nextFloat() * (radius - smallRadius) + smallRadius
                            }
                            // One roll picks the particle's kind. Below 0.2 keeps the base rise
                            // and spread. From 0.2 to 0.8 raises rise by up to 20% and scales
                            // spread by 0.6. At 0.8 or above raises rise the same way and scales
                            // spread by 0.3.
                            val nextFloat = random.nextFloat()
                            val bound = explosionAnimator.bound
                            // Base rise is 20% to 38% of the burst height.
                            var rise = bound.height() * (random.nextFloat() * 0.18f + 0.2f)
                            particle.rise = rise
                            if (!(nextFloat < 0.2f)) {
                                rise = random.nextFloat() * (0.2f * rise) + rise
                            }
                            particle.rise = rise
                            val height = bound.height().toFloat()
                            // Base spread is up to ±0.9 of the height, from 1.8 × (−0.5…0.5) ×
                            // height.
                            var spread = 1.8f * ((random.nextFloat() - 0.5f) * height)
                            particle.spread = spread
                            if (!(nextFloat < 0.2f)) {
                                spread *= if (nextFloat < 0.8f) 0.6f else 0.3f
                            }
                            particle.spread = spread
                            // Derived from the final rise and spread. For example, rise 40 and
                            // spread 20 give magnitude 8 and negative −0.4.
                            particle.magnitude = particle.rise * 4.0f / spread
                            particle.negative = -particle.magnitude / spread
                            val centerX = bound.centerX().toFloat()
                            val offsetX = random.nextFloat() - 0.5f
                            val centerSpread = ExplosionAnimator.CENTER_SPREAD
                            // The start point is the bound's centre, moved by up to half of
                            // CENTER_SPREAD each way on each axis.
                            particle.baseCx = offsetX * centerSpread + centerX
                            particle.cx = particle.baseCx
                            val centerY = bound.centerY().toFloat()
                            particle.baseCy = (random.nextFloat() - 0.5f) * centerSpread + centerY
                            particle.cy = particle.baseCy
                            // life (up to 0.14) and overflow (up to 0.4) are random for each
                            // particle.
                            particle.life = random.nextFloat() * 0.14f
                            particle.overflow = random.nextFloat() * 0.4f
                            particle.alpha = 1.0f
                            particles[index] = particle
                        }
                    }
                    explosionAnimator.container = field
                    // Runs from 0 to 1.4 over 768 ms. ExplosionAnimatorListener receives the field
                    // and the delegate, and the field keeps the animator in its explosions list.
                    explosionAnimator.setFloatValues(0.0f, 1.4f)
                    explosionAnimator.setInterpolator(ExplosionAnimator.DEFAULT_INTERPOLATOR)
                    explosionAnimator.setDuration(768L)
                    explosionAnimator.addListener(ExplosionAnimatorListener(field, delegate))
                    explosionAnimator.setStartDelay(0)
                    explosionAnimator.setDuration(768L)
                    field.explosions.add(explosionAnimator)
                    explosionAnimator.start()
                } else {
                    delegate.finishAnimation()
                }
            } else {
                // Without an explosion, the view only shrinks over removeDuration.
                // RemoveAnimatorListener is given the view, the animator and the holder.
                val animation = view.animate()
                animation.setDuration(removeDuration).scaleX(0f).scaleY(0f)
                    .setListener(RemoveAnimatorListener(view, animation, holder, this))
                    .start()
            }
        }
        pendingRemovals.clear()
        if (movesPending) {
            // Pending moves are copied into a batch and recorded in movesList before pendingMoves
            // is cleared, so isRunning and endAnimation still see them while the runnable waits.
            val moves = ArrayList<MoveInfo>()
            moves.addAll(pendingMoves)
            movesList.add(moves)
            pendingMoves.clear()
            val mover = Runnable {
                for (item in moves)
                    with(item) {
                        val newX = toX - fromX
                        val newY = toY - fromY
                        val view = holder.itemView
                        // animateMove preset the translation to −delta, so animating it back to 0
                        // brings the view to its new slot. For example, a move from y 0 to 100
                        // starts at translationY −100 and runs to 0.
                        if (newX != 0) view.animate().translationX(0f)
                        if (newY != 0) view.animate().translationY(0f)
                        val animator = view.animate()
                        // Recorded before start, so isRunning stays true while the move runs.
                        moveAnimations.add(this.holder)
                        animator.setDuration(moveDuration).setListener(
                            MoveAnimatorListener(this@ExplosionItemAnimator, this.holder, newX, view, newY, animator)
                        ).start()
                    }
                // Once the animations are started, the batch leaves movesList and the holders are
                // tracked in moveAnimations.
                moves.clear()
                movesList.remove(moves)
            }
            // When the same pass has removals, moves start after removeDuration, posted on the
            // first moved view.
            if (removalsPending) {
                val moveInfo = moves[0]
                moveInfo.holder.itemView.postOnAnimationDelayed(mover, removeDuration)
            } else {
                mover.run()
            }
        }
        if (changesPending) {
            val changes = ArrayList<ChangeInfo>()
            changes.addAll(pendingChanges)
            changesList.add(changes)
            pendingChanges.clear()
            val changer = Runnable {
                for (item in changes) {
                    // The old view slides by the position difference while fading out. The new
                    // view, preset by animateChange to the opposite offset and alpha 0, slides
                    // back to 0 while fading in.
                    val oldView = item.oldHolder?.itemView
                    val newView = item.newHolder?.itemView
                    if (oldView != null) {
                        val oldViewAnim = oldView.animate()
                        changeAnimations.add(item.oldHolder!!)
                        oldViewAnim.setDuration(changeDuration)
                        oldViewAnim.translationX((item.toX - item.fromX).toFloat())
                        oldViewAnim.translationY((item.toY - item.fromY).toFloat())
                        oldViewAnim.alpha(0f)
                            .setListener(ChangeOldHolderListener(this, item, oldViewAnim, oldView))
                            .start()
                    }
                    if (newView != null) {
                        val newViewAnimation = newView.animate()
                        changeAnimations.add(item.newHolder!!)
                        newViewAnimation
                            .translationX(0f).translationY(0f)
                            .setDuration(changeDuration)
                            .alpha(1f)
                            .setListener(ChangeNewHolderListener(this, item, newViewAnimation, newView))
                            .start()
                    }
                }
                changes.clear()
                changesList.remove(changes)
            }
            // Changes also wait for removals, posted on the first change's old view.
            if (removalsPending) {
                val holder = changes[0].oldHolder
                holder!!.itemView.postOnAnimationDelayed(
                    changer,
                    removeDuration
                )
            } else {
                changer.run()
            }
        }
        if (additionsPending) {
            val additions = ArrayList<RecyclerView.ViewHolder>()
            additions.addAll(pendingAdditions)
            additionsList.add(additions)
            pendingAdditions.clear()
            val adder = Runnable {
                for (item in additions) {
                    item.itemView.let {
                        val anim = it.animate()
                        addAnimations.add(item)
                        anim.alpha(1f).setDuration(addDuration).setListener(
                            AddAnimatorListener(it, anim, item, this)
                        ).start()
                    }
                }
                additions.clear()
                additionsList.remove(additions)
            }
            // Additions wait for removals plus the longer of moves and changes, and an absent
            // phase counts as 0. For example, removal 120 ms, move 250 ms and change 250 ms give
            // 370 ms.
            if (removalsPending || movesPending || changesPending) {
                val removeDuration = if (removalsPending) removeDuration else 0L
                val moveDuration = if (movesPending) moveDuration else 0L
                val changeDuration = if (changesPending) changeDuration else 0L
                var totalDelay = removeDuration
                totalDelay += Math.max(moveDuration, changeDuration)
                val view = additions[0].itemView
                view.postOnAnimationDelayed(adder, totalDelay)
            } else {
                adder.run()
            }
        }
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        // resetAnimation first ends any earlier animation of this holder. The view then starts
        // transparent so the add pass can fade it in.
        resetAnimation(holder)
        holder.itemView.alpha = 0f
        pendingAdditions.add(holder)
        return true
    }

    /**
     * Queues a cross-fade between two holders. The old view keeps its current translation and
     * alpha, so it carries on from where it is. The new view starts transparent, at the old view's
     * on-screen offset. For example, a change from top 0 to 100 with old translationY 20 gives
     * deltaY 80, so the new view starts at translationY −80.
     */
    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int
    ): Boolean {
        if (oldHolder === newHolder) {
            // Don't know how to run change animations when the same view holder is re-used.
            // run a move animation to handle position changes.
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop)
        }
        val prevTranslationX = oldHolder.itemView.translationX
        val prevTranslationY = oldHolder.itemView.translationY
        val prevAlpha = oldHolder.itemView.alpha
        // resetAnimation can reset translation and alpha, so they are read before it and restored
        // after it.
        resetAnimation(oldHolder)
        val deltaX = (toLeft - fromLeft - prevTranslationX).toInt()
        val deltaY = (toTop - fromTop - prevTranslationY).toInt()
        // Recover prev translation state after ending animation
        oldHolder.itemView.translationX = prevTranslationX
        oldHolder.itemView.translationY = prevTranslationY
        oldHolder.itemView.alpha = prevAlpha
        resetAnimation(newHolder)
        newHolder.itemView.translationX = (-deltaX).toFloat()
        newHolder.itemView.translationY = (-deltaY).toFloat()
        newHolder.itemView.alpha = 0f
        val changeInfo = ChangeInfo()
        changeInfo.oldHolder = oldHolder
        changeInfo.newHolder = newHolder
        changeInfo.fromX = fromLeft
        changeInfo.fromY = fromTop
        changeInfo.toX = toLeft
        changeInfo.toY = toTop
        pendingChanges.add(changeInfo)
        return true
    }

    /**
     * Queues a move. The start position includes any current translation, so an interrupted move
     * carries on from where the view is. The view is then offset by −delta so it looks unmoved
     * until the animation runs. For example, fromY 0 with translationY −30 moving to toY 100 gives
     * currentY −30 and deltaY 130.
     */
    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        val view = holder.itemView
        val currentX = fromX + holder.itemView.translationX.toInt()
        val currentY = fromY + holder.itemView.translationY.toInt()
        resetAnimation(holder)
        val deltaX = toX - currentX
        val deltaY = toY - currentY
        // Nothing to move: the holder is reported finished now, and false tells RecyclerView that
        // no animation was queued.
        if (deltaX == 0 && deltaY == 0) {
            dispatchAnimationFinished(holder)
            return false
        }
        if (deltaX != 0) {
            view.translationX = (-deltaX).toFloat()
        }
        if (deltaY != 0) {
            view.translationY = (-deltaY).toFloat()
        }
        val moveInfo = MoveInfo()
        moveInfo.holder = holder
        moveInfo.fromX = currentX
        moveInfo.fromY = currentY
        moveInfo.toX = toX
        moveInfo.toY = toY
        pendingMoves.add(moveInfo)
        return true
    }

    /**
     * Removal needs no preset state; runPendingAnimations does the work.
     */
    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        resetAnimation(holder)
        pendingRemovals.add(holder)
        return true
    }

    /**
     * Runs by descending index. A cancel can end an AddAnimatorListener, which removes that holder
     * from addAnimations while this loop is running.
     */
    fun cancelAnimations(viewHolders: ArrayList<RecyclerView.ViewHolder>) {
        for (i in viewHolders.indices.reversed()) {
            viewHolders[i].itemView.animate().cancel()
        }
    }

    /**
     * Releases item from every change entry that refers to it. An entry is removed only once both
     * of its holders are released.
     */
    fun endChangeAnimations(list: ArrayList<ChangeInfo>, item: RecyclerView.ViewHolder) {
        for (i in list.indices.reversed()) {
            val changeInfo = list[i]
            if (endChangeForHolder(changeInfo, item)) {
                if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                    list.remove(changeInfo)
                }
            }
        }
    }

    /**
     * If item is this entry's new or old holder, checking the new holder first, it gets full
     * opacity and zero translation and is reported finished. Otherwise the method returns false
     * and changes nothing.
     */
    fun endChangeForHolder(changeInfo: ChangeInfo, item: RecyclerView.ViewHolder): Boolean {
        if (changeInfo.newHolder === item) {
            changeInfo.newHolder = null
        } else if (changeInfo.oldHolder === item) {
            changeInfo.oldHolder = null
        } else {
            return false
        }
        item.itemView.alpha = 1f
        item.itemView.translationX = 0f
        item.itemView.translationY = 0f
        dispatchAnimationFinished(item)
        return true
    }

    /**
     * Gives the view's property animator the default interpolator, then ends whatever this
     * animator still has queued for the holder, so a new request starts from a settled state.
     */
    fun resetAnimation(holder: RecyclerView.ViewHolder) {
        if (defaultInterpolator == null) {
            defaultInterpolator = ValueAnimator().interpolator
        }
        holder.itemView.animate().setInterpolator(defaultInterpolator)
        endAnimation(holder)
    }

    /**
     * Sends the final all-finished callback only when every tracking list is empty. It is called
     * after each single completion.
     */
    fun dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished()
        }
    }
}
