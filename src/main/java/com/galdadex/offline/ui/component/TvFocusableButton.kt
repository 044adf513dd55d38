/*
 * Draws a text button for remote or D-pad navigation whose look follows focus. A remembered
 * interaction source passes the Button's focus into isFocused, which picks the targets for the
 * fill, border and shadow. Each of these is animated, so a focus change fades in rather than
 * jumps. A caller can pass a FocusRequester to move focus here, and the disabled state takes
 * priority over the focus color.
 */
package com.galdadex.offline.ui.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Sizes arrive as plain Int values and become dp and sp inside, so the default minHeightDp of 64
 * gives a 64dp minimum height and fontSizeSp of 20 gives 20sp text.
 */
@Composable

fun TvFocusableButton(

    text: String,

    onClick: () -> Unit,

    modifier: Modifier = Modifier,

    focusRequester: FocusRequester? = null,

    enabled: Boolean = true,

    primaryColor: Color = Color(0xFF00D5FF),

    focusedColor: Color = Color(0xFFFFD166),

    normalColor: Color = Color(0xFF061A2D),

    contentColor: Color = Color.White,

    minHeightDp: Int = 64,

    fontSizeSp: Int = 20

) {

    // The Button reports its focus through this source, which drives isFocused; remembered so it
    // survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }

    // Every animated value below reads isFocused, so gaining or losing focus recomposes the button
    // and retargets all three animations at once.
    val isFocused by interactionSource.collectIsFocusedAsState()

    // The cases are checked in order, so a disabled button never animates toward focusedColor even
    // if it somehow holds focus.
    val containerColor by animateColorAsState(

        targetValue = when {

            // This gray matches disabledContainerColor below, so the animated fill and the
            // Button's own disabled fill agree.
            !enabled -> Color(0xFF334155)

            isFocused -> focusedColor

            else -> normalColor

        },

        label = "tv_button_color"

    )

    // At rest the border is primaryColor at 35% alpha. On focus it turns white, and together with
    // the 3dp width set below it stands out from the 1dp resting border.
    val borderColor by animateColorAsState(

        targetValue = if (isFocused) Color.White else primaryColor.copy(alpha = 0.35f),

        label = "tv_button_border"

    )

    // The shadow grows from 2dp to 14dp on focus, which lifts the focused button visibly above its
    // neighbors.
    val elevation by animateDpAsState(

        targetValue = if (isFocused) 14.dp else 2.dp,

        label = "tv_button_elevation"

    )

    // The focusRequester lands on the Button's own clickable node, so a focused button takes the
    // remote's select key. The shadow uses the same 18dp corners as the shape, and clip = false
    // lets it spread outside the bounds.
    // Focused text switches to a dark color to stay readable on the light focusedColor.
    Button(

        onClick = onClick,

        modifier = modifier

            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)

            .shadow(elevation, RoundedCornerShape(18.dp), clip = false)

            .defaultMinSize(minHeight = minHeightDp.dp)

            .padding(2.dp),

        enabled = enabled,

        shape = RoundedCornerShape(18.dp),

        colors = ButtonDefaults.buttonColors(

            containerColor = containerColor,

            contentColor = if (isFocused) Color(0xFF020814) else contentColor,

            disabledContainerColor = Color(0xFF334155),

            disabledContentColor = Color(0xFFCBD5E1)

        ),

        border = BorderStroke(if (isFocused) 3.dp else 1.dp, borderColor),

        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 14.dp),

        interactionSource = interactionSource

    ) {

        // With maxLines set to 2, a long label wraps once and any further text is cut. This keeps
        // the button's height bounded.
        Text(

            text = text,

            fontSize = fontSizeSp.sp,

            fontWeight = FontWeight.Black,

            textAlign = TextAlign.Center,

            maxLines = 2

        )

    }

}
