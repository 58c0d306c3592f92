/*
 * The UI info of an element; model is the element's model from the server's config.
 */
package com.quasatra.app.androiduicore.ui.element

open class DCElementUIInfo(val model: Any? = null)
