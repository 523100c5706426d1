/*
 * Assigns a NotificationPushUtils and a RemoteLogger into the fields of an existing
 * MyFirebaseMessagingService. injectMembers asks each provider for one value and passes it to the
 * matching static setter. The static setters can also be called directly with values obtained
 * elsewhere. They write the fields directly, so those fields must stay visible to this class in
 * the same package.
 */
package com.mitadex.book.service;

import javax.inject.Provider;

import com.mitadex.book.push.NotificationPushUtils;

import dagger.MembersInjector;

import app.util2.RemoteLogger;

public final class MyFirebaseMessagingService_MembersInjector implements MembersInjector<MyFirebaseMessagingService> {
  private final Provider<NotificationPushUtils> notificationPushUtilsProvider;

  private final Provider<RemoteLogger> remoteLogUtilsProvider;

  public MyFirebaseMessagingService_MembersInjector(
      Provider<NotificationPushUtils> notificationPushUtilsProvider,
      Provider<RemoteLogger> remoteLogUtilsProvider) {
    this.notificationPushUtilsProvider = notificationPushUtilsProvider;
    this.remoteLogUtilsProvider = remoteLogUtilsProvider;
  }

  public static MembersInjector<MyFirebaseMessagingService> create(
      Provider<NotificationPushUtils> notificationPushUtilsProvider,
      Provider<RemoteLogger> remoteLogUtilsProvider) {
    return new MyFirebaseMessagingService_MembersInjector(notificationPushUtilsProvider, remoteLogUtilsProvider);
  }

  @Override
  public void injectMembers(MyFirebaseMessagingService instance) {
    // The notification helper is set first, then the logger. Each call of injectMembers asks both
    // providers again and overwrites any earlier values.
    injectNotificationPushUtils(instance, notificationPushUtilsProvider.get());
    injectRemoteLogUtils(instance, remoteLogUtilsProvider.get());
  }

  public static void injectNotificationPushUtils(MyFirebaseMessagingService instance,
      NotificationPushUtils notificationPushUtils) {
    instance.notificationPushUtils = notificationPushUtils;
  }

  public static void injectRemoteLogUtils(MyFirebaseMessagingService instance,
      RemoteLogger remoteLogUtils) {
    instance.remoteLogUtils = remoteLogUtils;
  }
}
