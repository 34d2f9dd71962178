/*
 * Declares an empty singleton object with no members or state.
 */
package com.calvotro.payment.data.holder

object SharedInstanceHolder
