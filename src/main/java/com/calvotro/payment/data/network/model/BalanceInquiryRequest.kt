package com.calvotro.payment.data.network.model

import com.calvotro.common.json.card.PaymentCardJsonConverter
import com.calvotro.core.api.payments.PaymentCard
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import org.json.JSONObject

/**
 * Represents a balance inquiry request object to be sent to the service.
 *
 * @param paymentCard [PaymentCard] object representing card data to send to the service.
 * @property card The [JSONObject] sent to the service representing the card data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BalanceInquiryRequest(paymentCard: PaymentCard) {
    /**
     * Built eagerly in the constructor, so conversion errors surface when the request is created,
     * not when it is serialized.
     */
    @JsonProperty("card") val card: JSONObject = PaymentCardJsonConverter.convert(paymentCard).toJsonObject()
}
