/*
 * Supplies the ViewModelStore of a lazily resolved owner.
 */
package com.mitadex.book.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class StoreSupplierLambda(
    private val viewModelLazy: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelStore> {
    /**
     * The owner is resolved on the first call, not when this object is built.
     */
    override fun invoke(): ViewModelStore = viewModelLazy.value.viewModelStore
}
