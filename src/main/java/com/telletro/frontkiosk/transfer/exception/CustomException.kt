package com.telletro.frontkiosk.transfer.exception

/**
 * A failing answer of a host: its message.
 */
class CustomException(val msg: String?) : Exception(msg)
