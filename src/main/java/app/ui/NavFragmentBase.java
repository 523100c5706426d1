/*
 * Gives NavFragment Hilt injection: a lazily built FragmentComponentManager supplies the
 * component, and the host context is wrapped once and handed out through getContext and the layout
 * inflater. On the first attach the component, cast to NavFragmentInjector, injects the
 * NavFragment subclass; later attaches skip that step, so a subclass other than NavFragment fails
 * with ClassCastException there.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class NavFragmentBase extends Fragment implements GeneratedComponentManager<Object> {
  public ContextWrapper componentContext;
  public boolean contextFixed;

  /**
   * Volatile so the double-checked creation in generatedComponent publishes a fully built manager
   * to other threads.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  /**
   * Set before injecting, so the two onAttach overloads, which can both run for one attach, inject
   * only once.
   */
  public boolean injected = false;

  /** @return The component managed by this. */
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

  /**
   * Returns the wrapper rather than the raw host context, building it on demand while attached.
   */
  @Override
  public final Context getContext() {
    // Detached fragments report no context unless the getContext fix is disabled.
    if (super.getContext() == null && !contextFixed) {
      return null;
    }
    initContextWrapper();
    return componentContext;
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning the inflater in a wrapped context lets views inflated by this fragment reach its
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final void initContextWrapper() {
    // Built only once; contextFixed is read at the same moment and never refreshed, so a later
    // attach reuses the first wrapper.
    if (componentContext == null) {
      componentContext =
          FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFixed = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    if (!injected) {
      injected = true;
      ((NavFragmentInjector) generatedComponent()).injectNavFragment(((NavFragment) this));
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    // Throws with the message below if the fragment is attached to an activity other than the one
    // its wrapper was built for.
    Preconditions.checkState(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    if (!injected) {
      injected = true;
      ((NavFragmentInjector) generatedComponent()).injectNavFragment(((NavFragment) this));
    }
  }
}
