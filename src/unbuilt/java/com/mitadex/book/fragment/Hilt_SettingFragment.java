/*
 * Base class for SettingFragment, built on BaseFragment, that connects it to a
 * FragmentComponentManager and injects its members on attach. initContext wraps the base context
 * once. inject() casts the object returned by g() to SettingFragmentInjector and injects the
 * SettingFragment. The overridden getContext, layout inflater and default view model factory all
 * work from that wrapper or manager.
 */
package com.mitadex.book.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import di.SettingFragmentInjector;

import h7.a_2;

import m7.c_2;
import m7.d;
import m7.e_2;

public abstract class Hilt_SettingFragment extends BaseFragment implements c_2 {
    public ContextWrapper componentContext;
    public final Object componentLock = new Object();
    public volatile FragmentComponentManager componentManager;
    public boolean injected = false;
    public boolean isHiltContext;

    /**
     * componentContext is cached after the first call, and isHiltContext is computed from the base
     * context at that moment only.
     */
    private void initContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.isHiltContext = a_2.a(super.getContext());
        }
    }

    @Override // m7.c_2
    public final Object g() {
        return getComponentManager().g();
    }

    /**
     * Created at most once even under concurrent calls: the volatile read skips locking once the
     * field is set, and the second null check inside the lock stops a duplicate.
     */
    public final FragmentComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override // androidx.fragment.app.Fragment
    public Context getContext() {
        if (super.getContext() == null && !this.isHiltContext) {
            return null;
        }
        initContext();
        return this.componentContext;
    }

    @Override // androidx.fragment.app.Fragment
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return k7.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((SettingFragmentInjector) g()).injectSettingFragment((SettingFragment) e_2.a(this));
        }
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // The inflater is cloned with a wrapper around itself bound to this fragment, so views it
        // inflates see the fragment's wrapped context instead of the host's.
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The condition holds on a first attach, when no context is cached yet, or when the cached
        // wrapper still resolves to this same activity.
        d.c(this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }
}
