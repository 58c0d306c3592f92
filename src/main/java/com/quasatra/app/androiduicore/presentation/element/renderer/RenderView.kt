/*
 * Draws one view of an element tree, and the lazy-loading switch that LazyRenderer reads.
 */
package com.quasatra.app.androiduicore.presentation.element.renderer

import androidx.compose.runtime.Composable
import com.quasatra.app.androiduicore.presentation.element.viewinfo.data.MappedViewInfo
import com.quasatra.app.androiduicore.presentation.element.viewinfo.data.ViewInfo

/** Whether LazyRenderer defers its content until it nears the screen. */
data class LazyProperty(val shouldLazy: Boolean = true)

/** A mapped view with children draws them through renderChildList; other views draw nothing. */
@Composable
fun renderView(viewInfo: ViewInfo) {
    if (viewInfo is MappedViewInfo) {
        viewInfo.childList?.let { renderChildList(viewInfo, it) }
    }
}
