/*
 * Builds a CvmVerificationResult from the amount, CVM name, settings, processor result and
 * optional transaction flags, and uses default values when the flags are absent.
 */
package com.calvotro.payment.data.mapping

import com.calvotro.common.flags.TransactionFlags
import com.calvotro.cvm.verification.CvmVerificationResult
import com.calvotro.payment.core.model.PairResult
import com.calvotro.sdk.v3.payments.CvmResult
import com.calvotro.sdk.v3.payments.t

object CvmResultFactory {

    @JvmStatic
    fun create(totalAmount: Long, cvmName: String?, settings: t, result: PairResult, transactionFlags: TransactionFlags?): CvmVerificationResult {
        val flags = transactionFlags
        // A null cvmName becomes NO_CVM_REQUIRED, and any other name must match a CvmResult
        // constant or valueOf throws. The seventh argument is false only when the processor name
        // is "ipg" in any letter case, so "IPG" gives false and any other name gives true.
        return CvmVerificationResult(
                settings,
                totalAmount,
                CvmResult.valueOf(if(cvmName != null) cvmName else CvmResult.NO_CVM_REQUIRED.name),
                flags?.isSignatureRequired ?: false,
                flags?.isPinRequired ?: false,
                flags?.cvmLimit ?: 0L,
                !"ipg".equals(result.processor.name, ignoreCase = true),
                0,
                flags?.isOffline ?: false
        )
    }

}
