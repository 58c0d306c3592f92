/*
 * The mesh area: it hands its items a callback, which makes their grids and columns render at once.
 */
package com.quasatra.app.androiduicore.ui.element.xleaf.mesh

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import com.quasatra.app.androiduicore.ui.element.DCElementUIInfo

/** Null outside a mesh area. */
val LocalMeshItemCallback = compositionLocalOf<(() -> Unit)?> { null }

class DCMeshAreaInfo(val onItem: () -> Unit = {}, model: Any? = null) : DCElementUIInfo(model)

@Composable
fun RenderMeshAreaElement(uiInfo: DCMeshAreaInfo, children: List<@Composable () -> Unit>) {
    CompositionLocalProvider(LocalMeshItemCallback provides uiInfo.onItem) {
        Column { children.forEach { it() } }
    }
}
