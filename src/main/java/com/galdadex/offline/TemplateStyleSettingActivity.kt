/*
 * Provides a TV-oriented screen for editing the template's colour strings and corner mode, reading
 * them from TemplateStyleStore and writing them back. The activity keeps the display on, applies
 * fullscreen mode, and hosts TemplateStyleSettingScreen inside a fixed dark colour scheme. It
 * turns the screen's three callbacks into finishing the activity or showing a short toast. The
 * screen holds twelve text states that start empty and are filled from the store once, after the
 * first composition. From then on they change by hand editing, by a preset button, or by a reload
 * after Reset or Save. CardBox, CompactField, SmallTvButton and InfoText are the small building
 * blocks the screen lays out.
 */
package com.galdadex.offline

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galdadex.offline.service.FullscreenHelper
import com.galdadex.offline.util.TemplateStyleSettings
import com.galdadex.offline.util.TemplateStyleStore

class TemplateStyleSettingActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the display from turning off while this window is visible, so it stays awake for
        // the whole time the colours are being edited.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Any exception thrown while switching to fullscreen is caught and dropped, so the
        // settings screen still opens in a normal window if that step fails.
        runCatching {
            FullscreenHelper.apply(this, true)
        }

        // The scheme only supplies Material defaults. Almost every widget below passes its own
        // explicit colours, so changing the scheme mainly affects values those widgets leave
        // unset.
        setContent {
            MaterialTheme(
                colorScheme = darkColorScheme(
                    primary = Color(0xFF00D5FF),
                    onPrimary = Color.Black,
                    secondary = Color(0xFFFFD166),
                    onSecondary = Color.Black,
                    background = Color(0xFF020814),
                    onBackground = Color.White,
                    surface = Color(0xFF061A2D),
                    onSurface = Color.White
                )
            ) {
                // onBack closes the activity. onSaved and onReset only show a short toast, because
                // the screen has already written to or reset the store before it calls them.
                TemplateStyleSettingScreen(
                    onBack = {
                        finish()
                    },
                    onSaved = {
                        Toast.makeText(
                            this,
                            "Warna template berhasil disimpan",
                            Toast.LENGTH_SHORT
                        ).show()
                    },
                    onReset = {
                        Toast.makeText(
                            this,
                            "Warna template kembali default",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Fullscreen is applied again on every resume, so the mode is restored whenever the
        // activity returns to the foreground; failures are ignored as in onCreate.
        runCatching {
            FullscreenHelper.apply(this, true)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the key-up of BACK finishes the activity and is consumed. Its key-down and every
        // other key, such as D-pad moves between fields, go to the default dispatch. So for one
        // BACK press, the DOWN event passes through and the UP event closes the screen.
        return if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }
}

/**
 * Edits live only in this composition until Save. The store is read once on entry and again after
 * Reset or Save. The state uses remember rather than rememberSaveable, so if the activity is
 * recreated, unsaved edits are dropped and the effect below loads the stored values again.
 */
@Composable
fun TemplateStyleSettingScreen(
    onBack: () -> Unit,
    onSaved: () -> Unit,
    onReset: () -> Unit
) {
    val context = LocalContext.current
    val scroll = rememberScrollState()
    // Attached only to the first colour field, so the initial D-pad focus starts inside the form.
    val firstFocus = remember { FocusRequester() }

    // Every field shows blank until the launched effect copies the stored values in, so the form
    // is empty for at most the first frame.
    val bg1 = remember { mutableStateOf("") }
    val bg2 = remember { mutableStateOf("") }
    val bg3 = remember { mutableStateOf("") }
    val panel = remember { mutableStateOf("") }
    val panelDark = remember { mutableStateOf("") }
    val blue = remember { mutableStateOf("") }
    val cyan = remember { mutableStateOf("") }
    val gold = remember { mutableStateOf("") }
    val active1 = remember { mutableStateOf("") }
    val active2 = remember { mutableStateOf("") }
    val textSoft = remember { mutableStateOf("") }
    // Corner mode is plain text here, and nothing on this screen limits it to the three names the
    // hint lists.
    val cornerMode = remember { mutableStateOf("") }

    // Copies the stored template colours into the editable fields
    fun reloadLocal() {
        // Loads one settings object and copies each of its twelve properties into the matching
        // state. A reload therefore replaces every field, including one the user is in the middle
        // of editing.
        val s = TemplateStyleStore.load(context)
        bg1.value = s.background1
        bg2.value = s.background2
        bg3.value = s.background3
        panel.value = s.panel
        panelDark.value = s.panelDark
        blue.value = s.blueStrong
        cyan.value = s.cyan
        gold.value = s.gold
        active1.value = s.activeStart
        active2.value = s.activeEnd
        textSoft.value = s.textSoft
        cornerMode.value = s.cornerMode
    }

    // Keyed on Unit, so it runs once each time the screen enters composition. Loading comes first.
    // requestFocus needs the requester to be attached to a composed field, and this effect only
    // starts after the first composition has been applied.
    LaunchedEffect(Unit) {
        reloadLocal()
        firstFocus.requestFocus()
    }

    // The gradient fills the whole screen behind the form, and the 18.dp padding keeps all content
    // away from the edges.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    listOf(
                        Color(0xFF020814),
                        Color(0xFF061A2D),
                        Color(0xFF000000)
                    )
                )
            )
            .padding(18.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The whole form scrolls as one column, so the lower cards and the action buttons stay
        // reachable when the screen is too short to show everything.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scroll),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // SpaceBetween pins the title column to the start and the back button to the end of
            // the row.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Text("Setting Warna Template", color = Color(0xFFFFD166), fontSize = 24.sp, fontWeight = FontWeight.Black)
                    Text("Atur warna tampilan TV agar lebih kotak, bersih, dan profesional", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
                // Row measures children without weight in order, each against the width still
                // free. So fillMaxWidth(.18f) gets 18% of what the title leaves: in a 1000.dp row
                // with a 600.dp title, the button is 72.dp wide.
                SmallTvButton("Kembali", onClick = onBack, modifier = Modifier.fillMaxWidth(.18f))
            }

            // Each row shares its width equally among three weight(1f) fields, with 8.dp gaps
            // between them.
            CardBox("Warna Background dan Panel") {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    CompactField("Background 1", bg1.value, { bg1.value = it }, Modifier.weight(1f), firstFocus)
                    CompactField("Background 2", bg2.value, { bg2.value = it }, Modifier.weight(1f))
                    CompactField("Background 3", bg3.value, { bg3.value = it }, Modifier.weight(1f))
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    CompactField("Panel Header", panel.value, { panel.value = it }, Modifier.weight(1f))
                    CompactField("Panel Gelap", panelDark.value, { panelDark.value = it }, Modifier.weight(1f))
                    CompactField("Teks Soft", textSoft.value, { textSoft.value = it }, Modifier.weight(1f))
                }
            }

            CardBox("Warna Aksen") {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    CompactField("Biru Label", blue.value, { blue.value = it }, Modifier.weight(1f))
                    CompactField("Cyan Jam", cyan.value, { cyan.value = it }, Modifier.weight(1f))
                    CompactField("Gold Judul", gold.value, { gold.value = it }, Modifier.weight(1f))
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    CompactField("Aktif Awal", active1.value, { active1.value = it }, Modifier.weight(1f))
                    CompactField("Aktif Akhir", active2.value, { active2.value = it }, Modifier.weight(1f))
                    CompactField("Sudut KOTAK/SEDANG/BULAT", cornerMode.value, { cornerMode.value = it }, Modifier.weight(1f))
                }
                InfoText("Gunakan format warna HEX. Contoh: #020814, #FFFFFF, #AA061A2D. Mode sudut: KOTAK, SEDANG, BULAT.")
            }

            // Each preset sets all twelve fields to fixed values but stores nothing. The values
            // take effect only after Save, and Reset or leaving the screen discards them.
            CardBox("Preset Cepat") {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    SmallTvButton("Preset Kotak Biru", {
                        bg1.value = "#EAF4FF"
                        bg2.value = "#BFDFFF"
                        bg3.value = "#F8FBFF"
                        panel.value = "#DDFFFFFF"
                        panelDark.value = "#CCFFFFFF"
                        blue.value = "#2563EB"
                        cyan.value = "#0369A1"
                        gold.value = "#F59E0B"
                        active1.value = "#F59E0B"
                        active2.value = "#EA580C"
                        textSoft.value = "#1F2937"
                        cornerMode.value = "KOTAK"
                    }, Modifier.weight(1f))
                    SmallTvButton("Preset Gelap Masjid", {
                        bg1.value = "#020814"
                        bg2.value = "#061A2D"
                        bg3.value = "#00040A"
                        panel.value = "#AA061A2D"
                        panelDark.value = "#CC020814"
                        blue.value = "#064B78"
                        cyan.value = "#00D5FF"
                        gold.value = "#FFD166"
                        active1.value = "#00A6FF"
                        active2.value = "#064B78"
                        textSoft.value = "#D7E9F7"
                        cornerMode.value = "SEDANG"
                    }, Modifier.weight(1f))
                    SmallTvButton("Preset Seperti Contoh", {
                        bg1.value = "#EAF4FF"
                        bg2.value = "#FFFFFF"
                        bg3.value = "#DCEBFA"
                        panel.value = "#DDFFFFFF"
                        panelDark.value = "#CCFFFFFF"
                        blue.value = "#64748B"
                        cyan.value = "#111827"
                        gold.value = "#F59E0B"
                        active1.value = "#F59E0B"
                        active2.value = "#F97316"
                        textSoft.value = "#111827"
                        cornerMode.value = "KOTAK"
                    }, Modifier.weight(1f))
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The order matters: the store is reset first, then the fields are reloaded from
                // it, then the toast appears. This way the fields show whatever the store holds
                // after the reset, not values assumed on this screen.
                SmallTvButton("Reset Default", {
                    TemplateStyleStore.reset(context)
                    reloadLocal()
                    onReset()
                }, Modifier.weight(1f), normalColor = Color(0xFF334155))

                SmallTvButton("Simpan Warna Template", {
                    // The field text goes to the store as typed; the store replaces an invalid
                    // HEX with its default.
                    TemplateStyleStore.save(
                        context,
                        TemplateStyleSettings(
                            background1 = bg1.value,
                            background2 = bg2.value,
                            background3 = bg3.value,
                            panel = panel.value,
                            panelDark = panelDark.value,
                            blueStrong = blue.value,
                            cyan = cyan.value,
                            gold = gold.value,
                            activeStart = active1.value,
                            activeEnd = active2.value,
                            textSoft = textSoft.value,
                            cornerMode = cornerMode.value
                        )
                    )
                    // The fields are read back from the store, so an invalid HEX shows the
                    // fallback that was stored. onSaved runs after that.
                    reloadLocal()
                    onSaved()
                }, Modifier.weight(1f))
            }

            // Extra trailing space so that scrolling to the end lifts the last button row clear of
            // the bottom padding.
            Spacer(Modifier.height(18.dp))
        }
    }
}

/**
 * Draws the title above the caller's content in one padded column with 9.dp spacing. The content
 * lambda runs in ColumnScope, so callers place rows and fields directly in it.
 */
@Composable
private fun CardBox(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xCC000000)),
        border = BorderStroke(1.dp, Color(0x3300D5FF))
    ) {
        Column(
            modifier = Modifier.padding(13.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp)
        ) {
            Text(title, color = Color(0xFFFFD166), fontSize = 15.sp, fontWeight = FontWeight.Black)
            content()
        }
    }
}

/**
 * A single-line outlined field used for every setting on this screen. The caller's modifier comes
 * first, so a Row weight from the caller still decides the slot, and fillMaxWidth then fills that
 * slot. The focus requester is attached only when one is passed. heightIn keeps each field at
 * least 56.dp tall.
 */
@Composable
private fun CompactField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    keyboardType: KeyboardType = KeyboardType.Text
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .fillMaxWidth()
            .heightIn(min = 56.dp),
        textStyle = TextStyle(color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold),
        label = { Text(label, fontSize = 11.sp, fontWeight = FontWeight.SemiBold) },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true,
        shape = RoundedCornerShape(10.dp),
        colors = TextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White,
            focusedContainerColor = Color(0xFF061A2D),
            unfocusedContainerColor = Color(0xBB061A2D),
            cursorColor = Color(0xFFFFD166),
            focusedIndicatorColor = Color(0xFFFFD166),
            unfocusedIndicatorColor = Color(0x5500D5FF),
            focusedLabelColor = Color(0xFFFFD166),
            unfocusedLabelColor = Color(0xFFD7E9F7)
        )
    )
}

/**
 * A button styled for D-pad use whose look depends on focus, not on press. When focused, it
 * switches fill and text colour, thickens the border from 1.dp to 3.dp and raises the shadow from
 * 1.dp to 8.dp.
 */
@Composable
private fun SmallTvButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    normalColor: Color = Color(0xFF061A2D)
) {
    // Remembered so the same source survives recomposition. The focusable modifier and the Button
    // both report into it, and collectIsFocusedAsState reads it. A fresh source on each
    // recomposition would lose the current focus interaction and reset focused to false.
    val source = remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    // clip = false on the shadow draws the elevation without clipping the button's content to the
    // rounded shape.
    Button(
        onClick = onClick,
        modifier = modifier
            .focusable(interactionSource = source)
            .defaultMinSize(minHeight = 48.dp)
            .shadow(if (focused) 8.dp else 1.dp, RoundedCornerShape(10.dp), clip = false),
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (focused) Color(0xFFFFD166) else normalColor,
            contentColor = if (focused) Color(0xFF020814) else Color.White
        ),
        border = BorderStroke(if (focused) 3.dp else 1.dp, if (focused) Color.White else Color(0x3300D5FF)),
        interactionSource = source
    ) {
        Text(text, fontSize = 13.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.Center)
    }
}

/**
 * A hint line in the accent colour. It only describes the expected input; nothing on this screen
 * checks the fields against it.
 */
@Composable
private fun InfoText(text: String) {
    Text(text, color = Color(0xFFFFD166), fontSize = 12.sp, fontWeight = FontWeight.SemiBold, lineHeight = 16.sp)
}
