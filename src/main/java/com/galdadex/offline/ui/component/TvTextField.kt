/*
 * Wraps a Material 3 outlined text field with a dark translucent container, bold white text and
 * focus-driven styling. Focus state collected from one interaction source drives both an animated
 * border colour and a shadow. The caller owns the text: the field shows `value` and reports each
 * edit through `onValueChange`. An optional FocusRequester lets callers move focus into the field.
 */
package com.galdadex.offline.ui.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The field only shows what `value` holds, so an edit appears only after the caller feeds the new
 * string back in. When `enabled` is false the disabled container colour applies. `keyboardType`
 * only changes the soft keyboard layout and does not filter what can be typed.
 */
@Composable
fun TvTextField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    singleLine: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
    enabled: Boolean = true,
) {
    // The text field reports its focus through this source, which drives the border colour and
    // the shadow.
    val interactionSource = remember { MutableInteractionSource() }
    // Turns true while the field holds focus and false when it loses it, recomposing on each
    // change.
    val focused by interactionSource.collectIsFocusedAsState()
    // Both the focused and unfocused indicator colours are set to this one animated value. The
    // border therefore fades between the two colours instead of switching at once. The label names
    // the animation for tooling only.
    val borderColor by animateColorAsState(
        if (focused) Color(0xFFFFD166) else Color(0x6600D5FF),
        label = "tv_text_field_border",
    )

    // A null focusRequester adds nothing to the modifier chain. The requester attaches to the
    // editable field's own focus target, so a request opens it for typing. The shadow rises to
    // 10.dp only while focused. The field is always at least 72.dp tall and fills the width.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = {
            Text(
                text = label,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        },
        singleLine = singleLine,
        enabled = enabled,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        textStyle = TextStyle(
            color = Color.White,
            fontSize = 21.sp,
            fontWeight = FontWeight.Bold,
        ),
        interactionSource = interactionSource,
        colors = TextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White,
            focusedContainerColor = Color(0xDD061A2D),
            unfocusedContainerColor = Color(0xAA061A2D),
            disabledContainerColor = Color(0x66334155),
            cursorColor = Color(0xFFFFD166),
            focusedIndicatorColor = borderColor,
            unfocusedIndicatorColor = borderColor,
            focusedLabelColor = Color(0xFFFFD166),
            unfocusedLabelColor = Color(0xFFD7E9F7),
        ),
        shape = RoundedCornerShape(18.dp),
        modifier = modifier
            .then(focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier)
            .shadow(elevation = if (focused) 10.dp else 0.dp, shape = RoundedCornerShape(18.dp))
            .defaultMinSize(minHeight = 72.dp)
            .fillMaxWidth(),
    )
}
