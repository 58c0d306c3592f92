/*
 * The row that DeliveryPaymentItemContent draws for a pay type: title, icons, tag and an info
 * control; a tap selects it or opens its expanding content. Also the installment list, the row's
 * tag and the pay profile lookup.
 */
package com.torlanix.product.deliverypayment.view

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.torlanix.product.deliverypayment.Installment
import com.torlanix.product.deliverypayment.PayProfileType
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The tag a row shows beside its title, e.g. a promotion; none when text is null. */
data class TagConfig(val text: String? = null)

fun findPayProfileType(
    payProfileType: String,
    availablePayProfileTypes: List<PayProfileType>,
): PayProfileType? = availablePayProfileTypes.firstOrNull { it.payProfileTypeDef == payProfileType }

/**
 * iconUrlList[i], once loaded, stands in place of iconList[i]; the local icon shows until then
 * and when the URL is null or fails.
 */
@Composable
fun DeliveryPaymentItem(
    title: String,
    iconList: List<Int> = emptyList(),
    iconUrlList: List<String?> = emptyList(),
    isSelectable: Boolean = false,
    tagConfig: TagConfig,
    onSelect: () -> Unit = {},
    extraInfoClick: () -> Unit,
    expandingContent: (@Composable () -> Unit)? = null,
) {
    var expanded by remember { mutableStateOf(false) }
    val tappable = isSelectable || expandingContent != null
    Column(
        Modifier
            .fillMaxWidth()
            .then(if (tappable) Modifier.clickable {
                if (isSelectable) onSelect()
                expanded = !expanded
            } else Modifier)
            .padding(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BasicText(title)
            iconList.forEachIndexed { index, icon -> PayIcon(icon, iconUrlList.getOrNull(index)) }
            tagConfig.text?.let { BasicText(" [$it] ") }
            BasicText(" ⓘ ", Modifier.clickable(onClick = extraInfoClick))
        }
        if (expanded) expandingContent?.invoke()
    }
}

/** Tagged with the drawable's name, or the URL once that has loaded. */
@Composable
private fun PayIcon(icon: Int, url: String?) {
    val loaded by produceState<ImageBitmap?>(null, url) {
        value = url?.let {
            withContext(Dispatchers.IO) {
                runCatching { URL(it).openStream().use(BitmapFactory::decodeStream).asImageBitmap() }.getOrNull()
            }
        }
    }
    val modifier = Modifier.padding(start = 4.dp).size(24.dp)
    loaded?.let { Image(it, null, modifier.testTag(url!!)) }
        ?: Image(painterResource(icon), null, modifier.testTag(LocalContext.current.resources.getResourceEntryName(icon)))
}

@Composable
fun DeliveryPaymentInstallmentContent(
    installments: List<Installment>,
    onInstallment: (Int, Int, List<String>) -> Unit,
) {
    Column {
        installments.forEach {
            BasicText(
                "${it.periods} × ${it.rate}% ${it.banks.joinToString()}",
                Modifier.clickable { onInstallment(it.periods, it.rate, it.banks) }.padding(8.dp),
            )
        }
    }
}
