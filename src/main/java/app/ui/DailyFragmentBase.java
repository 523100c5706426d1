/*
 * Gives a DailyFragment built on BaseFragment a cached Hilt context wrapper and member injection
 * that runs at most once, through DailyFragmentInjector. Attach creates the wrapper before
 * injecting. getContext then serves it in place of the base context, and layout inflaters are
 * cloned into wrappers built from themselves.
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

public abstract class DailyFragmentBase extends com.mitadex.book.fragment.BaseFragment {

    public ContextWrapper contextWrapper9;
    public boolean contextReady9;
    public boolean injected9 = false;

    /**
     * Keeps the first wrapper from then on; contextReady9 is captured with it from a Hilt flag and
     * decides what getContext does once the base context is null.
     */
    public final void ensureContextWrapper9() {
        if (contextWrapper9 == null) {
            contextWrapper9 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady9 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
    @Override
    public final Context getContext() {
        // With no wrapper built yet, contextReady9 is false, so this returns null.
        if (super.getContext() == null && !contextReady9) {
            return null;
        }
        ensureContextWrapper9();
        return contextWrapper9;
    }

    @Override
    public final void injectMembers() {
        // Because injected9 flips before the call, the onAttach(Activity) and onAttach(Context)
        // paths cannot both inject.
        if (!injected9) {
            injected9 = true;
            ((DailyFragmentInjector) generatedComponent()).injectDailyFragment((com.mitadex.book.fragment.DailyFragment) this);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper9();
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
        ContextWrapper wrapper = contextWrapper9;
        // True only when no wrapper has been built yet, which skips the activity comparison on
        // first attach.
        boolean hasContext = wrapper == null;
        Preconditions.checkState(hasContext || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
        ensureContextWrapper9();
        injectMembers();
    }
}
