/*
 * Builds CorePaymentsServices for Dagger by passing the three Provider objects themselves, not
 * values taken from them, into its constructor. No provider's get() is called anywhere in this
 * class, so any resolution of the transaction, payment and device services happens wherever
 * CorePaymentsServices calls them.
 */
package com.calvotro.sdk.gosdk.service;

import com.calvotro.payment.device.DevicePaymentService;
import com.calvotro.payment.service.impl.PaymentServiceImpl;
import com.calvotro.payment.service.impl.TransactionServiceBinder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CorePaymentsServices_Factory implements Factory<CorePaymentsServices> {
  private final Provider<TransactionServiceBinder> transactionServiceBinderProvider;

  private final Provider<PaymentServiceImpl> configurationServiceBinderProvider;

  private final Provider<DevicePaymentService> bluetoothDeviceServiceBinderProvider;

  public CorePaymentsServices_Factory(
      Provider<TransactionServiceBinder> transactionServiceBinderProvider,
      Provider<PaymentServiceImpl> configurationServiceBinderProvider,
      Provider<DevicePaymentService> bluetoothDeviceServiceBinderProvider) {
    this.transactionServiceBinderProvider = transactionServiceBinderProvider;
    this.configurationServiceBinderProvider = configurationServiceBinderProvider;
    this.bluetoothDeviceServiceBinderProvider = bluetoothDeviceServiceBinderProvider;
  }

  @Override
  public CorePaymentsServices get() {
    // Forwards the providers unchanged, so each call builds a new CorePaymentsServices that shares
    // the same three Provider objects with every earlier one.
    return newInstance(transactionServiceBinderProvider, configurationServiceBinderProvider, bluetoothDeviceServiceBinderProvider);
  }

  public static CorePaymentsServices_Factory create(
      Provider<TransactionServiceBinder> transactionServiceBinderProvider,
      Provider<PaymentServiceImpl> configurationServiceBinderProvider,
      Provider<DevicePaymentService> bluetoothDeviceServiceBinderProvider) {
    return new CorePaymentsServices_Factory(transactionServiceBinderProvider, configurationServiceBinderProvider, bluetoothDeviceServiceBinderProvider);
  }

  public static CorePaymentsServices newInstance(
      Provider<TransactionServiceBinder> transactionServiceBinderProvider,
      Provider<PaymentServiceImpl> configurationServiceBinderProvider,
      Provider<DevicePaymentService> bluetoothDeviceServiceBinderProvider) {
    // Usable without the factory instance: hand it any three providers, for example lambdas or
    // stubs in a test, and it returns a CorePaymentsServices directly.
    return new CorePaymentsServices(transactionServiceBinderProvider, configurationServiceBinderProvider, bluetoothDeviceServiceBinderProvider);
  }
}
