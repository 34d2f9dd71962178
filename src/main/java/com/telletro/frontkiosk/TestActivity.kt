/*
 * Draws a full-screen white box with one centred button and a snackbar host at the bottom. The
 * click handler and the host share one remembered coroutine scope and one SnackbarHostState. A tap
 * launches a coroutine that posts a short message to that state, and the host draws it as a dark
 * bar with white text.
 */
package com.telletro.frontkiosk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Button
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

@Composable
fun ContentView(modifier: Modifier) {
    // showSnackbar is a suspend function, so the click handler needs a scope tied to this
    // composition, and that scope is cancelled when ContentView leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // remember keeps the same host state across recompositions, so a message posted from a click
    // is still the one the host reads and shows.
    val snackbarHostState = remember { SnackbarHostState() }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        // The caller's modifier is used here and again on the SnackbarHost, so anything it carries
        // applies to both.
        Button(
            modifier = modifier
                .align(Alignment.Center)
                .wrapContentSize(),
            onClick = {
                coroutineScope.launch {
                    // The call suspends until the snackbar is dismissed or its short duration
                    // ends, and a second tap in that time waits its turn in the host state's
                    // queue.
                    snackbarHostState.showSnackbar("show", duration = SnackbarDuration.Short)
                }
            }
        )
        {
            Text("确认选择", fontSize = 40.sp)
        }
        // Snackbar 宿主
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 20.dp)
                .fillMaxWidth(0.8f),
            snackbar = { data ->
                Snackbar(
                    snackbarData = data,
                    containerColor = Color(0xFF333333),contentColor = Color.White,
                )
            }
        )
    }
}
