/*
 * Gson type token naming AlbumDetailData as the parse target for AlbumDetailData.parseItems.
 */
package com.mitadex.book.model

import com.google.gson.reflect.TypeToken

class AlbumDetailDataTypeToken : TypeToken<AlbumDetailData>()
