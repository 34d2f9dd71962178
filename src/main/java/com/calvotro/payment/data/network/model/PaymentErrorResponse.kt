/*
 * Turns a payment error body into a typed Message, whatever shape its "message" arrives in:
 * absent, a plain value, a JSON object, or JSON text held inside strings. The init block picks one
 * of three branches, and each one assigns response. In the object case, the companion's unquoted
 * first rewrites the tree so that strings holding JSON become real nodes. The tree is then bound
 * to Message and its nested ClientData, Extra, Common and Card classes, with unknown keys ignored.
 */
package com.calvotro.payment.data.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * On output, null properties are left out, and the parsed result is written under "response",
 * because message is only a constructor parameter and not a property.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
open class PaymentErrorResponse(
        @JsonProperty("message") message : JsonNode?=null,
        @JsonProperty("code") open val code: String?=null) {

    /**
     * Every branch of the when in init assigns this, so it is always set once construction
     * succeeds; callers read the parsed form here.
     */
    var response: Message

    init {
        when{

            // An absent message still yields a Message with all fields null, so response itself is
            // never null.
            message == null -> response =  Message()

            // toString gives the node's JSON, so an object renders as {... and a string holding an
            // object renders as "{...; both match. A string starting with [ renders as "[ and
            // falls to the plain-text branch, as does text like Declined. A number node 51 becomes
            // Message("51").
            message.toString().matches(Regex("[\"]*\\{.*")) -> {
                // The message may carry JSON encoded as an escaped string; each such string is
                // parsed as JSON, so escaped quotes and backslashes inside values stay as they are
                val jsonMessage = unquoted(message)

                // Example: a text node holding {"message":"x"} becomes that object. A string holding
                // a one-element array becomes the element. Unparseable text throws here, out of the
                // constructor.
                response = ObjectMapper().treeToValue(jsonMessage, Message::class.java)
            }

            else -> response =  Message(message.asText())
        }
    }


    private companion object {
        /**
         * Used by unquoted to read text and build nodes; the init block binds with its own
         * separate ObjectMapper.
         */
        val mapper = ObjectMapper()

        /** [node] with every string that holds a JSON object (or an array of one) replaced by it. */
        fun unquoted(node: JsonNode): JsonNode = when {
            // DOT_MATCHES_ALL lets .* run across line breaks, so only the leading [ or { must fit.
            // The parse result goes through unquoted again, so a string holding {"a":"{\"b\":1}"}
            // ends as {"a":{"b":1}}.
            node.isTextual && node.asText().matches(Regex("\\[?\\{.*", RegexOption.DOT_MATCHES_ALL)) ->
                mapper.readTree(node.asText()).let { if (it.isArray) it[0] else it }.let(::unquoted)
            // Builds a new object rather than editing the input, keeping each key with its value
            // unquoted.
            node.isObject -> mapper.createObjectNode().apply { node.fields().forEach { (k, v) -> set<JsonNode>(k, unquoted(v)) } }
            // Arrays are rebuilt element by element the same way; numbers, booleans, nulls and
            // other text pass through unchanged.
            node.isArray -> mapper.createArrayNode().apply { node.forEach { add(unquoted(it)) } }
            else -> node
        }
    }

    /**
     * Any of the four fields missing from the parsed JSON stays null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    open class Message(@JsonProperty("message") open val message : String?=null, @JsonProperty("clientData") open val clientData : ClientData?=null,@JsonProperty("extra") open val extra: Extra?=null,@JsonProperty("gatewayResult") open val gatewayResult: String?=null)

    /**
     * ClientData's "dispPrintMsg" holds this class, which holds another "dispPrintMsg", so the key
     * nests twice: {"dispPrintMsg":{"dispPrintMsg":{"destination":...,"content":...}}}.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class DisplayMessage(@JsonProperty("dispPrintMsg") val displayPrintMessage: DisplayPrintMessage)
    /**
     * Both fields are non-null, so a display message lacking destination or content cannot be
     * bound.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class DisplayPrintMessage(@JsonProperty("destination") val destination: String, @JsonProperty("content") val content: String)

    /**
     * Some JSON keys differ from the Kotlin names: "processorReferenceNumber" fills referenceId
     * and "amexServiceEstablishmentNumber" fills amexSeNumber.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    open class Extra(@JsonProperty("iccContainer") val iccContainer: String? = null,
                @JsonProperty("applicationLabel") val applicationLabel: String? = null,
                @JsonProperty("common") val common: Common? =null,
                @JsonProperty("func") val func: String? =null,
                @JsonProperty("authorizingNetworkName") val authorizingNetworkName: String? =null,
                @JsonProperty("athNtwkId") val athNtwkId: String? =null,
                @JsonProperty("exp") val exp: String? =null,
                @JsonProperty("cvmResult") val cvmResult: String? =null,
                @JsonProperty("processorReferenceNumber") val referenceId: String? =null,
                @JsonProperty("amexServiceEstablishmentNumber") val amexSeNumber: String? =null,
                @JsonProperty("card") val card: Card? =null,
                @JsonProperty("tkntype") val tkntype: String? =null,
                @JsonProperty("responseMessage") val responseMessage: String?=null)

    @JsonIgnoreProperties(ignoreUnknown = true)
    open class ClientData(@JsonProperty("gwContainer") val gwContainer: String?=null,
                     @JsonProperty("gwResultAdditionalDetail") val gwResultAdditionalDetail: String?=null,
                     @JsonProperty("authResponse") val authResponse: String?=null,
                     @JsonProperty("authType") val authType: String?=null,
                     @JsonProperty("dispPrintMsg") val displayMessage: DisplayMessage?=null)

    /**
     * Keys must match in this capitalised form, such as "MerchID" or "STAN", since Jackson
     * compares names case-sensitively by default.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Common(@JsonProperty("LocalDateTime") val localDateTime : String? = null,
                     @JsonProperty("POSEntryMode") val posEntryMode: String? = null,
                     @JsonProperty("POSID") val posId: String? = null,
                     @JsonProperty("MerchID") val merchId: String? = null,
                     @JsonProperty("TermEntryCapablt") val termEntryCapablt: String? = null,
                     @JsonProperty("CardCaptCap") val cardCaptCap: String? = null,
                     @JsonProperty("STAN") val stan: String? = null,
                     @JsonProperty("POSCondCode") val posCondCode: String? = null,
                     @JsonProperty("TermLocInd") val termLocInd: String? = null,
                     @JsonProperty("TermID") val termId: String? = null,
                     @JsonProperty("TrnmsnDateTime") val trnmsnDateTime: String? = null,
                     @JsonProperty("TermCatCode") val termCatCode: String? = null)

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Card(@JsonProperty("BanknetData") val banknetData: String? = null,
                    @JsonProperty("MCPOSData") val mcPosData: String? = null)
}
