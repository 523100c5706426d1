/*
 * Makes a bottom-sheet dialog fragment injectable by Hilt, with a component manager it creates on
 * demand. Attaching wraps the base context, then injects once by casting the component to
 * HintPatternDialogInjector and this to HintPatternsDialogFragment; any other concrete class fails
 * that cast. getContext serves the wrapper, and the default view-model factory is passed through
 * Hilt. Both onAttach overloads repeat the same guarded injection, so they must stay in step.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HintPatternDialogBase extends BottomSheetDialogFragment implements GeneratedComponentManager<Object> {

    public ContextWrapper contextWrapper;

    /**
     * volatile pairs with the double-checked creation, so the lock-free read never observes a
     * half-built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean contextReady;
    public boolean injected = false;

    // Lazily creates the component manager with double-checked locking.
    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Null before any attach, since contextReady starts false; after detach the wrapper is
        // kept only when contextReady is true.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // When super.onAttach has already run the Activity overload, injected is true and this
        // block does nothing.
        if (!injected) {
            injected = true;
            ((HintPatternDialogInjector) generatedComponent()).injectHintPatternDialog((HintPatternsDialogFragment) this);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final android.view.LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // Builds a fresh wrapper around the inflater on every call; contextWrapper is neither read
        // nor updated here.
        return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this));
    }

    public final void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // The existing context wrapper must belong to the activity being attached.
    @SuppressWarnings("deprecation")
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Example: the first attach sees no wrapper, so hasContext is true and the check passes; a
        // later attach to another activity fails it with IllegalStateException.
        boolean hasContext = wrapper == null;
        Preconditions.checkState(hasContext || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
        ensureContextWrapper();
        if (!injected) {
            injected = true;
            ((HintPatternDialogInjector) generatedComponent()).injectHintPatternDialog((HintPatternsDialogFragment) this);
        }
    }
}
