/*
 * Links a tab column to a sectioned list through one LazyListState. Tab taps scroll the list
 * through it, and a derived value over its first visible entry reports the current section back.
 * Tabs and entries are matched only by equal position.
 */
package com.telletro.frontkiosk.ui.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import com.telletro.frontkiosk.ui.style.silenceClick
import kotlinx.coroutines.launch

/** What an entry of WidgetTabList's list is: a section's head or one of its items. */
enum class ItemType { Head, Content }

/** An entry of WidgetTabList: position is the index of its section (its tab), type its kind. */
interface ItemHolder {
    /**
     * Shared by a tab and every entry of its section; both directions of the link compare this
     * number for equality.
     */
    val position: Int
    val type: ItemType
}

/**
 * A sectioned list with its tabs: a column of types (one tab per section head, drawn by
 * itemContent) beside the list of items. Heads are drawn by itemHeadContent, section items by
 * itemBodyContent; anything that is no ItemHolder is skipped. Tapping a tab calls onTabSelect and
 * scrolls the list to that section's head; scrolling into another section calls onTabChange with
 * its tab.
 */
@Composable
fun WidgetTabList(
    modifier: Modifier = Modifier,
    onTabSelect: (ItemHolder) -> Unit,
    onTabChange: (ItemHolder) -> Unit,
    types: List<ItemHolder>,
    items: List<Any>,
    itemContent: @Composable (ItemHolder) -> Unit,
    itemHeadContent: @Composable (ItemHolder) -> Unit,
    itemBodyContent: @Composable (ItemHolder) -> Unit,
) {
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // rememberUpdatedState lets the effect below call the latest onTabChange without restarting
    // when the caller passes a new lambda.
    val tabChange by rememberUpdatedState(onTabChange)
    // derivedStateOf is re-read on every scroll, but readers are notified only when the section
    // number changes. It is keyed on items, so the lookup uses the current list. An entry that is
    // no ItemHolder at the top gives null, and no tab matches.
    val section by remember(items) {
        derivedStateOf { (items.getOrNull(listState.firstVisibleItemIndex) as? ItemHolder)?.position }
    }
    // Runs on first composition and whenever section or types change. onTabChange therefore also
    // fires when the list first shows, and again when a tab-tap scroll brings in a new section.
    LaunchedEffect(section, types) {
        // The first tab with that position is reported; a section with no tab reports nothing.
        types.firstOrNull { it.position == section }?.let { tabChange(it) }
    }
    Row(modifier) {
        LazyColumn {
            items(types) { tab ->
                Box(Modifier.silenceClick {
                    // onTabSelect is called before the scroll starts, and is called even when no
                    // head is found.
                    onTabSelect(tab)
                    // Only a Head entry with the same position counts; a tab whose section has no
                    // head gets -1 and no scroll.
                    val head = items.indexOfFirst { it is ItemHolder && it.type == ItemType.Head && it.position == tab.position }
                    // animateScrollToItem suspends until the animation ends, so it runs in the
                    // composition's scope.
                    if (head >= 0) scope.launch { listState.animateScrollToItem(head) }
                }) { itemContent(tab) }
            }
        }
        // Only visible entries are composed. Entries that are no ItemHolder still hold a list slot
        // but draw nothing.
        LazyColumn(state = listState) {
            items(items) { item ->
                if (item is ItemHolder) {
                    when (item.type) {
                        ItemType.Head -> itemHeadContent(item)
                        ItemType.Content -> itemBodyContent(item)
                    }
                }
            }
        }
    }
}
