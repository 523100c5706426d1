/*
 * Each call creates a new AlbumsList bound to the owner.
 */
package app.service

import app.repository.AlbumsList

class TabViewFactory(private val owner: ColorService) : () -> Any {
    override fun invoke(): Any {
        return AlbumsList(owner)
    }
}
