/*
 * Gson type token that captures the AlbumsData type for deserialization.
 */
package app.repository

import com.google.gson.reflect.TypeToken
import com.mitadex.book.model.AlbumsData

class AlbumsTypeReference : TypeToken<AlbumsData>()
