/*
 * Adds a Hilt context wrapper and once-only member injection to a coloring fragment built on
 * PageHostFragment. Both attach overloads create the wrapper from PageHostFragment's context, then
 * inject through ColoringFragmentInjector. Afterwards getContext returns the cached wrapper, and
 * inflaters are cloned into a wrapper around themselves. contextWrapper3, contextReady3 and
 * injected3 are set during attach and never reset in this class.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.mitadex.book.fragment.ColoringEglFillerFragment;
import com.mitadex.book.fragment.PageHostFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class ColoringFragmentBase extends PageHostFragment {

    public ContextWrapper contextWrapper3;
    public boolean contextReady3;
    public boolean injected3 = false;

    /**
     * Only the first call builds the wrapper, so its base context stays the one seen at first
     * attach.
     */
    public final void ensureContextWrapper3() {
        if (contextWrapper3 == null) {
            contextWrapper3 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady3 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
    @Override
    public final Context getContext() {
        // A missing base context yields null while contextReady3 is false, which includes every
        // call before a wrapper is built; once it is true, the cached wrapper keeps coming back.
        if (super.getContext() == null && !contextReady3) {
            return null;
        }
        ensureContextWrapper3();
        return contextWrapper3;
    }

    /**
     * Only a ColoringEglFillerFragment may extend this class; any other subclass fails the cast.
     */
    @Override
    public final void injectMembers() {
        if (!injected3) {
            injected3 = true;
            ((ColoringFragmentInjector) generatedComponent()).injectColoringFragment((ColoringEglFillerFragment) this);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Building the wrapper before injecting means injected code already gets the wrapper from
        // getContext.
        ensureContextWrapper3();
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
        ContextWrapper wrapper = contextWrapper3;
        boolean hasContext = wrapper == null;
        Preconditions.checkState(hasContext || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
        ensureContextWrapper3();
        injectMembers();
    }
}
