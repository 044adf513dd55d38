package com.galdadex.offline

import androidx.compose.runtime.Composable

@Composable
fun TvDisplayScreen() {
}
