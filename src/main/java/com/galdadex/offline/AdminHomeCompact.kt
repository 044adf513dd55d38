/*
 * Runs the admin hub as one composable that shows either the menu or a single setting screen,
 * chosen by a route string. The route is kept in rememberSaveable state, so it survives
 * recreation. Every screen gets toMenu as its way back, and toMenu resets the route to
 * AdminRoutes.HOME. The menu adds three route constants of its own next to AdminRoutes and starts
 * six setting activities directly. While the hub is in composition, a Room invalidation observer
 * over the setting tables raises the display's reload flag after any write to them.
 */
package com.galdadex.offline

import android.content.Intent
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.room.InvalidationTracker
import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.ui.component.TvMenuCard
import com.galdadex.offline.ui.screen.AdminHomeScreen
import com.galdadex.offline.ui.screen.AdminRoutes
import com.galdadex.offline.ui.screen.AnnouncementSettingScreen
import com.galdadex.offline.ui.screen.BackupRestoreScreen
import com.galdadex.offline.ui.screen.CashInfoSettingScreen
import com.galdadex.offline.ui.screen.FridaySettingScreen
import com.galdadex.offline.ui.screen.IqomahSettingScreen
import com.galdadex.offline.ui.screen.MediaFolderScreen
import com.galdadex.offline.ui.screen.MosqueProfileScreen
import com.galdadex.offline.ui.screen.PrayerSettingScreen
import com.galdadex.offline.ui.screen.RamadanSettingScreen
import com.galdadex.offline.ui.screen.RunningTextSettingScreen
import com.galdadex.offline.ui.screen.SetupLocationScreen
import com.galdadex.offline.ui.screen.ThemeSettingScreen
import com.galdadex.offline.util.DisplayTextStore

/**
 * These share one string space with AdminRoutes. The when below tries the AdminRoutes branches
 * first, so a value equal to one of them would never reach its own branch. Any value that matches
 * no branch falls through to the menu.
 */
private const val ROUTE_FRIDAY = "friday_setting"
private const val ROUTE_RAMADAN = "ramadan_setting"
private const val ROUTE_LOCATION = "setup_location"

/**
 * The admin hub: AdminHomeScreen's menu plus entries for the Friday, Ramadan and location screens
 * and the six setting activities. A chosen screen replaces the menu; its Back returns to the menu.
 */
@Composable
fun AdminHomeCompact(onBack: () -> Unit) {
    val context = LocalContext.current
    // AdminRoutes.HOME has no branch of its own, so it, like any unknown value, shows the menu
    // through the else branch.
    var route by rememberSaveable { mutableStateOf(AdminRoutes.HOME) }
    val toMenu: () -> Unit = { route = AdminRoutes.HOME }

    // Every Room write made from the hub raises the same reload flag the prefs stores raise, so the
    // main display shows the saved value when it resumes.
    DisposableEffect(Unit) {
        val tracker = AppDatabase.getInstance(context).invalidationTracker
        // Only the tables named in ROOM_SETTING_TABLES are watched. A write to any other table
        // leaves the reload flag unset.
        val observer = object : InvalidationTracker.Observer(ROOM_SETTING_TABLES) {
            override fun onInvalidated(tables: Set<String>) {
                // The observer only raises the flag and never reloads anything itself. The display
                // acts on the flag when it resumes.
                DisplayTextStore.markTvMainNeedReload(context)
            }
        }
        tracker.addObserver(observer)
        // Removing the observer when the hub leaves composition stops the database instance, which
        // getInstance hands out, from keeping a callback that holds this context.
        onDispose { tracker.removeObserver(observer) }
    }

    when (route) {
        AdminRoutes.MOSQUE -> MosqueProfileScreen(onBack = toMenu)
        AdminRoutes.PRAYER -> PrayerSettingScreen(onBack = toMenu)
        AdminRoutes.IQOMAH -> IqomahSettingScreen(onBack = toMenu)
        AdminRoutes.RUNNING_TEXT -> RunningTextSettingScreen(onBack = toMenu)
        AdminRoutes.CASH -> CashInfoSettingScreen(onBack = toMenu)
        AdminRoutes.ANNOUNCEMENT -> AnnouncementSettingScreen(onBack = toMenu)
        AdminRoutes.THEME -> ThemeSettingScreen(onBack = toMenu)
        AdminRoutes.MEDIA -> MediaFolderScreen(onBack = toMenu)
        AdminRoutes.BACKUP -> BackupRestoreScreen(onBack = toMenu)
        ROUTE_FRIDAY -> FridaySettingScreen(onBack = toMenu)
        ROUTE_RAMADAN -> RamadanSettingScreen(onBack = toMenu)
        // This screen has no back action. It returns to the menu once it reports that a location
        // is ready.
        ROUTE_LOCATION -> SetupLocationScreen(onLocationReady = toMenu)
        else -> Column(Modifier.fillMaxSize()) {
            // The weight gives AdminHomeScreen all the height left over above the fixed-height
            // card row.
            AdminHomeScreen(
                onOpenScreen = { route = it },
                onCloseAdmin = onBack,
                modifier = Modifier.weight(1f)
            )
            // Each Triple holds a title, a subtitle and a click action. The first three actions
            // switch the route. The other six start an activity on top of this one, and the route
            // stays on the menu behind it.
            val entries = listOf(
                Triple("Mode Jumat", "Khatib, imam, khutbah") { route = ROUTE_FRIDAY },
                Triple("Mode Ramadhan", "Imsak, tarawih, zakat") { route = ROUTE_RAMADAN },
                Triple("Lokasi Masjid", "GPS atau kota manual") { route = ROUTE_LOCATION },
                Triple("TV Digital Masjid", "Setting lengkap layar") { context.startActivity(Intent(context, FullMasjidSettingActivity::class.java)) },
                Triple("Tampilan Lanjutan", "Countdown, font, server LAN") { context.startActivity(Intent(context, AdvancedDisplaySettingActivity::class.java)) },
                Triple("Jadwal GPS/API", "Sinkron jadwal online") { context.startActivity(Intent(context, GpsPrayerSettingActivity::class.java)) },
                Triple("Warna Template", "Warna dan preset") { context.startActivity(Intent(context, TemplateStyleSettingActivity::class.java)) },
                Triple("Teks Tampilan", "Judul, label, teks") { context.startActivity(Intent(context, TextDisplaySettingActivity::class.java)) },
                Triple("Editor Layout", "Posisi elemen layar") { context.startActivity(Intent(context, VisualLayoutEditorActivity::class.java)) }
            )
            // Nine 260 dp cards with 14 dp gaps come to 2452 dp, plus 44 dp of padding. That is
            // wider than a TV screen, so the row scrolls horizontally.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 22.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                entries.forEach { (title, subtitle, open) ->
                    TvMenuCard(title = title, subtitle = subtitle, onClick = open, modifier = Modifier.width(260.dp))
                }
            }
        }
    }
}

/**
 * These are the table names handed to the observer in AdminHomeCompact. Adding a new setting table
 * to the reload means naming it here.
 */
private val ROOM_SETTING_TABLES = arrayOf(
    "mosque_profiles", "app_settings", "iqomah_settings", "running_texts", "cash_infos",
    "announcements", "media_folders", "friday_settings", "ramadan_settings", "prayer_times"
)
