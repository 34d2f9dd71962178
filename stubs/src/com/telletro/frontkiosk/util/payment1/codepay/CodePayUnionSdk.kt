// Stand-in for the code-pay terminal's pairing SDK (a device that is not here): it keeps whether the
// activity asked to pair; with no terminal present it never pairs.
package com.telletro.frontkiosk.util.payment1.codepay

import android.content.Context

object CodePayUnionSdk {
    /** Set while an activity wants the terminal paired. */
    var pairing = false
        private set

    /** No terminal answers here, so this stays false. */
    val paired = false

    fun startPairService(context: Context) {
        pairing = true
    }

    fun unRegister() {
        pairing = false
    }
}
