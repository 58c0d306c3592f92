/*
 * The delivery and payment screen: one row per pay type of the shop's data, given as one JSON
 * string in the Intent extra "data":
 * {"payProfileTypeDefList": [keys], "payProfileTypeList": [{"payProfileTypeDef", "displayString",
 * "declaration", "description", "extraInfo": {"iconUrl"}}], "installmentList": [{"periods",
 * "rate", "banks": []}], "tags": {key: text}, "wallet": true|false}.
 * The line above the list shows what the rows' callbacks last reported.
 */
package com.torlanix.product.deliverypayment

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.torlanix.data.enumator.PayType
import com.torlanix.product.deliverypayment.view.DeliveryPaymentItemContent
import com.torlanix.product.deliverypayment.view.TagConfig
import com.torlanix.wallet.WalletLauncher
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses the JSON extra once in onCreate into a DeliveryPaymentDataWrapper, the tags and the
 * wallet flag. It then turns the pay type keys into one row per distinct PayType and draws them in
 * a LazyColumn through DeliveryPaymentItemContent. Every row's callbacks overwrite one shared
 * report string, so the line above the list shows only the latest report.
 */
class DeliveryPaymentActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra parses as an empty object, which yields empty lists and so no rows. A
        // string that is not JSON makes the constructor throw JSONException.
        val data = JSONObject(intent.getStringExtra(EXTRA_DATA) ?: "{}")
        // A missing array gives an empty list. Inside an entry, however, payProfileTypeDef,
        // periods and rate are required: getString and getInt throw JSONException when they are
        // absent.
        val wrapper = DeliveryPaymentDataWrapper(
            payProfileTypeDefList = data.list("payProfileTypeDefList") { getString(it) },
            payProfileTypeList = data.list("payProfileTypeList") { i ->
                getJSONObject(i).run {
                    PayProfileType(
                        getString("payProfileTypeDef"), text("displayString"), text("declaration"),
                        text("description"), optJSONObject("extraInfo")?.let { ExtraInfo(it.text("iconUrl")) },
                    )
                }
            },
            installmentList = data.list("installmentList") { i ->
                getJSONObject(i).run {
                    Installment(getInt("periods"), getInt("rate"), list("banks") { getString(it) })
                }
            },
        )
        // Without tags, tags.text returns null for every key, so no row shows a tag.
        val tags = data.optJSONObject("tags") ?: JSONObject()
        // WalletLauncher is a singleton, so this value outlives the activity and stays as last
        // set. A missing wallet key gives false.
        WalletLauncher.enabled = data.optBoolean("wallet")
        // The four store types make one row, at the place of the first of them.
        val payTypes = wrapper.payProfileTypeDefList.map(PayType::from)
            .distinctBy { if (PayType.isStorePay(it)) PayType.SevenEleven else it }
        setContent {
            var report by remember { mutableStateOf("") }
            Column {
                BasicText(report)
                LazyColumn {
                    // For example, keys [Family, ATM, SevenEleven, Foo, Bar] map to Family, ATM,
                    // SevenEleven, Unknown, Unknown. distinctBy keeps Family as the store row,
                    // drops SevenEleven and keeps a single Unknown, which gives three rows.
                    items(payTypes) { payType ->
                        val content = DeliveryPaymentItemContent(
                            payType = payType,
                            tagConfig = TagConfig(tags.text(payType.value)),
                            onInfoClick = { report = "info ${payType.value}" },
                            wrapper = wrapper,
                            onSelect = { title, text, icon -> report = "select $title, $text, $icon" },
                            onInstallment = { periods, rate, banks -> report = "installment $periods, $rate, $banks" },
                        )
                        with(content) { renderPaymentItem() }
                    }
                }
            }
        }
    }

    companion object {
        const val EXTRA_DATA = "data"
    }
}

/**
 * Absent keys and JSON null both give null, where getString would throw for an absent key.
 */
private fun JSONObject.text(key: String): String? = if (isNull(key)) null else getString(key)

/**
 * The builder runs with the array as receiver and gets the index, so each call site picks
 * getString or getJSONObject. A missing or non-array value gives an empty list.
 */
private fun <T> JSONObject.list(key: String, item: JSONArray.(Int) -> T): List<T> =
    optJSONArray(key)?.let { array -> List(array.length()) { array.item(it) } } ?: emptyList()
