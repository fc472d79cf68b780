package com.pelroVel.bekind.view.chat;

import android.net.Uri;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ktx.FirebaseDynamicLinksKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ShortLinkBuilder extends Lambda implements Function1 {
  final String link;

  public final void configureShortLink(DynamicLink.Builder builder) {
      builder.setLink(Uri.parse(this.link));
      builder.setDomainUriPrefix("https://links.app.example");
      FirebaseDynamicLinksKt.androidParameters(builder, AndroidParamsConfigurer.INSTANCE);
      FirebaseDynamicLinksKt.iosParameters(builder, "com.example.app", IosParamsConfigurer.INSTANCE);
  }

  ShortLinkBuilder(String linkcr) {
      super(1);
      this.link = linkcr;
  }

  @Override
  public Object invoke(Object param) {
      this.configureShortLink((DynamicLink.Builder) param);
      return Unit.INSTANCE;
  }
}
