/*
 * The container elements and how each lays its children out.
 */
package com.quasatra.app.androiduicore.ui.element.xleaf

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quasatra.app.androiduicore.ui.element.DCElementUIInfo

/**
 * Each container kind pairs an info class with a render function. The function takes its children
 * as ready composables and places them: stacked in a Box, laid along a Row or Column, cut into
 * grid rows, scrolled sideways, or reduced to one switched child. None of these functions reads
 * its info's model, and the box and the button draw the same way.
 */
class DCBoxInfo(model: Any? = null) : DCElementUIInfo(model)
class DCButtonInfo(model: Any? = null) : DCElementUIInfo(model)
class DCRowInfo(model: Any? = null) : DCElementUIInfo(model)
class DCColumnInfo(model: Any? = null) : DCElementUIInfo(model)
class DCTabSectionInfo(model: Any? = null) : DCElementUIInfo(model)
/**
 * columnCount must be at least 1, because chunked throws IllegalArgumentException for zero or
 * less.
 */
class DCGridInfo(val columnCount: Int, model: Any? = null) : DCElementUIInfo(model)
class DCTabScrollBoxInfo(model: Any? = null) : DCElementUIInfo(model)
class DCSwitchBoxInfo(model: Any? = null) : DCElementUIInfo(model)

@Composable
fun RenderBoxElement(uiInfo: DCBoxInfo, children: List<@Composable () -> Unit>) {
    Box { children.forEach { it() } }
}

@Composable
fun RenderButtonElement(uiInfo: DCButtonInfo, children: List<@Composable () -> Unit>) {
    Box { children.forEach { it() } }
}

@Composable
fun RenderRowElement(uiInfo: DCRowInfo, children: List<@Composable () -> Unit>) {
    Row { children.forEach { it() } }
}

@Composable
fun RenderColumnElement(uiInfo: DCColumnInfo, children: List<@Composable () -> Unit>) {
    Column { children.forEach { it() } }
}

@Composable
fun RenderTabSectionElement(uiInfo: DCTabSectionInfo, children: List<@Composable () -> Unit>) {
    Column { children.forEach { it() } }
}

@Composable
fun RenderGridElement(uiInfo: DCGridInfo, children: List<@Composable () -> Unit>) {
    Column {
        // Children are cut into rows of columnCount, with the last row possibly shorter. For
        // example, five children with columnCount 2 give rows of 2, 2 and 1.
        children.chunked(uiInfo.columnCount).forEach { row -> Row { row.forEach { it() } } }
    }
}

@Composable
fun RenderTabScrollBoxElement(uiInfo: DCTabScrollBoxInfo, children: List<@Composable () -> Unit>) {
    // The scroll position is remembered per composition. It survives recomposition but starts at
    // zero when the element leaves composition and comes back.
    Row(Modifier.horizontalScroll(rememberScrollState())) { children.forEach { it() } }
}

/** Only the child at [elementIndex] shows; none when it is null or out of range. */
@Composable
fun RenderDCSwitchBoxElement(elementIndex: Int?, uiInfo: DCSwitchBoxInfo, children: List<@Composable () -> Unit>) {
    // getOrNull turns a negative or too-large index into no child at all instead of an exception.
    Box { elementIndex?.let { children.getOrNull(it) }?.invoke() }
}
