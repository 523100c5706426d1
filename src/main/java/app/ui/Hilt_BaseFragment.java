/*
 * Makes an androidx Fragment a Hilt injection target that owns its component. generatedComponent
 * builds a FragmentComponentManager on first use. Attaching wraps the base context and then calls
 * injectMembers, which casts the component to BaseFragmentInjector and injects the instance as a
 * BaseFragment. getContext, injectMembers, onGetLayoutInflater and both onAttach overloads are
 * non-final, so subclasses can replace them. Component creation, the view-model factory and
 * wrapper creation are final.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class Hilt_BaseFragment extends Fragment implements GeneratedComponentManager<Object> {

    public ContextWrapper contextWrapper;

    /**
     * Created at most once under componentLock; volatile makes the unlocked null check see a fully
     * constructed manager.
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
    public Context getContext() {
        // Returns null until attach, and after detach unless contextReady is true, in which case
        // the first wrapper is reused.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hands the superclass default factory to Hilt's DefaultViewModelFactories, so default
        // view-model lookups on this fragment go through Hilt.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public void injectMembers() {
        if (!injected) {
            // Flag first, then inject: a subclass override calling super, or both attach paths,
            // still inject only once.
            injected = true;
            ((BaseFragmentInjector) generatedComponent()).injectBaseFragment((com.mitadex.book.fragment.BaseFragment) this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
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
        ContextWrapper wrapper = contextWrapper;
        // True only on first attach, when no wrapper exists; later attaches must come from the
        // wrapper's activity or checkState throws IllegalStateException.
        boolean hasContext = wrapper == null;
        Preconditions.checkState(hasContext || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectMembers();
    }
}
