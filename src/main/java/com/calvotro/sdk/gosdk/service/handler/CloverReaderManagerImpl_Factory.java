/*
 * Builds CloverReaderManagerImpl in two stages. First, four dependencies (core payment services,
 * the device manager, the config manager and the Android Context) go through the constructor. Then
 * nine reader use cases are set on the finished object through
 * CloverReaderManagerImpl_MembersInjector. Each of the thirteen providers is asked for a value
 * once per get(), and every call yields a new manager. Because the use cases arrive only after
 * construction, the manager's constructor cannot rely on them, and an object made with newInstance
 * alone still lacks them.
 */
package com.calvotro.sdk.gosdk.service.handler;

import android.content.Context;

import com.calvotro.payment.reader.manager.CardReaderConfigManager;
import com.calvotro.payment.reader.manager.CardReaderDeviceManager;
import com.calvotro.payment.reader.usecase.ConnectReader;
import com.calvotro.payment.reader.usecase.DisconnectReader;
import com.calvotro.payment.reader.usecase.RunSecureBoardAnalytics;
import com.calvotro.payment.reader.usecase.SetSecureBoardTime;
import com.calvotro.payment.reader.usecase.UpdateBleFirmware;
import com.calvotro.sdk.gosdk.payment.domain.usecase.cardreader.IsSecureBoardTimeUpdateRequired;
import com.calvotro.sdk.gosdk.payment.domain.usecase.cardreader.QueueProvisionReader;
import com.calvotro.sdk.gosdk.payment.domain.usecase.cardreader.SaveSBLastUpdatedTime;
import com.calvotro.sdk.gosdk.payment.domain.usecase.cardreader.UpdateReaderRomMetadata;
import com.calvotro.sdk.gosdk.service.CorePaymentsServices;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloverReaderManagerImpl_Factory implements Factory<CloverReaderManagerImpl> {
  /**
   * Constructor dependencies: this and the next three providers feed newInstance in get().
   */
  private final Provider<CorePaymentsServices> corePaymentsServicesProvider;

  private final Provider<CardReaderDeviceManager> cardReaderDeviceManagerProvider;

  private final Provider<CardReaderConfigManager> cardReaderConfigManagerProvider;

  private final Provider<Context> contextProvider;

  /**
   * This and the following providers feed member injection only; none of them reaches the
   * constructor.
   */
  private final Provider<UpdateBleFirmware> updateBleFirmwareProvider;

  private final Provider<ConnectReader> connectProvider;

  private final Provider<DisconnectReader> disconnectProvider;

  private final Provider<RunSecureBoardAnalytics> runSecureBoardAnalyticsProvider;

  private final Provider<QueueProvisionReader> queueProvisionReaderProvider;

  private final Provider<SetSecureBoardTime> setSecureBoardTimeProvider;

  /**
   * Supplies IsSecureBoardTimeUpdateRequired, which is set through injectShouldUpdateSbTime under
   * this field's name.
   */
  private final Provider<IsSecureBoardTimeUpdateRequired> shouldUpdateSbTimeProvider;

  private final Provider<SaveSBLastUpdatedTime> saveSBLastUpdatedTimeProvider;

  private final Provider<UpdateReaderRomMetadata> updateReaderRomMetadataProvider;

  public CloverReaderManagerImpl_Factory(Provider<CorePaymentsServices> corePaymentsServicesProvider,
      Provider<CardReaderDeviceManager> cardReaderDeviceManagerProvider,
      Provider<CardReaderConfigManager> cardReaderConfigManagerProvider,
      Provider<Context> contextProvider, Provider<UpdateBleFirmware> updateBleFirmwareProvider,
      Provider<ConnectReader> connectProvider, Provider<DisconnectReader> disconnectProvider,
      Provider<RunSecureBoardAnalytics> runSecureBoardAnalyticsProvider,
      Provider<QueueProvisionReader> queueProvisionReaderProvider,
      Provider<SetSecureBoardTime> setSecureBoardTimeProvider,
      Provider<IsSecureBoardTimeUpdateRequired> shouldUpdateSbTimeProvider,
      Provider<SaveSBLastUpdatedTime> saveSBLastUpdatedTimeProvider,
      Provider<UpdateReaderRomMetadata> updateReaderRomMetadataProvider) {
    // Each assignment keeps the provider, not a value from it, so nothing is created until get()
    // runs, and every get() asks each provider again.
    this.corePaymentsServicesProvider = corePaymentsServicesProvider;
    this.cardReaderDeviceManagerProvider = cardReaderDeviceManagerProvider;
    this.cardReaderConfigManagerProvider = cardReaderConfigManagerProvider;
    this.contextProvider = contextProvider;
    this.updateBleFirmwareProvider = updateBleFirmwareProvider;
    this.connectProvider = connectProvider;
    this.disconnectProvider = disconnectProvider;
    this.runSecureBoardAnalyticsProvider = runSecureBoardAnalyticsProvider;
    this.queueProvisionReaderProvider = queueProvisionReaderProvider;
    this.setSecureBoardTimeProvider = setSecureBoardTimeProvider;
    this.shouldUpdateSbTimeProvider = shouldUpdateSbTimeProvider;
    this.saveSBLastUpdatedTimeProvider = saveSBLastUpdatedTimeProvider;
    this.updateReaderRomMetadataProvider = updateReaderRomMetadataProvider;
  }

  @Override
  public CloverReaderManagerImpl get() {
    // Constructor stage: the four values are fetched in argument order and passed to newInstance,
    // so the manager exists before any use case is available to it.
    CloverReaderManagerImpl instance = newInstance(corePaymentsServicesProvider.get(), cardReaderDeviceManagerProvider.get(), cardReaderConfigManagerProvider.get(), contextProvider.get());
    // Member stage: each use case is fetched and set on the instance in this fixed order; if a
    // provider throws, the exception leaves get() and the partly filled manager is never returned.
    CloverReaderManagerImpl_MembersInjector.injectUpdateBleFirmware(instance, updateBleFirmwareProvider.get());
    CloverReaderManagerImpl_MembersInjector.injectConnect(instance, connectProvider.get());
    CloverReaderManagerImpl_MembersInjector.injectDisconnect(instance, disconnectProvider.get());
    CloverReaderManagerImpl_MembersInjector.injectRunSecureBoardAnalytics(instance, runSecureBoardAnalyticsProvider.get());
    CloverReaderManagerImpl_MembersInjector.injectQueueProvisionReader(instance, queueProvisionReaderProvider.get());
    CloverReaderManagerImpl_MembersInjector.injectSetSecureBoardTime(instance, setSecureBoardTimeProvider.get());
    CloverReaderManagerImpl_MembersInjector.injectShouldUpdateSbTime(instance, shouldUpdateSbTimeProvider.get());
    CloverReaderManagerImpl_MembersInjector.injectSaveSBLastUpdatedTime(instance, saveSBLastUpdatedTimeProvider.get());
    CloverReaderManagerImpl_MembersInjector.injectUpdateReaderRomMetadata(instance, updateReaderRomMetadataProvider.get());
    // Returned only after all nine injections, so callers of get() receive a fully populated
    // manager.
    return instance;
  }

  /**
   * Static alternative to the constructor, taking the same thirteen providers in the same order.
   */
  public static CloverReaderManagerImpl_Factory create(
      Provider<CorePaymentsServices> corePaymentsServicesProvider,
      Provider<CardReaderDeviceManager> cardReaderDeviceManagerProvider,
      Provider<CardReaderConfigManager> cardReaderConfigManagerProvider,
      Provider<Context> contextProvider, Provider<UpdateBleFirmware> updateBleFirmwareProvider,
      Provider<ConnectReader> connectProvider, Provider<DisconnectReader> disconnectProvider,
      Provider<RunSecureBoardAnalytics> runSecureBoardAnalyticsProvider,
      Provider<QueueProvisionReader> queueProvisionReaderProvider,
      Provider<SetSecureBoardTime> setSecureBoardTimeProvider,
      Provider<IsSecureBoardTimeUpdateRequired> shouldUpdateSbTimeProvider,
      Provider<SaveSBLastUpdatedTime> saveSBLastUpdatedTimeProvider,
      Provider<UpdateReaderRomMetadata> updateReaderRomMetadataProvider) {
    return new CloverReaderManagerImpl_Factory(corePaymentsServicesProvider, cardReaderDeviceManagerProvider, cardReaderConfigManagerProvider, contextProvider, updateBleFirmwareProvider, connectProvider, disconnectProvider, runSecureBoardAnalyticsProvider, queueProvisionReaderProvider, setSecureBoardTimeProvider, shouldUpdateSbTimeProvider, saveSBLastUpdatedTimeProvider, updateReaderRomMetadataProvider);
  }

  /**
   * Covers the constructor stage only: the result has none of the nine use cases set, so a caller
   * outside get() must set them through CloverReaderManagerImpl_MembersInjector itself.
   */
  public static CloverReaderManagerImpl newInstance(CorePaymentsServices corePaymentsServices,
      CardReaderDeviceManager cardReaderDeviceManager,
      CardReaderConfigManager cardReaderConfigManager, Context context) {
    return new CloverReaderManagerImpl(corePaymentsServices, cardReaderDeviceManager, cardReaderConfigManager, context);
  }
}
