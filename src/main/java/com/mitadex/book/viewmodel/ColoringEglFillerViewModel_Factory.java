/*
 * Builds ColoringEglFillerViewModel instances for Dagger from seven providers, one for each
 * constructor argument. The constructor, or the static create, stores the providers. Each get()
 * then asks every provider for a value and passes the values through newInstance to the view model
 * constructor. So each call yields a new view model, built from whatever the providers return at
 * that moment. newInstance can also be called directly with ready values, with no providers
 * involved.
 */
package com.mitadex.book.viewmodel;

import android.content.Context;

import app.util2.PreferencesUtils;

import app.repository.AppSettingsRepository;
import app.repository.BillingRepository;
import app.repository.DownloadManager;
import app.repository.WorkStorage;
import app.service.ColorService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ColoringEglFillerViewModel_Factory implements Factory<ColoringEglFillerViewModel> {
    private final Provider<Context> appContextProvider;
    private final Provider<BillingRepository> billingRepositoryProvider;
    private final Provider<ColorService> colorServiceProvider;
    private final Provider<DownloadManager> downloadManagerProvider;
    private final Provider<PreferencesUtils> preferencesUtilsProvider;
    private final Provider<AppSettingsRepository> settingsRepositoryProvider;
    private final Provider<WorkStorage> workStorageProvider;

    /**
     * Parameters arrive in the view model constructor's order (context, color service, storage,
     * settings, billing, download, preferences). That order differs from the field declaration
     * order, so each assignment pairs a field with the parameter of its type.
     */
    public ColoringEglFillerViewModel_Factory(Provider<Context> provider, Provider<ColorService> provider2, Provider<WorkStorage> provider3, Provider<AppSettingsRepository> provider4, Provider<BillingRepository> provider5, Provider<DownloadManager> provider6, Provider<PreferencesUtils> provider7) {
        this.appContextProvider = provider;
        this.colorServiceProvider = provider2;
        this.workStorageProvider = provider3;
        this.settingsRepositoryProvider = provider4;
        this.billingRepositoryProvider = provider5;
        this.downloadManagerProvider = provider6;
        this.preferencesUtilsProvider = provider7;
    }

    @Override
    public ColoringEglFillerViewModel get() {
        // Each provider is queried once per get(), in newInstance's parameter order, and the
        // values go straight into a new view model.
        return newInstance(this.appContextProvider.get(), this.colorServiceProvider.get(), this.workStorageProvider.get(), this.settingsRepositoryProvider.get(), this.billingRepositoryProvider.get(), this.downloadManagerProvider.get(), this.preferencesUtilsProvider.get());
    }

    public static ColoringEglFillerViewModel_Factory create(Provider<Context> provider, Provider<ColorService> provider2, Provider<WorkStorage> provider3, Provider<AppSettingsRepository> provider4, Provider<BillingRepository> provider5, Provider<DownloadManager> provider6, Provider<PreferencesUtils> provider7) {
        return new ColoringEglFillerViewModel_Factory(provider, provider2, provider3, provider4, provider5, provider6, provider7);
    }

    public static ColoringEglFillerViewModel newInstance(Context context, ColorService colorService, WorkStorage workStorage, AppSettingsRepository settingsRepository, BillingRepository billingRepository, DownloadManager downloadManager, PreferencesUtils preferencesUtils) {
        return new ColoringEglFillerViewModel(context, colorService, workStorage, settingsRepository, billingRepository, downloadManager, preferencesUtils);
    }
}
