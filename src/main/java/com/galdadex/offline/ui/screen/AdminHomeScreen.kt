/*
 * Builds the offline admin area of a TV-style app: a remote-key gate that opens a PIN prompt, the
 * PIN check, and a menu screen that hands route strings back to the caller. AdminRemoteGate wraps
 * the normal content and calls onShowAdminLogin; the caller then shows AdminPinScreen, whose
 * success callback leads to AdminHomeScreen. Each button there passes an AdminRoutes value to
 * onOpenScreen, so navigation is owned by the caller. The shared pieces below (scaffold, header,
 * grid, buttons, text field, section title) give every admin form the same sizing and colours.
 */
package com.galdadex.offline.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galdadex.offline.util.AdvancedDisplaySettingStore

/**
 * Used in two places: the hint text on the admin home screen, and the fallback in the PIN check
 * whenever the stored PIN is blank.
 */
const val DEFAULT_ADMIN_PIN = "123456"

@Composable
fun AdminHomeScreen(
    onOpenScreen: (String) -> Unit,
    onCloseAdmin: () -> Unit,
    modifier: Modifier = Modifier
) {
    // onCloseAdmin becomes the header's back button, so leaving the menu is the caller's decision.
    AdminScaffold(
        title = "Admin Panel Offline",
        subtitle = "Semua pengaturan tersimpan lokal di Room. Tidak ada login online dan tidak ada API.",
        onBack = onCloseAdmin,
        modifier = modifier
    ) {
        AdminSectionTitle("Menu Pengaturan")
        // Every menu button has a fixed width, so the FlowRow fits as many per row as the screen
        // width allows and wraps the rest; adding a button needs no layout change.
        AdminButtonGrid {
            AdminMenuButton("Profil Masjid", "Nama, alamat, kota, koordinat") { onOpenScreen(AdminRoutes.MOSQUE) }
            AdminMenuButton("Jadwal Sholat", "Metode dan koreksi menit") { onOpenScreen(AdminRoutes.PRAYER) }
            AdminMenuButton("Iqomah", "Durasi iqomah per waktu") { onOpenScreen(AdminRoutes.IQOMAH) }
            AdminMenuButton("Running Text", "Teks berjalan bawah layar") { onOpenScreen(AdminRoutes.RUNNING_TEXT) }
            AdminMenuButton("Kas Masjid", "Label dan nominal kas") { onOpenScreen(AdminRoutes.CASH) }
            AdminMenuButton("Pengumuman", "Judul dan isi pengumuman") { onOpenScreen(AdminRoutes.ANNOUNCEMENT) }
            AdminMenuButton("Tema Tampilan", "Warna, orientasi, layar") { onOpenScreen(AdminRoutes.THEME) }
            AdminMenuButton("Folder Media", "Foto, video, audio lokal") { onOpenScreen(AdminRoutes.MEDIA) }
            AdminMenuButton("Backup Restore", "Cadangkan dan pulihkan data") { onOpenScreen(AdminRoutes.BACKUP) }
        }

        Spacer(Modifier.height(18.dp))
        Text(
            "PIN default admin: $DEFAULT_ADMIN_PIN. Ganti di Tampilan Lanjutan, kolom PIN admin.",
            color = AdminColors.gold,
            fontSize = 19.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
fun AdminRemoteGate(
    adminVisible: Boolean,
    onShowAdminLogin: () -> Unit,
    content: @Composable () -> Unit
) {
    // okCount and lastPressAt survive recomposition but not removal of the gate, so leaving
    // composition drops a partly entered OK sequence.
    var okCount by remember { mutableIntStateOf(0) }
    var lastPressAt by remember { mutableLongStateOf(0L) }
    val focusRequester = remember { FocusRequester() }

    // Runs once when the gate enters composition and focuses its Box. Preview key events pass from
    // the root down through the ancestors of the focused node, so the gate keeps seeing keys while
    // focus stays inside its content.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(focusRequester)
            .focusable()
            .onPreviewKeyEvent { event ->
                // The Menu key, or five OK presses each within 2.5 s of the previous one, open the admin login.
                if (event.type == KeyEventType.KeyDown && !adminVisible) {
                    // Checked only when adminVisible is false, so key presses inside the admin
                    // screens never count toward the gesture.
                    val isOk = event.key == Key.DirectionCenter || event.key == Key.Enter || event.key == Key.NumPadEnter
                    val isMenu = event.key == Key.Menu

                    if (isMenu) {
                        // Menu is consumed by returning true, so content never receives it while
                        // the gate is active.
                        onShowAdminLogin()
                        return@onPreviewKeyEvent true
                    }

                    if (isOk) {
                        val now = System.currentTimeMillis()
                        // lastPressAt starts at 0, so the first press always gives 1. Presses at
                        // 0, 1000, 2000, 4000 and 6000 ms count 1, 2, 3, 4, 5 and open the login.
                        // A gap of 2600 ms before any press resets the count to 1.
                        okCount = if (now - lastPressAt <= 2500L) okCount + 1 else 1
                        lastPressAt = now
                        // Resetting to 0 means another full series of five presses is needed to
                        // open the login again.
                        if (okCount >= 5) {
                            okCount = 0
                            onShowAdminLogin()
                        }
                    }
                }
                // OK presses are not consumed, so the focused control in content still acts on
                // each press that is counted.
                false
            },
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}

@Composable
fun AdminPinScreen(
    onPinSuccess: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier
) {
    // error stays empty until a failed attempt; after that it stays shown, because nothing here
    // clears it.
    var pin by remember { mutableStateOf("") }
    var error by remember { mutableStateOf("") }
    val context = LocalContext.current

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(AdminColors.backgroundGradient),
        contentAlignment = Alignment.Center
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth(0.62f)
                .padding(32.dp),
            shape = RoundedCornerShape(32.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xDD000000))
        ) {
            Column(
                modifier = Modifier.padding(30.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "Masuk Admin Panel",
                    color = Color.White,
                    fontSize = 36.sp,
                    fontWeight = FontWeight.Black,
                    textAlign = TextAlign.Center
                )
                Text(
                    "Masukkan PIN admin lokal",
                    color = AdminColors.textSoft,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                AdminTextField(
                    label = "PIN Admin",
                    value = pin,
                    onValueChange = { pin = it.filter(Char::isDigit).take(8) },
                    keyboardType = KeyboardType.NumberPassword,
                    isPassword = true
                )
                if (error.isNotBlank()) {
                    Text(error, color = AdminColors.danger, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    AdminLargeButton("Batal", Color(0xFF374151), Modifier.weight(1f)) {
                        onCancel()
                    }
                    AdminLargeButton("Masuk", AdminColors.green, Modifier.weight(1f)) {
                        // The store is read on every press rather than once, so a PIN saved in the
                        // advanced display settings counts from the next attempt.
                        val adminPin = AdvancedDisplaySettingStore.load(context).localSettingServerPin
                        // Exact string comparison. If the stored PIN is blank, the constant
                        // default is expected instead. A mismatch only sets the message; pin keeps
                        // its value for the next try.
                        if (pin == adminPin.ifBlank { DEFAULT_ADMIN_PIN }) onPinSuccess() else error = "PIN salah."
                    }
                }
            }
        }
    }
}

@Composable
fun AdminScaffold(
    title: String,
    subtitle: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // The caller's modifier comes first, so the gradient and the 22 dp padding always follow any
    // size or position the caller sets.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(AdminColors.backgroundGradient)
            .padding(22.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            AdminHeader(title, subtitle, onBack)
            // weight(1f) gives the card whatever height the header leaves. That bounded height is
            // what lets the inner verticalScroll column scroll instead of growing without limit.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                shape = RoundedCornerShape(28.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xAA000000))
            ) {
                // Scrolls, so a form taller than a 960x540 dp TV screen keeps its save button
                // reachable.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(22.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    content()
                }
            }
        }
    }
}

@Composable
fun AdminHeader(title: String, subtitle: String, onBack: () -> Unit) {
    // The header has a fixed 92 dp height, and both texts are limited to one line with ellipsis,
    // so long titles never push the form card down.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(92.dp)
            .background(Color(0xCC000000), RoundedCornerShape(26.dp))
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Takes the width left after the 150 dp back button, so a long title is shortened instead
        // of squeezing the button.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(title, color = Color.White, fontSize = 31.sp, fontWeight = FontWeight.Black, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(subtitle, color = AdminColors.textSoft, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // Same dark grey as the Batal button on the PIN screen, so both "go back" actions look
        // alike.
        AdminLargeButton("Kembali", Color(0xFF374151), Modifier.width(150.dp), onClick = onBack)
    }
}

@Composable
fun AdminButtonGrid(content: @Composable () -> Unit) {
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        content()
    }
}

@Composable
fun AdminMenuButton(title: String, subtitle: String, onClick: () -> Unit) {
    // Fixed 310 by 112 dp size, so all grid cells line up whatever their text. The border is drawn
    // on top of the button shape, using the same 24 dp radius.
    Button(
        onClick = onClick,
        modifier = Modifier
            .width(310.dp)
            .height(112.dp)
            .border(1.dp, Color(0x3300D5FF), RoundedCornerShape(24.dp)),
        shape = RoundedCornerShape(24.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF061A2D))
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Black, maxLines = 1)
            // Up to two lines, so a subtitle longer than that width ends in an ellipsis inside the
            // fixed 112 dp height.
            Text(subtitle, color = AdminColors.textSoft, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
}

@Composable
fun AdminLargeButton(
    text: String,
    color: Color,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // Height is appended to the caller's modifier, so callers pass weight or width (as in the PIN
    // row and the header) while the height stays 60 dp.
    Button(
        onClick = onClick,
        modifier = modifier.height(60.dp),
        enabled = enabled,
        shape = RoundedCornerShape(18.dp),
        colors = ButtonDefaults.buttonColors(containerColor = color, disabledContainerColor = Color(0xFF333333))
    ) {
        Text(text, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.Center)
    }
}

@Composable
fun AdminTextField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    isPassword: Boolean = false,
    singleLine: Boolean = true
) {
    // Height follows singleLine: 70 dp for one line, 132 dp for a multi-line field. The multi-line
    // field asks for at least three lines.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .height(if (singleLine) 70.dp else 132.dp),
        readOnly = false,
        textStyle = TextStyle(color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.Bold),
        label = { Text(label, color = AdminColors.textSoft) },
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = singleLine,
        minLines = if (singleLine) 1 else 3,
        shape = RoundedCornerShape(17.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White,
            cursorColor = AdminColors.cyan,
            focusedBorderColor = AdminColors.cyan,
            unfocusedBorderColor = Color(0x55FFFFFF)
        )
    )
}

@Composable
fun AdminSectionTitle(text: String) {
    // Limited to one line with no overflow set, so an over-long section title is cut off at the
    // edge rather than shown with an ellipsis.
    Text(
        text = text,
        color = AdminColors.gold,
        fontSize = 23.sp,
        fontWeight = FontWeight.Black,
        maxLines = 1
    )
}
