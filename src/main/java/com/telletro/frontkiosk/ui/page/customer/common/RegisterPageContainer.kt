/*
 * Lays out a full-screen gray page with a header row and a column for the caller's composables.
 * The header holds a back button and, unless showHome is false, a round home button that pops the
 * Voyager stack back towards an OrderConfirmScreen. The content column takes the height left under
 * the header.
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.page.order.home.OrderConfirmScreen
import com.telletro.frontkiosk.ui.style.colorLLGray
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.widget.BackButton
import com.telletro.frontkiosk.ui.widget.HorizontalFill

/**
 * A separate private copy of the login container's icon: a 14dp image centred in the 40dp home
 * circle.
 */
private val homeIcon = @Composable {
    Image(
        painter = painterResource(id = R.drawable.v_ic_home),
        contentDescription = null,
        modifier = Modifier.size(14.dp),
    )
}

/**
 * A page of the guest's details and the registration: back, and with [showHome] a home button
 * that goes back to the confirm page (the menu when there is none); [content] in the middle.
 */
@Composable
fun RegisterPageContainer(showHome: Boolean = true, content: @Composable ColumnScope.() -> Unit) {
    val navigator = LocalNavigator.current
    // Unlike the login container, this page has no gradient and is a single colorLLGray
    // background.
    Column(Modifier.fillMaxSize().background(colorLLGray).padding(24.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            BackButton()
            HorizontalFill()
            // With showHome false, the row holds only the back button and the fill, so no route to
            // the confirm page is shown.
            if (showHome) {
                Box(
                    Modifier.size(40.dp).background(Color.White, CircleShape)
                        .silenceClick { navigator?.popUntil { it is OrderConfirmScreen } },
                    contentAlignment = Alignment.Center
                ) { homeIcon() }
            }
        }
        // weight(1f) works because this Column sits in the outer ColumnScope, and it gives the
        // content all the height the header leaves. The 80dp side padding narrows the content
        // towards the middle.
        Column(
            Modifier.weight(1f).fillMaxWidth().padding(horizontal = 80.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            content = content
        )
    }
}
