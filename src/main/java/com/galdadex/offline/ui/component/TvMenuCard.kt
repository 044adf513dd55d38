/*
 * Draws a clickable menu card for remote-driven screens, showing an optional icon line, a title
 * and a subtitle. The card's focus state drives animated container, title and subtitle colors plus
 * shadow elevation, and also switches the border width and color, so focus moving on or off the
 * card changes its whole look at once. A caller can pass a focus requester to move focus onto the
 * card.
 */
package com.galdadex.offline.ui.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A blank iconText hides the icon line, and enabled false switches the container to the fixed
 * disabled color.
 */
@Composable
fun TvMenuCard(
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    iconText: String = "",
    enabled: Boolean = true
) {
    // The Card reports its focus through this source, so isFocused here is in step with the card's
    // own indication.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    // Each animated value eases toward the new target whenever isFocused flips, and recomposes the
    // card as it changes.
    val containerColor by animateColorAsState(
        targetValue = if (isFocused) Color(0xFFFFD166) else Color(0xCC061A2D),
        label = "tv_menu_card_color"
    )
    val titleColor by animateColorAsState(
        targetValue = if (isFocused) Color(0xFF020814) else Color.White,
        label = "tv_menu_card_title_color"
    )
    val subtitleColor by animateColorAsState(
        targetValue = if (isFocused) Color(0xFF1E293B) else Color(0xFFD7E9F7),
        label = "tv_menu_card_subtitle_color"
    )
    // Focused cards rise from 2.dp to 16.dp, so the drawn shadow grows with the color change.
    val elevation by animateDpAsState(
        targetValue = if (isFocused) 16.dp else 2.dp,
        label = "tv_menu_card_elevation"
    )

    // The shadow and the Card share this one shape, so the shadow outline follows the same 24.dp
    // rounded corners.
    val shape = RoundedCornerShape(24.dp)
    // focusRequester attaches to the clickable card's own focus node, so OK on the remote clicks
    // it. With enabled false, the card cannot take focus and keeps its unfocused look.
    val cardModifier = modifier
        .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
        .shadow(elevation = elevation, shape = shape, clip = false)
        .defaultMinSize(minHeight = 128.dp)

    // The shared interactionSource ties the card's focus events to isFocused above, which feeds
    // colors, border and elevation.
    Card(
        onClick = onClick,
        modifier = cardModifier,
        enabled = enabled,
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = containerColor,
            contentColor = titleColor,
            disabledContainerColor = Color(0xFF334155),
            disabledContentColor = Color(0xFFCBD5E1)
        ),
        border = BorderStroke(
            width = if (isFocused) 3.dp else 1.dp,
            color = if (isFocused) Color.White else Color(0x3300D5FF)
        ),
        interactionSource = interactionSource
    ) {
        // The spacedBy gap applies only between visible texts, so hiding the icon leaves no empty
        // gap at the top.
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(7.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // isNotBlank also hides whitespace-only icon text, not just the empty default.
            if (iconText.isNotBlank()) {
                Text(
                    text = iconText,
                    color = titleColor,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Black,
                    maxLines = 1
                )
            }
            // The title is cut to one line with an ellipsis, so long titles cannot push the
            // subtitle down.
            Text(
                text = title,
                color = titleColor,
                fontSize = 23.sp,
                fontWeight = FontWeight.Black,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Two lines at a 20.sp line height cap the subtitle, and defaultMinSize keeps short
            // cards at least 128.dp tall.
            Text(
                text = subtitle,
                color = subtitleColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 20.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}
