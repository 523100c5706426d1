/*
 * Adds its own Hilt context wrapper and one-time injection to a library fragment built on
 * BasePageFragment, and exposes the library view model as the color view model. Attach builds
 * contextWrapper8 from BasePageFragment's context before injecting through
 * LibraryFragmentInjector; getContext then serves that wrapper. Its injectMembers replaces the
 * inherited one without calling it.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.mitadex.book.viewmodel.BaseColorViewModel;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class LibraryFragmentBase extends com.mitadex.book.fragment.BasePageFragment {

    public ContextWrapper contextWrapper8;
    public boolean contextReady8;
    public boolean injected8 = false;

    public BaseColorViewModel getColorViewModel() {
        // Delegates to getLibraryViewModel, so callers asking for the color view model get
        // whatever that method returns.
        return getLibraryViewModel();
    }

    public final void ensureContextWrapper8() {
        // Created once; contextReady8 is captured with it and later lets getContext keep returning
        // this wrapper after the base context is gone.
        if (contextWrapper8 == null) {
            contextWrapper8 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady8 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
    @Override
    public final Context getContext() {
        if (super.getContext() == null && !contextReady8) {
            return null;
        }
        ensureContextWrapper8();
        return contextWrapper8;
    }

    @Override
    public final void injectMembers() {
        // Set before injecting, so neither attach overload nor a thrown injection can cause a
        // second injection.
        if (!injected8) {
            injected8 = true;
            ((LibraryFragmentInjector) generatedComponent()).injectLibraryFragment((com.mitadex.book.fragment.LibraryFragment) this);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper8();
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
        ContextWrapper wrapper = contextWrapper8;
        boolean hasContext = wrapper == null;
        Preconditions.checkState(hasContext || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
        ensureContextWrapper8();
        injectMembers();
    }
}
