/*
 * The shop's data for the delivery and payment screen: its pay type keys, its pay profiles and its
 * credit card installment plans.
 */
package com.torlanix.product.deliverypayment

class DeliveryPaymentDataWrapper(
    val payProfileTypeDefList: List<String> = emptyList(),
    val payProfileTypeList: List<PayProfileType> = emptyList(),
    val installmentList: List<Installment> = emptyList(),
)

/** One pay profile of the shop; payProfileTypeDef is its pay type's key. */
data class PayProfileType(
    val payProfileTypeDef: String,
    val displayString: String? = null,
    val declaration: String? = null,
    val description: String? = null,
    val extraInfo: ExtraInfo? = null,
)

data class ExtraInfo(val iconUrl: String?)

/** An installment plan: number of periods, interest rate in percent, and the banks offering it. */
data class Installment(val periods: Int, val rate: Int, val banks: List<String>)
