/*
 * Its only test starts the chosen activity after the optional settings are applied, pumps the main
 * looper for a while on the real clock, and then draws the decor view into a PNG before shutting
 * the activity down.
 */
package com.galdadex.offline

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import java.time.Duration
import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.util.AdvancedDisplaySettingStore
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper

/**
 * The README's start command: launches one activity under Robolectric (-Dstart.activity, default
 * MainActivity), runs its main looper for -Dstart.seconds (default 5) and saves
 * target/screens/<Activity>.png. The LAN setting server that MainActivity starts serves meanwhile.
 * -Dstart.lanServerPort turns that server on, on the given port, first.
 * -Dstart.prayerApiBaseUrl sets the prayer API base URL first (for the stand-in in stubs/).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class StartApp {
    @Test
    fun start() {
        // A missing or blank property falls back to MainActivity, and a value that is not a number
        // falls back to 5 seconds.
        val name = System.getProperty("start.activity")?.ifBlank { null } ?: "MainActivity"
        val seconds = System.getProperty("start.seconds")?.toLongOrNull() ?: 5L
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName("com.galdadex.offline.$name") as Class<out Activity>
        // -Dstart.lanServerPort turns the LAN setting server on, on that port, before the start.
        System.getProperty("start.lanServerPort")?.ifBlank { null }?.let { port ->
            AdvancedDisplaySettingStore.save(
                appContext(),
                AdvancedDisplaySettingStore.load(appContext()).copy(localSettingServerEnabled = true, localSettingServerPort = port)
            )
        }
        // -Dstart.prayerApiBaseUrl points the API setting at the MyQuran stand-in (stubs/).
        System.getProperty("start.prayerApiBaseUrl")?.ifBlank { null }?.let { base ->
            runBlocking {
                val dao = AppDatabase.getInstance(appContext()).settingsDao()
                dao.upsertAppSettings(dao.getAppSettingsDefault().copy(prayerApiBaseUrl = base))
            }
        }
        // setup runs the activity through create, start and resume, so MainActivity's start-up
        // work, including the LAN server, begins here.
        val controller = Robolectric.buildActivity(type).setup()
        // From here frames wait for the looper's clock, one each 16 ms, so an endless animation
        // such as the running text's marquee cannot keep one idle step from ever reaching its end.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // The loop runs on real time: each pass advances the looper by 250 ms and sleeps 250 ms,
        // so background threads such as the server and database can make progress between passes.
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(250)
        }
        val root = controller.get().window.decorView
        // createBitmap rejects a zero width or height, so a view that has not been laid out still
        // gives a 1×1 image.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screens/$name.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${out.absolutePath}")
        // Takes the activity through pause, stop and destroy, so what it started in onStart and
        // onResume is shut down.
        controller.pause().stop().destroy()
    }
}
