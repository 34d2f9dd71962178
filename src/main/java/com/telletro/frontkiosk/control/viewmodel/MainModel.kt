/*
 * Holds the state of the link to the store host and the shop it serves, and makes links through
 * SendToContentServer. A link counts as Connected only after the host answers the server check
 * with its shop, which is then saved together with the ip. Until then the state is Linking,
 * Reconnect or Disconnect. When a link drops, relinking runs every RECONNECT_DELAY_MS with a
 * rising attempt number while NsdFinder searches for the saved shop's host, and whichever links
 * first wins. Every callback first checks that the state is still the one its attempt set, so a
 * newer connect or a manual disconnect silences older attempts.
 */
package com.telletro.frontkiosk.control.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.evrivex.clientlib.Constant
import com.evrivex.clientlib.ResponseProtocol
import com.evrivex.clientlib.entity.NodeInfoBean
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.api.OrderApiService
import com.telletro.frontkiosk.control.event.postToastEvent
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.cache.SPTools
import com.telletro.frontkiosk.data.entity.MerchantInfoBean
import com.telletro.frontkiosk.transfer.http.commonDeal
import com.telletro.frontkiosk.transfer.http.silenceDeal
import com.telletro.frontkiosk.transfer.netty.LinkListener
import com.telletro.frontkiosk.transfer.netty.SendToContentServer
import com.telletro.frontkiosk.transfer.nsd.NsdFinder
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.base.route.TopRoute
import com.telletro.frontkiosk.ui.state.LinkState
import com.telletro.frontkiosk.util.log.LocalLog
import com.telletro.frontkiosk.util.log.LogReportManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

private const val TAG = "MainModel"
/**
 * This is the wait before each relink, and a failed try starts the next wait, so tries come about
 * every three seconds plus the time to connect.
 */
private const val RECONNECT_DELAY_MS = 3_000L

/**
 * The link to the store host and the shop it serves. A lost link is linked again every few seconds
 * until it comes back or the user goes back to typing an ip.
 */
class MainModel(application: Application) : AndroidViewModel(application) {

    /**
     * Starts as Disconnect with the saved ip, which may be empty; init uses that ip to decide
     * whether to link at once.
     */
    private val _linkState = MutableStateFlow<LinkState>(LinkState.Disconnect(SPTools.getHostIp(application)))
    val linkState: StateFlow<LinkState> = _linkState.asStateFlow()

    private val _shopState = MutableStateFlow(SPTools.getShopInfo(application))
    val shopState: StateFlow<NodeInfoBean?> = _shopState.asStateFlow()

    /**
     * Never null: without a saved shop it holds an empty NodeInfoBean, so getOnlineMerchant falls
     * back to shopId "0".
     */
    private val _shopInfoState = MutableStateFlow(_shopState.value ?: NodeInfoBean())
    val shopInfoState: StateFlow<NodeInfoBean> = _shopInfoState.asStateFlow()

    /** The shop's merchant as the cloud knows it, fetched when an order starts. */
    private val _merchantInfoState = MutableStateFlow<MerchantInfoBean?>(null)
    val merchantInfoState: StateFlow<MerchantInfoBean?> = _merchantInfoState.asStateFlow()

    /**
     * Holds only the latest relink wait; every connect or disconnect cancels it first.
     */
    private var reconnectJob: Job? = null

    /** Looks on the network for the saved shop's store host while the link is not up. */
    private var nsdFinder: NsdFinder? = null

    init {
        val savedIp = _linkState.value.ip
        // An empty saved ip means no host was ever linked, so only the network search can start a
        // link.
        if (savedIp.isNotEmpty()) {
            doConnect(savedIp, true)
        }
        findHost()
    }

    /**
     * Starts looking for the saved shop's store host (NsdFinder matches only that shop); one found
     * is linked to unless the link is up or being made to that host already.
     */
    private fun findHost() {
        // Without a saved shop there is nothing to match, so no search starts.
        if (_shopState.value == null) return
        // The finder and its callback are made once and reused for every later search.
        val finder = nsdFinder ?: NsdFinder(getApplication()).apply {
            setFinderCallback { _, host, _ ->
                val state = _linkState.value
                // Links when nothing is up, or when an attempt is running to a different host: a
                // Reconnect to host A with host B found switches to B, while a Linking to the same
                // host is left alone.
                if (state is LinkState.Disconnect || (state !is LinkState.Connected && state.ip != host)) doConnect(host, true)
            }
        }
        nsdFinder = finder
        finder.start()
    }

    fun isConnected(): Boolean = _linkState.value is LinkState.Connected

    /**
     * Links to the store host at ip and asks it for its shop; on success the order route opens.
     * isAuto marks a link the app starts by itself: its failure shows no toast.
     */
    fun doConnect(ip: String, isAuto: Boolean) {
        // A relink wait that has not fired yet is cancelled so it cannot start a competing
        // attempt.
        reconnectJob?.cancel()
        // The trimmed host is the one saved, put in the state and compared by later callbacks.
        val host = ip.trim()
        _linkState.value = LinkState.Linking(host)
        link(host) { e ->
            if (_linkState.value == LinkState.Linking(host)) {
                // Reached only while the state still equals Linking(host); a newer doConnect or a
                // manual disconnect makes this failure silent.
                _linkState.value = LinkState.Disconnect(host)
                LocalLog.e(TAG, "connect $host failed", e)
                if (!isAuto) postToastEvent(R.string.connect_failed)
            }
        }
    }

    /** Drops the link (or the attempts to link again) and shows the connect page. */
    fun backToManualConnect() {
        reconnectJob?.cancel()
        // Disconnect first: the pending link then fails quietly (no "could not link" toast).
        _linkState.value = LinkState.Disconnect(_linkState.value.ip)
        SendToContentServer.disconnect()
        RouteModel.disConnect()
    }

    /** Drops the link and stays on the current page. */
    fun doDisConnect() {
        reconnectJob?.cancel()
        SendToContentServer.disconnect()
        _linkState.value = LinkState.Disconnect(_linkState.value.ip)
        LogReportManager.uploadLongConnectLog("disconnect ${_linkState.value.ip}")
    }

    fun goHome() {
        // Home is the order page only while linked; otherwise it is the connect page.
        if (isConnected()) RouteModel.backOrder() else RouteModel.disConnect()
    }

    /** Asks the store host whether pin opens the settings; callback runs on a background thread. */
    fun checkPin(pin: String, callback: (Boolean) -> Unit) {
        // Success needs both no error and a success answer; the answer's data is not read.
        SendToContentServer.request<Any>(Constant.LABEL_CHECK_USER, mapOf("pin" to pin), Any::class.java) { e, answer ->
            callback(e == null && answer?.isSuccess() == true)
        }
    }

    /**
     * Fetches the merchant from the cloud (showLoading: with the loading layer and an error toast),
     * then calls callback whether or not it arrived.
     */
    fun getOnlineMerchant(showLoading: Boolean, callback: () -> Unit) {
        viewModelScope.launch {
            val result = OrderApiService.newInstance().getMerchant(_shopInfoState.value.shopId ?: "0")
            val keep: (MerchantInfoBean?) -> Unit = { _merchantInfoState.value = it }
            // commonDeal or silenceDeal decides what is shown; keep only stores the merchant they
            // pass on.
            if (showLoading) result.commonDeal(keep) else result.silenceDeal(keep)
            // Runs whatever the result, so callers read merchantInfoState to see whether a
            // merchant arrived.
            callback()
        }
    }

    /**
     * Each attempt gets its own listener: a connect goes on to checkServer, a connect error goes
     * to onFailed, and a later drop of this link goes to lost.
     */
    private fun link(host: String, onFailed: (Throwable?) -> Unit) {
        SendToContentServer.connect(host, listener = object : LinkListener {
            // An open socket alone is not a link; the host must still name its shop.
            override fun onConnected() = checkServer(host, onFailed)

            override fun onConnectFailed(e: Throwable) = onFailed(e)

            override fun onDisconnected() = lost(host)
        })
    }

    private fun checkServer(host: String, onFailed: (Throwable?) -> Unit) {
        SendToContentServer.request<NodeInfoBean>(Constant.LABEL_CHECK_SERVER, emptyMap(), NodeInfoBean::class.java) { e, answer: ResponseProtocol<NodeInfoBean>? ->
            val shop = answer?.data
            // An error, a non-success answer or a missing shop all count as failure and close the
            // socket, so nothing stays connected to a host that named no shop.
            if (e != null || answer?.isSuccess() != true || shop == null) {
                SendToContentServer.disconnect()
                // Without an exception, the answer's msg (else "no shop") carries the reason into
                // the log.
                onFailed(e ?: IllegalStateException(answer?.msg ?: "no shop"))
                return@request
            }
            val app = getApplication<Application>()
            // The ip and shop are saved before the state turns Connected, so the next start links
            // here by itself and the search matches this shop.
            SPTools.saveHostIp(app, host)
            SPTools.saveShopInfo(app, shop)
            _shopState.value = shop
            _shopInfoState.value = shop
            _linkState.value = LinkState.Connected(host)
            // The search stops once a link is up; lost starts it again.
            nsdFinder?.stop()
            // Menus are loaded again on every link, relinks included.
            SingletonFactory.repository.refresh()
            LogReportManager.uploadLongConnectLog("connected $host")
            // Only the connect page is left; any other page stays as it is.
            if (RouteModel.topRouteState.value == TopRoute.Connect) RouteModel.backOrder()
        }
    }

    /**
     * Runs when an established link drops: it shows the connect page, starts relinking at attempt
     * 1 and resumes the network search alongside.
     */
    private fun lost(host: String) {
        LogReportManager.uploadLongConnectLog("link lost $host")
        RouteModel.disConnect()
        reconnect(host, 1)
        findHost()
    }

    /**
     * Sets Reconnect(host, attempt) and, after the wait, tries one link; a success turns the state
     * Connected through checkServer.
     */
    private fun reconnect(host: String, attempt: Int) {
        _linkState.value = LinkState.Reconnect(host, attempt)
        reconnectJob = viewModelScope.launch {
            delay(RECONNECT_DELAY_MS)
            link(host) {
                // The chain goes on only while the state is still this attempt's: attempt 1
                // failing sets Reconnect(host, 2) and starts another wait, while a doConnect, a
                // disconnect or a Connected state ends it.
                if (_linkState.value == LinkState.Reconnect(host, attempt)) reconnect(host, attempt + 1)
            }
        }
    }
}
