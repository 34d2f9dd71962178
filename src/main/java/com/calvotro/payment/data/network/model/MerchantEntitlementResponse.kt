package com.calvotro.payment.data.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Represents a response from the REST endpoint requesting merchant entitlements.
 *
 * @param entitlements The list of merchant entitlements returned by the endpoint.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MerchantEntitlementResponse(
    @JsonProperty("elements") val entitlements: List<MerchantEntitlement>?
) {

    /**
     * Represents a merchant entitlement
     *
     * @param id The ID of the merchant entitlement.
     * @param name The name of the merchant entitlement.
     * @param entitlementPlanCodes The [EntitlementPlanCodes] object containing the list of entitlement plan codes.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class MerchantEntitlement(
        @JsonProperty("id") val id: String,
        @JsonProperty("name") val name: String,
        @JsonProperty("planCodes") val entitlementPlanCodes: EntitlementPlanCodes?
    ) {

        /**
         * Container object for a list of [EntitlementPlanCode] objects.
         *
         * @param entitlementPlanCodes The list of plan codes for the entitlement.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        data class EntitlementPlanCodes(
            @JsonProperty("elements") val entitlementPlanCodes: List<EntitlementPlanCode>?
        ) {

            /**
             * Represents a plan code for the entitlement.
             *
             * @param id The ID of the entitlement plan code.
             * @param code The plan code.
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            data class EntitlementPlanCode(
                @JsonProperty("id") val id: String,
                @JsonProperty("code") val code: String
            )
        }
    }
}
