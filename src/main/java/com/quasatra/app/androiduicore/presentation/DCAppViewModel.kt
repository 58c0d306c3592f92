/*
 * The app-wide view model of the element renderers; it holds the debug flag.
 */
package com.quasatra.app.androiduicore.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DCAppViewModel : ViewModel() {
    private val debug = MutableLiveData(false)
    val isDebug: LiveData<Boolean> = debug

    fun setDebug(isDebug: Boolean) {
        debug.value = isDebug
    }
}
