/*
 * Holds typed references to every view of the donation layout and the NudgeViewModel bound to it.
 * A subclass finds the views and passes them to the constructor, which stores each one in a final
 * field, so the references stay fixed for the binding's life. The subclass implements
 * setViewModel, which stores the model in mViewModel and schedules a rebind. getViewModel returns
 * that field, so it yields null until setViewModel has run.
 */
package com.pelroVel.bekind.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.pelroVel.bekind.viewmodel.NudgeViewModel;

public abstract class DonateLayoutBinding extends ViewDataBinding {
  public final TextView amountText;

  public final ImageView checkboxImage;

  public final ImageView coinImage;

  public final TextView dollarSignText;

  public final TextView dollarText;

  public final TextView donateBekindText;

  public final EditText donateEditText;

  public final EditText donateBekindEditText;

  public final RelativeLayout donateLayout;

  public final TextView maxLimitText;

  public final TextView nextText;

  public final TextView noNudgesText;

  public final CardView parentCoinCard;

  public final CardView parentDonateCard;

  public final RelativeLayout parentDonateLayout;

  public final CardView parentNumberNudgesCard;

  /**
   * Set by the subclass's setViewModel. The binding pass and the text listener read it, and both
   * skip model calls while it is null.
   */
  protected NudgeViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass may register with the base
   * class. The shown subclass passes 0 because it observes nothing.
   */
  protected DonateLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView amountText, ImageView checkboxImage, ImageView coinImage, TextView dollarSignText,
      TextView dollarText, TextView donateBekindText, EditText donateEditText,
      EditText donateBekindEditText, RelativeLayout donateLayout, TextView maxLimitText,
      TextView nextText, TextView noNudgesText, CardView parentCoinCard,
      CardView parentDonateCard, RelativeLayout parentDonateLayout,
      CardView parentNumberNudgesCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amountText = amountText;
    this.checkboxImage = checkboxImage;
    this.coinImage = coinImage;
    this.dollarSignText = dollarSignText;
    this.dollarText = dollarText;
    this.donateBekindText = donateBekindText;
    this.donateEditText = donateEditText;
    this.donateBekindEditText = donateBekindEditText;
    this.donateLayout = donateLayout;
    this.maxLimitText = maxLimitText;
    this.nextText = nextText;
    this.noNudgesText = noNudgesText;
    this.parentCoinCard = parentCoinCard;
    this.parentDonateCard = parentDonateCard;
    this.parentDonateLayout = parentDonateLayout;
    this.parentNumberNudgesCard = parentNumberNudgesCard;
  }

  public abstract void setViewModel(NudgeViewModel viewModel);

  public NudgeViewModel getViewModel() {
    return mViewModel;
  }
}
