package com.telletro.frontkiosk.ui.page.order

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.widget.WidgetOrderStyle

/**
 * Each tile lambda is created once and shared, so each recomposition reuses the same instance.
 * Labels come from stringResource, so both lambdas must run inside a composition.
 */
object `ComposableSingletons$OrderNavPageKt` {
  // Take-out choice: white tile with black text
  internal val `lambda-1`: @Composable () -> Unit = {
      WidgetOrderStyle(modifier = Modifier.fillMaxSize(), containerColor = Color(4294967295), text =
          stringResource(R.string.take_out), icon = R.drawable.take_away, textColor = Color.Black)
  }

  // Dine-in choice: coloured tile with white text
  internal val `lambda-2`: @Composable () -> Unit = {
      WidgetOrderStyle(modifier = Modifier.fillMaxSize(), containerColor = Color(4288813589), text =
          stringResource(R.string.dine_in), icon = R.drawable.eat_in, textColor = Color.White)
  }
}
