/*
 * Draws a language-switch pill and opens a popup list of locales from it. The composable reads the
 * current locale from the settings model, shows the chosen label in the pill and lists every entry
 * of LocaleInfo.options in the popup. Tapping an entry closes the popup, updates the local
 * selection and passes the choice to the settings model. An outClick flag links the popup's
 * dismiss callback to the pill's click handler, so one touch cannot both close and reopen the
 * list.
 */
package com.telletro.frontkiosk.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.viewmodel.SettingsModel
import com.telletro.frontkiosk.ui.state.LocaleInfo
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.colorBlack
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.colorGray
import com.telletro.frontkiosk.ui.style.colorTextMain
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size13sp
import kotlinx.coroutines.delay

/**
 * Fills all available space with a light gray box aligned to the top start.
 */
@Composable
private fun WidgetSwitchLanguagePrev() {
    val options = arrayListOf(LocaleInfo.ENGLISH, LocaleInfo.CHINA)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.LightGray),
        contentAlignment = Alignment.TopStart,
    ) {

    }
}

/**
 * settingModel supplies the current locale and receives the user's choice, and darkFont switches
 * between the light and dark palettes.
 */
@Composable
fun WidgetSwitchLanguage(
    modifier: Modifier = Modifier,
    settingModel: SettingsModel,
    darkFont: Boolean = false
) {
    // With darkFont false, the label and both icons are white on the backColor fill; with true,
    // the label uses colorBlack, the icons colorTextMain and the pill colorGray.
    val font = if (!darkFont) Color.White else colorBlack
    val hintFont = if (!darkFont) Color.White else colorTextMain
    val backColor = if (!darkFont) Color(0x66000000) else colorGray
    // Set when the popup is dismissed by an outside touch, so that the same touch does not reopen it
    var outClick by remember { mutableStateOf(false) }
    // A back press or a touch elsewhere leaves no click on the pill to swallow: the flag lapses.
    LaunchedEffect(outClick) { if (outClick) { delay(500); outClick = false } }
    val context = LocalContext.current
    val options = LocaleInfo.options
    val appLocale by settingModel.appLocale.collectAsState()
    // With no locales to offer, nothing is drawn at all, not even the pill.
    if (options.isEmpty()) return
    var showDropDown by remember { mutableStateOf(false) }
    // Seeded from appLocale on first composition; after that only an item tap in the popup changes
    // it, and the pill label and the highlighted entry both follow this value rather than
    // appLocale.
    var select by remember { mutableStateOf(appLocale) }
    // Trace: with the popup open, a tap on the pill first dismisses the popup and sets outClick
    // true, then reaches this handler, which skips opening and clears the flag, so the list stays
    // closed.
    val clickedFunction = {
        if (!outClick && !showDropDown) {
            showDropDown = true
        }
        outClick = false
        Unit
    }
    // A fixed 70 by 34 dp pill; the whole row is the click target, and its padding keeps the icon
    // and arrow off the rounded ends.
    Row(
        modifier = modifier
            .size(70.dp, 34.dp)
            .background(backColor, shape = RoundedCornerShape(22))
            .padding(horizontal = 7.dp)
            .silenceClick(clickedFunction),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.v_ic_language),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            contentScale = ContentScale.Inside,
            colorFilter = ColorFilter.tint(hintFont)
        )

        BoldText(
            modifier = Modifier.padding(start = 3.dp),
            text = stringResource(id = select.labelId),
            color = font,
            fontSize = size13sp
        )
        // The weighted spacer takes the leftover width, pushing the arrow to the right edge
        // whatever the label length.
        Spacer(modifier = Modifier.weight(1f))
        Image(
            painter = painterResource(id = R.drawable.v_ic_arrow_down),
            contentDescription = null,
            modifier = Modifier.size(6.dp),
            contentScale = ContentScale.Inside,
            colorFilter = ColorFilter.tint(hintFont)
        )
        if (showDropDown) {
            // Popup offsets are in pixels, so the 104 shift below the top-centre anchor does not
            // scale with screen density; both back press and outside touch run the same dismiss
            // callback.
            Popup(
                alignment = Alignment.TopCenter,
                onDismissRequest = {
                    showDropDown = false
                    outClick = true
                },
                offset = IntOffset(0, 104),
                properties = PopupProperties(
                    dismissOnBackPress = true,
                    dismissOnClickOutside = true
                )
            ) {
                // The panel has a fixed 170 by 210 dp size; the background image is stretched over
                // it and the shadow draws only a spot colour, with no ambient tint.
                Box(
                    modifier = Modifier
                        .width(170.dp)
                        .height(210.dp)
                        .shadow(
                            elevation = 5.dp,
                            shape = RoundedCornerShape(20.dp),
                            ambientColor = Color.Transparent,
                            spotColor = Color.Black.copy(0.3f)
                        )
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.v_bg_drop_down),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(8.dp)
                            .align(Alignment.Center),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Every entry gets weight 1f, so the rows share the panel height left
                        // after the 8 dp padding and the separators equally; each entry after the
                        // first is preceded by a separator line.
                        options.forEachIndexed { i, info ->
                            if (i > 0) HorizontalLine()
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                                    .silenceClick {
                                        // Closing comes first, and setting select before the model
                                        // call makes the pill label change at once rather than
                                        // waiting for appLocale.
                                        showDropDown = false
                                        select = info
                                        settingModel.updateLocale(info, context)
                                    }
                            ) {
                                BoldText(
                                    modifier = Modifier.align(Alignment.Center),
                                    text = stringResource(info.labelId),
                                    color = if (info == select) colorDRed else colorBlack,
                                    fontSize = 28.sp
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
