/*
 * Answers terminal queries and runs reader operations by chaining the injected RxJava use cases.
 * The operations that need the reader connect it first and disconnect it when the work ends.
 * Several blocking methods wait with blockingGet() or a Future, log any failure and return a
 * default such as null, false or an empty string. The callback methods subscribe asynchronously
 * and give the callback either mapped results or an error with a chosen code. The shared
 * CompositeDisposable links them: initDisposables() must run before any method that registers a
 * subscription or Future, and clearDisposables() cancels all of them at once.
 */
package com.calvotro.payment.service.impl

import android.content.Context
import android.os.RemoteException

import com.calvotro.apps.util.AppChecker
import com.calvotro.common.log.Logger
import com.calvotro.core.api.terminal.fd40.TerminalParams
import com.calvotro.payment.core.error.PaymentException
import com.calvotro.payment.core.error.RkiException
import com.calvotro.payment.core.model.TerminalDataResponse
import com.calvotro.payment.core.usecase.ConfigStore
import com.calvotro.payment.core.usecase.SessionManager
import com.calvotro.payment.core.usecase.ConnectReader
import com.calvotro.payment.core.usecase.DisconnectReader
import com.calvotro.payment.core.usecase.ParamsSource
import com.calvotro.payment.core.usecase.ProfileSource
import com.calvotro.payment.core.usecase.CardDataStore
import com.calvotro.payment.core.usecase.CardTransactionService
import com.calvotro.payment.core.usecase.TerminalStore
import com.calvotro.payment.core.usecase.TerminalInfoService
import com.calvotro.payment.core.usecase.PairingService
import com.calvotro.payment.core.usecase.StatusProvider
import com.calvotro.payment.core.usecase.CardService
import com.calvotro.payment.service.mapper.PaymentMapper
import com.calvotro.payment.service.mapper.ResultMapper
import com.calvotro.payment.device.DeviceListener
import com.calvotro.sdk.v3.payment.client.c.g
import com.calvotro.sdk.v3.payment.client.c.i
import com.calvotro.sdk.v3.payment.client.c.l
import com.calvotro.sdk.v3.payment.client.model.CardErrorCode
import com.calvotro.sdk.v3.payment.client.model.ErrorSeverity
import com.calvotro.sdk.v3.payment.client.model.ErrorCode
import com.calvotro.sdk.v3.payment.client.model.Severity
import com.calvotro.sdk.v3.payment.client.model.ae
import com.calvotro.sdk.v3.payment.client.model.p
import com.calvotro.sdk.v3.payment.client.model.q
import com.calvotro.sdk.v3.payment.client.model.s
import com.calvotro.sdk.v3.payment.client.model.x

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.zipWith

import javax.inject.Inject

/**
 * Only b(), i() and the four callback-taking methods connect the reader; the other queries read
 * from their use cases without connecting.
 */
class PaymentServiceImpl @Inject constructor(
    private val context: Context,
    private val connector: ConnectReader,
    private val disconnector: DisconnectReader,
    private val sessionManager: SessionManager,
    private val cardService: CardService,
    private val configService: ConfigStore,
    private val infoService: TerminalInfoService,
    private val paramsSource: ParamsSource,
    private val cardTransactions: CardTransactionService,
    private val profileSource: ProfileSource,
    private val statusProvider: StatusProvider,
    private val cardDataStore: CardDataStore,
    private val terminalStore: TerminalStore,
    private val pairingService: PairingService
) : com.calvotro.sdk.v3.payment.client.d.b.a_2(), DeviceListener {

    /**
     * Late-initialized, so adding to it throws UninitializedPropertyAccessException until
     * initDisposables() has run. In b() and i() that exception is caught and logged like any other
     * failure. In the callback methods it reaches the caller after the subscription has already
     * started.
     */
    private lateinit var disposables: CompositeDisposable

    /**
     * Reads the terminal parameters without connecting the reader and blocks until they arrive.
     * Each value starts as null, or false for contactless. If the fetch or any lookup throws,
     * values assigned before the exception are kept and the rest stay at their defaults. The
     * exception is logged and a p is still returned.
     */
    override fun a(): p {
        var supportedAid: String? = null
        var contactless: Boolean = false
        var cpocEnabled: String? = null
        var cpocProfileUuid: String? = null
        var eComKey2: String? = null
        var eComKey96: String? = null
        try {
            val response: TerminalDataResponse =
                paramsSource
                    .fetch()
                    .blockingGet()
            supportedAid = response.params.get(TerminalParams.Param.SUPPORTED_AIDS.name)
            // Only the exact string "1" enables contactless: "1" gives true, while "0", "true" or
            // a missing entry give false.
            contactless =
                if (response.params.get(TerminalParams.Param.ENABLE_CONTACTLESS.name) != null) {
                    response.params.get(TerminalParams.Param.ENABLE_CONTACTLESS.name) == "1"
                } else false
            cpocProfileUuid = response.params.get(TerminalParams.Param.TERMINAL_CONFIG_PROFILE.name)
            cpocEnabled = response.cpocSetting.value
            eComKey2 = response.eComKey2Setting.value
            eComKey96 = response.eComKey96Setting.value
        } catch (ex: Exception) {
            Logger.logFailure(this, ex.message)
        }
        return p()
                .a(PaymentMapper.toSupportedAids(supportedAid))
                .a(contactless)
                .a(cpocProfileUuid)
                .b(cpocEnabled)
                .c(eComKey2)
                .d(eComKey96)
    }

    /**
     * Blocks until the terminal id is read and the reader is disconnected. The disconnect
     * Completable emits no items, so lastOrError() gives the last id from terminalStore. If
     * nothing was emitted, the chain failed or clearDisposables() cancelled the wait, the
     * exception is logged and "" is returned.
     */
    override fun b(): String {
        var terminalId: String = ""
        try {
            connector
                .connect()
                .flatMapObservable {
                    // Every id that terminalStore emits flows downstream before the disconnect
                    // runs; when several are emitted, lastOrError() drops all but the final one.
                    terminalStore
                        .fetch()
                        .concatWith(disconnector.disconnect())
                }
                // Connection failures pass through; any other error disconnects the reader first.
                .onErrorResumeNext { throwable: Throwable ->
                    when (throwable) {
                        is PaymentException -> {
                            Observable.error(throwable)
                        }
                        else -> disconnector
                            .disconnect()
                            .andThen(Observable.error(throwable))
                    }
                }
                .lastOrError()
                .toFuture()
                .also { disposables.add(Disposables.fromFuture(it)) }
                .get()
                .also { terminalId = it }
        } catch (ex: Exception) {
            Logger.logFailure(this, ex.message)
        }
        return terminalId
    }

    /**
     * Blocks on infoService without connecting the reader and keeps only the second element of the
     * fetched result for ResultMapper.toMerchantInfo. A failed fetch or mapping is logged and null
     * is returned.
     */
    @Throws(RemoteException::class)
    override fun c(): x? {
        var merchant: x? = null
        try {
            infoService
                .fetch()
                .map { result ->
                    ResultMapper.toMerchantInfo(result.second)
                }
                .blockingGet()
                .also { merchant = it }
        } catch (ex: Exception) {
            Logger.logFailure(this, ex.message)
        }
        return merchant
    }

    /**
     * Same blocking pattern as c(), applied to card data: cardDataStore's response is mapped by
     * ResultMapper.toCardInfo, and null is returned after logging when the fetch or mapping fails.
     */
    override fun d(): com.calvotro.sdk.v3.payments.a_2? {
        var card: com.calvotro.sdk.v3.payments.a_2? = null
        try {
            cardDataStore
                .fetch()
                .map { response ->
                    ResultMapper.toCardInfo(response)
                }
                .blockingGet()
                .also { card = it }
        } catch (ex: Exception) {
            Logger.logFailure(this, ex.message)
        }
        return card
    }

    /**
     * Creates a new AppChecker on each call and checks packageName against this service's context.
     */
    override fun a(packageName: String): Boolean {
        return AppChecker().isInstalled(context, packageName)
    }

    /**
     * Runs sessionManager.start() between connect and disconnect and reports through the callback
     * asynchronously, so this returns before the work finishes. Every failure, whatever its type,
     * is reported with ErrorSeverity.FATAL and the throwable's message, which may be null.
     */
    override fun a(callback: g) {
        connector.connect()
            .flatMapCompletable {
                sessionManager.start()
            }
            .concatWith(disconnector.disconnect())
            .onErrorResumeNext { throwable ->
                when (throwable) {
                    is PaymentException -> {
                        // A PaymentException is rethrown without a disconnect attempt. Any other
                        // error, including one from the trailing disconnect itself, triggers one
                        // more disconnect before it is passed on.
                        Completable.error(throwable)
                    }
                    else -> disconnector
                        .disconnect()
                        .andThen(Completable.error(throwable))
                }
            }
            .subscribe({
                callback.onSuccess()
            }, {
                callback.onFailed(
                    com.calvotro.sdk.v3.payment.client.model.g()
                        .a(it.message)
                        .a(ErrorSeverity.FATAL)
                )
            }).also {
                // Registering the subscription lets clearDisposables() cancel it; once it is
                // cancelled, the callback receives neither onSuccess nor onFailed.
                disposables.add(it)
            }
    }

    /**
     * Collects every transaction that cardTransactions emits into one list with toList(). The
     * disconnect adds no items, so an empty fetch yields onSuccess with an empty list. Results are
     * delivered only after the disconnect has completed, because toList() emits on completion.
     */
    override fun a(callback: i): com.calvotro.sdk.v3.payment.client.b.d {
        val disposable = connector.connect()
            .flatMapObservable {
                cardTransactions
                    .fetch()
                    .concatWith(disconnector.disconnect())
            }
            .onErrorResumeNext { throwable: Throwable ->
                when (throwable) {
                    is PaymentException -> {
                        Observable.error(throwable)
                    }
                    else -> disconnector
                        .disconnect()
                        .andThen(Observable.error(throwable))
                }
            }
            .toList()
            .subscribe({ items ->
                callback.onSuccess(
                    items.map { item ->
                        ResultMapper.toTransactionResult(item)
                    }
                )
            }, {
                // The error code depends on the throwable's type: PaymentException maps to
                // ERROR_SECURE_BOARD_CONN_FAILED and anything else to ERROR_GENERAL, always with
                // Severity.ERROR.
                callback.onFailed(
                    ResultMapper.createError(
                        it.message,
                        Severity.ERROR
                    ).a(
                        when (it) {
                            is PaymentException -> {
                                ErrorCode.ERROR_SECURE_BOARD_CONN_FAILED
                            }
                            else -> {
                                ErrorCode.ERROR_GENERAL
                            }
                        }
                    )
                )
            }).also {
                disposables.add(it)
            }

        // The returned object's a() disposes only this subscription. The subscription also stays
        // in disposables, and disposing it a second time has no further effect.
        return object : com.calvotro.sdk.v3.payment.client.b.d.a_2() {
            override fun a() {
                disposable.dispose()
            }
        }
    }

    /**
     * Same connect, work, disconnect shape as a(callback: g), but it runs
     * configService.configureRki() and logs every error before deciding whether to disconnect.
     */
    override fun b(callback: g) {
        connector.connect()
            .flatMapCompletable {
                configService.configureRki()
            }
            .concatWith(disconnector.disconnect())
            .onErrorResumeNext { throwable ->
                Logger.logThrowable(javaClass, throwable, "Error happened while configureRKI ")
                when (throwable) {
                    is PaymentException -> {
                        Completable.error(throwable)
                    }
                    else -> {
                        disconnector
                            .disconnect()
                            .andThen(Completable.error(throwable))
                    }
                }
            }
            .subscribe({
                callback.onSuccess()
            }, {
                // Codes are checked in this order, so a throwable that is both a PaymentException
                // and an RkiException gets ERROR_SECURE_BOARD_CONN_FAILED; unrelated errors get
                // ERROR_NOT_DEFINED, with ErrorSeverity.FATAL in every case.
                callback.onFailed(
                    com.calvotro.sdk.v3.payment.client.model.g()
                        .a(it.message)
                        .a(ErrorSeverity.FATAL)
                        .a(
                            when (it) {
                                is PaymentException -> {
                                    CardErrorCode.ERROR_SECURE_BOARD_CONN_FAILED
                                }
                                is RkiException -> {
                                    CardErrorCode.RKI_EXCEPTION
                                }
                                else -> {
                                    CardErrorCode.ERROR_NOT_DEFINED
                                }
                            }
                        )
                )
            }).also {
                disposables.add(it)
            }
    }

    /**
     * Unlike b() and a(callback: i), the disconnect here runs before the parameters are emitted.
     * The callback therefore receives the cpocSetting, eComKey2Setting and eComKey96Setting values
     * only after the disconnect has completed.
     */
    override fun a(callback: l) {
        val disposable = connector.connect()
            .flatMapObservable {
                paramsSource
                    .fetch()
                    .flatMapObservable {
                        // andThen(Observable.just(it)) holds the fetched response until the
                        // disconnect completes; a failing disconnect discards the response and
                        // goes to onErrorResumeNext.
                        disconnector.disconnect().andThen(Observable.just(it))
                    }
            }
            .onErrorResumeNext { throwable: Throwable ->
                when (throwable) {
                    is PaymentException -> {
                        Observable.error(throwable)
                    }
                    else -> disconnector
                        .disconnect()
                        .andThen(Observable.error(throwable))
                }
            }
            .subscribe({ item: TerminalDataResponse ->
                callback.a(
                    item.cpocSetting.value,
                    item.eComKey2Setting.value, item.eComKey96Setting.value
                )
            }, {
                // Failure maps PaymentException to ERROR_SECURE_BOARD_CONN_FAILED and everything
                // else to ERROR_GENERAL, along with the throwable's message and Severity.ERROR.
                callback.a(
                    s()
                        .a(
                            when (it) {
                                is PaymentException -> {
                                    ErrorCode.ERROR_SECURE_BOARD_CONN_FAILED
                                }
                                else -> {
                                    ErrorCode.ERROR_GENERAL
                                }
                            }
                        )
                        .a(it.message)
                        .a(Severity.ERROR)
                )
            })
        // Unlike a(callback: i), no handle is returned, so only clearDisposables() can cancel this
        // request.
        disposables.add(disposable)
    }

    /**
     * Blocks on profileSource without a reader connection; errors from fetch are not caught and
     * reach the caller. A null result passes null profiles on to ResultMapper.toConfigProfiles.
     */
    override fun e(): List<q> {
        val source =
            profileSource
                .fetch()
                .blockingGet()
        return ResultMapper.toConfigProfiles(
            source?.profiles
        )
    }

    /**
     * A fetch error is replaced by an empty map, so a failed fetch does not throw here. Callers
     * can't tell a failure from a terminal with no parameters, and the map is logged in both
     * cases.
     */
    override fun f(): Map<String, String> {
        val value: Map<String, String> =
            paramsSource
                .fetch()
                .map { it.params }
                .onErrorReturnItem(
                    emptyMap()
                )
                .blockingGet()
        Logger.logFormat(this, "terminalParams: %s", value.toString())
        return value
    }

    /**
     * Zips the pairing result with the terminal parameters into a Pair and blocks until both
     * arrive. A parameter failure falls back to an empty map, but a pairingService failure is not
     * caught and is thrown from blockingGet().
     */
    override fun g(): ae {
        val value =
            pairingService
                .fetch()
                .zipWith(
                    paramsSource
                        .fetch()
                        .map { it.params }
                        .onErrorReturnItem(
                            emptyMap()
                        )
                )
                .blockingGet()

        return PaymentMapper.toTerminalDetails(value.first, value.second)
    }

    /**
     * Blocks on statusProvider and returns true only when blockingGet() yields null; an error from
     * fetch is not caught here.
     */
    override fun h(): Boolean {
        return statusProvider.fetch().blockingGet() == null
    }

    /**
     * Disconnects after the check and then re-emits its result. Any failure, including a
     * connection failure or a wait cancelled by clearDisposables(), is logged and reported as
     * false.
     */
    override fun i(): Boolean {
        var ready: Boolean = false
        try {
            connector
                .connect()
                .flatMap {
                    cardService.check()
                }
                .flatMap {
                    // Disconnecting inside flatMap, before the check result goes downstream, makes
                    // the Future complete only after the reader has been disconnected.
                    disconnector.disconnect().andThen(Single.just(it))
                }
                .onErrorResumeNext { throwable ->
                    when (throwable) {
                        is PaymentException -> {
                            Single.error(throwable)
                        }
                        else -> disconnector
                            .disconnect()
                            .andThen(Single.error(throwable))
                    }
                }
                .toFuture()
                .also { disposables.add(Disposables.fromFuture(it)) }
                .get()
                .also { ready = it }
        } catch (ex: Exception) {
            Logger.logFailure(this, ex.message)
        }
        return ready
    }

    /**
     * Must run before any method that registers work. Calling it again swaps in a new container
     * without disposing the old one, so run clearDisposables() first if earlier subscriptions
     * should be cancelled.
     */
    fun initDisposables() {
        disposables = CompositeDisposable()
    }

    /**
     * clear() disposes the current subscriptions, cancelling a blocked b() or i(), but keeps the
     * container usable, so later calls can add to it without another initDisposables().
     */
    fun clearDisposables() {
        Logger.logForClass(javaClass, "Disposing the stream")
        disposables.clear()
    }

    override fun b(message: String) {}
}
