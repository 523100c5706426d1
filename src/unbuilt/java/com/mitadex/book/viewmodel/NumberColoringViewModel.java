/*
 * Holds the UI state for coloring one page by numbers: the screen phase, selected number, loaded
 * filler, error text, hint number and play speed, each exposed as LiveData. Download checks,
 * download status and saving of painted work are passed straight to the shared data repository.
 * The filler is loaded asynchronously, and a flag keeps a second load from starting while one is
 * pending. loadFiller stores the pageId that updateWork later reads, so it must run first. When
 * the view model is cleared, the loaded filler is released.
 */
package com.mitadex.book.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.coloring.app.filler.Filler;
import com.coloring.app.repository.BillingRepository;
import com.coloring.app.repository.DataRepository;
import com.coloring.app.repository.DownloadTracker;
import com.coloring.app.repository.SettingsRepository;
import com.coloring.app.repository.ValueEventReporter;
import com.coloring.app.util.Hints;

public class NumberColoringViewModel extends AndroidViewModel {
    public static final String TAG = "NumberColoringViewModel";

    public String pageId;

    public boolean isContinueClicked;

    public boolean isRateShowed;

    public boolean isAnyRewardShowed;

    /**
     * Screen phases; the constructor starts the state at LOADING and updateState moves it on.
     */
    public enum State {
        LOADING,
        COLORING,
        SHARING,
        PENDING_EXIT
    }

    public MutableLiveData<State> state;

    public MutableLiveData<Integer> currentNumber;

    public MutableLiveData<Filler> filler;

    public MutableLiveData<String> errorMessage;

    public MutableLiveData<Integer> hintNumber;

    public MutableLiveData<Integer> playSpeed;

    public long startTime;

    public boolean isLowDevice;

    public boolean isFillerLoading;

    public SettingsRepository settingsRepository;

    public DataRepository dataRepository;

    public BillingRepository billingRepository;
    
    public ValueEventReporter valueEventReporter;

    public NumberColoringViewModel(@NonNull Application application) {
        super(application);
        isContinueClicked = false;
        isRateShowed = false;
        isAnyRewardShowed = false;

        state = new MutableLiveData<>(State.LOADING);
        currentNumber = new MutableLiveData<>(-1);
        filler = new MutableLiveData<>(null);
        errorMessage = new MutableLiveData<>(null);

        hintNumber = new MutableLiveData<>(Hints.getHintNumber(application));

        playSpeed = new MutableLiveData<>(4);

        // Reference point for getEntryTimeInSecond, taken at construction, so it measures time
        // since the view model was created rather than since the filler finished loading.
        startTime = System.currentTimeMillis();

        isFillerLoading = false;
        isLowDevice = false;

        // Each repository is fetched with the application context, so the shared instances keep no
        // reference to an activity.
        settingsRepository = SettingsRepository.getInstance(application.getApplicationContext());
        dataRepository = DataRepository.getInstance(application.getApplicationContext());
        billingRepository = BillingRepository.getInstance(application.getApplicationContext());
        valueEventReporter = ValueEventReporter.getInstance(application.getApplicationContext());
    }

    @Override
    public void onCleared() {
        super.onCleared();

        // The filler is released before the null is posted, so an observer that still holds the
        // old value until the post arrives would be given a released object.
        Filler f = filler.getValue();
        if (f != null) {
            f.release();
            filler.postValue(null);
        }
    }

    public void setLowDevice(boolean isLowDevice) {
        this.isLowDevice = isLowDevice;
    }

    public void updateState(State value) {
        state.setValue(value);
    }

    public boolean checkColorResource(String pageId) {
        return dataRepository.hasColorResource(pageId);
    }

    public void download(String pageId) {
        dataRepository.download(pageId);
    }

    public LiveData<DownloadTracker.Status> getDownloadStatusLiveData(String pageId) {
        return dataRepository.getDownloadStatus(pageId);
    }

    /**
     * Writes into the page remembered by the last loadFiller call; if loadFiller has not run yet,
     * pageId is still null.
     */
    public void updateWork(int colorIndex, DataRepository.PaintData paint) {
        dataRepository.getWorkStore().update(pageId, colorIndex, paint);
    }

    public void loadFiller(Context context, String pageId) {
        // A call made while a load is pending returns at once, so its pageId is dropped and does
        // not replace the stored one.
        if(isFillerLoading) {
            return;
        }

        this.pageId = pageId;

        isFillerLoading = true;
        Filler.load(context, pageId, new Filler.LoadListener() {
            @Override
            public void onLoadSuccess(Filler filler) {
                // The listener may deliver null. Quality is read from isLowDevice at this moment,
                // so setLowDevice only affects fillers loaded after it is called.
                if (filler != null) {
                    filler.setHighQuality(!isLowDevice);
                }
                // postValue can be called from any thread; the qualified name is needed because
                // the parameter named filler hides the field.
                NumberColoringViewModel.this.filler.postValue(filler);
                isFillerLoading = false;
            }

            @Override
            public void onLoadFail(Error error, Exception exception) {
                // Clearing the flag lets a later loadFiller call retry. If both error and
                // exception are given, the two posts happen back to back and observers may receive
                // only the last one, the exception message.
                isFillerLoading = false;

                if (error != null) {
                    errorMessage.postValue(error.getMessage());
                }
                if (exception != null) {
                    errorMessage.postValue(exception.getMessage());
                }
            }
        });
    }

    public long getEntryTimeInSecond() {
        // Integer division truncates, so 2999 ms gives 2 seconds.
        return (System.currentTimeMillis() - startTime) / 1000;
    }

    public LiveData<String> getHintPatternSettingLiveData() {
        return settingsRepository.getHintPatternLiveData();
    }

    public SettingsRepository getSettingsRepository() {
        return settingsRepository;
    }

    public BillingRepository getBillingRepository() {
        return billingRepository;
    }

    public ValueEventReporter getValueEventReporter() {
        return valueEventReporter;
    }
}
