/*
 * Provides a TV-oriented screen for editing the display text strings and the cash-amount switch,
 * read from and written to DisplayTextStore. The activity keeps the display on, applies fullscreen
 * on create, on resume and whenever the window regains focus, and closes on BACK. It shows toasts
 * for the screen's save and reset callbacks. TextDisplaySettingScreen holds one state per setting,
 * fills them once from the store and shows them in grouped cards. On Save it trims the text and
 * substitutes fixed defaults for blank entries before writing. The private helpers at the end
 * follow the colour settings screen's helpers, with their own sizes and corner radii.
 */
package com.galdadex.offline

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
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.galdadex.offline.util.DisplayTextSettings
import com.galdadex.offline.util.DisplayTextStore

class TextDisplaySettingActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stops the display from sleeping while this activity's window is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Exceptions from the fullscreen helper are swallowed, so a failure there never prevents
        // the content from being set.
        runCatching {
            FullscreenHelper.apply(this, true)
        }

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
                // Only the activity-level reactions live here. Back finishes the activity, and the
                // other two show a toast after the screen has already saved or reset the store.
                TextDisplaySettingScreen(
                    onBack = {
                        finish()
                    },
                    onSaved = {
                        Toast.makeText(
                            this,
                            "Semua teks tampilan berhasil disimpan",
                            Toast.LENGTH_SHORT
                        ).show()
                    },
                    onReset = {
                        Toast.makeText(
                            this,
                            "Text layar dikembalikan ke default",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reapplied on each resume so fullscreen holds after returning to the foreground; errors
        // are ignored.
        runCatching {
            FullscreenHelper.apply(this, true)
        }
    }

    /**
     * Only a gain of window focus reapplies fullscreen, for example after a window that covered
     * this one closes. A loss of focus does nothing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            runCatching {
                FullscreenHelper.apply(this, true)
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The BACK key-up finishes and is consumed. The key-down and all other keys, including
        // D-pad navigation between fields and the switch, go to the default dispatch.
        return if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }
}

/**
 * This screen is private to the file and keeps its values in delegated var states. Save writes
 * normalised values but does not reload the fields. After saving, the fields still show the text
 * as typed, including spaces the store did not receive, until the screen is opened again or Reset
 * is pressed.
 */
@Composable
private fun TextDisplaySettingScreen(
    onBack: () -> Unit,
    onSaved: () -> Unit,
    onReset: () -> Unit
) {
    val context = LocalContext.current
    val verticalScrollState = rememberScrollState()
    val firstFocus = remember { FocusRequester() }

    // All text states start empty and showCashAmount starts true. These initial values are visible
    // only until the one-time load replaces them.
    var mediaTitle by remember { mutableStateOf("") }
    var mediaSubtitle by remember { mutableStateOf("") }

    var countdownTitle by remember { mutableStateOf("") }
    var iqomahTemplate by remember { mutableStateOf("") }

    var cashLabel by remember { mutableStateOf("") }
    var cashText by remember { mutableStateOf("") }
    var cashSuffix by remember { mutableStateOf("") }
    var showCashAmount by remember { mutableStateOf(true) }

    var announcementLabel by remember { mutableStateOf("") }
    var runningText by remember { mutableStateOf("") }
    var announcementText by remember { mutableStateOf("") }
    var bottomSeparator by remember { mutableStateOf("") }

    var customHijriText by remember { mutableStateOf("") }

    // Copies all thirteen properties of one loaded settings object into the states, so Reset can
    // refresh the whole form with a single call.
    fun reloadFromStore() {
        val setting = DisplayTextStore.load(context)
        mediaTitle = setting.mediaTitle
        mediaSubtitle = setting.mediaSubtitle
        countdownTitle = setting.countdownTitle
        iqomahTemplate = setting.iqomahTemplate
        cashLabel = setting.cashLabel
        cashText = setting.cashText
        cashSuffix = setting.cashSuffix
        showCashAmount = setting.showCashAmount
        announcementLabel = setting.announcementLabel
        runningText = setting.runningText
        announcementText = setting.announcementText
        bottomSeparator = setting.bottomSeparator
        customHijriText = setting.customHijriText
    }

    // Runs once on entry. The load happens first, then focus is requested, which needs the
    // requester to be attached to the already composed first field.
    LaunchedEffect(Unit) {
        reloadFromStore()
        firstFocus.requestFocus()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        Color(0xFF020814),
                        Color(0xFF061A2D),
                        Color(0xFF000000)
                    )
                )
            )
            .padding(18.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(verticalScrollState),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(verticalArrangement = Arrangement.Top) {
                    Text(
                        text = "Setting Seluruh Text Layar",
                        color = Color(0xFFFFD166),
                        fontSize = 23.sp,
                        fontWeight = FontWeight.Black
                    )
                    Text(
                        text = "Semua tulisan di halaman jam utama bisa diubah dari sini",
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }

                // Measured after the title column, so it takes 18% of the width the title leaves
                // free in the row.
                SmallTvButton(
                    text = "Kembali",
                    onClick = onBack,
                    modifier = Modifier.fillMaxWidth(0.18f)
                )
            }

            // Weights of 1f and 2f give the subtitle twice the title's width. In a 910.dp row, one
            // 10.dp gap leaves 900.dp, which splits into 300.dp and 600.dp.
            CardBox("Text Area Media") {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Carries firstFocus, so this field receives the initial focus after the store
                    // is loaded.
                    CompactField(
                        label = "Judul Media",
                        value = mediaTitle,
                        onValueChange = { mediaTitle = it },
                        modifier = Modifier.weight(1f),
                        focusRequester = firstFocus
                    )
                    CompactField(
                        label = "Subtitle Media",
                        value = mediaSubtitle,
                        onValueChange = { mediaSubtitle = it },
                        modifier = Modifier.weight(2f)
                    )
                }
            }

            CardBox("Text Panel Countdown") {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    CompactField(
                        label = "Judul Countdown",
                        value = countdownTitle,
                        onValueChange = { countdownTitle = it },
                        modifier = Modifier.weight(1f)
                    )
                    CompactField(
                        label = "Template Iqomah",
                        value = iqomahTemplate,
                        onValueChange = { iqomahTemplate = it },
                        modifier = Modifier.weight(2f)
                    )
                }

                // A hint for the placeholders. This screen stores the template only trimmed and
                // does not check whether the placeholders are present.
                InfoText("Gunakan {menit} untuk menit iqomah dan {sholat} untuk nama sholat.")
            }

            CardBox("Info Kas Masjid") {
                // Weights of 1:2:2 split the row after two 10.dp gaps. In a 520.dp row, 500.dp
                // remain, giving 100.dp, 200.dp and 200.dp.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    CompactField(
                        label = "Label Bar Kas",
                        value = cashLabel,
                        onValueChange = { cashLabel = it },
                        modifier = Modifier.weight(1f)
                    )
                    CompactField(
                        label = "Text Awal Kas",
                        value = cashText,
                        onValueChange = { cashText = it },
                        modifier = Modifier.weight(2f)
                    )
                    CompactField(
                        label = "Text Akhir Kas",
                        value = cashSuffix,
                        onValueChange = { cashSuffix = it },
                        modifier = Modifier.weight(2f)
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Tampilkan nominal kas dari database",
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Flips showCashAmount directly, and Save writes the value unchanged. This
                    // control is not wrapped in the focus styling that SmallTvButton gives the
                    // buttons.
                    Switch(
                        checked = showCashAmount,
                        onCheckedChange = { showCashAmount = it }
                    )
                }
            }

            // These four fields pass no modifier, so each spans the full card width through
            // CompactField's fillMaxWidth and they stack vertically.
            CardBox("Running Text dan Pengumuman") {
                CompactField(
                    label = "Label Bar Pengumuman",
                    value = announcementLabel,
                    onValueChange = { announcementLabel = it }
                )
                CompactField(
                    label = "Running Text",
                    value = runningText,
                    onValueChange = { runningText = it }
                )
                CompactField(
                    label = "Isi Pengumuman",
                    value = announcementText,
                    onValueChange = { announcementText = it }
                )
                CompactField(
                    label = "Pemisah Running dan Pengumuman",
                    value = bottomSeparator,
                    onValueChange = { bottomSeparator = it }
                )
            }

            CardBox("Text Tambahan") {
                CompactField(
                    label = "Hijriah Custom / Tanggal Custom",
                    value = customHijriText,
                    onValueChange = { customHijriText = it }
                )
                // This field is only trimmed on Save, so it can be stored empty, which is the case
                // the hint describes.
                InfoText("Kosongkan hijriah custom agar halaman utama memakai tanggal otomatis.")
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Resets the store, then reloads every field from it, then shows the toast. The
                // fields end up showing what the store now holds.
                SmallTvButton(
                    text = "Reset Default",
                    onClick = {
                        DisplayTextStore.reset(context)
                        reloadFromStore()
                        onReset()
                    },
                    modifier = Modifier.weight(1f),
                    normalColor = Color(0xFF334155)
                )

                // Most fields are trimmed and replaced by a fixed default when blank: "  INFO  "
                // is stored as "INFO", and "   " becomes "INFO KAS" for the cash label. cashSuffix
                // and customHijriText are only trimmed, so they may be stored empty.
                // bottomSeparator is not trimmed, so its surrounding spaces survive: " - " is kept
                // as typed, while a value of only spaces becomes " | ". onSaved runs after the
                // store call, and the fields are not reloaded.
                SmallTvButton(
                    text = "Simpan Semua Text",
                    onClick = {
                        DisplayTextStore.save(
                            context,
                            DisplayTextSettings(
                                mediaTitle = mediaTitle.trim().ifBlank { "MEDIA MASJID" },
                                mediaSubtitle = mediaSubtitle.trim()
                                    .ifBlank { "Foto atau video lokal dari setting admin" },
                                countdownTitle = countdownTitle.trim()
                                    .ifBlank { "Menuju Waktu Sholat" },
                                iqomahTemplate = iqomahTemplate.trim()
                                    .ifBlank { "Iqomah: {menit} menit setelah adzan" },
                                cashLabel = cashLabel.trim().ifBlank { "INFO KAS" },
                                cashText = cashText.trim().ifBlank { "Saldo kas masjid" },
                                cashSuffix = cashSuffix.trim(),
                                announcementLabel = announcementLabel.trim()
                                    .ifBlank { "PENGUMUMAN" },
                                runningText = runningText.trim().ifBlank {
                                    "Selamat datang di masjid. Mohon luruskan dan rapatkan shaf."
                                },
                                announcementText = announcementText.trim().ifBlank {
                                    "Jaga kebersihan masjid, matikan suara HP, dan ikuti arahan pengurus masjid."
                                },
                                bottomSeparator = bottomSeparator.ifBlank { " | " },
                                customHijriText = customHijriText.trim(),
                                showCashAmount = showCashAmount
                            )
                        )
                        onSaved()
                    },
                    modifier = Modifier.weight(1f)
                )
            }

            // Trailing space so the action row can scroll fully clear of the bottom padding.
            Spacer(modifier = Modifier.height(18.dp))
        }
    }
}

/**
 * A title above the caller's content in a padded column with 9.dp spacing. The content runs in
 * ColumnScope, so callers place fields and rows directly. Being private, this copy is separate
 * from the card in the colour settings file.
 */
@Composable
private fun CardBox(
    title: String,
    content: @Composable ColumnScope.() -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xCC000000)),
        border = BorderStroke(1.dp, Color(0x3300D5FF))
    ) {
        Column(
            modifier = Modifier.padding(13.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp)
        ) {
            Text(
                text = title,
                color = Color(0xFFFFD166),
                fontSize = 15.sp,
                fontWeight = FontWeight.Black
            )
            content()
        }
    }
}

/**
 * A single-line outlined field with a minimum height of 56.dp. The caller's modifier is applied
 * first, so a Row weight still sets the slot that fillMaxWidth fills. The focus requester is
 * attached only when one is passed, which here is only the media title field.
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
        textStyle = TextStyle(
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        ),
        label = {
            Text(label, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true,
        shape = RoundedCornerShape(13.dp),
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
 * A D-pad button whose fill, text colour, border (3.dp against 1.dp) and shadow (9.dp against
 * 1.dp) switch on focus alone. The shadow uses the default clip, which is on for any elevation
 * above zero, so the button is clipped to its 14.dp shape in both states.
 */
@Composable
private fun SmallTvButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    normalColor: Color = Color(0xFF061A2D)
) {
    // Remembered so the focused flag survives recomposition. The focusable modifier and the Button
    // share this source, and collectIsFocusedAsState turns its focus and unfocus interactions into
    // isFocused.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    Button(
        onClick = onClick,
        modifier = modifier
            .focusable(interactionSource = interactionSource)
            .defaultMinSize(minHeight = 48.dp)
            .shadow(if (isFocused) 9.dp else 1.dp, RoundedCornerShape(14.dp)),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isFocused) Color(0xFFFFD166) else normalColor,
            contentColor = if (isFocused) Color(0xFF020814) else Color.White
        ),
        border = BorderStroke(
            width = if (isFocused) 3.dp else 1.dp,
            color = if (isFocused) Color.White else Color(0x3300D5FF)
        ),
        interactionSource = interactionSource
    ) {
        Text(
            text = text,
            fontSize = 14.sp,
            fontWeight = FontWeight.Black,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * A hint line in the accent colour that describes input only; nothing validates the fields against
 * it.
 */
@Composable
private fun InfoText(text: String) {
    Text(
        text = text,
        color = Color(0xFFFFD166),
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 16.sp
    )
}
