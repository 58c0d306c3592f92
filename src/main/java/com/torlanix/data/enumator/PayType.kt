/*
 * The pay types a shop can offer. Each entry's value is the key that the shop's data uses for it
 * (payProfileTypeDef); a key that names no entry is Unknown.
 */
package com.torlanix.data.enumator

enum class PayType {
    SevenEleven, Family, OKmart, HiLife,
    CreditCardOnce, CreditCardInstallment, StoreCredit, ATM, CashOnDelivery, LinePay, GlobalPay,
    CathayPay, CreditCardOnceStripe, CheckoutDotCom, CreditCardOnce_Cybersource, TwoCTwoP, QFPay,
    CreditCardOnce_AsiaPay, CreditCardOnce_Razer, GooglePay, PXPay, JKOPay, ICashPay, OpenWallet,
    EasyWallet, AliPayHK, WeChatPayHK, PayMe, CustomOfflinePayment, Aftee, Atome, RazerPay,
    OPPayLater, PoyaPay, BoCPay, UnionPay_EftPay, PXPayPlus, PlusPay, Wallet, FamilyMartOnlinePay,
    OnlineBanking_AsiaPay, OnlineBank, GrabPay_AsiaPay, GrabPay, Boost_AsiaPay, Boost, TNG_AsiaPay,
    TNG, Unknown;

    val value: String get() = name

    companion object {
        fun from(value: String): PayType = entries.firstOrNull { it.value == value } ?: Unknown

        /** The convenience-store pickup types, which share one row. */
        fun isStorePay(payType: PayType): Boolean =
            payType == SevenEleven || payType == Family || payType == OKmart || payType == HiLife
    }
}
