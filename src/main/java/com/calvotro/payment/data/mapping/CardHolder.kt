/*
 * Holds one card reference from setCard until clearCard; getCardNumber converts whatever is
 * currently held, including null.
 */
package com.calvotro.payment.data.mapping

import com.calvotro.payment.util.card.CardDataConverter
import com.calvotro.sdk.v3.apps.a_2

class CardHolder() {

    private var card: a_2? = null
    fun setCard(card: a_2?) {
        this.card = card
    }

    fun getCardNumber(): String {
        return CardDataConverter.convert(card)
    }

    fun clearCard() {
        this.card = null
    }
}
