/*
 * A bottom sheet that edits business hours as seven one-day entries, Monday to Sunday. A snapshot
 * list is built once from the saved businessTimeList. Each row's switch and its two time inputs
 * replace that day's entry with an edited copy. Confirm checks every open day against the HH:mm
 * pattern before writing the whole list back through updateSetting, and a failed check shows a
 * toast and keeps the sheet and its edits open.
 */
package com.telletro.frontkiosk.ui.page.setting.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.entity.BusinessDayVo
import com.telletro.frontkiosk.data.entity.WeekDay
import com.telletro.frontkiosk.ui.page.setting.common.SettingSheetContainerWithState
import com.telletro.frontkiosk.ui.page.setting.common.WidgetSwitch
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.color666
import com.telletro.frontkiosk.ui.style.enableVerticalScroll
import com.telletro.frontkiosk.ui.style.size15sp
import com.telletro.frontkiosk.ui.widget.WidgetSimpleInput
import com.telletro.frontkiosk.ui.widget.YellowButton
import com.telletro.frontkiosk.util.ext.toastShort

/** Monday first, as the week is shown. */
private val weekDays = listOf(
    WeekDay.MONDAY to R.string.monday,
    WeekDay.TUESDAY to R.string.tuesday,
    WeekDay.WEDNESDAY to R.string.wednesday,
    WeekDay.THURSDAY to R.string.thursday,
    WeekDay.FRIDAY to R.string.friday,
    WeekDay.SATURDAY to R.string.saturday,
    WeekDay.SUNDAY to R.string.sunday,
)

/**
 * Matches the whole string as a 24-hour time with a two-digit hour and two-digit minutes: "09:30"
 * and "23:59" pass, while "9:30", "24:00" and "12:60" fail.
 */
private val timeOfDay = Regex("([01]\\d|2[0-3]):[0-5]\\d")

/**
 * Business hours, day by day: open or closed, and the window ("HH:mm") when open. Outside them the
 * kiosk takes no orders (SettingStateVo.isOutOfBusinessTime). A day without a saved entry starts
 * open all day.
 */
@Composable
fun SettingBusinessTimes(onDismiss: () -> Unit) {
    SettingSheetContainerWithState(
        title = stringResource(R.string.setting_business_times),
        onDismiss = onDismiss,
    ) { model, state ->
        val context = LocalContext.current
        // Built once, since remember has no key, with index i matching weekDays[i]. A saved entry
        // may list several days, and the first entry that contains the day is copied down to that
        // day alone. A saved Monday and Tuesday entry for 09:00 to 17:00 therefore yields two
        // separate entries with the same times.
        val days = remember {
            mutableStateListOf<BusinessDayVo>().also { list ->
                weekDays.forEach { (day, _) ->
                    val saved = state.businessTimeList.firstOrNull { it.weekDayList.contains(day) }
                    list.add(saved?.copy(weekDayList = listOf(day)) ?: BusinessDayVo(weekDayList = listOf(day)))
                }
            }
        }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Capped at 480dp and scrollable, because seven switch rows plus their time inputs can
            // run taller than the sheet.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 480.dp)
                    .enableVerticalScroll(),
            ) {
                // days[index] lines up with the weekday because days was filled from weekDays in
                // the same order, seven items each.
                weekDays.forEachIndexed { index, (_, name) ->
                    val day = days[index]
                    // Edits replace the list element with a copy rather than changing the entry,
                    // and that set on the snapshot list is what recomposes the row. Turning a day
                    // off keeps its times in the entry.
                    WidgetSwitch(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp),
                        checked = day.isOpen,
                        onCheckedChange = { days[index] = day.copy(isOpen = it) },
                    ) {
                        NormalText(
                            modifier = Modifier.weight(1f),
                            text = stringResource(name),
                            color = color666,
                            fontSize = size15sp,
                        )
                    }
                    // Times are shown only for open days. A closed day keeps and saves whatever
                    // times it had, and confirm does not check them.
                    if (day.isOpen) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Input is trimmed on every change, so leading and trailing spaces
                            // never reach the stored time.
                            WidgetSimpleInput(
                                modifier = Modifier.weight(1f),
                                value = day.startTime,
                                placeholder = stringResource(R.string.business_start_time),
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                onValueChange = { days[index] = day.copy(startTime = it.trim()) },
                            )
                            NormalText(modifier = Modifier.padding(horizontal = 12.dp), text = "-")
                            WidgetSimpleInput(
                                modifier = Modifier.weight(1f),
                                value = day.endTime,
                                placeholder = stringResource(R.string.business_end_time),
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                onValueChange = { days[index] = day.copy(endTime = it.trim()) },
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(20.dp))
            YellowButton(
                modifier = Modifier.fillMaxWidth(0.7f),
                text = stringResource(R.string.confirm),
            ) {
                // An open day needs two valid times, the start before the end ("HH:mm" compares as text).
                val wrong = days.any {
                    // The text comparison holds because both sides already matched the fixed HH:mm
                    // form. "09:00" before "17:30" passes, while equal times or an overnight
                    // window such as "22:00" to "02:00" are refused.
                    it.isOpen && (!timeOfDay.matches(it.startTime) || !timeOfDay.matches(it.endTime) || it.startTime >= it.endTime)
                }
                if (wrong) {
                    // The sheet stays open with the edits so the wrong time can be corrected.
                    context.toastShort(context.getString(R.string.toast_business_time_error))
                } else {
                    // Writes all seven one-day entries, replacing any multi-day entries saved
                    // before. toList hands the model a plain copy, detached from the sheet's
                    // snapshot list.
                    model.updateSetting { it.copy(businessTimeList = days.toList()) }
                    onDismiss()
                }
            }
        }
    }
}
