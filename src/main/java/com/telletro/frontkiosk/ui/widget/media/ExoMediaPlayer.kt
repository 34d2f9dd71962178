/*
 * Builds one muted, looping ExoPlayer for each video path and hands it to a PlayerView hosted in
 * Compose. The player's life is tied to the composition: a new path creates a new player, and the
 * effect keyed on the old one unregisters it from MediaModel and releases it.
 */
package com.telletro.frontkiosk.ui.widget.media

import androidx.annotation.OptIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.telletro.frontkiosk.control.viewmodel.MediaModel

/**
 * Plays the video at videoPath over and over, without controls; the player follows the activity's
 * lifecycle through MediaModel and is released when it leaves the screen.
 */
@OptIn(UnstableApi::class)
@Composable
fun ExoMediaPlayer(modifier: Modifier = Modifier, videoPath: String) {
    val context = LocalContext.current
    // Keyed on videoPath, so the same player survives recomposition; calling prepare before
    // playWhenReady lets playback start as soon as the media is ready.
    val player = remember(videoPath) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(videoPath))
            repeatMode = Player.REPEAT_MODE_ALL
            volume = 0f
            prepare()
            playWhenReady = true
        }
    }
    DisposableEffect(player) {
        MediaModel.register(player)
        onDispose {
            MediaModel.unregister(player)
            player.release()
        }
    }
    AndroidView(
        modifier = modifier,
        factory = { PlayerView(it).apply { useController = false } },
        update = { it.player = player },
    )
}
