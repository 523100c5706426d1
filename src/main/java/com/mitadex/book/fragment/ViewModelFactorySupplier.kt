/*
 * Picks the ViewModel factory from the lazily resolved owner.
 */
package com.mitadex.book.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelFactorySupplier(
    private val fragment: Fragment,
    private val viewModelLazy: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = viewModelLazy.value
        // The owner's default factory is used when the owner has one.
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory
        // Otherwise the fragment's own default factory is used, for example when the owner is a
        // plain ViewModelStoreOwner.
        return ownerFactory ?: fragment.defaultViewModelProviderFactory
    }
}
