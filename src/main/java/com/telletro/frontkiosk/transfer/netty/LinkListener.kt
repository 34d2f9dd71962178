/*
 * Implemented by the owner of a link and passed to SendToContentServer.connect; each callback
 * reports on one link.
 */
package com.telletro.frontkiosk.transfer.netty

/**
 * State of the link to the store host, called on the link's thread. onDisconnected follows only a
 * link that dropped by itself, never SendToContentServer.disconnect().
 */
interface LinkListener {
    fun onConnected()
    fun onConnectFailed(e: Throwable)
    fun onDisconnected()
}
