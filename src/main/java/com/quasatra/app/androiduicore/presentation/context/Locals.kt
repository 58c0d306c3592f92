/*
 * What the host app provides to the element renderers.
 */
package com.quasatra.app.androiduicore.presentation.context

import androidx.compose.runtime.compositionLocalOf
import com.quasatra.app.androiduicore.presentation.DCAppViewModel

/**
 * The view model local has no default and throws when it is not provided. ScrollBoxConfig defaults
 * to outside a lazy scroll box, where placeholders keep their size.
 */
val LocalDCAppViewModel = compositionLocalOf<DCAppViewModel> { error("No DCAppViewModel provided") }

val LocalScrollBoxConfig = compositionLocalOf { ScrollBoxConfig() }

class ScrollBoxConfig(private val inLazyScrollBox: Boolean = false) {
    fun isInLazyScrollBox(): Boolean = inLazyScrollBox
}
