/*
 * Lists every table of every dine-in area as a tappable text, in area order, and stores the tapped
 * table in the setting model before calling onDone.
 */
package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.enableVerticalScroll
import com.telletro.frontkiosk.ui.style.silenceClick

/**
 * Pad scene (no longer used by the kiosk): picks the table the pad stands on from the shop's areas.
 */
@Composable
fun DineExtraSettingPage(onDone: () -> Unit) {
    // The areas come from a flow, so the list redraws when the order model emits new areas; an
    // area with a null tableList adds no rows.
    val areas by LocalOrderModel.current.dinnerAreaState.collectAsState()
    val settingModel = LocalSettingModel.current
    Column(
        Modifier.fillMaxSize().padding(20.dp).enableVerticalScroll(),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        areas.forEach { area ->
            area.tableList.orEmpty().forEach { table ->
                NormalText(modifier = Modifier.silenceClick {
                    // The table is stored before onDone runs, so code reached through onDone can
                    // already read it from selectTable.
                    settingModel.selectTable.value = table
                    onDone()
                }, text = "${area.name} ${table.name}")
            }
        }
    }
}
