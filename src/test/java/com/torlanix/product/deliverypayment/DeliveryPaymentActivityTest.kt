/*
 * Checks how the delivery and payment screen turns the JSON in its intent extra into payment rows:
 * which rows appear, with which labels, tags, info marks and icons, and what a tap reports. Each
 * test launches the Activity with a JSON string, then reads back the texts and test tags of the
 * unmerged semantics tree. The tests read the first text as the screen's report of the last
 * action; it is empty until a tap produces one.
 */
package com.torlanix.product.deliverypayment

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher.Companion.keyIsDefined
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torlanix.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeliveryPaymentActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<DeliveryPaymentActivity>? = null

    private fun launch(json: String) {
        // Closing any earlier scenario lets one test launch twice and still find only the new
        // screen's nodes.
        scenario?.close()
        val intent = Intent(ApplicationProvider.getApplicationContext(), DeliveryPaymentActivity::class.java)
        scenario = ActivityScenario.launch(intent.putExtra(DeliveryPaymentActivity.EXTRA_DATA, json))
    }

    @After
    fun close() {
        scenario?.close()
    }

    /**
     * The unmerged tree keeps each Text node apart, so labels, tags and info marks come out as
     * separate entries in tree order.
     */
    private fun texts() = rule.onAllNodes(keyIsDefined(SemanticsProperties.Text), true).fetchSemanticsNodes()
        .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    private fun icons() = rule.onAllNodes(keyIsDefined(SemanticsProperties.TestTag), true).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.TestTag] }

    /**
     * Taps the index-th node with exactly this text, which tells apart rows that share a label,
     * and returns the first text as the report of that tap.
     */
    private fun click(text: String, index: Int = 0): String {
        rule.onAllNodesWithText(text)[index].performClick()
        return texts().first()
    }

    @Test
    fun eachPayTypeWithABranchDrawsItsRow() {
        launch("""{"payProfileTypeDefList": ["CreditCardOnce", "NoSuchType", "ATM"], "tags": {"ATM": "New"}}""")
        // NoSuchType draws nothing, and the ATM row takes its tag from the tags map, shown as "
        // [New] " between its label and its info mark.
        assertEquals(listOf("", "Credit card", " ⓘ ", "ATM transfer", " [New] ", " ⓘ "), texts())
        assertEquals(listOf("ic_visa", "ic_master", "ic_jcb"), icons())
    }

    @Test
    fun storeRowShowsOneIconPerStoreKeyInOrder() {
        // The four store entries, the duplicate included, merge into one row at the place of the
        // first of them, ahead of ATM; that row shows one icon per key in list order.
        launch("""{"payProfileTypeDefList": ["HiLife", "ATM", "SevenEleven", "HiLife", "Family", "OKmart"]}""")
        assertEquals(listOf("", "Store pickup and pay", " ⓘ ", "ATM transfer", " ⓘ "), texts())
        assertEquals(
            listOf("icon_delivery_hilife", "icon_delivery_711", "icon_delivery_hilife", "icon_delivery_fami", "ic_delivery_shipping_ok_mart"),
            icons(),
        )
    }

    @Test
    fun tappableRowSelectsWithItsProfile() {
        launch("""{"payProfileTypeDefList": ["Aftee", "ATM"], "payProfileTypeList": [{"payProfileTypeDef": "Aftee", "declaration": "Pay later by AFTEE"}]}""")
        assertEquals("", click("ATM transfer"))
        // The report carries the label, the declaration of the matching profile and the icon's
        // resource id.
        assertEquals("select AFTEE, Pay later by AFTEE, ${R.drawable.icon_pay_aftee}", click("AFTEE"))
    }

    @Test
    fun selectTakesTheTextOfTheRowsOwnProfile() {
        launch(
            """{"payProfileTypeDefList": ["CustomOfflinePayment", "OnlineBank", "OnlineBanking_AsiaPay", "QFPay"],
            "payProfileTypeList": [{"payProfileTypeDef": "CustomOfflinePayment", "declaration": "d", "description": "At the counter"},
            {"payProfileTypeDef": "OnlineBank", "declaration": "Bank"}, {"payProfileTypeDef": "OnlineBanking_AsiaPay", "declaration": "AsiaPay bank"}]}"""
        )
        // When both are given, the description rather than the declaration is handed on.
        assertEquals("select Offline payment, At the counter, null", click("Offline payment"))
        // Both online banking keys share a label, so the index picks the row, and each row takes
        // the declaration of its own profile.
        assertEquals("select Online banking, Bank, null", click("Online banking", 0))
        assertEquals("select Online banking, AsiaPay bank, null", click("Online banking", 1))
        assertEquals("select Online payment, null, null", click("Online payment"))
    }

    @Test
    fun installmentRowHandsOnThePickedPlan() {
        launch("""{"payProfileTypeDefList": ["CreditCardInstallment"], "installmentList": [{"periods": 3, "rate": 0, "banks": ["A"]}, {"periods": 6, "rate": 2, "banks": ["A", "B"]}]}""")
        // The first tap opens the plan choices; the second picks the plan labelled with its
        // periods, its rate in percent and its banks.
        rule.onNodeWithText("Credit card installments").performClick()
        assertEquals("installment 6, 2, [A, B]", click("6 × 2% A, B"))
    }

    @Test
    fun cathayPayDrawsARowPerMatchingProfile() {
        val profiles = """"payProfileTypeList": [{"payProfileTypeDef": "CathayPay", "displayString": "Cathay card"}, {"payProfileTypeDef": "LinePay", "displayString": "x"}, {"payProfileTypeDef": "cathaypay"}]"""
        launch("""{"payProfileTypeDefList": ["CathayPay"], $profiles}""")
        // The lowercase entry also gets a row, with an empty label because it has no
        // displayString, while the LinePay profile adds none.
        assertEquals(listOf("", "Cathay card", " ⓘ ", "", " ⓘ "), texts())
        launch("""{"payProfileTypeDefList": ["CathayPay"], "payProfileTypeList": [{"payProfileTypeDef": "LinePay"}]}""")
        assertEquals(listOf(""), texts())
    }

    @Test
    fun walletRowShowsItsProfilesIconWhileSwitchedOn() {
        // This file URI points to a real PNG and is resolved from the working directory, so the
        // image can actually load.
        val url = File("src/main/res/drawable/icon_payme.png").toURI().toString()
        launch("""{"payProfileTypeDefList": ["Wallet"], "wallet": true, "payProfileTypeList": [{"payProfileTypeDef": "Wallet", "displayString": "My wallet", "extraInfo": {"iconUrl": "$url"}}]}""")
        // Polls until the only tagged icon is the URL, up to waitUntil's timeout, instead of
        // asserting at once.
        rule.waitUntil { icons() == listOf(url) }
        assertEquals(listOf("", "My wallet", " ⓘ "), texts())
    }

    @Test
    fun walletRowRules() {
        val wallet = """{"payProfileTypeDef": "Wallet", "displayString": "My wallet", "extraInfo": {"iconUrl": "file:/no/such.png"}}"""
        launch("""{"payProfileTypeDefList": ["Wallet"], "wallet": false, "payProfileTypeList": [$wallet]}""")
        assertEquals(listOf(""), texts())
        launch("""{"payProfileTypeDefList": ["Wallet"], "wallet": true, "payProfileTypeList": [{"payProfileTypeDef": "Wallet"}]}""")
        assertEquals(listOf(""), texts())
        launch("""{"payProfileTypeDefList": ["Wallet"], "wallet": true, "payProfileTypeList": [$wallet]}""")
        // An icon URL that fails to load leaves the error icon tagged.
        assertEquals(listOf("icon_wallet_error"), icons())
    }

    @Test
    fun everyRowsInfoControlReportsThatRow() {
        launch("""{"payProfileTypeDefList": ["SevenEleven", "TwoCTwoP", "CreditCardInstallment"]}""")
        // Each info mark, taken in row order, reports the key of its own row.
        assertEquals(listOf("info SevenEleven", "info TwoCTwoP", "info CreditCardInstallment"), (0..2).map { click(" ⓘ ", it) })
    }
}
