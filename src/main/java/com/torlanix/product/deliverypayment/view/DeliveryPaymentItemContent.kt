/*
 * Turns one PayType into the list row it draws on a delivery and payment screen, choosing the
 * title text, the brand icons and whether the row can be tapped to select it. The class is built
 * from the pay type, the shop's data wrapper and callbacks. renderPaymentItem, an extension on
 * LazyItemScope, reads these and composes one DeliveryPaymentItem, or several or none for some
 * types. Tappable rows hand their click to a companion helper, which looks up the shop's pay
 * profile entry for the type and passes the title, a text from that entry and an optional icon id
 * to onSelect. onInfoClick is wired to every row, while onInstallment reaches only the installment
 * row's expanding content.
 */
package com.torlanix.product.deliverypayment.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.torlanix.R
import com.torlanix.data.enumator.PayType
import com.torlanix.product.deliverypayment.DeliveryPaymentDataWrapper
import com.torlanix.wallet.WalletLauncher

/**
 * Renders the delivery / payment list item that matches [payType].
 */
class DeliveryPaymentItemContent(
    private val payType: PayType,
    private val tagConfig: TagConfig,
    private val onInfoClick: () -> Unit,
    private val wrapper: DeliveryPaymentDataWrapper,
    private val onSelect: (String, String?, Int?) -> Unit,
    private val onInstallment: (Int, Int, List<String>) -> Unit
) {

    /**
     * This must run inside a LazyItemScope during composition, because it calls stringResource and
     * other composables. The when on payType picks exactly one branch. Titles are resolved while
     * composing, so each tappable branch captures the resolved string in its onSelect lambda and
     * does not read resources again on click.
     */
    @Composable
    fun LazyItemScope.renderPaymentItem() {
        when (payType) {
            // The four convenience-store types share one row. Whichever of them payType is, the
            // icons come from every store type the shop's payProfileTypeDefList contains, so the
            // row looks the same whichever store type produced it.
            PayType.SevenEleven,
            PayType.Family,
            PayType.OKmart,
            PayType.HiLife -> {
                // One icon per store-pickup pay type that the shop supports
                val iconList = wrapper.payProfileTypeDefList.filter {
                    // Each key is converted with PayType.from here and again in the map below.
                    // Only keys that isStorePay accepts survive, in list order. For example, a
                    // list of three keys of which isStorePay accepts two gives a row with two
                    // icons. Nothing removes duplicates, so a repeated store key shows its icon
                    // twice.
                    PayType.isStorePay(PayType.from(it))
                }.map { storePayKey ->
                    when (PayType.from(storePayKey)) {
                        PayType.SevenEleven -> R.drawable.icon_delivery_711
                        PayType.Family -> R.drawable.icon_delivery_fami
                        PayType.OKmart -> R.drawable.ic_delivery_shipping_ok_mart
                        PayType.HiLife -> R.drawable.icon_delivery_hilife
                        else -> R.drawable.icon_delivery_711
                    }
                }
                // isSelectable is false and no onSelect is passed, so the info click is the only
                // callback this row gets.
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.store_pickup_and_pay),
                    iconList = iconList,
                    isSelectable = false,
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick,
                )
            }

            // The three brand icons are fixed and not read from the wrapper; the installment row
            // below uses the same three.
            PayType.CreditCardOnce -> {
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.delivery_creditcard),
                    iconList = listOf(
                        R.drawable.ic_visa,
                        R.drawable.ic_master,
                        R.drawable.ic_jcb
                    ),
                    isSelectable = false,
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick,
                )
            }
            PayType.CreditCardInstallment -> {
                // The installment list is read once during composition and captured by the
                // expanding lambda. The installment content receives onInstallment directly, so
                // choices made there never pass through onSelect.
                val installments = wrapper.installmentList
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.installment_payment),
                    iconList = listOf(
                        R.drawable.ic_visa,
                        R.drawable.ic_master,
                        R.drawable.ic_jcb
                    ),
                    isSelectable = false,
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick,
                    expandingContent = { DeliveryPaymentInstallmentContent(installments, onInstallment) }
                )
            }
            // The row has no icons and cannot be selected; apart from its title it matches the
            // card rows.
            PayType.StoreCredit -> {
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.delivery_store_credit),
                    iconList = emptyList(),
                    isSelectable = false,
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            }
            // ATM passes neither iconList nor isSelectable, so both come from
            // DeliveryPaymentItem's own defaults.
            PayType.ATM -> {
                DeliveryPaymentItem(
                    title = stringResource(R.string.delivery_atm),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            }
            // Here only isSelectable is left to DeliveryPaymentItem's default.
            PayType.CashOnDelivery -> {
                DeliveryPaymentItem(
                    title = stringResource(R.string.delivery_cash_on_delivery),
                    iconList = emptyList(),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            }
            PayType.LinePay -> {
                DeliveryPaymentItem(
                    title = stringResource(R.string.delivery_line_pay),
                    iconList = listOf(
                        R.drawable.icon_pay_type_line
                    ),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            }
            PayType.GlobalPay -> {
                DeliveryPaymentItem(
                    title = stringResource(R.string.delivery_online_payment),
                    iconList = listOf(
                        R.drawable.icon_delivery_ewallet
                    ),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            }
            // CathayPay draws one row per entry in payProfileTypeList whose payProfileTypeDef
            // equals CathayPay's value, ignoring case. Zero matches draw nothing and two matches
            // draw two rows. Each title is the entry's displayString, or an empty string when it
            // is null.
            PayType.CathayPay -> {
                wrapper.payProfileTypeList.forEach {
                    if (PayType.CathayPay.value.equals(it.payProfileTypeDef, ignoreCase = true)) {
                        DeliveryPaymentItem(
                            title = it.displayString.orEmpty(),
                            tagConfig = tagConfig,
                            extraInfoClick = onInfoClick
                        )
                    }
                }
            }
            // The delivery_stripe_pay title is shared with the CheckoutDotCom, Cybersource,
            // AsiaPay and Razer card rows; only the icon lists differ between them.
            PayType.CreditCardOnceStripe -> {
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.delivery_stripe_pay),
                    iconList = listOf(
                        R.drawable.ic_visa,
                        R.drawable.ic_master,
                        R.drawable.icon_creditcard_brand_ae,
                        R.drawable.icon_creditcard_unionpay
                    ),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            }

            // Same title as the Stripe row, but with no brand icons.
            PayType.CheckoutDotCom -> {
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.delivery_stripe_pay),
                    iconList = emptyList(),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            }

            PayType.CreditCardOnce_Cybersource -> {
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.delivery_stripe_pay),
                    iconList = emptyList(),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            }

            // The title is resolved once and reused, so the text the row shows and the text handed
            // to onSelect are always the same string.
            PayType.TwoCTwoP -> {
                val title = stringResource(id = R.string.delivery_online_payment)
                DeliveryPaymentItem(
                    title = title,
                    iconList = emptyList(),
                    tagConfig = tagConfig,
                    isSelectable = true,
                    onSelect = {
                        select2C2P(
                            onSelect,
                            title,
                            payType,
                            wrapper,
                        )
                    },
                    extraInfoClick = onInfoClick
                )
            }
            // Same pattern and title resource as TwoCTwoP; selectQFPay passes no icon id to
            // onSelect.
            PayType.QFPay -> {
                val title = stringResource(id = R.string.delivery_online_payment)
                DeliveryPaymentItem(
                    title = title,
                    iconList = emptyList(),
                    tagConfig = tagConfig,
                    isSelectable = true,
                    onSelect = {
                        selectQFPay(
                            onSelect,
                            title,
                            payType,
                            wrapper,
                        )
                    },
                    extraInfoClick = onInfoClick
                )
            }
            // Two card gateways share one row showing two brand icons.
            PayType.CreditCardOnce_AsiaPay,
            PayType.CreditCardOnce_Razer ->
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.delivery_stripe_pay),
                    iconList = listOf(
                        R.drawable.ic_visa,
                        R.drawable.ic_master
                    ),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            // This row and the wallet rows that follow share one pattern: a fixed title resource
            // and a single icon, no onSelect, and selectability left to DeliveryPaymentItem's
            // default.
            PayType.GooglePay ->
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.pay_type_googlepay),
                    iconList = listOf(R.drawable.icon_pay_type_googlepay),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            PayType.PXPay ->
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.pay_type_pxpay),
                    iconList = listOf(R.drawable.icon_pay_type_pxpay),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            PayType.JKOPay ->
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.pay_type_jkopay),
                    iconList = listOf(R.drawable.icon_pay_type_jkopay),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            PayType.ICashPay ->
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.pay_type_icashpay),
                    iconList = listOf(R.drawable.icon_pay_type_icashpay),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            PayType.OpenWallet ->
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.pay_type_openwallet),
                    iconList = listOf(R.drawable.icon_pay_type_openpointwallet),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            PayType.EasyWallet ->
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.pay_type_easywallet),
                    iconList = listOf(R.drawable.icon_pay_type_easywallet),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            PayType.AliPayHK ->
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.pay_type_alipayhk),
                    iconList = listOf(R.drawable.icon_alipay),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            PayType.WeChatPayHK ->
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.pay_type_wechatpayhk),
                    iconList = listOf(R.drawable.icon_pay_type_wechatpayhk),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            PayType.PayMe ->
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.pay_type_payme),
                    iconList = listOf(R.drawable.icon_payme),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            // No icon is shown in the row, and selectCustomOffline passes none to onSelect either.
            PayType.CustomOfflinePayment -> {
                val title = stringResource(id = R.string.pay_type_custom_offline)
                DeliveryPaymentItem(
                    title = title,
                    iconList = emptyList(),
                    tagConfig = tagConfig,
                    isSelectable = true,
                    onSelect = {
                        selectCustomOffline(
                            onSelect,
                            title,
                            payType,
                            wrapper
                        )
                    },
                    extraInfoClick = onInfoClick
                )
            }
            // The row icon and the icon id that selectAftee passes to onSelect are the same
            // drawable; if one is changed without the other, they no longer match.
            PayType.Aftee -> {
                val title = stringResource(id = R.string.pay_type_aftee)
                DeliveryPaymentItem(
                    title = title,
                    iconList = listOf(R.drawable.icon_pay_aftee),
                    tagConfig = tagConfig,
                    isSelectable = true,
                    onSelect = {
                        selectAftee(
                            onSelect,
                            title,
                            payType,
                            wrapper,
                        )
                    },
                    extraInfoClick = onInfoClick
                )
            }
            // As with Aftee, this row icon must stay the same as the icon id in selectAtome.
            PayType.Atome -> {
                val title = stringResource(id = R.string.pay_type_atome)
                DeliveryPaymentItem(
                    title = title,
                    iconList = listOf(R.drawable.icon_pay_atome),
                    tagConfig = tagConfig,
                    isSelectable = true,
                    onSelect = {
                        selectAtome(
                            onSelect,
                            title,
                            payType,
                            wrapper,
                        )
                    },
                    extraInfoClick = onInfoClick
                )
            }
            // The row icon is kept in step with the icon id that selectRazerPay passes to
            // onSelect.
            PayType.RazerPay -> {
                val title = stringResource(id = R.string.pay_type_razorpay)
                DeliveryPaymentItem(
                    title = title,
                    iconList = listOf(R.drawable.icon_pay_type_razer),
                    tagConfig = tagConfig,
                    isSelectable = true,
                    onSelect = {
                        selectRazerPay(
                            onSelect,
                            title,
                            payType,
                            wrapper,
                        )
                    },
                    extraInfoClick = onInfoClick
                )
            }
            // The title and icon use the my_bro_pay resources, and selectOpPayLater passes the
            // same icon id to onSelect.
            PayType.OPPayLater -> {
                val title = stringResource(id = R.string.my_bro_pay)
                DeliveryPaymentItem(
                    title = title,
                    iconList = listOf(R.drawable.icon_my_bro_pay),
                    tagConfig = tagConfig,
                    isSelectable = true,
                    onSelect = {
                        selectOpPayLater(
                            onSelect,
                            title,
                            payType,
                            wrapper,
                        )
                    },
                    extraInfoClick = onInfoClick
                )
            }
            PayType.PoyaPay ->
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.pay_type_poyapay),
                    iconList = listOf(R.drawable.icon_pay_type_poya),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            PayType.BoCPay ->
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.pay_type_bocpay),
                    iconList = listOf(R.drawable.icon_pay_type_boc),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            PayType.UnionPay_EftPay ->
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.pay_type_union_pay),
                    iconList = listOf(R.drawable.icon_pay_type_unionpay),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )

            PayType.PXPayPlus ->
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.pay_type_pxpayplus),
                    iconList = listOf(R.drawable.icon_pay_type_pxpayplus),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )

            PayType.PlusPay ->
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.pay_type_pluspay),
                    iconList = listOf(R.drawable.icon_pay_type_pluspay),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )

            // When WalletLauncher.isEnabled() is false, the Wallet type composes nothing, even if
            // the shop lists a wallet profile.
            PayType.Wallet -> {
                if (WalletLauncher.isEnabled()) {
                    // The row gets a local icon plus an icon URL list whose only entry comes from
                    // the profile's extraInfo, and that entry is null when extraInfo or its iconUrl
                    // is missing.
                    val walletPayProfileType = findPayProfileType(
                        payProfileType = payType.value,
                        availablePayProfileTypes = wrapper.payProfileTypeList
                    )
                    // Shown only when the shop provides a display name for the wallet
                    walletPayProfileType?.displayString?.let { title ->
                        DeliveryPaymentItem(
                            title = title,
                            iconList = listOf(R.drawable.icon_wallet_error),
                            iconUrlList = listOf(walletPayProfileType.extraInfo?.iconUrl),
                            tagConfig = tagConfig,
                            extraInfoClick = onInfoClick
                        )
                    }
                }
            }
            // A fixed title and icon with no onSelect, like the other wallet rows.
            PayType.FamilyMartOnlinePay ->
               DeliveryPaymentItem(
                   title = stringResource(id = R.string.pay_type_fami_pay),
                   iconList = listOf(R.drawable.ic_icon_pay_tpye_fami),
                   tagConfig = tagConfig,
                   extraInfoClick = onInfoClick
               )
            // The two bank types share one tappable row. selectOnlineBank receives the actual
            // payType, so the profile lookup uses whichever of the two this instance holds.
            PayType.OnlineBanking_AsiaPay,
            PayType.OnlineBank -> {
                val title = stringResource(R.string.pay_type_online_bank)
                DeliveryPaymentItem(
                    title = title,
                    iconList = emptyList(),
                    tagConfig = tagConfig,
                    isSelectable = true,
                    onSelect = {
                        selectOnlineBank(
                            onSelect,
                            title,
                            payType,
                            wrapper,
                        )
                    },
                    extraInfoClick = onInfoClick
                )
            }
            // The AsiaPay variant shares the row of the plain GrabPay type.
            PayType.GrabPay_AsiaPay,
            PayType.GrabPay ->
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.pay_type_grabpay),
                    iconList = listOf(R.drawable.icon_pay_type_grabpay),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            // The AsiaPay variant shares the row of the plain Boost type.
            PayType.Boost_AsiaPay,
            PayType.Boost ->
                DeliveryPaymentItem(
                    title = stringResource(id = R.string.pay_type_boost),
                    iconList = listOf(R.drawable.icon_pay_type_boost),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            // The AsiaPay variant shares the TNG row. Any PayType without a branch falls to the
            // else below and composes nothing, so this class shows no row for it.
            PayType.TNG_AsiaPay,
            PayType.TNG ->
                DeliveryPaymentItem(
                    title = stringResource(R.string.pay_type_tng),
                    iconList = listOf(R.drawable.icon_pay_type_tng),
                    tagConfig = tagConfig,
                    extraInfoClick = onInfoClick
                )
            else -> Unit
        }
    }

    /**
     * Click handlers for the tappable rows. Each one looks up the profile for payType.value in the
     * wrapper's payProfileTypeList. It then calls onSelect with the row title, a text taken from
     * the profile, and an icon id or null. When no profile is found, the safe call makes the
     * second argument null, but onSelect is still called.
     */
    companion object {

        /**
         * Used by both bank pay types; no icon is sent.
         */
        private fun selectOnlineBank(
            onSelect: (String, String?, Int?) -> Unit,
            text: String,
            payType: PayType,
            wrapper: DeliveryPaymentDataWrapper,
        ) {
            // The lookup is keyed on the payType passed in, not on a fixed constant, which is what
            // lets the two bank types share this helper.
            val payProfileType = findPayProfileType(
                payProfileType = payType.value,
                availablePayProfileTypes = wrapper.payProfileTypeList
            )
            // The second argument is the profile's declaration, or null when there is no profile;
            // the third is null, meaning no icon.
            onSelect(text, payProfileType?.declaration, null)
        }

        /**
         * The icon id sent here must match the icon in the RazerPay row.
         */
        private fun selectRazerPay(
            onSelect: (String, String?, Int?) -> Unit,
            text: String,
            payType: PayType,
            wrapper: DeliveryPaymentDataWrapper,
        ) {
            val payProfileType = findPayProfileType(
                payProfileType = payType.value,
                availablePayProfileTypes = wrapper.payProfileTypeList
            )
            // The declaration may be null, but the icon id is always sent.
            onSelect(
                text,
                payProfileType?.declaration,
                R.drawable.icon_pay_type_razer
            )
        }

        /**
         * Same flow as selectRazerPay, with the Aftee icon.
         */
        private fun selectAftee(
            onSelect: (String, String?, Int?) -> Unit,
            text: String,
            payType: PayType,
            wrapper: DeliveryPaymentDataWrapper,
        ) {
            val payProfileType = findPayProfileType(
                payProfileType = payType.value,
                availablePayProfileTypes = wrapper.payProfileTypeList
            )
            // The icon id is the same one the Aftee row displays.
            onSelect(
                text,
                payProfileType?.declaration,
                R.drawable.icon_pay_aftee
            )
        }

        /**
         * Same flow as selectRazerPay, with the Atome icon.
         */
        private fun selectAtome(
            onSelect: (String, String?, Int?) -> Unit,
            text: String,
            payType: PayType,
            wrapper: DeliveryPaymentDataWrapper,
        ) {
            val payProfileType = findPayProfileType(
                payProfileType = payType.value,
                availablePayProfileTypes = wrapper.payProfileTypeList
            )
            // The icon id is the same one the Atome row displays.
            onSelect(
                text,
                payProfileType?.declaration,
                R.drawable.icon_pay_atome
            )
        }

        /**
         * Same flow as selectRazerPay, with the my_bro_pay icon.
         */
        private fun selectOpPayLater(
            onSelect: (String, String?, Int?) -> Unit,
            text: String,
            payType: PayType,
            wrapper: DeliveryPaymentDataWrapper,
        ) {
            val payProfileType = findPayProfileType(
                payProfileType = payType.value,
                availablePayProfileTypes = wrapper.payProfileTypeList
            )
            // The icon id is the same one the OPPayLater row displays.
            onSelect(
                text,
                payProfileType?.declaration,
                R.drawable.icon_my_bro_pay
            )
        }

        /**
         * Behaves exactly like selectOnlineBank: it sends the declaration text and no icon.
         */
        private fun select2C2P(
            onSelect: (String, String?, Int?) -> Unit,
            text: String,
            payType: PayType,
            wrapper: DeliveryPaymentDataWrapper,
        ) {
            val payProfileType = findPayProfileType(
                payProfileType = payType.value,
                availablePayProfileTypes = wrapper.payProfileTypeList
            )
            // A missing profile or a missing declaration both reach onSelect as null.
            onSelect(text, payProfileType?.declaration, null)
        }

        /**
         * Behaves exactly like select2C2P; its only caller is the QFPay row.
         */
        private fun selectQFPay(
            onSelect: (String, String?, Int?) -> Unit,
            text: String,
            payType: PayType,
            wrapper: DeliveryPaymentDataWrapper,
        ) {
            val payProfileType = findPayProfileType(
                payProfileType = payType.value,
                availablePayProfileTypes = wrapper.payProfileTypeList
            )
            // The declaration or null is sent, with no icon.
            onSelect(text, payProfileType?.declaration, null)
        }

        // Custom offline payment passes the description instead of the declaration
        private fun selectCustomOffline(
            onSelect: (String, String?, Int?) -> Unit,
            text: String,
            payType: PayType,
            wrapper: DeliveryPaymentDataWrapper,
        ) {
            // The lookup is the same as in the other helpers, so no matching entry leaves
            // payProfileType null.
            val payProfileType = findPayProfileType(
                payProfileType = payType.value,
                availablePayProfileTypes = wrapper.payProfileTypeList
            )
            // A missing profile and a profile without a description both give onSelect a null
            // second argument.
            onSelect(text, payProfileType?.description, null)
        }
    }
}
