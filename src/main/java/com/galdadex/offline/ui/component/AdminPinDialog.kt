/*
 * Shows a modal prompt that asks for the admin PIN before the settings page opens, and reports the
 * outcome through two callbacks. Typed input goes into the local pin state, cut down to at most
 * six digits. The Masuk button compares that state with correctPin and either calls onPinSuccess
 * or clears the entry and sets an error message. The Batal button and the dialog's own dismiss
 * request both lead to onDismiss. Only the caller decides whether the dialog shows, through
 * visible; nothing here hides it.
 */
package com.galdadex.offline.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galdadex.offline.ui.screen.DEFAULT_ADMIN_PIN
import kotlinx.coroutines.delay

@Composable
fun AdminPinDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    onPinSuccess: () -> Unit,
    modifier: Modifier = Modifier,
    correctPin: String = DEFAULT_ADMIN_PIN
) {
    // The state below is created only after this return, so hiding the dialog drops pin and error
    // from composition, and each reopening starts with both empty.
    if (!visible) return

    var pin by remember(visible) { mutableStateOf("") }
    var error by remember(visible) { mutableStateOf("") }
    // The same requester is attached to the PIN field's modifier below, which gives the delayed
    // requestFocus call a target.
    val focusRequester = remember { FocusRequester() }

    // Give the dialog time to appear before focusing the PIN field.
    LaunchedEffect(visible) {
        if (visible) {
            delay(250)
            focusRequester.requestFocus()
        }
    }

    // The confirm, dismiss and title slots are left empty because both buttons are drawn inside
    // the text slot as TvFocusableButton rows. onDismissRequest goes straight to onDismiss and
    // does not clear the pin itself.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = {},
        title = {},
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Masukkan nomor PIN admin untuk membuka halaman setting.",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )

                // Every edit keeps only digit characters and then the first six of them, so a
                // paste of "12a3456789" becomes "123456". Any edit also clears error, which hides
                // the message until the next failed attempt.
                OutlinedTextField(
                    value = pin,
                    onValueChange = {
                        pin = it.filter { char -> char.isDigit() }.take(6)
                        error = ""
                    },
                    enabled = true,
                    singleLine = true,
                    label = { Text("PIN") },
                    placeholder = null,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    textStyle = TextStyle(
                        color = Color.White,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Black,
                        textAlign = TextAlign.Center
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester),
                    colors = TextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        focusedContainerColor = Color(0xFF061A2D),
                        unfocusedContainerColor = Color(0xFF061A2D),
                        cursorColor = Color(0xFFFFD166),
                        focusedIndicatorColor = Color(0xFFFFD166),
                        unfocusedIndicatorColor = Color(0x6600D5FF),
                        focusedLabelColor = Color(0xFFFFD166),
                        unfocusedLabelColor = Color(0xFFD7E9F7)
                    )
                )

                // Only a failed Masuk press sets error to a non-blank text, so this line shows
                // only after a wrong PIN and stays until the next keystroke.
                if (error.isNotBlank()) {
                    Text(
                        text = error,
                        color = Color(0xFFFF6B6B),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth()
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancelling clears the local pin and error before handing control back to the
                    // caller.
                    TvFocusableButton(
                        text = "Batal",
                        onClick = {
                            pin = ""
                            error = ""
                            onDismiss()
                        },
                        modifier = Modifier.weight(1f),
                        normalColor = Color(0xFF334155)
                    )

                    // The check is an exact string match, so a PIN that is shorter or longer than
                    // correctPin fails. correctPin is DEFAULT_ADMIN_PIN unless the caller passes
                    // another value.
                    TvFocusableButton(
                        text = "Masuk",
                        onClick = {
                            if (pin == correctPin) {
                                // The entry is wiped before onPinSuccess runs, so the PIN does not
                                // stay in state if the caller keeps the dialog visible.
                                pin = ""
                                error = ""
                                onPinSuccess()
                            } else {
                                // A wrong PIN empties the field so the next attempt is typed from
                                // scratch, while the error text stays until the user edits the
                                // field again.
                                pin = ""
                                error = "PIN salah. Silakan coba lagi."
                            }
                        },
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        },
        modifier = modifier.width(560.dp),
        containerColor = Color(0xF2020814),
        titleContentColor = Color.White,
        textContentColor = Color.White
    )
}
