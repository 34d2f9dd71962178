/*
 * Builds the kiosk's text styles on Material3 Text. One private StyledText holds the shared
 * ellipsis and line rules. NormalText, BoldText, BBoldText and ThroughText each fix a weight or
 * decoration, pick default colour and size, and pass everything on to it.
 */
package com.telletro.frontkiosk.ui.style

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/**
 * Every text style shares this shape. lines, when given, fixes the text to that many lines (as
 * minLines and maxLines); otherwise maxLines caps it and an overflow ends in an ellipsis.
 */
@Composable
private fun StyledText(
    text: String,
    modifier: Modifier,
    color: Color,
    fontSize: TextUnit,
    fontWeight: FontWeight?,
    textAlign: TextAlign?,
    maxLines: Int,
    lines: Int?,
    textDecoration: TextDecoration? = null,
) {
    // Example: lines = 2 gives minLines 2 and maxLines 2, so even a one-word text takes two lines
    // of height. With lines null and maxLines 3 the text grows from one to three lines, then ends
    // in an ellipsis. Text rejects fewer than one line, so lines (or maxLines when lines is null)
    // must be at least 1.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        textDecoration = textDecoration,
        overflow = TextOverflow.Ellipsis,
        minLines = lines ?: 1,
        maxLines = lines ?: maxLines,
    )
}

/**
 * A null fontWeight leaves the weight to the inherited text style. The default maxLines of
 * Int.MAX_VALUE means the text wraps without a cap.
 */
@Composable
fun NormalText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = colorTextMain,
    fontSize: TextUnit = size13sp,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    lines: Int? = null,
) = StyledText(text, modifier, color, fontSize, fontWeight, textAlign, maxLines, lines)

/**
 * The weight is always Bold and there is no parameter to change it; only size, colour, alignment
 * and line rules vary.
 */
@Composable
fun BoldText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = colorTextMain,
    fontSize: TextUnit = size15sp,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    lines: Int? = null,
) = StyledText(text, modifier, color, fontSize, FontWeight.Bold, textAlign, maxLines, lines)

/** Bolder than BoldText. */
@Composable
fun BBoldText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = colorTextMain,
    fontSize: TextUnit = size15sp,
    maxLines: Int = Int.MAX_VALUE,
) = StyledText(text, modifier, color, fontSize, FontWeight.ExtraBold, null, maxLines, null)

/** A struck-through price. */
@Composable
fun ThroughText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = colorLGray,
    fontSize: TextUnit = size13sp,
) = StyledText(text, modifier, color, fontSize, null, null, 1, null, TextDecoration.LineThrough)
