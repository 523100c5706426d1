package com.mitadex.book.viewmodel;

import android.content.Context;

import com.mitadex.book.utils.PreferencesUtils;

import repository.BillingRepository;
import repository.DataRepository;
import repository.DownloadManager;
import repository.SettingsRepository;
import repository.WorkStorage;

import n7.d;

import o7.a_2;

/**
 * Creates a ColoringEglFillerViewModel from seven held dependencies. Constructor argument order is
 * context, data repository, work storage, settings, billing, download manager, preferences.
 */
public final class ColoringEglFillerViewModel_Factory implements d<ColoringEglFillerViewModel> {
    private final a_2<Context> appContextProvider;
    private final a_2<BillingRepository> billingRepositoryProvider;
    private final a_2<DataRepository> dataRepositoryProvider;
    private final a_2<DownloadManager> downloadManagerProvider;
    private final a_2<PreferencesUtils> preferencesUtilsProvider;
    private final a_2<SettingsRepository> settingsRepositoryProvider;
    private final a_2<WorkStorage> workStorageProvider;

    /**
     * Dependencies are stored by position, so callers must pass them in the order above.
     */
    public ColoringEglFillerViewModel_Factory(a_2<Context> provider, a_2<DataRepository> provider2, a_2<WorkStorage> provider3, a_2<SettingsRepository> provider4, a_2<BillingRepository> provider5, a_2<DownloadManager> provider6, a_2<PreferencesUtils> provider7) {
        this.appContextProvider = provider;
        this.dataRepositoryProvider = provider2;
        this.workStorageProvider = provider3;
        this.settingsRepositoryProvider = provider4;
        this.billingRepositoryProvider = provider5;
        this.downloadManagerProvider = provider6;
        this.preferencesUtilsProvider = provider7;
    }

    @Override // o7.a_2
    public ColoringEglFillerViewModel get() {
        // Calls get() on every held object each time, and every call builds a new view model.
        return newInstance(this.appContextProvider.get(), this.dataRepositoryProvider.get(), this.workStorageProvider.get(), this.settingsRepositoryProvider.get(), this.billingRepositoryProvider.get(), this.downloadManagerProvider.get(), this.preferencesUtilsProvider.get());
    }

    public static ColoringEglFillerViewModel_Factory create(a_2<Context> provider, a_2<DataRepository> provider2, a_2<WorkStorage> provider3, a_2<SettingsRepository> provider4, a_2<BillingRepository> provider5, a_2<DownloadManager> provider6, a_2<PreferencesUtils> provider7) {
        return new ColoringEglFillerViewModel_Factory(provider, provider2, provider3, provider4, provider5, provider6, provider7);
    }

    /**
     * Static so a view model can be built from ready instances without a factory object.
     */
    public static ColoringEglFillerViewModel newInstance(Context context, DataRepository dataRepository, WorkStorage workStorage, SettingsRepository settingsRepository, BillingRepository billingRepository, DownloadManager downloadManager, PreferencesUtils preferencesUtils) {
        return new ColoringEglFillerViewModel(context, dataRepository, workStorage, settingsRepository, billingRepository, downloadManager, preferencesUtils);
    }
}
