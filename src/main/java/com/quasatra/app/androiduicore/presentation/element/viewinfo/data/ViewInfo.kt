/*
 * The view info that each element's StateFlow holds: still loading, or mapped to its element.
 */
package com.quasatra.app.androiduicore.presentation.element.viewinfo.data

import com.quasatra.app.androiduicore.ui.element.DCElementUIInfo
import kotlinx.coroutines.flow.StateFlow

interface ViewInfo

object ViewLoading : ViewInfo

data class MappedViewInfo(
    val elementId: String,
    val mergedInfo: DCElementUIInfo?,
    val childList: ChildList? = null,
    val dynListContent: DynListContent = DynListContent(),
) : ViewInfo

/** Where a dynamic list puts this element; a switch box shows its child at elementIndex. */
data class DynListContent(val elementIndex: Int? = null)

class ViewStateFlow(val flow: StateFlow<ViewInfo>)

class ChildList(val childList: List<ViewStateFlow>)
