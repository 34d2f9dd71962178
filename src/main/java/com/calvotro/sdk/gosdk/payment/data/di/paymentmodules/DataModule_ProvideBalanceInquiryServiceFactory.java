/*
 * Supplies a BalanceInquiryService by taking a Retrofit from its provider and passing it to the
 * DataModule's provideBalanceInquiryService method. Each get() asks the provider again and builds
 * through the module again; this class keeps no service instance of its own.
 */
package com.calvotro.sdk.gosdk.payment.data.di.paymentmodules;

import com.calvotro.payment.data.network.service.BalanceInquiryService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DataModule_ProvideBalanceInquiryServiceFactory implements Factory<BalanceInquiryService> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_ProvideBalanceInquiryServiceFactory(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BalanceInquiryService get() {
    return provideBalanceInquiryService(module, retrofitProvider.get());
  }

  public static DataModule_ProvideBalanceInquiryServiceFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_ProvideBalanceInquiryServiceFactory(module, retrofitProvider);
  }

  public static BalanceInquiryService provideBalanceInquiryService(DataModule instance,
      Retrofit retrofit) {
    // Throws instead of returning null if the module's method yields null, so callers of get()
    // never receive a null service.
    return Preconditions.checkNotNullFromProvides(instance.provideBalanceInquiryService(retrofit));
  }
}
