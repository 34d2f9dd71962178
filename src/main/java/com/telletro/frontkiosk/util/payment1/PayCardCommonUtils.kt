/*
 * Sends a card payment or refund to the configured device and reduces each device's answer to a
 * CardPayResult. On the IDTech path the code connects, starts and runs a transaction through
 * IDTechDeviceManager, ends it, parses the answer, logs it and calls back. On the PAX path a
 * blocking PosLink transaction runs on its own daemon thread, and the pax field holds the link in
 * progress so cancelPay can reach it from another thread. Approved amounts are capped at the
 * amount asked and come with a PaymentRecordEntity.
 */
package com.telletro.frontkiosk.util.payment1

import android.content.Context
import com.evrivex.clientlib.entity.PaymentRecordEntity
import com.idtechproducts.device.Common
import com.pax.poslink.PosLink
import com.pax.poslink.constant.TransType
import com.telletro.frontkiosk.data.entity.CardResultBean
import com.telletro.frontkiosk.data.entity.PaymentDevice
import com.telletro.frontkiosk.data.entity.PaymentDeviceEnum
import com.telletro.frontkiosk.util.log.LogScene
import com.telletro.frontkiosk.util.payment1.cardpoint.cardinputdevices.IDTechDeviceManager
import java.math.BigDecimal
import kotlin.concurrent.thread

/**
 * What a card payment came to: [approved] dollars (at most the amount asked, less on a partial
 * approval), null when declined or failed ([message] says why); [record] the card's payment record.
 */
data class CardPayResult(val approved: BigDecimal?, val message: String?, val record: PaymentRecordEntity? = null)

/**
 * Card payments on the pay device the settings chose: the IDTech reader (tap or swipe; its answer
 * carries the issuer's answer, EMV tag 8A "00" approved, and the amount approved, tag 9F02) or the
 * PAX terminal at the device's ip. Callbacks come on the device's thread.
 */
object PayCardCommonUtils {
    /**
     * Volatile so that the cancelling thread sees the link the pay thread set; it is cleared again
     * once ProcessTrans returns.
     */
    @Volatile private var pax: PosLink? = null

    fun startPay(context: Context, device: PaymentDevice?, orderId: String, amount: BigDecimal, callback: (CardPayResult) -> Unit) {
        val log = PayInfoLogDataExt(orderId, amount.toPlainString())
        // The when covers both enum values and null, so a device without a payment type gets its
        // answer at once.
        when (device?.paymentType) {
            PaymentDeviceEnum.IDTech -> IDTechDeviceManager.initConnect(context) { ok ->
                if (!ok) return@initConnect callback(CardPayResult(null, "card reader not connected"))
                IDTechDeviceManager.startPay()
                IDTechDeviceManager.startTransaction(log) { code, data, sn ->
                    IDTechDeviceManager.endPay()
                    val result = readerResult(code, data, amount, sn)
                    // Adds the reader's code and the approved amount to the note, then reports one
                    // log line for the whole payment.
                    log.note += "result=$code approved=${result.approved};"
                    log.upload(LogScene.PAY_PROCESSING)
                    callback(result)
                }
            }
            // ProcessTrans blocks until the terminal answers, so it runs off the caller's thread;
            // as a daemon thread it does not keep the process alive.
            PaymentDeviceEnum.PAX -> thread(name = "pax-pay", isDaemon = true) {
                callback(paxTrans(device.ipAddress.orEmpty(), TransType.SALE, orderId, amount))
            }
            null -> callback(CardPayResult(null, "no pay device chosen"))
        }
    }

    /** Stops the payment under way on either device (the reader's also while it is still connecting: its stop runs after). */
    fun cancelPay(context: Context) {
        IDTechDeviceManager.cancelTransaction()
        pax?.CancelTrans()
    }

    /** Gives back [record]'s card payment: the PAX terminal returns it; the IDTech reader cannot (no gateway here). */
    fun refund(context: Context, device: PaymentDevice?, record: PaymentRecordEntity, callback: (Boolean, String?, CardResultBean?) -> Unit) {
        // Refunds go only through PAX; any other device, or none, is refused at once with a null
        // CardResultBean.
        if (device?.paymentType != PaymentDeviceEnum.PAX) return callback(false, "the card reader cannot refund", null)
        thread(name = "pax-refund", isDaemon = true) {
            // The refund amount is the recorded card price, which is the amount approved at sale,
            // sent under the same order reference.
            val result = paxTrans(device.ipAddress.orEmpty(), TransType.RETURN, record.orderId.orEmpty(), BigDecimal(record.cardPrice))
            callback(result.approved != null, result.message, null)
        }
    }

    private fun paxTrans(ip: String, type: String, orderId: String, amount: BigDecimal): CardPayResult {
        val link = PosLink(ip).apply {
            // The terminal takes a whole number of cents: 12.34 becomes "1234", and toBigInteger
            // cuts off any fraction of a cent, so 12.345 is sent as "1234".
            PaymentRequest = PosLink.PaymentRequest().apply { TransType = type; Amount = amount.movePointRight(2).toBigInteger().toString(); ECRRefNum = orderId }
        }
        pax = link
        // also runs whether or not ProcessTrans succeeded, so pax is cleared before any return; a
        // false ProcessTrans or a null response gives the no-answer result.
        val response = link.takeIf { it.ProcessTrans() }?.PaymentResponse.also { pax = null }
            ?: return CardPayResult(null, "no answer from the terminal")
        // Any result code other than "000000" is a failure, reported with the terminal's text.
        if (response.ResultCode != "000000") return CardPayResult(null, response.ResultTxt)
        // ApprovedAmount is read as cents and capped at the amount asked: "1000" against 12.34
        // gives 10.00, and a missing or unreadable value counts as the full amount.
        val approved = response.ApprovedAmount?.toBigDecimalOrNull()?.movePointLeft(2)?.min(amount) ?: amount
        // BogusAccountNum is stored as the card's last number, and the terminal's ip is stored as
        // the device serial.
        return CardPayResult(approved, response.ResultTxt, record(approved, response.BogusAccountNum, response.AuthCode, "PAX", ip))
    }

    /** The reader's answer: "000" with the card's TLV (or swiped track text), "005" use the chip, "109" no reader. */
    private fun readerResult(code: String, data: String, amount: BigDecimal, sn: String): CardPayResult {
        if (code != "000") return CardPayResult(null, if (code == "005") "use the chip reader" else "card reader error $code")
        // The data is hex text; if decoding or TLV parsing fails, tags stays null and the
        // swiped-track pattern is tried next.
        val tags = runCatching { Common.processTLVUnencrypted(Common.base16Decode(data)) }.getOrNull()
        // The hex of tag 5A is taken as the card number with trailing F nibbles removed; without
        // it, the number is read from track text that starts with % or ; (then an optional B) as
        // 12 to 19 digits.
        val pan = tags?.get("5A")?.let { hex(it).trimEnd('F') }
            ?: Regex("^[%;]B?(\\d{12,19})").find(data)?.groupValues?.get(1)
            ?: return CardPayResult(null, "card not read")
        val answer = tags?.get("8A")?.let { String(it, Charsets.US_ASCII) }
        // Only an 8A that is present and not "00" declines; with no 8A, as for a swiped card, the
        // payment goes on to approval.
        if (answer != null && answer != "00") return CardPayResult(null, "declined ($answer)")
        // The hex of 9F02 is read as a decimal number of cents, so "000000001000" gives 10.00;
        // zero or a missing tag falls back to the amount asked, and anything above it is capped to
        // it.
        val approved = tags?.get("9F02")?.let { hex(it).toBigDecimal().movePointLeft(2) }
            ?.takeIf { it.signum() > 0 }?.min(amount) ?: amount
        // The record keeps the last four digits, the 8A answer as the auth code (empty when
        // absent), and the reader serial from the callback as the device serial.
        return CardPayResult(approved, "approved", record(approved, pan.takeLast(4), answer.orEmpty(), "IDTech", sn))
    }

    /**
     * Two uppercase hex digits per byte; for a Byte argument a negative value is formatted
     * unsigned, so 0xFF gives "FF".
     */
    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02X".format(it) }

    private fun record(approved: BigDecimal, last4: String?, authCode: String?, method: String, deviceSn: String) =
        PaymentRecordEntity().apply {
            cardPrice = approved.toPlainString(); cardLastNum = last4.orEmpty(); this.authCode = authCode.orEmpty()
            cardMethod = method; cardDeviceSN = deviceSn; payMethodTitle = "&_&_Swipe_Bank_Card"
        }
}
