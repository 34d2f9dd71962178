/*
 * Jackson parses this JSON response; all five string fields may be null, and unknown properties
 * are ignored.
 */
package com.calvotro.payment.data.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class OtaResponse(
    val url: String?,
    val hash: String?,
    val priority: String?,
    val version: String?,
    val build: String?,
)
