/*
 * Returns true for an animation that has finished or been cancelled.
 */
package app.filler

class VisibilityPredicate : (ValueAnimation) -> Boolean {
    override fun invoke(anim: ValueAnimation): Boolean {
        return anim.finished || anim.cancelled
    }
}
