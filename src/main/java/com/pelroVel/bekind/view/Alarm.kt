/*
 * Fires every 60 s while scheduled, and on each firing sends intent_location_action as an
 * in-process local broadcast. setAlarm and cancelAlarm build equal PendingIntents, with request
 * code 0 and the same explicit intent, which is what lets cancel find the scheduled alarm.
 */
package com.pelroVel.bekind.view

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * While the map is shown, wakes every minute and asks it to redraw the nearby users from the
 * location cache, as the location service does after a fix.
 */
class Alarm : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("intent_location_action"))
    }

    fun setAlarm(context: Context) {
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The first firing is one minute from now; the system may batch repeating alarms, so
        // firings can drift from exact minutes.
        manager.setRepeating(
            AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, 60000, pendingIntent(context)
        )
    }

    fun cancelAlarm(context: Context) {
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        manager.cancel(pendingIntent(context))
    }

    private fun pendingIntent(context: Context): PendingIntent =
        PendingIntent.getBroadcast(context, 0, Intent(context, Alarm::class.java), PendingIntent.FLAG_IMMUTABLE)
}
