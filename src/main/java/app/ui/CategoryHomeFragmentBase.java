/*
 * Wraps a category home fragment's context for Hilt and injects its members exactly once through
 * CategoryHomeFragmentInjector. Attaching builds the wrapper from the base context, then injects.
 * getContext and onGetLayoutInflater both expose wrapped contexts: the first is cached, the second
 * is made fresh from the inflater on each call. Every method is final, so the concrete
 * CategoryHomeFragment cannot change this order.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class CategoryHomeFragmentBase extends com.mitadex.book.fragment.BaseFragment {

    public ContextWrapper contextWrapper7;
    public boolean contextReady7;
    public boolean injected7 = false;

    /**
     * Null-guarded so repeated attaches keep the first wrapper; contextReady7 comes from a Hilt
     * flag read for that base context.
     */
    public final void ensureContextWrapper7() {
        if (contextWrapper7 == null) {
            contextWrapper7 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady7 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
    @Override
    public final Context getContext() {
        // Example: with no wrapper yet and a null base context, contextReady7 is still false, so
        // null is returned and nothing is built.
        if (super.getContext() == null && !contextReady7) {
            return null;
        }
        ensureContextWrapper7();
        return contextWrapper7;
    }

    @Override
    public final void injectMembers() {
        if (!injected7) {
            injected7 = true;
            ((CategoryHomeFragmentInjector) generatedComponent()).injectCategoryHomeFragment((com.mitadex.book.fragment.CategoryHomeFragment) this);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper7();
        injectMembers();
    }

    @SuppressWarnings("deprecation")
    @Override
    public final android.view.LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this));
    }

    // The existing context wrapper must belong to the activity being attached.
    @SuppressWarnings("deprecation")
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper7;
        boolean hasContext = wrapper == null;
        // If a wrapper exists and its activity differs from the one being attached, checkState
        // throws IllegalStateException.
        Preconditions.checkState(hasContext || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
        ensureContextWrapper7();
        injectMembers();
    }
}
