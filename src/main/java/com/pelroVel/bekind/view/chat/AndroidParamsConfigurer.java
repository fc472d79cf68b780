/*
 * Kotlin-function singleton that ShortLinkBuilder passes to androidParameters. invoke hands the
 * Android parameters builder to configureAndroid, which sets the minimum version to 1, then
 * returns Unit as Function1 requires. It holds no state, so one shared instance serves every link.
 */
package com.pelroVel.bekind.view.chat;

import com.google.firebase.dynamiclinks.DynamicLink;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class AndroidParamsConfigurer implements Function1<DynamicLink.AndroidParameters.Builder, Unit> {
  public static final AndroidParamsConfigurer INSTANCE;

  public final void configureAndroid(DynamicLink.AndroidParameters.Builder builder) {
      builder.setMinimumVersion(1);
  }

  static {
    AndroidParamsConfigurer instance = new AndroidParamsConfigurer();
    INSTANCE = instance;
  }

  @Override
  public Unit invoke(DynamicLink.AndroidParameters.Builder builder) {
      this.configureAndroid(builder);
      return Unit.INSTANCE;
  }
}
