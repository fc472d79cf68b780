/*
 * Kotlin-function singleton that ShortLinkBuilder passes to iosParameters. invoke hands the iOS
 * parameters builder to configureIos, which sets the App Store id, then returns Unit as Function1
 * requires.
 */
package com.pelroVel.bekind.view.chat;

import com.google.firebase.dynamiclinks.DynamicLink;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class IosParamsConfigurer implements Function1<DynamicLink.IosParameters.Builder, Unit> {
  public static final IosParamsConfigurer INSTANCE;

  public final void configureIos(DynamicLink.IosParameters.Builder builder) {
      builder.setAppStoreId("YOUR_APP_STORE_ID");
  }

  static {
    IosParamsConfigurer instance = new IosParamsConfigurer();
    INSTANCE = instance;
  }

  @Override
  public Unit invoke(DynamicLink.IosParameters.Builder builder) {
      this.configureIos(builder);
      return Unit.INSTANCE;
  }
}
