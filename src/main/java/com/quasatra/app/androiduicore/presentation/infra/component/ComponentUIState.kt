/*
 * The UI state of the component being drawn: the attributes that each container element gives its
 * children, by element id.
 */
package com.quasatra.app.androiduicore.presentation.infra.component

import androidx.compose.runtime.compositionLocalOf
import com.quasatra.app.androiduicore.presentation.element.utils.ChildAttributes

class ComponentUIState(
    val childAttributes: Map<String, List<ChildAttributes>> = emptyMap(),
)

val LocalComponentUIState = compositionLocalOf { ComponentUIState() }
