/*
 * Starts two payments with different tags and feeds a result to the callback built for the second.
 * It checks that AliPayService routes the result by tag to that payment's listener alone.
 */
package app.payment

import android.app.Activity
import com.alipay.sdk.util.H5PayResultModel
import com.torlanix.module.shoppingcart.payment.AliPayService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AliPayH5CallbackTest {
    @Test
    fun sdkResultReachesWhoStartedThatPayment() {
        val service = AliPayService(Robolectric.buildActivity(Activity::class.java).setup().get())
        val results = mutableListOf<String>()
        service.pay("order-1", "about:blank") { code, url -> results += "order-1 $code $url" }
        service.pay("order-2", "about:blank") { code, url -> results += "order-2 $code $url" }
        // What the SDK does with the callback that it was handed for order-2.
        AliPayH5Callback("order-2", service).onPayResult(H5PayResultModel().apply {
            resultCode = "9000"
            returnUrl = "https://shop.invalid/done"
        })
        // The order-1 listener stays registered and silent. The order-2 entry was removed on
        // delivery, so a repeated result for that tag would reach no listener.
        assertEquals(listOf("order-2 9000 https://shop.invalid/done"), results)
    }
}
