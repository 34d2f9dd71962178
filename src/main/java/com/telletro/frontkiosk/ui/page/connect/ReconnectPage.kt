/*
 * Shows a loading mark, the disconnect title and the ip held in LinkState.Reconnect on a white
 * full-screen box. The one button calls backToManualConnect on the MainModel.
 */
package com.telletro.frontkiosk.ui.page.connect

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.state.LinkState
import com.telletro.frontkiosk.ui.state.LocalMainModel
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.colorLGray
import com.telletro.frontkiosk.ui.widget.TitleText
import com.telletro.frontkiosk.ui.widget.WhiteButton
import com.telletro.frontkiosk.ui.widget.WidgetLoading

/**
 * The link was lost: MainModel links again by itself; the button goes back to typing an ip.
 */
@Composable
fun ReconnectPage(reconnect: LinkState.Reconnect) {
  // The model comes from the composition, not a parameter; only its backToManualConnect is used
  // here.
  val model = LocalMainModel.current
  Box(
    Modifier
      .fillMaxSize()
      .background(Color.White)
  ) {
    Column(
      Modifier.align(Alignment.Center),
      verticalArrangement = Arrangement.spacedBy(24.dp),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      WidgetLoading()
      TitleText(stringResource(R.string.network_disconnect))
      // The ip appears in light grey beneath the title, as reconnect.ip formatted into
      // R.string.current_ip.
      NormalText(text = stringResource(R.string.current_ip, reconnect.ip), color = colorLGray)
      WhiteButton(text = stringResource(R.string.link_host_input)) {
        // The switch to manual entry is decided in MainModel; this page only asks for it.
        model.backToManualConnect()
      }
    }
  }
}
