package com.pelroVel.bekind.view.chat;

import com.google.firebase.dynamiclinks.DynamicLink;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IosParamsConfigurer extends Lambda implements Function1 {
  public static final IosParamsConfigurer INSTANCE;

  public final void configureIos(DynamicLink.IosParameters.Builder builder) {
      builder.setAppStoreId("YOUR_APP_STORE_ID");
  }

  IosParamsConfigurer() {
    super(1);
  }

  static {
    IosParamsConfigurer instance = new IosParamsConfigurer();
    INSTANCE = instance;
  }

  @Override
  public Object invoke(Object param) {
      this.configureIos((DynamicLink.IosParameters.Builder) param);
      return Unit.INSTANCE;
  }
}
