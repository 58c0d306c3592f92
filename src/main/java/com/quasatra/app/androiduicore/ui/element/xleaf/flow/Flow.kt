/*
 * The flow container: its children wrap onto new lines, each sized by its ChildAttributes.
 */
package com.quasatra.app.androiduicore.ui.element.xleaf.flow

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quasatra.app.androiduicore.presentation.element.utils.ChildAttributes
import com.quasatra.app.androiduicore.ui.element.DCElementUIInfo

/**
 * Wraps each child of a flow in a Box sized by the attributes paired with it. FlowRow starts a new
 * line when the next box doesn't fit.
 */
class DCFlowInfo(model: Any? = null) : DCElementUIInfo(model)

@Composable
fun RenderFlowElement(uiInfo: DCFlowInfo, children: List<Pair<@Composable () -> Unit, ChildAttributes>>) {
    FlowRow {
        // A null side adds no modifier, so the box wraps its child on that side.
        // ChildAttributes(50, 30) makes a 50 x 30 dp box that a fillMaxSize child fills, while
        // ChildAttributes(null, 30) fixes only the height.
        children.forEach { (child, attrs) ->
            Box(
                Modifier
                    .then(attrs.width?.let { Modifier.width(it.dp) } ?: Modifier)
                    .then(attrs.height?.let { Modifier.height(it.dp) } ?: Modifier)
            ) { child() }
        }
    }
}
