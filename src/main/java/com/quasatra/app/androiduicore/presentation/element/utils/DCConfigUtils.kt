/*
 * Child attributes that a flow container applies to its children, and their lookup.
 */
package com.quasatra.app.androiduicore.presentation.element.utils

import com.quasatra.app.androiduicore.presentation.infra.component.ComponentUIState

/** The size in dp that a flow gives one child; null leaves that side to the child. */
data class ChildAttributes(val width: Int?, val height: Int?)

object DCConfigUtils {
    /** The child attributes of the element [bindKey], empty when it has none. */
    fun getChildAttrElementModelById(bindKey: String, state: ComponentUIState): List<ChildAttributes> =
        state.childAttributes[bindKey].orEmpty()
}
