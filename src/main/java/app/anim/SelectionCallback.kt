/*
 * Receives the index of the ButtonState whose button was clicked.
 */
package app.anim

interface SelectionCallback {
    fun onSelected(index: Int)
}
