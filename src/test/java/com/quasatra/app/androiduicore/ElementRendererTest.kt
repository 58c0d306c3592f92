/*
 * Runs the element renderers under Robolectric inside ElementExampleActivity, whose content show
 * replaces with a Box tagged root under a state that sizes the element id "sized". Loading is read
 * from subscriptionCount on the raw flows that children returns, where each collecting parent adds
 * one. Sizes come from tagged nodes, and click behaviour comes from semantics click actions.
 */
package com.quasatra.app.androiduicore

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.activity.compose.setContent
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.quasatra.app.androiduicore.example.ElementExampleActivity
import com.quasatra.app.androiduicore.presentation.context.LocalScrollBoxConfig
import com.quasatra.app.androiduicore.presentation.context.ScrollBoxConfig
import com.quasatra.app.androiduicore.presentation.context.wrapper.modifier.dcClick
import com.quasatra.app.androiduicore.presentation.element.renderer.LazyPlaceHolder
import com.quasatra.app.androiduicore.presentation.element.renderer.LazyRenderer
import com.quasatra.app.androiduicore.presentation.element.renderer.renderListChildView
import com.quasatra.app.androiduicore.presentation.element.renderer.renderView
import com.quasatra.app.androiduicore.presentation.element.utils.ChildAttributes
import com.quasatra.app.androiduicore.presentation.element.viewinfo.data.ChildList
import com.quasatra.app.androiduicore.presentation.element.viewinfo.data.MappedViewInfo
import com.quasatra.app.androiduicore.presentation.element.viewinfo.data.ViewInfo
import com.quasatra.app.androiduicore.presentation.element.viewinfo.data.ViewLoading
import com.quasatra.app.androiduicore.presentation.element.viewinfo.data.ViewStateFlow
import com.quasatra.app.androiduicore.presentation.infra.component.ComponentUIState
import com.quasatra.app.androiduicore.presentation.infra.component.LocalComponentUIState
import com.quasatra.app.androiduicore.ui.element.DCElementUIInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCColumnInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCRowInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.DCSwitchBoxInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.flow.DCFlowInfo
import com.quasatra.app.androiduicore.ui.element.xleaf.mesh.DCMeshAreaInfo
import com.quasatra.app.morpheus.model.valueobject.ColumnElementModel
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ElementRendererTest {
    /**
     * The rule launches ElementExampleActivity, so the example's own tree stays on screen until
     * show replaces it. The last test relies on that tree unchanged.
     */
    @get:Rule
    val rule = createAndroidComposeRule<ElementExampleActivity>()

    /** An element that renders as a 50 x 30 dp box: a flow whose one child gets that size. */
    private val sized = ComponentUIState(childAttributes = mapOf("sized" to listOf(ChildAttributes(50, 30))))
    /**
     * Every sized() shares the id "sized", so each copy gets the same 50 x 30 dp from the state
     * provided in show. Its one child stays ViewLoading.
     */
    private fun sized() = MappedViewInfo("sized", DCFlowInfo(), children(ViewLoading).first)

    private fun children(vararg views: ViewInfo): Pair<ChildList, List<MutableStateFlow<ViewInfo>>> {
        val flows = views.map { MutableStateFlow(it) }
        return ChildList(flows.map { ViewStateFlow(it) }) to flows
    }

    /** In place of the example's own tree, which the example test shows. */
    private fun show(content: @Composable () -> Unit) = rule.runOnUiThread {
        // setContent must run on the main thread, hence runOnUiThread. It replaces whatever the
        // activity showed before.
        rule.activity.setContent {
            CompositionLocalProvider(LocalComponentUIState provides sized) {
                Box(Modifier.testTag("root")) { content() }
            }
        }
    }

    @Test
    fun columnChildrenLoadLazilyUnlessInAMeshOthersAreCollected() {
        // One flow is shared by three parents, so its subscription count tells how many of them
        // collect it.
        val (list, flows) = children(ViewLoading)
        show {
            Column {
                renderView(MappedViewInfo("lazy", DCColumnInfo(ColumnElementModel()), list))
                renderView(MappedViewInfo("eager", DCRowInfo(), list))
                val meshColumn = MappedViewInfo("meshColumn", DCColumnInfo(ColumnElementModel()), list)
                renderView(MappedViewInfo("mesh", DCMeshAreaInfo(), children(meshColumn).first))
            }
        }
        // The lazy child shows its 200 dp placeholder while loading; the eager ones nothing.
        rule.onNodeWithTag("root").assertHeightIsEqualTo(200.dp)
        // Each of the three parents collects the flow, the lazy one included. The lazy one's
        // placeholder stays only while the value is ViewLoading.
        rule.runOnIdle { assertEquals(3, flows[0].subscriptionCount.value) }
        flows[0].value = sized()
        // Each parent now shows one 30 dp tall sized element and no placeholder, so the root is 3
        // × 30 = 90 dp tall.
        rule.onNodeWithTag("root").assertHeightIsEqualTo(90.dp)
    }

    @Test
    fun containerIsPickedByItsInfo() {
        // The same three children go to four containers, so counting each text shows which
        // containers drew them.
        val abc = listOf<@Composable () -> Unit>({ BasicText("a") }, { BasicText("b") }, { BasicText("c") })
        show {
            Column {
                renderListChildView("row", null, DCRowInfo(), abc)
                renderListChildView("switch", 1, DCSwitchBoxInfo(), abc)
                renderListChildView("none", null, null, abc)
                // The counts are: a once (row), b twice (row and switch), c once (row). A null
                // info and an info subclass that no renderer knows both draw no child.
                renderListChildView("unknown", null, object : DCElementUIInfo() {}, abc)
            }
        }
        // The row shows a, b and c; the switch box b alone; the others nothing.
        assertEquals(listOf(1, 2, 1), listOf("a", "b", "c").map { rule.onAllNodesWithText(it).fetchSemanticsNodes().size })
    }

    @Test
    fun flowGivesChildIItsIthAttributesAndNoneBeyond() {
        show {
            // There is only one ChildAttributes entry under "sized". The first child's box is
            // therefore 50 x 30 dp, and fillMaxSize fills it, while the second child gets no
            // attributes and its box wraps its own 10 dp.
            renderListChildView("sized", null, DCFlowInfo(), listOf(
                { Box(Modifier.fillMaxSize().testTag("first")) },
                { Box(Modifier.size(10.dp).testTag("second")) },
            ))
        }
        rule.onNodeWithTag("first").assertWidthIsEqualTo(50.dp).assertHeightIsEqualTo(30.dp)
        rule.onNodeWithTag("second").assertWidthIsEqualTo(10.dp)
    }

    @Test
    fun lazyRendererLoadsWithinTwoScreenHeightsOfTheTop() {
        val (list, flows) = children(ViewLoading, ViewLoading)
        val scroll = ScrollState(0)
        var screen = 0
        show {
            screen = LocalContext.current.resources.displayMetrics.heightPixels
            val dp = LocalDensity.current.run { screen.toDp() }
            // The viewport is one screen tall. The second LazyRenderer sits below the first, a 200
            // dp placeholder and another full screen, so about 2.5 screens plus 200 dp from the
            // top.
            Column(Modifier.height(dp).verticalScroll(scroll)) {
                Spacer(Modifier.height(dp * 1.5f))
                LazyRenderer(list.childList[0])
                Spacer(Modifier.height(dp))
                LazyRenderer(list.childList[1])
            }
        }
        // 1.5 screens down loads; 2.5 screens (and a placeholder) down does not.
        rule.runOnIdle { assertEquals(listOf(1, 0), flows.map { it.subscriptionCount.value }) }
        // Below loaded content nothing waits: the probe, 1.5 screens and two placeholders down, loads.
        val (column, columnFlows) = children(ViewLoading, ViewLoading, ViewLoading)
        flows[0].value = MappedViewInfo("column", DCColumnInfo(ColumnElementModel()), column)
        rule.runOnIdle { assertEquals(1, columnFlows[2].subscriptionCount.value) }
        // dispatchRawDelta takes pixels, so screen * 2f scrolls exactly two screen heights. That
        // moves the first renderer above the viewport and brings the second within loading range.
        rule.runOnIdle { scroll.dispatchRawDelta(screen * 2f) }
        // The first flow keeps its one subscriber after scrolling out of view, so loaded content
        // stays collected. The second flow now has one subscriber as well.
        rule.runOnIdle { assertEquals(listOf(1, 1), flows.map { it.subscriptionCount.value }) }
    }

    @Test
    fun placeholderTakesNoSpaceInALazyScrollBox() {
        show {
            Column {
                LazyPlaceHolder()
                CompositionLocalProvider(LocalScrollBoxConfig provides ScrollBoxConfig(inLazyScrollBox = true)) { LazyPlaceHolder() }
            }
        }
        // Only the first placeholder adds height. The one under ScrollBoxConfig(inLazyScrollBox =
        // true) adds none, so the root is 200 dp.
        rule.onNodeWithTag("root").assertHeightIsEqualTo(200.dp)
    }

    @Test
    fun dcClickOnlyWithClickEventsOrHref() {
        var clicks = 0
        var longClicks = 0
        show {
            Column {
                // The four cases are neither events nor href, both empty, events only, and href
                // only. The tags come from the list's toString, so the empty case's tag is "[] ".
                for ((events, href) in listOf(null to null, emptyList<String>() to "", listOf("e") to null, null to "h")) {
                    Box(Modifier.size(50.dp).testTag("$events $href").dcClick(events, href, { longClicks++ }) { clicks++ })
                }
            }
        }
        // There is no click action when events and href are both null or both empty, while an href
        // alone with null events gives one.
        rule.onNodeWithTag("null null").assertHasNoClickAction()
        rule.onNodeWithTag("[] ").assertHasNoClickAction()
        rule.onNodeWithTag("null h").assertHasClickAction()
        // One tap and one long click on the events-only box should run each handler exactly once.
        rule.onNodeWithTag("[e] null").performClick().performTouchInput { longClick() }
        assertEquals(1 to 1, clicks to longClicks)
    }

    @Test
    fun exampleLongClickFlipsTheDebugFlag() {
        // Uses the example's own tree: each long click on the debug line flips the flag. The next
        // lookup by exact text finds the label only after it has recomposed.
        rule.onNodeWithText("Debug: false").performTouchInput { longClick() }
        rule.onNodeWithText("Debug: true").performTouchInput { longClick() }
        rule.onNodeWithText("Debug: false").assertExists()
    }
}
