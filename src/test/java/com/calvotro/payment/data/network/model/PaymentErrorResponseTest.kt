/*
 * Checks that PaymentErrorResponse reads the same inner response when the body's message holds a
 * JSON object and when it holds that object written out as a JSON string, keeping escaped quotes
 * and reading the nested extra string.
 */
package com.calvotro.payment.data.network.model

import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.Assert.assertEquals
import org.junit.Test

class PaymentErrorResponseTest {
    private val mapper = ObjectMapper()

    @Test
    fun anErrorMessageAsJsonOrAsAStringOfJsonKeepsTheQuotesInItsValues() {
        val message = mapper.writeValueAsString(
            mapOf("message" to "card \"05\" declined", "extra" to mapper.writeValueAsString(mapOf("func" to "sale")))
        )
        for (body in listOf("""{"code": "E1", "message": $message}""", mapper.writeValueAsString(mapOf("code" to "E1", "message" to message)))) {
            val response = mapper.readValue(body, PaymentErrorResponse::class.java).response
            assertEquals("card \"05\" declined", response.message)
            assertEquals("sale", response.extra?.func)
        }
    }
}
