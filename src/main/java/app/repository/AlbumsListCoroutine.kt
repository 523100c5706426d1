package app.repository

class AlbumsListCoroutine(val owner: AlbumsList) {
    /**
     * All the work is delegated to owner.load; this class holds no state of its own.
     */
    suspend fun run() {
        owner.load()
    }
}
