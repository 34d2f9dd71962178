/*
 * Bridges SDK device callbacks to reactive use cases. Each override subscribes to one use-case
 * stream and turns its emissions and errors into calls on the given listener. The firmware and
 * payment methods return an SDK handle whose a() disposes only that subscription. Discovery and
 * firmware subscriptions share one CompositeDisposable, which cancelAll clears, while the payment
 * subscription is kept in its own field.
 */
package com.calvotro.payment.device

import com.calvotro.payment.client.mapper.ResultMapper
import com.calvotro.payment.domain.error.PaymentException
import com.calvotro.payment.domain.model.ProcessEvent
import com.calvotro.payment.domain.model.ProcessType
import com.calvotro.payment.domain.usecase.ConnectReader
import com.calvotro.payment.domain.usecase.DeviceCancelSource
import com.calvotro.payment.domain.usecase.DisconnectReader
import com.calvotro.payment.domain.usecase.PaymentRepository
import com.calvotro.payment.domain.usecase.UpdateBleFirmware
import com.calvotro.sdk.v3.payment.client.c.a_2
import com.calvotro.sdk.v3.payment.client.c.j
import com.calvotro.sdk.v3.payment.client.c.o
import com.calvotro.sdk.v3.payment.client.model.ErrorSeverity
import com.calvotro.sdk.v3.payment.client.model.Severity
import com.calvotro.sdk.v3.payment.client.model.ab
import com.calvotro.sdk.v3.payment.client.model.g

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class DevicePaymentService @Inject constructor(
    private val connector: ConnectReader,
    private val disconnector: DisconnectReader,
    private val deviceCancelSource: DeviceCancelSource,
    private val paymentRepository: PaymentRepository,
    private val updateBleFirmware: UpdateBleFirmware
) : com.calvotro.sdk.v3.payment.client.d.a_2.a_3() {
    /**
     * Entries disposed through a returned handle stay here until cancelAll clears them.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * Each payment call overwrites this field, and it is never added to subscriptions, so
     * cancelAll does not dispose it.
     */
    private var deviceSubscription: Disposable? = null

    /**
     * Each discovered profile is reported after mapping through ResultMapper, and a stream error
     * becomes one onFailed call with ERROR severity. No handle is returned, so only cancelAll
     * stops discovery.
     */
    override fun a(listener: o) {
        deviceCancelSource.discover().subscribe(
            { listener.onDeviceFound(ResultMapper.mapProfile(it)) },
            { listener.onFailed(g().a(it.message).a(ErrorSeverity.ERROR)) }
        ).let { subscriptions.add(it) }
    }

    override fun a(listener: j): com.calvotro.sdk.v3.payment.client.b.d {
        // Unlike b, this runs C600 without calling connector or disconnector. Each listed event
        // kind goes to its matching listener callback, any other kind is ignored, and an error
        // reaches listener.a as a mapped error.
        val d = updateBleFirmware
            .start(ProcessType.C600)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { status ->
                    when (status.kind()) {
                        ProcessEvent.Kind.CONNECTING_DEVICE -> listener.a()
                        ProcessEvent.Kind.STARTING_PROCESS -> listener.b()
                        ProcessEvent.Kind.DISCONNECTING_DEVICE -> listener.c()
                        ProcessEvent.Kind.PROCESS_UPDATE -> listener.a(status.info(), status.detail(), status.extra())
                        ProcessEvent.Kind.PROCESS_COMPLETED -> listener.e()
                        ProcessEvent.Kind.CHECKING_FOR_UPDATE -> listener.f()
                        ProcessEvent.Kind.NO_UPDATE -> listener.g()
                        else -> {}
                    }
                },
                { listener.a(ResultMapper.mapError(it.message, Severity.ERROR)) }
            )

        subscriptions.add(d)
        // The handle's a() disposes only this run and leaves the other entries in subscriptions
        // running.
        return object : com.calvotro.sdk.v3.payment.client.b.d.a_2() {
            override fun a() {
                d?.dispose()
            }
        }
    }

    // Connects the reader, runs the C600_SB process and disconnects afterwards;
    // on errors other than PaymentException the reader is disconnected before the error is passed on.
    override fun b(listener: j): com.calvotro.sdk.v3.payment.client.b.d {
        // A false connect result is filtered out, so C600_SB is skipped and the chain goes
        // straight to disconnect. On true, disconnect runs only after the process stream
        // completes.
        val d = connector
            .connect()
            .filter { connected ->
                connected
            }
            .flatMapObservable {
                updateBleFirmware.start(ProcessType.C600_SB)
            }
            .concatWith(disconnector.disconnect())
            .onErrorResumeNext { error: Throwable ->
                if (error is PaymentException) {
                    // A PaymentException reaches the listener without an extra disconnect.
                    return@onErrorResumeNext Observable.error(error)
                }
                // Any other error first disconnects the reader and only then re-emits the original
                // error, so the listener learns of the failure after the reader is released.
                disconnector.disconnect().andThen(Observable.error(error))
            }.subscribeOn(Schedulers.io())
            .subscribe(
                { status ->
                    when (status.kind()) {
                        ProcessEvent.Kind.CHECKING_FOR_UPDATE -> listener.f()
                        ProcessEvent.Kind.CONNECTING_DEVICE -> listener.a()
                        ProcessEvent.Kind.STARTING_PROCESS -> listener.b()
                        ProcessEvent.Kind.DISCONNECTING_DEVICE -> listener.c()
                        ProcessEvent.Kind.PROCESS_UPDATE -> listener.a(status.info(), status.detail(), status.extra())
                        ProcessEvent.Kind.PROCESS_COMPLETED -> listener.e()
                        ProcessEvent.Kind.NO_UPDATE -> listener.g()
                        else -> {}
                    }

                },
                { listener.a(ResultMapper.mapError(it.message, Severity.ERROR)) }
            )

        subscriptions.add(d)
        return object : com.calvotro.sdk.v3.payment.client.b.d.a_2() {
            override fun a() {
                d?.dispose()
            }
        }
    }

    override fun a(request: ab, listener: a_2): com.calvotro.sdk.v3.payment.client.b.d {
        // Each emitted profile is reported as a status change, and an error ends the stream with
        // one onFailed call at ERROR severity.
        deviceSubscription = paymentRepository.process(ResultMapper.mapRequest(request))
            .subscribe(
                { listener.onDeviceStatusChanged(ResultMapper.mapProfile(it)) },
                { listener.onFailed(g().a(it.message).a(ErrorSeverity.ERROR)) }
            )
        val d = deviceSubscription

        // Disposes this call's subscription, even after a later call has overwritten the field.
        return object : com.calvotro.sdk.v3.payment.client.b.d.a_2() {
            override fun a() {
                d?.dispose()
            }
        }
    }

    /**
     * clear() disposes every tracked subscription but keeps the composite usable, so discovery and
     * firmware runs can be started again afterwards.
     */
    fun cancelAll() {
        subscriptions.clear()
    }
}
