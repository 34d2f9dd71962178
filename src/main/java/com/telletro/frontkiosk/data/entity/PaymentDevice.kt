/*
 * Stores one PaymentDevice as Gson JSON under a single key of a private preferences file and reads
 * it back; paymentType maps the stored name to a PaymentDeviceEnum by exact match.
 */
package com.telletro.frontkiosk.data.entity

import android.content.Context
import com.google.gson.Gson

/** The payment device chosen in the settings, kept in the app's preferences. */
data class PaymentDevice(
    val deviceName: String = "",
    val ipAddress: String? = null
) {
    /**
     * A name that matches no entry, including the empty default, gives null.
     */
    val paymentType: PaymentDeviceEnum?
        get() = PaymentDeviceEnum.entries.firstOrNull { it.deviceName == deviceName }

    companion object {
        private const val PREFS = "payment_device"
        private const val KEY = "device"

        /** The saved device, or null when none is saved (or the saved text is unreadable). */
        @JvmStatic
        fun getPaymentDevice(context: Context): PaymentDevice? {
            val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null) ?: return null
            // Malformed JSON is caught and read as no device instead of throwing.
            return runCatching { Gson().fromJson(json, PaymentDevice::class.java) }.getOrNull()
        }

        /** Saves [device]; null forgets the saved one. */
        @JvmStatic
        fun savePaymentDevice(context: Context, device: PaymentDevice?) {
            // The first apply is Kotlin's scope function on the editor; the trailing apply() is
            // SharedPreferences.Editor.apply, which writes to disk in the background but updates
            // the in-memory values at once.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().apply {
                if (device == null) remove(KEY) else putString(KEY, Gson().toJson(device))
            }.apply()
        }
    }
}
