/*
 * The element renderer's example: it does the host app's part (the composition locals and a small
 * element tree) and hands the tree to the library. A long click on the debug line flips the debug
 * flag.
 */
package com.quasatra.app.androiduicore.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import com.quasatra.app.androiduicore.presentation.DCAppViewModel
import com.quasatra.app.androiduicore.presentation.context.LocalDCAppViewModel
import com.quasatra.app.androiduicore.presentation.context.LocalScrollBoxConfig
import com.quasatra.app.androiduicore.presentation.context.ScrollBoxConfig
import com.quasatra.app.androiduicore.presentation.context.wrapper.modifier.dcClick
import com.quasatra.app.androiduicore.presentation.context.wrapper.modifier.rememberDebugLongClick
import com.quasatra.app.androiduicore.presentation.element.renderer.renderView
import com.quasatra.app.androiduicore.presentation.element.utils.ChildAttributes
import com.quasatra.app.androiduicore.presentation.element.viewinfo.data.ChildList
import com.quasatra.app.androiduicore.presentation.element.viewinfo.data.DynListContent
import com.quasatra.app.androiduicore.presentation.element.viewinfo.data.MappedViewInfo
import com.quasatra.app.androiduicore.presentation.element.viewinfo.data.ViewInfo
import com.quasatra.app.androiduicore.presentation.element.viewinfo.data.ViewLoading
import com.quasatra.app.androiduicore.presentation.element.viewinfo.data.ViewStateFlow
import com.quasatra.app.androiduicore.presentation.infra.component.ComponentUIState
import com.quasatra.app.androiduicore.presentation.infra.component.LocalComponentUIState
import com.quasatra.app.androiduicore.ui.element.DCElementUIInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCBoxInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCButtonInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCColumnInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCGridInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCRowInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCSwitchBoxInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCTabScrollBoxInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.flow.DCFlowInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.mesh.DCMeshAreaInfo
import com.quasatra.app.morpheus.model.valueobject.ColumnElementModel
import com.quasatra.app.morpheus.model.valueobject.GridElementModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Builds a small element tree with one of each container kind and a trailing ViewLoading leaf,
 * then draws it under the composition locals that the renderers read. The view model, the
 * child-attribute state and a default ScrollBoxConfig are provided once, around a Column that
 * holds the debug line above the tree. Every child sits in its own MutableStateFlow, so each node
 * reaches the renderer as a flow rather than a plain value.
 */
class ElementExampleActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this activity, ViewModelProvider returns the same DCAppViewModel across
        // configuration changes, so the debug flag survives recreation. This instance is the one
        // provided as LocalDCAppViewModel, whose default throws.
        val viewModel = ViewModelProvider(this)[DCAppViewModel::class.java]
        // Child attributes are looked up by element id. Only "flow" gets a list, and it has one
        // entry, so its first child f1 is sized 80 x 40 dp and f2 keeps its own size.
        val state = ComponentUIState(childAttributes = mapOf("flow" to listOf(ChildAttributes(80, 40))))
        // The two-column grid over three children lays out as rows [g1, g2] and [g3]. The switch
        // box with index 1 shows only s1. The grid inside the mesh area renders its child at once
        // rather than lazily.
        val tree = element(
            "page", DCColumnInfo(ColumnElementModel()),
            element("row", DCRowInfo(), element("box", DCBoxInfo()), element("button", DCButtonInfo())),
            element("grid", DCGridInfo(2, GridElementModel()), element("g1"), element("g2"), element("g3")),
            element("flow", DCFlowInfo(), element("f1"), element("f2")),
            element("switch", DCSwitchBoxInfo(), element("s0"), element("s1"), index = 1),
            element("tabs", DCTabScrollBoxInfo(), element("t1"), element("t2")),
            element("mesh", DCMeshAreaInfo(), element("meshGrid", DCGridInfo(2, GridElementModel()), element("m1"))),
            ViewLoading,
        )
        setContent {
            CompositionLocalProvider(
                LocalDCAppViewModel provides viewModel,
                LocalComponentUIState provides state,
                LocalScrollBoxConfig provides ScrollBoxConfig(),
            ) {
                Column {
                    // Starts at false before the LiveData delivers a value, and recomposes the
                    // label each time setDebug changes the flag.
                    val isDebug by viewModel.isDebug.observeAsState(false)
                    // The non-empty click events list is what gives dcClick a click action. The
                    // tap lambda is empty, so a plain tap has no effect.
                    BasicText("Debug: $isDebug", Modifier.dcClick(listOf("debug"), null, rememberDebugLongClick()) {})
                    renderView(tree)
                }
            }
        }
    }

    /**
     * Leaves such as g1 get a DCBoxInfo and an empty but non-null ChildList, so renderView still
     * hands them to renderChildList. index becomes elementIndex, which a switch box uses to pick
     * its shown child.
     */
    private fun element(id: String, info: DCElementUIInfo? = DCBoxInfo(), vararg children: ViewInfo, index: Int? = null) =
        MappedViewInfo(id, info, ChildList(children.map { ViewStateFlow(MutableStateFlow(it)) }), DynListContent(index))
}
