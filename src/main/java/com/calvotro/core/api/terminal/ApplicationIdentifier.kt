/*
 * Only fromString upper-cases. An AID built directly from mixed-case hex is a different, unequal
 * AID.
 */
package com.calvotro.core.api.terminal

/**
 * An EMV application identifier (RID and PIX) as upper-case hex; equal hex is the same AID.
 */
data class ApplicationIdentifier(val hex: String) {

    companion object {
        @JvmStatic
        fun fromString(aid: String): ApplicationIdentifier = ApplicationIdentifier(aid.uppercase())
    }
}
