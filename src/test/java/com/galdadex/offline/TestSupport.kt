/*
 * Test helpers shared by every test class: the app context, a reset that undoes the static state
 * one test leaves for the next, and a fixed clock builder used through displayClock.
 */
package com.galdadex.offline

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.galdadex.offline.data.local.AppDatabase
import java.time.Clock
import java.time.LocalDateTime
import java.time.ZoneId

/** The app context of the running Robolectric test. */
fun appContext(): Context = ApplicationProvider.getApplicationContext()

/** Each test gets a fresh database and start-up, as a new process would. */
fun resetAppSingletons() {
    // Reaches AppDatabase's static INSTANCE by reflection, closes it and clears it, so the next
    // getInstance opens a fresh database.
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE")
    field.isAccessible = true
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
    // Both flags are file-level fields of TvDisplayScreen.kt. Clearing them lets the next launch
    // run its start-up and GPS sync again.
    val start = Class.forName("com.galdadex.offline.TvDisplayScreenKt").getDeclaredField("appStartDone")
    start.isAccessible = true
    (start.get(null) as java.util.concurrent.atomic.AtomicBoolean).set(false)
    val gpsSync = Class.forName("com.galdadex.offline.TvDisplayScreenKt").getDeclaredField("gpsSyncTriedDate")
    gpsSync.isAccessible = true
    (gpsSync.get(null) as java.util.concurrent.atomic.AtomicReference<String>).set("")
    displayClock = Clock.systemDefaultZone()
}

/**
 * Pins the clock to the instant that this local date-time has in the default zone, so the display
 * reads exactly that wall time.
 */
fun fixedClock(at: LocalDateTime): Clock = Clock.fixed(at.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault())
