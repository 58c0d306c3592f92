/*
 * Click helpers for rendered elements: a modifier that becomes clickable only when the element has
 * click events or an href, and a composable returning a callback that flips the app view model's
 * debug flag.
 */
package com.quasatra.app.androiduicore.presentation.context.wrapper.modifier

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.quasatra.app.androiduicore.presentation.DCAppViewModel
import com.quasatra.app.androiduicore.presentation.context.LocalDCAppViewModel

/**
 * Null and empty values both count as absent; with neither present the receiver is returned
 * unchanged, so no click handling is added.
 */
@OptIn(ExperimentalFoundationApi::class)
fun Modifier.dcClick(
    clickEvents: List<String>?,
    hrefValue: String?,
    onLongClick: () -> Unit,
    onClick: () -> Unit,
): Modifier =
    if (!clickEvents.isNullOrEmpty() || !hrefValue.isNullOrEmpty()) {
        combinedClickable(onLongClick = onLongClick, onClick = onClick)
    } else this

@Composable
fun rememberDebugLongClick(): () -> Unit {
    val dcAppViewModel: DCAppViewModel = LocalDCAppViewModel.current
    val isDebug = dcAppViewModel.isDebug.observeAsState()

    // Keyed on the observed flag, so the lambda is rebuilt after each change and always negates
    // the latest value.
    return remember(isDebug.value) {
        {
            dcAppViewModel.setDebug(!(isDebug.value ?: false))
        }
    }
}
