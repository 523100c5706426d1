/*
 * Adapts an untyped supplier into a ViewModelStoreOwner supplier.
 */
package com.mitadex.book.fragment

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerSupplierLambda(
    private val supplier: () -> Any?,
) : Function0<ViewModelStoreOwner> {
    /**
     * The supplier runs on each call; a result of another type fails the cast.
     */
    override fun invoke(): ViewModelStoreOwner = supplier() as ViewModelStoreOwner
}
