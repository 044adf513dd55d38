/*
 * Fills a screen area with videos from a folder, and falls back to an image slideshow or a drawn
 * gradient when there are none or playback cannot go on. The main composable loads the video list
 * through VideoBackgroundManager. It keeps the playing index and a fallback flag in Compose state
 * and drives one ExoPlayer shown in a PlayerView. Player callbacks and the load effect either
 * advance the index modulo the list size or set the fallback flag. Either change recomposes into
 * the next video or into the fallback branch, and the player is released when its effect leaves
 * composition.
 */
package com.galdadex.offline.ui.component

import android.graphics.Color as AndroidColor
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.galdadex.offline.media.BackgroundVideoFile
import com.galdadex.offline.media.VideoBackgroundManager
import kotlinx.coroutines.delay

@Composable
fun OfflineVideoBackground(
    videoFolderUri: String,
    imageFolderUri: String,
    modifier: Modifier = Modifier,
    shuffle: Boolean = false,
    mute: Boolean = true,
    fallbackToImage: Boolean = true,
    showPlaceholderText: Boolean = false
) {
    val context = LocalContext.current
    // Remembered, so the same manager serves every reload of the folder.
    val manager = remember { VideoBackgroundManager(context) }

    // Keyed on the folder and the shuffle flag, so changing either resets the list to empty until
    // the load below fills it.
    var videos by remember(videoFolderUri, shuffle) {
        mutableStateOf<List<BackgroundVideoFile>>(emptyList())
    }
    // Reset to 0 along with the list, because an index from the old list may be past the end of
    // the new one.
    var currentIndex by remember(videoFolderUri, shuffle) { mutableIntStateOf(0) }
    // Keyed on both folders, so picking a new folder clears a fallback that an earlier empty or
    // failed load set.
    var useFallback by remember(videoFolderUri, imageFolderUri) { mutableStateOf(false) }

    // Runs again whenever the folder or shuffle changes; an empty result switches to the fallback
    // before any player is built.
    LaunchedEffect(videoFolderUri, shuffle) {
        videos = manager.loadVideosFromFolder(videoFolderUri, shuffle)
        currentIndex = 0
        useFallback = videos.isEmpty()
    }

    // The list is empty until the first load finishes, so the fallback shows first on every new
    // folder; the early return means no player exists on this path.
    if (useFallback || videos.isEmpty()) {
        if (fallbackToImage) {
            // Images rotate every 10 seconds and use the same shuffle setting as the videos.
            OfflineImageSlideshow(
                imageFolderUri = imageFolderUri,
                modifier = modifier,
                shuffle = shuffle,
                intervalMillis = 10_000L,
                showPlaceholderText = showPlaceholderText
            )
        } else {
            VideoGradientPlaceholder(modifier = modifier, showText = showPlaceholderText)
        }
        return
    }

    // Created each time this branch enters composition; the DisposableEffect below releases it
    // when the branch leaves, for example when useFallback turns true.
    val player = remember {
        ExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(DefaultDataSource.Factory(context)))
            .build()
            .apply {
                // One video loops by itself; with several, STATE_ENDED moves on to the next one.
                repeatMode = if (videos.size > 1) Player.REPEAT_MODE_OFF else Player.REPEAT_MODE_ONE
                playWhenReady = true
                volume = if (mute) 0f else 1f
            }
    }

    // Registers the listener for the lifetime of this player and, on dispose, removes it before
    // stopping, clearing and releasing the player in that order.
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                if (videos.size > 1) {
                    // Skips to the next video and wraps around. For example, with 3 videos, index
                    // 2 goes to 0. A single video that fails has nothing to skip to, so it falls
                    // back below.
                    currentIndex = (currentIndex + 1) % videos.size
                } else {
                    useFallback = true
                }
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // With 4 videos, the end of index 3 wraps to 0, and the effect keyed on
                // currentIndex then loads that file.
                if (playbackState == Player.STATE_ENDED) {
                    if (videos.isNotEmpty()) {
                        currentIndex = (currentIndex + 1) % videos.size
                    } else {
                        useFallback = true
                    }
                }
            }
        }

        player.addListener(listener)

        onDispose {
            player.removeListener(listener)
            player.stop()
            player.clearMediaItems()
            player.release()
        }
    }

    // Keeps the volume in step with the mute flag after the player was built with its first value.
    LaunchedEffect(mute) {
        player.volume = if (mute) 0f else 1f
    }

    // Reloads the player whenever the list or index changes; every index change from the listener
    // or the catch block below lands here.
    LaunchedEffect(videos, currentIndex) {
        val current = videos.getOrNull(currentIndex)
        // An index past the end of the list leaves nothing to play, so the fallback takes over.
        if (current == null) {
            useFallback = true
            return@LaunchedEffect
        }

        try {
            // Stopping and clearing first leaves exactly one media item queued, so each switch
            // plays only the chosen file.
            player.stop()
            player.clearMediaItems()
            player.setMediaItem(MediaItem.fromUri(current.uri))
            player.prepare()
            player.playWhenReady = true
            player.play()
        } catch (_: Exception) {
            if (videos.isNotEmpty()) {
                currentIndex = (currentIndex + 1) % videos.size
            } else {
                useFallback = true
            }
        }
    }

    // The black background shows wherever the player has not drawn a frame yet.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        AndroidView(
            factory = { viewContext ->
                PlayerView(viewContext).apply {
                    useController = false
                    // Zoom crops the video to cover the whole area rather than leaving bars.
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    this.player = player
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    setShutterBackgroundColor(AndroidColor.BLACK)
                    // Keeps the screen awake for as long as the view is shown.
                    keepScreenOn = true
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { playerView ->
                playerView.player = player
                playerView.useController = false
                playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            }
        )

        // Drawn after the player, so the gradient sits on top of the video.
        VideoDarkOverlay()
    }

    // Periodically re-checks the list and switches to the fallback once it is empty
    LaunchedEffect(videos) {
        // The loop ends only when the effect is cancelled, which happens when videos changes or
        // the composable leaves composition.
        while (true) {
            delay(60_000L)
            if (videos.isEmpty()) {
                useFallback = true
            }
        }
    }
}

/**
 * Darkens the video with a top-to-bottom gradient of three translucent black stops.
 */
@Composable
private fun VideoDarkOverlay() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        Color(0x66000000),
                        Color(0x22000000),
                        Color(0x77000000)
                    )
                )
            )
    )
}

/**
 * Shown when there are no videos and image fallback is off: a diagonal gradient with three soft
 * circles sized and placed as fractions of the area, so the pattern scales with any screen.
 */
@Composable
private fun VideoGradientPlaceholder(
    modifier: Modifier = Modifier,
    showText: Boolean = true
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    listOf(
                        Color(0xFF020814),
                        Color(0xFF082640),
                        Color(0xFF061A2D),
                        Color(0xFF000000)
                    )
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            val w = size.width
            val h = size.height
            // Radius and center scale with width and height; on a 1000 by 600 area this circle has
            // radius 340 and is centered at (220, 132).
            drawCircle(Color(0x2200D5FF), radius = w * 0.34f, center = Offset(x = w * 0.22f, y = h * 0.22f))
            drawCircle(Color(0x18FFD166), radius = w * 0.28f, center = Offset(x = w * 0.82f, y = h * 0.78f))
            drawCircle(Color(0x16064B78), radius = w * 0.46f, center = Offset(x = w * 0.50f, y = h * 0.50f))
        }

        // The message appears only when showText is true; the main composable passes
        // showPlaceholderText through.
        if (showText) {
            Text(
                text = "Folder video dan foto belum dipilih atau masih kosong",
                color = Color(0xFFD7E9F7),
                fontSize = 26.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center
            )
        }
    }
}
