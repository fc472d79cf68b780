package com.pelroVel.bekind.view.chat;

import com.google.firebase.dynamiclinks.DynamicLink;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AndroidParamsConfigurer extends Lambda implements Function1 {
  public static final AndroidParamsConfigurer INSTANCE;

  public final void configureAndroid(DynamicLink.AndroidParameters.Builder builder) {
      builder.setMinimumVersion(1);
  }

  AndroidParamsConfigurer() {
    super(1);
  }

  static {
    AndroidParamsConfigurer instance = new AndroidParamsConfigurer();
    INSTANCE = instance;
  }

  @Override
  public Object invoke(Object param) {
      this.configureAndroid((DynamicLink.AndroidParameters.Builder) param);
      return Unit.INSTANCE;
  }
}
