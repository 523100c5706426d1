/*
 * Chooses the creation extras for a ViewModel lookup.
 */
package com.mitadex.book.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelExtrasSupplier(
    private val extrasProducer: (() -> CreationExtras)?,
    private val viewModelLazy: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // A non-null result from the producer wins. A missing producer, or one that returns null,
        // falls through to the owner.
        extrasProducer?.invoke()?.let { return it }
        
        val owner = viewModelLazy.value
        // An owner without default extras gets CreationExtras.Empty.
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
