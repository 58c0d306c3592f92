/*
 * The wallet's switch: whether the wallet pay type is offered. The screen's input sets it.
 */
package com.torlanix.wallet

object WalletLauncher {
    var enabled = false

    fun isEnabled(): Boolean = enabled
}
