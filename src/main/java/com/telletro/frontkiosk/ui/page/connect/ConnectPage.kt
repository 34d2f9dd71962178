/*
 * Renders the kiosk's host-connection screen, picking what to show from the main model's link
 * state. A disconnected state shows a form where the user types a host IP. The form hands that
 * text back to ConnectPage, which posts a toast if it is empty and otherwise asks the model to
 * connect. A reconnect state shows ReconnectPage, and any other state shows a spinner page whose
 * cancel button calls the model's backToManualConnect.
 */
package com.telletro.frontkiosk.ui.page.connect

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.event.EventToast
import com.telletro.frontkiosk.control.event.postEvent
import com.telletro.frontkiosk.ui.state.LinkState
import com.telletro.frontkiosk.ui.state.LocalMainModel
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.colorGrayDDD
import com.telletro.frontkiosk.ui.style.colorLGray
import com.telletro.frontkiosk.ui.style.size15sp
import com.telletro.frontkiosk.ui.style.sizeHint
import com.telletro.frontkiosk.ui.widget.SubTitleText
import com.telletro.frontkiosk.ui.widget.TitleText
import com.telletro.frontkiosk.ui.widget.WhiteButton
import com.telletro.frontkiosk.ui.widget.WidgetLoading
import com.telletro.frontkiosk.ui.widget.YellowButton
import com.telletro.frontkiosk.util.log.LocalLog
import com.telletro.frontkiosk.util.payment1.cardpoint.cardinputdevices.IDTechDeviceManager

@Composable
fun ConnectPage() {
  val model = LocalMainModel.current
  // collectAsState recomposes this page on every emission of the model's link-state flow, so
  // switching between the three screens needs no other trigger.
  val linkState by model.linkState.collectAsState()
  // Each branch casts linkState again because it is a delegated property, which Kotlin cannot
  // smart-cast after the is check.
  when (linkState) {
    is LinkState.Disconnect -> UnlinkPage((linkState as LinkState.Disconnect)) { ip ->
      LocalLog.d("ConnectPage", "do Connect ip=${ip}")
      // TextUtils.isEmpty is true for both null and "". A string of only spaces is not empty, so
      // it still goes on to doConnect.
      if (TextUtils.isEmpty(ip)) {
        postEvent(EventToast.ToastResource(R.string.toast_input_ip))
      }
      else {
        model.doConnect(ip, false)
      }
    }

    is LinkState.Reconnect -> ReconnectPage((linkState as LinkState.Reconnect))
    else -> LinkingPage(model::backToManualConnect)
  }
}

@Composable
private fun UnlinkPage(disconnect: LinkState.Disconnect, doConnect: (String) -> Unit) {

  Box(
    Modifier
      .fillMaxSize()
      .background(Color.White)
  ) {
    // Keying remember on disconnect resets the field to the state's stored IP whenever a different
    // Disconnect value arrives. Recompositions with the same state keep the user's edits.
    var ipState = remember(disconnect) { mutableStateOf(disconnect.ip)}
    Column(
      Modifier
        .padding(horizontal = 20.dp)
        .align(Alignment.Center),
      verticalArrangement = Arrangement.spacedBy(24.dp),
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {

      TitleText(stringResource(R.string.link_host))
      NormalText(
        text = stringResource(R.string.link_host_tips),
        color = colorLGray,
        maxLines = 2,
        fontSize = sizeHint
      )

      OutlinedTextField(
        ipState.value,
        { value ->
          // ignore text typed in by the card reader
          if (!IDTechDeviceManager.isLastInputFromIdTech()) {
            // The field is controlled by ipState, so skipping this assignment leaves the shown
            // text unchanged for input attributed to the reader.
            ipState.value = value
          }
        },
        placeholder = {
          SubTitleText(stringResource(R.string.edit_text_ip_tips))
        },
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
          unfocusedContainerColor = Color.White,
          focusedLabelColor = Color.White,
          unfocusedBorderColor = colorGrayDDD,
          focusedBorderColor = colorGrayDDD
        )
      )

      // The raw, untrimmed field text is passed on, so the only check on it is the empty test in
      // ConnectPage's callback.
      YellowButton(text = stringResource(R.string.link_host_btn)) {
        doConnect(ipState.value)
      }

      // Both version labels fill their string resources with fixed literals, so the shown versions
      // change only when these arguments are edited.
      NormalText(
        text = stringResource(R.string.latest_station_version, "v3.8.40"),
        color = Color(0xFF868686),
        fontSize = size15sp,
      )
    }

    NormalText(
      modifier = Modifier
        .align(Alignment.BottomCenter)
        .padding(bottom = 24.dp),
      text = stringResource(R.string.version, "3.4.27"),
      color = Color(0xFF868686),
      fontSize = size15sp,
    )
  }
}

@Composable
fun LinkingPage(onCancel: () -> Unit) {
  Box(
    Modifier
      .fillMaxSize()
      .background(Color.White)
  ) {
    Column(
      Modifier
        .align(Alignment.Center),
      verticalArrangement = Arrangement.spacedBy(24.dp),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      WidgetLoading()
      TitleText(stringResource(R.string.link_host_loading))

      // Cancel only invokes the supplied callback. Leaving this page depends on the link state the
      // model publishes afterwards.
      WhiteButton(text = stringResource(R.string.cancel_link)) {
        onCancel()
      }
    }
  }

}
