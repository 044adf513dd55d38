/*
 * Opens each setting activity with ActivityScenario and drives its Compose form by label: it types
 * into fields, clicks the save and reset buttons, and then reads the backing store to check what
 * was written. A tall screen qualifier leaves room for long forms, type and click scroll to a node
 * when it sits in a scrollable container, and tearDown resets the app singletons after every test.
 */
package com.galdadex.offline

import android.content.Context
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.galdadex.offline.util.AdvancedDisplaySettingStore
import com.galdadex.offline.util.DisplayTextStore
import com.galdadex.offline.util.TemplateStyleStore
import com.galdadex.offline.util.TvDigitalMasjidSettingStore
import com.galdadex.offline.util.VisualLayoutStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h2600dp")
class SettingActivitiesTest {
    @get:Rule val rule = createEmptyComposeRule()

    @After fun tearDown() = resetAppSingletons()

    /**
     * Finds the editable node whose text matches the label and replaces its content.
     * performScrollTo throws for nodes outside a scroll container, so its failure is ignored.
     */
    private fun type(label: String, value: String) =
        rule.onNode(hasSetTextAction() and hasText(label)).also { runCatching { it.performScrollTo() } }.performTextReplacement(value)

    private fun click(text: String) {
        val node = rule.onNodeWithText(text)
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    /**
     * Reads the reload flag that a save raises for MainActivity.
     */
    private fun reloadFlag(): Boolean = appContext().getSharedPreferences("jam_masjid_admin_live_setting", Context.MODE_PRIVATE)
        .getBoolean("tvmain_need_reload", false)

    @Test
    fun fullMasjidSettingSavesAndResets() {
        ActivityScenario.launch(FullMasjidSettingActivity::class.java)
        type("Nama Masjid", "Masjid Agung Uji")
        type("Iqomah Subuh", "20")
        click("Simpan")
        assertEquals("Masjid Agung Uji", TvDigitalMasjidSettingStore.load(appContext()).mosqueName)
        assertEquals("20", TvDigitalMasjidSettingStore.load(appContext()).iqomahSubuh)
        assertTrue(reloadFlag())
        click("Reset Default")
        assertEquals("MASJID", TvDigitalMasjidSettingStore.load(appContext()).mosqueName)
        // After the reset, the on-screen field shows the default value as well as the store.
        rule.onNode(hasSetTextAction() and hasText("MASJID")).assertExists()
    }

    @Test
    fun advancedDisplaySavesServerSettingAndHandlesBadPort() {
        ActivityScenario.launch(AdvancedDisplaySettingActivity::class.java)
        // The button text shows the current state, so clicking the "Nonaktif" button switches the
        // server on.
        click("Server setting lokal: Nonaktif")
        type("Port server", "abc")
        // The "Jam" field sets the clock size, which clockSpFloat returns as 64f.
        type("Jam", "64")
        click("Simpan")
        val saved = AdvancedDisplaySettingStore.load(appContext())
        assertTrue(saved.localSettingServerEnabled)
        assertEquals(64f, saved.clockSpFloat())
        // A port that is not a number falls back to 8080, as portInt says.
        assertEquals(8080, saved.portInt())
        click("Reset Default")
        assertEquals(false, AdvancedDisplaySettingStore.load(appContext()).localSettingServerEnabled)
    }

    @Test
    fun visualLayoutEditorMovesAnElementAndResets() {
        ActivityScenario.launch(VisualLayoutEditorActivity::class.java)
        click("Pakai layout visual: Nonaktif")
        // Selects the cash element, so the Posisi X and Skala fields that follow edit it.
        click("Info Kas")
        type("Posisi X", "321")
        // The scale is kept as the text "1.5", and scaleFloat parses it.
        type("Skala", "1.5")
        click("Simpan")
        val saved = VisualLayoutStore.load(appContext())
        assertTrue(saved.enabled)
        val cash = saved.elements.first { it.id == "cash" }
        assertEquals("321", cash.x)
        assertEquals(1.5f, cash.scaleFloat())
        click("Reset Default")
        // The reset puts cash back at its default x of "180".
        assertEquals("180", VisualLayoutStore.load(appContext()).elements.first { it.id == "cash" }.x)
    }

    @Test
    fun templateStyleInvalidHexShowsStoredFallback() {
        ActivityScenario.launch(TemplateStyleSettingActivity::class.java)
        type("Background 1", "#12345")
        type("Background 2", "#112233")
        click("Simpan Warna Template")
        val saved = TemplateStyleStore.load(appContext())
        // "#12345" has five hex digits, so it is rejected and background1 keeps "#020814", while
        // the valid background2 is saved.
        assertEquals("#020814", saved.background1)
        assertEquals("#112233", saved.background2)
        // The field is refilled with the stored fallback, so the rejected text no longer shows.
        rule.onNode(hasSetTextAction() and hasText("#020814")).assertExists()
        assertTrue(reloadFlag())
    }

    @Test
    fun textDisplaySavesAndResets() {
        ActivityScenario.launch(TextDisplaySettingActivity::class.java)
        type("Judul Media", "MEDIA UJI")
        click("Simpan Semua Text")
        assertEquals("MEDIA UJI", DisplayTextStore.load(appContext()).mediaTitle)
        click("Reset Default")
        assertEquals("MEDIA MASJID", DisplayTextStore.load(appContext()).mediaTitle)
    }
}
