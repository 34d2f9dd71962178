/*
 * Lays a list out as a fixed-column grid, a Column of Rows rather than a lazy grid, so every cell
 * is composed at once however long the list is.
 */
package com.telletro.frontkiosk.ui.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * entities in rows of columns equal-width cells, gap apart both ways; a short last row keeps the
 * cell width. content gets each entity with its index in entities.
 */
@Composable
fun <T> GridLayout(
    modifier: Modifier = Modifier,
    entities: List<T>,
    columns: Int,
    gap: Dp,
    content: @Composable (Int, T) -> Unit,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(gap)) {
        // chunked splits the entities into rows. Example: 7 entities with 3 columns give rows of
        // 3, 3 and 1.
        entities.chunked(columns.coerceAtLeast(1)).forEachIndexed { row, items ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(gap)) {
                // The index passed to content is row * columns + column. Example: row 2, column 0
                // with 3 columns gives 6, the seventh entity.
                items.forEachIndexed { column, item ->
                    Box(Modifier.weight(1f)) { content(row * columns + column, item) }
                }
                // The spacers take the weights of the missing cells. In a last row of 1 item with
                // 3 columns, two spacers keep that cell at a third of the width instead of letting
                // it stretch across the row.
                repeat(columns - items.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}
