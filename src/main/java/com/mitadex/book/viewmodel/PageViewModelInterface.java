/*
 * Contract for a view model that pages RemotePageItem objects: setup takes a LinkObj,
 * getPagingFlow exposes a Flow of PagingData, and deleteWork and restartWork report a Boolean
 * outcome through a callback.
 */
package com.mitadex.book.viewmodel;

import com.mitadex.book.model.LinkObj;
import com.mitadex.book.model.RemotePageItem;

import androidx.paging.PagingData;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;

public interface PageViewModelInterface {
    void deleteWork(RemotePageItem remotePageItem, boolean flag, Function1<Boolean, Unit> booleanCallback);

    void refresh();

    void restartWork(RemotePageItem remotePageItem, Function1<Boolean, Unit> booleanCallback);

    void setup(LinkObj linkObj);

    void autoRefresh();

    Flow<PagingData<RemotePageItem>> getPagingFlow();
}
