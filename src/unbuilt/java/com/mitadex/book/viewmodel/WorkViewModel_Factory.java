package com.mitadex.book.viewmodel;

import repository.DataRepository;
import repository.DownloadManager;
import repository.WorkStorage;

import n7.d;

import o7.a_2;

/**
 * Creates a WorkViewModel. Constructor order is data repository, download manager, work storage.
 */
public final class WorkViewModel_Factory implements d<WorkViewModel> {
    private final a_2<DataRepository> dataRepositoryProvider;
    private final a_2<DownloadManager> downloadManagerProvider;
    private final a_2<WorkStorage> workStorageProvider;

    public WorkViewModel_Factory(a_2<DataRepository> provider, a_2<DownloadManager> provider2, a_2<WorkStorage> provider3) {
        this.dataRepositoryProvider = provider;
        this.downloadManagerProvider = provider2;
        this.workStorageProvider = provider3;
    }

    @Override // o7.a_2
    public WorkViewModel get() {
        // Each call fetches all three dependencies again and returns a new WorkViewModel.
        return newInstance(this.dataRepositoryProvider.get(), this.downloadManagerProvider.get(), this.workStorageProvider.get());
    }

    public static WorkViewModel_Factory create(a_2<DataRepository> provider, a_2<DownloadManager> provider2, a_2<WorkStorage> provider3) {
        return new WorkViewModel_Factory(provider, provider2, provider3);
    }

    /**
     * Static so a WorkViewModel can be built directly from ready instances.
     */
    public static WorkViewModel newInstance(DataRepository dataRepository, DownloadManager downloadManager, WorkStorage workStorage) {
        return new WorkViewModel(dataRepository, downloadManager, workStorage);
    }
}
