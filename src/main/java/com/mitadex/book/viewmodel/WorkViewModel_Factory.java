/*
 * Dagger factory for WorkViewModel from three providers. get() reads each provider once per call
 * and hands the values to newInstance, which calls the view model constructor, so each get()
 * yields a new WorkViewModel. create() is the static way to build the factory.
 */
package com.mitadex.book.viewmodel;

import app.service.ColorService;
import app.repository.DownloadManager;
import app.repository.WorkStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkViewModel_Factory implements Factory<WorkViewModel> {
    /**
     * Despite the field name, this supplies the ColorService that is passed as the constructor's
     * first argument.
     */
    private final Provider<ColorService> dataRepositoryProvider;
    private final Provider<DownloadManager> downloadManagerProvider;
    private final Provider<WorkStorage> workStorageProvider;

    public WorkViewModel_Factory(Provider<ColorService> provider, Provider<DownloadManager> provider2, Provider<WorkStorage> provider3) {
        this.dataRepositoryProvider = provider;
        this.downloadManagerProvider = provider2;
        this.workStorageProvider = provider3;
    }

    @Override
    public WorkViewModel get() {
        return newInstance(this.dataRepositoryProvider.get(), this.downloadManagerProvider.get(), this.workStorageProvider.get());
    }

    public static WorkViewModel_Factory create(Provider<ColorService> provider, Provider<DownloadManager> provider2, Provider<WorkStorage> provider3) {
        return new WorkViewModel_Factory(provider, provider2, provider3);
    }

    public static WorkViewModel newInstance(ColorService dataRepository, DownloadManager downloadManager, WorkStorage workStorage) {
        return new WorkViewModel(dataRepository, downloadManager, workStorage);
    }
}
