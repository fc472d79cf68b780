package com.pelroVel.bekind.view.chat;

import com.google.firebase.l.d_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IosParamsConfigurer extends Lambda implements Function1 {
  public static final IosParamsConfigurer INSTANCE;

  public final void configureIos(d_2.a builder) {
      builder.b("YOUR_APP_STORE_ID");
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
      this.configureIos((d_2.a) param);
      return Unit.INSTANCE;
  }
}
