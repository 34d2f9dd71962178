/*
 * Lays out a full-screen login page: a header row with a back button and a round home button, the
 * title in bold white text, then the caller's content on a card. The background fades from
 * colorDRed at the top into colorLLGray. The home button pops the Voyager navigator's stack back
 * towards an OrderConfirmScreen. Callers pass only the title and the column content, and the
 * navigator comes from LocalNavigator in the surrounding composition.
 */
package com.telletro.frontkiosk.ui.page.customer.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.page.order.home.OrderConfirmScreen
import com.telletro.frontkiosk.ui.style.BBoldText
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.colorLLGray
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size21sp
import com.telletro.frontkiosk.ui.style.whiteCorner
import com.telletro.frontkiosk.ui.widget.BackButton
import com.telletro.frontkiosk.ui.widget.HorizontalFill

/**
 * Held as a composable lambda so the header can call homeIcon() inside its Box; the 14dp image
 * sits centred in the 40dp circle.
 */
private val homeIcon = @Composable {
    Image(
        painter = painterResource(id = R.drawable.v_ic_home),
        contentDescription = null,
        modifier = Modifier.size(14.dp),
    )
}

/**
 * The member login page: [title] on the red head with back and home (back to the confirm page, the
 * menu when there is none), [content] on a white card below.
 */
@Composable
fun LoginIntegrationPageContainer(title: String, content: @Composable ColumnScope.() -> Unit) {
    // This is read during composition and is null when no Voyager navigator is in scope; the safe
    // call in the click handler then makes a tap do nothing.
    val navigator = LocalNavigator.current
    // With three colours the gradient stops sit at the top, halfway and the bottom, so the red
    // fades to gray over the top half and the lower half is plain gray.
    Column(
        Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(colorDRed, colorLLGray, colorLLGray))).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            BackButton()
            HorizontalFill()
            // The popUntil predicate stops at the first screen on the stack that is an
            // OrderConfirmScreen, so screens pushed after it are removed.
            Box(
                Modifier.size(40.dp).background(Color.White, CircleShape)
                    .silenceClick { navigator?.popUntil { it is OrderConfirmScreen } },
                contentAlignment = Alignment.Center
            ) { homeIcon() }
        }
        BBoldText(modifier = Modifier.padding(vertical = 24.dp), text = title, color = Color.White, fontSize = size21sp)
        // Modifier order matters here: the 40dp horizontal padding comes before whiteCorner, so it
        // lies outside the card, while the 32dp padding after it insets the content inside.
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 40.dp).whiteCorner().padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            content = content
        )
    }
}
