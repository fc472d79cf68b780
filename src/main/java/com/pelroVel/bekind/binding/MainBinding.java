/*
 * Holds typed references to one screen's views (nine ImageViews, five CardViews, three TextViews,
 * three RelativeLayouts, a ConstraintLayout, a FragmentContainerView, a CircleImageView and a
 * plain View) plus a MapViewModel slot. The protected constructor stores each view it receives in
 * parameter order, and a concrete subclass must implement setViewModel. Unlike the other binding
 * classes in this package it has no getViewModel, so the stored view model is readable only from
 * subclasses or the same package.
 */
package com.pelroVel.bekind.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.pelroVel.bekind.utils.CircleImageView;
import com.pelroVel.bekind.viewmodel.MapViewModel;

/**
 * Abstract: how the views are found and how a MapViewModel reaches them is left to a subclass.
 */
public abstract class MainBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bannerIv;

  @NonNull
  public final CardView cardFirst;

  @NonNull
  public final CardView cardSecond;

  @NonNull
  public final CardView cardThird;

  @NonNull
  public final CardView cardFourth;

  @NonNull
  public final CardView cardFifth;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final RelativeLayout navLay;

  @NonNull
  public final ImageView iconTwoIv;

  @NonNull
  public final ImageView iconThreeIv;

  @NonNull
  public final ImageView iconFourIv;

  @NonNull
  public final ImageView iconFiveIv;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final TextView subtitleTv;

  @NonNull
  public final RelativeLayout leftLay;

  @NonNull
  public final RelativeLayout rightLay;

  @NonNull
  public final ImageView rightIv;

  @NonNull
  public final ConstraintLayout constraintRoot;

  @NonNull
  public final ImageView arrowIv;

  @NonNull
  public final ImageView badgeIv;

  @NonNull
  public final TextView bodyTv;

  @NonNull
  public final CircleImageView profileIv;

  @NonNull
  public final View dividerView;

  @Bindable
  protected MapViewModel mViewModel;

  /**
   * The int passed to super sets how many observable slots the base class reserves. The view
   * arguments must line up with the fields they fill, since nine of them are ImageViews and five
   * are CardViews, and swapping two of the same type would compile and bind the wrong widget.
   */
  protected MainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bannerIv, CardView cardFirst, CardView cardSecond, CardView cardThird,
      CardView cardFourth, CardView cardFifth, TextView titleTv, ImageView iconIv,
      RelativeLayout navLay, ImageView iconTwoIv, ImageView iconThreeIv, ImageView iconFourIv,
      ImageView iconFiveIv, FragmentContainerView fragmentContainer, TextView subtitleTv,
      RelativeLayout leftLay, RelativeLayout rightLay, ImageView rightIv,
      ConstraintLayout constraintRoot, ImageView arrowIv, ImageView badgeIv, TextView bodyTv,
      com.pelroVel.bekind.utils.CircleImageView profileIv, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerIv = bannerIv;
    this.cardFirst = cardFirst;
    this.cardSecond = cardSecond;
    this.cardThird = cardThird;
    this.cardFourth = cardFourth;
    this.cardFifth = cardFifth;
    this.titleTv = titleTv;
    this.iconIv = iconIv;
    this.navLay = navLay;
    this.iconTwoIv = iconTwoIv;
    this.iconThreeIv = iconThreeIv;
    this.iconFourIv = iconFourIv;
    this.iconFiveIv = iconFiveIv;
    this.fragmentContainer = fragmentContainer;
    this.subtitleTv = subtitleTv;
    this.leftLay = leftLay;
    this.rightLay = rightLay;
    this.rightIv = rightIv;
    this.constraintRoot = constraintRoot;
    this.arrowIv = arrowIv;
    this.badgeIv = badgeIv;
    this.bodyTv = bodyTv;
    this.profileIv = profileIv;
    this.dividerView = dividerView;
  }

  /**
   * Has no body here; the subclass decides whether assigning a view model also schedules a rebind.
   */
  public abstract void setViewModel(@Nullable MapViewModel viewModel);
}
