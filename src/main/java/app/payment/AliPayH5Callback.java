/*
 * Pairs a tag string with an AliPayService as an H5PayCallback, and the constructor sets both
 * once.
 */
package app.payment;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.util.H5PayResultModel;
import com.torlanix.module.shoppingcart.payment.AliPayService;

public final class AliPayH5Callback implements H5PayCallback {
    public final AliPayService payService;
    public final String tag;

    public AliPayH5Callback(String tag, AliPayService payService) {
        this.tag = tag;
        this.payService = payService;
    }

    @Override
    public void onPayResult(H5PayResultModel result) {
        payService.onPayResult(tag, result);
    }
}
