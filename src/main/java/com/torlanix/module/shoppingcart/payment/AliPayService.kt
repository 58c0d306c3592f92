/*
 * The shopping cart's AliPay service: hands an H5 pay URL to the AliPay SDK and passes the result
 * that comes back for a tag on to whoever started that payment.
 */
package com.torlanix.module.shoppingcart.payment

import android.app.Activity
import app.payment.AliPayH5Callback
import com.alipay.sdk.app.PayTask
import com.alipay.sdk.util.H5PayResultModel
import java.util.concurrent.ConcurrentHashMap

class AliPayService(private val activity: Activity) {

    // The SDK reports from its own thread.
    private val listeners = ConcurrentHashMap<String, (resultCode: String?, returnUrl: String?) -> Unit>()

    /** Returns whether the SDK took the URL over; the listener hears the result for [tag]. */
    fun pay(tag: String, url: String, listener: (resultCode: String?, returnUrl: String?) -> Unit): Boolean {
        listeners[tag] = listener
        return PayTask(activity).payInterceptorWithUrl(url, true, AliPayH5Callback(tag, this))
    }

    fun onPayResult(tag: String, result: H5PayResultModel) {
        listeners.remove(tag)?.invoke(result.resultCode, result.returnUrl)
    }
}
