/*
 * Holds typed references to the views of a profile screen, among them RelativeLayouts, TextViews,
 * ImageViews, a CardView, a CircleImageView and a plain View, along with a NavigationViewModel
 * slot. ParentProfileBindingImpl passes the views into the protected constructor, which stores
 * them, and implements setViewModel; getViewModel returns whatever that subclass stored.
 */
package com.pelroVel.bekind.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelroVel.bekind.utils.CircleImageView;
import com.pelroVel.bekind.viewmodel.NavigationViewModel;

/**
 * Abstract: view lookup and the effect of a new view model are left to a subclass.
 */
public abstract class ParentProfileBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout availableNudgesLay;

  @NonNull
  public final ImageView blackHeartIv;

  @NonNull
  public final RelativeLayout btnRequestNudges;

  @NonNull
  public final RelativeLayout buyNudgesParentLay;

  @NonNull
  public final TextView buyNudgesTv;

  @NonNull
  public final ImageView qrCodeIv;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final TextView nudgesCountTv;

  @NonNull
  public final TextView nudgesTv;

  @NonNull
  public final RelativeLayout rootLay;

  @NonNull
  public final CardView parentProfileCv;

  @NonNull
  public final RelativeLayout parentRedeemNudges;

  @NonNull
  public final RelativeLayout parentTransactionLay;

  @NonNull
  public final ImageView redeemIv;

  @NonNull
  public final TextView redeemNudgesTv;

  @NonNull
  public final RelativeLayout sendNudges;

  @NonNull
  public final View toolbar;

  @NonNull
  public final TextView transactionTv;

  @NonNull
  public final CircleImageView userCircleIv;

  @NonNull
  public final TextView userNameMemberStatus;

  @NonNull
  public final TextView userNameTv;

  @Bindable
  protected NavigationViewModel mViewModel;

  /**
   * Takes 21 views stored in parameter order; seven are RelativeLayouts and seven TextViews, so
   * two arguments of the same type swapped would compile and bind the wrong widget.
   */
  protected ParentProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout availableNudgesLay, ImageView blackHeartIv, RelativeLayout btnRequestNudges,
      RelativeLayout buyNudgesParentLay, TextView buyNudgesTv, ImageView qrCodeIv,
      LinearLayout llButtons, TextView nudgesCountTv, TextView nudgesTv, RelativeLayout rootLay,
      CardView parentProfileCv, RelativeLayout parentRedeemNudges,
      RelativeLayout parentTransactionLay, ImageView redeemIv, TextView redeemNudgesTv,
      RelativeLayout sendNudges, View toolbar, TextView transactionTv,
      CircleImageView userCircleIv, TextView userNameMemberStatus, TextView userNameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.availableNudgesLay = availableNudgesLay;
    this.blackHeartIv = blackHeartIv;
    this.btnRequestNudges = btnRequestNudges;
    this.buyNudgesParentLay = buyNudgesParentLay;
    this.buyNudgesTv = buyNudgesTv;
    this.qrCodeIv = qrCodeIv;
    this.llButtons = llButtons;
    this.nudgesCountTv = nudgesCountTv;
    this.nudgesTv = nudgesTv;
    this.rootLay = rootLay;
    this.parentProfileCv = parentProfileCv;
    this.parentRedeemNudges = parentRedeemNudges;
    this.parentTransactionLay = parentTransactionLay;
    this.redeemIv = redeemIv;
    this.redeemNudgesTv = redeemNudgesTv;
    this.sendNudges = sendNudges;
    this.toolbar = toolbar;
    this.transactionTv = transactionTv;
    this.userCircleIv = userCircleIv;
    this.userNameMemberStatus = userNameMemberStatus;
    this.userNameTv = userNameTv;
  }

  public abstract void setViewModel(@Nullable NavigationViewModel viewModel);

  /**
   * Returns the field as the subclass left it, so it can be null.
   */
  public NavigationViewModel getViewModel() {
    return mViewModel;
  }
}
