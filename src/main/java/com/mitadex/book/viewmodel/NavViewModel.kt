package com.mitadex.book.viewmodel

import androidx.lifecycle.ViewModel
import app.repository.AppSettingsRepository
import app.repository.UpdateDailyLastOpenDate
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * The bottom bar's state: the daily tab shows a badge until the daily tab has been opened today
 * (`daily_last_open_date`).
 */
@HiltViewModel
class NavViewModel @Inject constructor(val dataSource: AppSettingsRepository) : ViewModel() {

    /** Today's date in the form the last open date is stored in. */
    fun currentRoute(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    fun onDailySelected() {
        UpdateDailyLastOpenDate(dataSource, currentRoute()).run()
    }
}
