/*
 * Delays rendering a view until its position nears the visible area, then renders the view's
 * state. LazyRenderer reads shouldLazy from LocalLazyProperty. While loading is deferred, it shows
 * a LazyPlaceHolder and watches where that placeholder sits. Once the placeholder comes close,
 * LazyRenderer flips a remembered flag and starts collecting content.flow. A ViewLoading value
 * still shows the placeholder; any other value is rendered.
 */
package com.quasatra.app.androiduicore.presentation.element.renderer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.quasatra.app.androiduicore.presentation.context.LocalScrollBoxConfig
import com.quasatra.app.androiduicore.presentation.element.viewinfo.data.ViewLoading
import com.quasatra.app.androiduicore.presentation.element.viewinfo.data.ViewStateFlow

val LocalLazyProperty = compositionLocalOf { LazyProperty() }

@Composable
fun LazyPlaceHolder(
    modifier: Modifier = Modifier
) {
    val scrollBoxConfig = LocalScrollBoxConfig.current
    Spacer(
        modifier = modifier
            .run {
                // Inside a lazy scroll box the placeholder takes no space; elsewhere it reserves a
                // 200dp square.
                if (scrollBoxConfig.isInLazyScrollBox())
                    size(0.dp)
                else
                    size(200.dp)
            }
            .background(Color.Transparent)
    )
}

@Composable
fun LazyRenderer(
    content: ViewStateFlow
) {
    val lazyProperty = LocalLazyProperty.current
    // Remembered, so once set to true it stays true for this composition and the placeholder
    // branch is not taken again.
    var isLazyLoadArea by remember {
        mutableStateOf(false)
    }
    when {
        lazyProperty.shouldLazy && !isLazyLoadArea -> {
            // Both this and positionInRoot are in pixels; with a height of 2000 the threshold is
            // 4000, so a y of 3500 triggers loading and 4500 does not.
            val screenHeight = LocalContext.current.resources.displayMetrics.heightPixels
            // Start rendering once the placeholder is within two screen heights of the root's top
            LazyPlaceHolder(Modifier.onGloballyPositioned {
                // Checking the flag first skips setting the state again on later layout passes.
                if (!isLazyLoadArea && it.positionInRoot().y.toInt() < screenHeight * 2) {
                    isLazyLoadArea = true
                }
            })
        }

        else -> {
            val viewState = content.flow.collectAsState()

            if (viewState.value is ViewLoading) {
                LazyPlaceHolder()
            } else {

                // Descendants see shouldLazy = false, so nested LazyRenderers inside an already
                // loaded view render at once.
                CompositionLocalProvider(LocalLazyProperty provides LazyProperty(shouldLazy = false)) {
                    renderView(viewState.value)
                }
            }

        }
    }

}
