package com.mitadex.book.viewmodel;

import com.mitadex.book.model.LinkObj;
import com.mitadex.book.model.RemotePageItem;

import repository.DataRepository;

/**
 * Operations a page view model exposes. Results of deleteWork and restartWork arrive through the
 * callback, not a return value.
 */
public interface PageViewModelInterface {
    void deleteWork(RemotePageItem remotePageItem, boolean flag, DataRepository.BooleanCallback booleanCallback);

    void refresh();

    void restartWork(RemotePageItem remotePageItem, DataRepository.BooleanCallback booleanCallback);

    void setup(LinkObj linkObj);
}
