/*
 * Turns a container's children into composable lambdas and hands them to the renderer that matches
 * the container's UI info type. renderChildList decides whether children render lazily.
 * toComposable wraps each child either as a collected flow or as a LazyRenderer call.
 * renderListChildView then dispatches on the concrete info subtype. Flow containers also pair each
 * child with per-index attributes, which are looked up in the current component UI state.
 */
package com.quasatra.app.androiduicore.presentation.element.renderer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState

import com.quasatra.app.androiduicore.presentation.element.utils.ChildAttributes
import com.quasatra.app.androiduicore.presentation.element.utils.DCConfigUtils
import com.quasatra.app.androiduicore.presentation.element.viewinfo.data.ChildList
import com.quasatra.app.androiduicore.presentation.element.viewinfo.data.MappedViewInfo
import com.quasatra.app.androiduicore.presentation.infra.component.LocalComponentUIState
import com.quasatra.app.androiduicore.ui.element.DCElementUIInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCBoxInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCButtonInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCColumnInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCGridInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCRowInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCSwitchBoxInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCTabScrollBoxInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCTabSectionInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.RenderBoxElement
import com.quasatra.app.androiduicore.ui.element.xleaf.RenderButtonElement
import com.quasatra.app.androiduicore.ui.element.xleaf.RenderColumnElement
import com.quasatra.app.androiduicore.ui.element.xleaf.RenderDCSwitchBoxElement
import com.quasatra.app.androiduicore.ui.element.xleaf.RenderGridElement
import com.quasatra.app.androiduicore.ui.element.xleaf.RenderRowElement
import com.quasatra.app.androiduicore.ui.element.xleaf.RenderTabScrollBoxElement
import com.quasatra.app.androiduicore.ui.element.xleaf.RenderTabSectionElement
import com.quasatra.app.androiduicore.ui.element.xleaf.flow.DCFlowInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.flow.RenderFlowElement
import com.quasatra.app.androiduicore.ui.element.xleaf.mesh.DCMeshAreaInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.mesh.LocalMeshItemCallback
import com.quasatra.app.androiduicore.ui.element.xleaf.mesh.RenderMeshAreaElement
import com.quasatra.app.morpheus.model.valueobject.ColumnElementModel
import com.quasatra.app.morpheus.model.valueobject.GridElementModel

@Composable
fun renderChildList(viewInfo: MappedViewInfo, childList: ChildList) {
    val meshItemCallback = LocalMeshItemCallback.current
    val hasMeshItemCallback = meshItemCallback != null
    val model = viewInfo.mergedInfo?.model
    // Children are lazy only for grid or column models when no mesh item callback is present; e.g.
    // a grid inside a mesh area gets eager children, while a standalone column gets lazy ones.
    val isGridOrColumn = model is GridElementModel || model is ColumnElementModel

    // elementIndex comes from the dynamic list content and only the switch box branch uses it.
    renderListChildView(
        elementId = viewInfo.elementId,
        elementIndex = viewInfo.dynListContent.elementIndex,
        viewInfo.mergedInfo,
        childList.toComposable(lazy = !hasMeshItemCallback && isGridOrColumn),
    )
}

@Suppress("CyclomaticComplexMethod")
@Composable
fun renderListChildView(
    elementId: String,
    elementIndex: Int?,
    uiInfo: DCElementUIInfo?,
    children: List<@Composable () -> Unit>,
) {
    // Null or unmatched UI info renders nothing, so the children of an unsupported container are
    // dropped.
    when (uiInfo) {
        is DCBoxInfo -> RenderBoxElement(uiInfo, children)
        is DCButtonInfo -> RenderButtonElement(uiInfo, children)
        is DCRowInfo -> RenderRowElement(uiInfo, children)
        is DCColumnInfo -> RenderColumnElement(uiInfo, children)
        is DCTabSectionInfo -> RenderTabSectionElement(uiInfo, children)
        is DCGridInfo -> RenderGridElement(uiInfo, children)
        is DCMeshAreaInfo -> RenderMeshAreaElement(uiInfo, children)
        is DCFlowInfo -> {
            val componentUIState = LocalComponentUIState.current
            // The attribute list is fetched by this element's id and matched to children by
            // position.
            val attributesList = DCConfigUtils.getChildAttrElementModelById(
                bindKey = elementId,
                state = componentUIState,
            )
            val childrenWithAttrs: List<Pair<@Composable () -> Unit, ChildAttributes>> =
                children.mapIndexed { index, composable ->
                    val attrs = if (index in attributesList.indices) {
                        attributesList[index]
                    } else {
                        ChildAttributes(null, null)
                    }
                    composable to attrs
                }
            RenderFlowElement(uiInfo, childrenWithAttrs)
        }
        is DCTabScrollBoxInfo -> RenderTabScrollBoxElement(uiInfo, children)
        is DCSwitchBoxInfo -> RenderDCSwitchBoxElement(elementIndex, uiInfo, children)
        else -> Unit
    }
}

/**
 * Each lambda only captures its child, so state collection or lazy rendering happens when the
 * parent renderer invokes it inside composition.
 */
private fun ChildList.toComposable(lazy: Boolean): List<@Composable () -> Unit> {
    val flows = this.childList
    val composables = mutableListOf<@Composable () -> Unit>()
    if (!lazy) {
        flows.forEach { item ->
            val flow = item.flow
            composables.add {
                // Collecting the child's flow as state makes the child recompose whenever its view
                // info emits.
                val viewInfo = flow.collectAsState().value
                renderView(viewInfo)
            }
        }
    } else {
        flows.forEach { item ->
            composables.add {
                // The whole child item is passed rather than its flow, which leaves collection to
                // LazyRenderer.
                LazyRenderer(item)
            }
        }
    }
    return composables
}
