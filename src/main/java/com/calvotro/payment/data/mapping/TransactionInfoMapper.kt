/*
 * Copies card-entry fields from the payment context's transaction record into a TransactionInfo,
 * then adds the batch number and the resolved external terminal ID. It copies plain card data onto
 * the card only when the resolver allows it for that record.
 */
package com.calvotro.payment.data.mapping

import com.calvotro.core.api.payments.PaymentCard
import com.calvotro.core.api.payments.TransactionInfo
import com.calvotro.payment.core.model.PaymentContext
import com.calvotro.payment.core.model.PaymentEntryDetails
import com.calvotro.payment.core.model.TransactionRecord
import com.calvotro.payment.data.mapping.terminal.TerminalIdResolver

object TransactionInfoMapper {
    fun populate(paymentContext: PaymentContext, transactionInfo: TransactionInfo, card: PaymentCard?, batchNumber: String) {
        // Throws if paymentEntry or its transactionRecord is null, or if either has another type;
        // nothing is written before this line runs.
        val tr = ((paymentContext.paymentEntry!! as PaymentEntryDetails).transactionRecord!! as TransactionRecord)
        transactionInfo?.terminalIdentification = tr.terminalIdentification
        transactionInfo?.merchantIdentifier = tr.merchantIdentifier
        transactionInfo?.merchantNameLocation = tr.merchantNameLocation
        transactionInfo?.selectedService = tr.selectedService
        transactionInfo?.transactionTags = tr.transactionTags
        transactionInfo?.maskedTrack2 = tr.maskedTrack2
        transactionInfo?.panMask = tr.panMask
        transactionInfo?.applicationPanSequenceNumber = tr.applicationPanSequenceNumber
        transactionInfo?.transactionSequenceCounter = tr.transactionSequenceCounter
        transactionInfo?.txFormat = tr.txFormat
        // Resolved from the record, with null passed as the second input.
        transactionInfo?.externalTerminalId = TerminalIdResolver().resolve(tr, null)
        transactionInfo?.entryType = tr.entryType
        transactionInfo?.batchNumber = batchNumber
        transactionInfo?.emergencyFlag = false
        // Plain card data is copied only when this record permits it; a null card skips the copy
        // without error.
        if (TerminalIdResolver().isPlainCardDataAllowed(tr)) {
            card?.plainCardData = tr.plainCardData
        }
    }
}
