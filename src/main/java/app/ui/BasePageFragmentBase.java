/*
 * Supplies a page fragment built on BaseFragment with its own Hilt context wrapper and one-time
 * injection through BasePageFragmentInjector. Unlike the sibling bases its methods are not final,
 * so subclasses can override getContext, injectMembers and the attach hooks. An override that
 * skips the super call also skips wrapper creation or injection. Attaching builds the wrapper
 * first, then injects, and getContext serves the cached wrapper.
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

public abstract class BasePageFragmentBase extends com.mitadex.book.fragment.BaseFragment {

    public ContextWrapper contextWrapper4;
    public boolean contextReady4;
    public boolean injected4 = false;

    public final void ensureContextWrapper4() {
        if (contextWrapper4 == null) {
            contextWrapper4 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady4 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
    @Override
    public Context getContext() {
        // A null base context gives null while contextReady4 is false, which covers every call
        // before a wrapper is built. After detach the old wrapper survives only when contextReady4
        // is true.
        if (super.getContext() == null && !contextReady4) {
            return null;
        }
        ensureContextWrapper4();
        return contextWrapper4;
    }

    @Override
    public void injectMembers() {
        if (!injected4) {
            // Flipped before injecting, so a second onAttach or a throwing injection never
            // reinjects.
            injected4 = true;
            ((BasePageFragmentInjector) generatedComponent()).injectBasePageFragment((com.mitadex.book.fragment.BasePageFragment) this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper4();
        injectMembers();
    }

    @SuppressWarnings("deprecation")
    @Override
    public android.view.LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this));
    }

    // The existing context wrapper must belong to the activity being attached.
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper4;
        // hasContext is true only before any wrapper exists, which lets the first attach through
        // without the activity check.
        boolean hasContext = wrapper == null;
        Preconditions.checkState(hasContext || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
        ensureContextWrapper4();
        injectMembers();
    }
}
