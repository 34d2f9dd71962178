/*
 * Shared building blocks for the settings page: a tappable summary row, a switch row whose whole
 * surface toggles, and the frame that every settings sheet draws. SettingSheetContainerWithState
 * reads the SettingsModel from LocalSettingModel and collects its settingState. Each sheet body
 * therefore gets the model to write through and the settings as they stand at that recomposition.
 * Sheets are built on the frame, while callers place the rows and switches.
 */
package com.telletro.frontkiosk.ui.page.setting.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.viewmodel.SettingsModel
import com.telletro.frontkiosk.data.entity.SettingStateVo
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.SimpleImage
import com.telletro.frontkiosk.ui.style.color666
import com.telletro.frontkiosk.ui.style.colorBlack
import com.telletro.frontkiosk.ui.style.colorLGray
import com.telletro.frontkiosk.ui.style.colorYellow
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size15sp
import com.telletro.frontkiosk.ui.style.size17sp
import com.telletro.frontkiosk.ui.style.sizeHint
import com.telletro.frontkiosk.ui.widget.HorizontalFill
import com.telletro.frontkiosk.ui.widget.HorizontalLine
import com.telletro.frontkiosk.ui.widget.WidgetClose

/**
 * A settings row: the title on the left, the current value (with an optional hint above it) and an
 * arrow on the right, a line below. The whole row takes the tap.
 */
@Composable
fun SettingItem(title: String, hint: String? = null, value: String, onClick: () -> Unit) {
    // The column stacks the row and its divider, so the line spans the full width below the tap
    // area and does not take taps itself.
    Column(modifier = Modifier.fillMaxWidth()) {
        // Fixed at 64dp and clickable across its whole width, so a tap on the title, the value or
        // the arrow calls onClick.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .silenceClick(onClick),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives the title all the width that the value column, the gap and the arrow
            // leave over, which pushes those three to the end of the row.
            NormalText(
                modifier = Modifier.weight(1f),
                text = title,
                color = color666,
                fontSize = size15sp,
            )
            Column(horizontalAlignment = Alignment.End) {
                // With a null hint only the value is drawn, centred in the row's height.
                if (hint != null) {
                    NormalText(text = hint, color = colorLGray, fontSize = sizeHint, maxLines = 1)
                }
                // The value is cut off at two lines.
                BoldText(text = value, fontSize = size15sp, maxLines = 2)
            }
            // The padding is this empty Spacer's only size, so it stands as an 8dp gap before the
            // arrow.
            Spacer(modifier = Modifier.padding(start = 8.dp))
            SimpleImage(16.dp, R.drawable.v_ic_arrow_right)
        }
        HorizontalLine()
    }
}

/**
 * A settings row with a switch at its end; [content] is the row's label. The whole row toggles, so a
 * tap on the label changes the switch too.
 */
@Composable
fun WidgetSwitch(
    modifier: Modifier = Modifier,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // toggleable on the Row calls onCheckedChange with the opposite of checked on a tap anywhere
    // in the row, and role Switch gives accessibility services switch semantics.
    Row(
        modifier = modifier.toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        content()
        // onCheckedChange = null leaves the Switch without its own click handling. The row's
        // toggleable is then the only handler, so one tap flips the value once.
        Switch(
            checked = checked,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(checkedTrackColor = colorYellow, checkedThumbColor = Color.White),
        )
    }
}

/**
 * The frame of a settings sheet: a title with a close cross, then [content], which gets the settings
 * model and the settings as they are now.
 */
@Composable
fun SettingSheetContainerWithState(
    titleColor: Color? = null,
    title: String,
    onDismiss: () -> Unit,
    content: @Composable (model: SettingsModel, state: SettingStateVo) -> Unit,
) {
    // Fails with an error if no SettingsModel is provided above this point, because the default
    // factory in LocalModels throws.
    val model = LocalSettingModel.current
    // Each new settingState value recomposes the sheet and hands content the fresh state.
    val state by model.settingState.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null titleColor falls back to black.
            BoldText(text = title, color = titleColor ?: colorBlack, fontSize = size17sp)
            HorizontalFill()
            WidgetClose(onClick = onDismiss)
        }
        // content runs inside the padded column, so every sheet gets the 20dp side margins and the
        // header above it.
        content(model, state)
    }
}
