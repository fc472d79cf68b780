/*
 * Configures a dynamic-link builder for the shortLinkAsync call in createShareLink. The
 * constructor stores the long link, and invoke applies it with the domain prefix, then hands the
 * Android and iOS options to the two singleton configurers.
 */
package com.pelroVel.bekind.view.chat;

import android.net.Uri;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ktx.FirebaseDynamicLinksKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class ShortLinkBuilder implements Function1<DynamicLink.Builder, Unit> {
  /**
   * Full long URL, encrypted query included, parsed into a Uri each time a builder is configured.
   */
  final String link;

  public final void configureShortLink(DynamicLink.Builder builder) {
      builder.setLink(Uri.parse(this.link));
      builder.setDomainUriPrefix("https://links.app.example");
      FirebaseDynamicLinksKt.androidParameters(builder, AndroidParamsConfigurer.INSTANCE);
      FirebaseDynamicLinksKt.iosParameters(builder, "com.example.app", IosParamsConfigurer.INSTANCE);
  }

  ShortLinkBuilder(String link) {
      this.link = link;
  }

  @Override
  public Unit invoke(DynamicLink.Builder builder) {
      this.configureShortLink(builder);
      return Unit.INSTANCE;
  }
}
