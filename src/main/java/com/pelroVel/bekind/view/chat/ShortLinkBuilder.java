package com.pelroVel.bekind.view.chat;

import android.net.Uri;

import com.google.firebase.dynamiclinks.ktx.a;
import com.google.firebase.l.c_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ShortLinkBuilder extends Lambda implements Function1 {
  final String link;

  public final void configureShortLink(c_2 builder) {
      builder.e(Uri.parse(this.link));
      builder.c("https://links.app.example");
      a.a(builder, AndroidParamsConfigurer.INSTANCE);
      a.d(builder, "com.example.app", IosParamsConfigurer.INSTANCE);
  }

  ShortLinkBuilder(String linkcr) {
      super(1);
      this.link = linkcr;
  }

  @Override
  public Object invoke(Object param) {
      this.configureShortLink((c_2) param);
      return Unit.INSTANCE;
  }
}
