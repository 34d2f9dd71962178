/*
 * The link's lifecycle as a closed set of states, each carrying the host ip so a page can show or
 * reuse it whatever the state.
 */
package com.telletro.frontkiosk.ui.state

/**
 * The link to the store host at ip.
 */
sealed class LinkState(open val ip: String) {
    /** Not linked; the connect page asks for an ip (the last one is offered). */
    data class Disconnect(override val ip: String) : LinkState(ip)

    /** Linking to ip. */
    data class Linking(override val ip: String) : LinkState(ip)

    /**
     * Linked to ip.
     */
    data class Connected(override val ip: String) : LinkState(ip)

    /** The link was lost; linking again, attempt after attempt. */
    data class Reconnect(override val ip: String, val attempt: Int) : LinkState(ip)
}
