/*
 * Holds a Jackson-parsed JSON payload: an optional list of setting entries, each of which can
 * point to a merchant and a device by id. Every class here ignores unknown JSON properties, so
 * extra fields sent by the server do not make parsing fail.
 */
package com.calvotro.payment.data.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class MerchantSettingsResponse(
    @JsonProperty("elements") val elements: List<SettingsResponse>?,
) {

    /**
     * Only value, merchantRef and device are declared nullable; the other properties are non-null
     * Kotlin types.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class SettingsResponse(
        @JsonProperty("id") val id: String,
        @JsonProperty("name") val name: String,
        @JsonProperty("value") val value: String?,
        @JsonProperty("category") val category: String,
        @JsonProperty("readOnly") val readOnly: Boolean,
        @JsonProperty("createdTime") val createdTime: Long,
        @JsonProperty("modifiedTime") val modifiedTime: Long,
        @JsonProperty("merchantRef") val merchantRef: MerchantRef?,
        @JsonProperty("device") val device: Device?,
    )

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class MerchantRef(
        @JsonProperty("id") val id: String,
    )

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Device(
        @JsonProperty("id") val id: String?,
    )
}
