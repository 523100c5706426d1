/*
 * Maps one item according to type. Type 0 turns a Work into a RemotePageItem, and any other type
 * applies a selected hint pattern id to a settings dialog's adapter and returns Unit. vm is cast
 * to FavoriteViewModel or SettingDialog to match, so a mismatched pairing throws
 * ClassCastException.
 */
package com.mitadex.book.viewmodel

import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.model.Work
import dialog.SettingDialog
import hint.HintColor
import java.util.Collections

class PageListHandler(private val vm: Any, private val type: Int): ((Any?) -> Any) {
    override fun invoke(it: Any?): Any {
        return when(type) {
            0-> {
                val w = it as Work
                val listId = w.workId
                val pageUrl = w.thumb
                val thumbUrl = w.zipUrl
                val lock = w.isLock
                // A null zip url becomes an empty download url.
                val url = thumbUrl.orEmpty()
                // Tags are comma separated, so "a,b" gives [a, b]. Null tags give an empty list.
                val mArray: List<String> = w.tags?.split(",")
                    ?: listOf()
                RemotePageItem(
                    listId,
                    pageUrl,
                    w.ratio,
                    lock,
                    w.isBuiltIn,
                    mArray,
                    downloadUrl = url,
                    work = w,
                    isMystery = w.isMystery,
                    isUnlock = (vm as FavoriteViewModel).colorService.unlockStorage.unlockCache.containsKey(w.workId) == true
                )
            }
            else -> {
                val pageId = it as String?
                vm as (SettingDialog)
                // A null or empty id leaves the adapter untouched.
                if (!pageId.isNullOrEmpty()) {
                    val settingsAdapter = vm.settingsAdapter
                    settingsAdapter?.apply {
                        // An empty adapter is filled once with every hint pattern. Later calls
                        // only change the selection.
                        if (settingsAdapter.items.size == 0) {
                            val hintPatterns: MutableList<HintColor> =
                                HintColor.all().toMutableList()
                            // position of the selected pattern
                            val themePos = hintPatterns.indexOfFirst {
                                // Gives -1 when no pattern matches, and the swap below then leaves
                                // the order unchanged.
                                it.id == pageId
                            }

                            // move the selected pattern to the front
                            if (themePos > 0) Collections.swap(hintPatterns, themePos, 0)
                            items = hintPatterns
                            selectedHintPatternId = pageId
                            notifyDataSetChanged()
                        } else {
                            setSelectedHintPattern(pageId)
                        }
                    }
                }
                // Returned so the branch satisfies the Any result type.
                Unit
            }
        }
    }
}
