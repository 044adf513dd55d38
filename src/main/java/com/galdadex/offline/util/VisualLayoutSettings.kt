/*
 * Bundles the canvas flags and background with the element list, which defaults to the store's
 * fixed set.
 */
package com.galdadex.offline.util

data class VisualLayoutSettings(
    val enabled: Boolean = false,
    val editModeHint: Boolean = false,
    val canvasBackground: String = "#00000000",
    val elements: List<VisualLayoutElementSettings> = VisualLayoutStore.defaultElements()
)
