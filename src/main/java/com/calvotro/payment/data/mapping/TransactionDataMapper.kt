package com.calvotro.payment.data.mapping

import com.calvotro.common.transaction.type.TransactionType
import com.calvotro.core.api.terminal.fd40.TransactionData
import com.calvotro.payment.core.model.EmvEntry
import com.calvotro.payment.core.model.ManualEntry
import com.calvotro.payment.core.model.PaymentEntry
import com.calvotro.payment.core.model.SwipeEntry
import com.calvotro.payment.core.model.TransactionKind

/**
 * Maps payment card entry models to TransactionData and transaction kinds to TransactionType.
 */
object TransactionDataMapper {
    /**
     * Converts a payment card entry into the corresponding transaction data object.
     *
     * Returns null if the entry mode is not supported.
     */
    @JvmStatic
    fun toTransactionData(entry: PaymentEntry): TransactionData? {
        // Every supported mode builds a DATA request regardless of how the card was read; only
        // amount, tip and cashback carry over.
        when (entry.entryMode) {
            PaymentEntry.EntryMode.SWIPE -> {
                // The cast relies on entryMode matching the concrete subclass; a mismatch throws
                // ClassCastException.
                val s = entry as SwipeEntry
                return TransactionDataFactory.create(
                    s.amount, s.tipAmount, s.cashbackAmount, TransactionKind.DATA
                )
            }
            PaymentEntry.EntryMode.EMV -> {
                val e = entry as EmvEntry
                return TransactionDataFactory.create(
                    e.amount, e.tipAmount, e.cashbackAmount, TransactionKind.DATA
                )
            }
            PaymentEntry.EntryMode.MANUAL_ENTRY -> {
                val me = entry as ManualEntry
                return TransactionDataFactory.create(
                    me.amount, me.tipAmount, me.cashbackAmount, TransactionKind.DATA
                )
            }
            else -> return null
        }
    }

    /**
     * Converts a TransactionKind enum into the corresponding TransactionType.
     * Payment is used as the fallback when kind is unrecognized.
     */
    @JvmStatic
    fun toTransactionType(kind: TransactionKind): TransactionType {
        // SALE also maps to PAYMENT, so callers cannot tell an unrecognized kind from a sale by
        // the result.
        when (kind) {
            TransactionKind.AUTH -> return TransactionType.AUTH
            TransactionKind.SALE -> return TransactionType.PAYMENT
            TransactionKind.CREDIT -> return TransactionType.CREDIT
            TransactionKind.BALANCE -> return TransactionType.BALANCE_INQUIRY
            TransactionKind.DATA -> return TransactionType.DATA
            TransactionKind.CASH_ADVANCE -> return TransactionType.CASH_ADVANCE
            TransactionKind.PAYMENT_ADJUSTMENT -> return TransactionType.PAYMENT_ADJUSTMENT
            TransactionKind.REFUND_ADJUSTMENT -> return TransactionType.REFUND_ADJUSTMENT
            TransactionKind.CREDIT_REVERSAL -> return TransactionType.CREDIT_REVERSAL
            TransactionKind.PAYMENT_REVERSAL -> return TransactionType.PAYMENT_REVERSAL
            // Fallback
            else -> { return TransactionType.PAYMENT }
        }
    }

}
