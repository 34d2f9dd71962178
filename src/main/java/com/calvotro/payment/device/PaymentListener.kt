/*
 * Gives the SDK callback type d.c a local name, adding no members.
 */
package com.calvotro.payment.device

interface PaymentListener : com.calvotro.sdk.v3.payment.client.d.c
