/*
 * Sets and cancels exact RTC_WAKEUP alarms that start SystemAlarmService with action
 * "ACTION_DELAY_MET". The PendingIntent request code links the two operations. scheduleAlarm
 * reuses the code c of the record that systemIdInfoDao.g returns for id. Failing that, it gets a
 * new code inside a database transaction and passes a new j_2 holding that code to
 * systemIdInfoDao.b. cancelAlarm must be given that same code to find the alarm.
 */
package app.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.work.Logger
import androidx.work.impl.WorkDatabase
import androidx.work.impl.background.systemalarm.SystemAlarmService

import f3.j_2
import f3.k_2
import f3.q_2

import g3.l_2
import g3.n_2

import app.alarm.b_2

/**
 * Schedules, reschedules or removes alarms for [SystemAlarmService].
 */
object AlarmScheduler {

    const val DEFAULT_REQUEST_CODE = 0

    init {
        Logger.tagWithPrefix("Alarms")
    }

    fun cancelAlarm(
        context: Context,
        id: q_2,
        requestCode: Int,
    ) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        val intent = Intent(context, SystemAlarmService::class.java)
        intent.action = "ACTION_DELAY_MET"
        b_2.d(intent, id)
        val pendingIntent = PendingIntent.getService(
            /* context = */ context,
            /* requestCode = */ requestCode,
            /* intent = */ intent,
            /* flags = */ PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE,
        )
        if (pendingIntent != null && am != null) {
            am.cancel(pendingIntent)
        }
    }

    fun scheduleAlarm(
        context: Context,
        workDatabase: WorkDatabase,
        id: q_2,
        alarmTime: Long,
    ) {
        val systemIdInfoDao: k_2 = workDatabase.r()
        val systemIdInfo: j_2? = systemIdInfoDao.g(id)
        if (systemIdInfo != null) {
            // An existing record keeps its code: the old alarm under that code is cancelled before
            // the new time is set.
            cancelAlarm(context, id, systemIdInfo.c)
            scheduleAlarm(context, id, systemIdInfo.c, alarmTime)
        } else {
            val nextAlarmId: Int = workDatabase.runInTransaction(
                l_2(n_2(workDatabase))
            )
            val info = j_2(id.a, id.b, nextAlarmId)
            systemIdInfoDao.b(info)
            scheduleAlarm(context, id, nextAlarmId, alarmTime)
        }
    }

    private fun scheduleAlarm(
        context: Context,
        id: q_2,
        requestCode: Int,
        alarmTime: Long
    ) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        val intent = Intent(context, SystemAlarmService::class.java)
        intent.action = "ACTION_DELAY_MET"
        b_2.d(intent, id)
        val pendingIntent = PendingIntent.getService(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Without an AlarmManager, nothing is scheduled and no error is raised.
        if (am != null) {
            Api19Impl.setExact(
                am,
                AlarmManager.RTC_WAKEUP,
                alarmTime,
                pendingIntent
            )
        }
    }

    object Api19Impl {
        fun setExact(
            alarmManager: AlarmManager,
            type: Int,
            triggerAtMillis: Long,
            operation: PendingIntent?
        ) {
            alarmManager.setExact(type, triggerAtMillis, operation)
        }
    }
}
