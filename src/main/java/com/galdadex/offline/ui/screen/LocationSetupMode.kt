/*
 * Two-value switch between automatic and manual location setup.
 */
package com.galdadex.offline.ui.screen

internal enum class LocationSetupMode { AUTO, MANUAL }
