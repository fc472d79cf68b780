/*
 * Holds final references to the welcome screen's logo image, get-started button and two text
 * views, each supplied once by a subclass constructor. No bound variable is declared.
 */
package com.pelroVel.bekind.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class WelcomeLayoutBinding extends ViewDataBinding {
  public final ImageView imageLogo;

  public final Button getStartedButton;

  public final TextView textMovement;

  public final TextView textSuggestion;

  protected WelcomeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageLogo, Button getStartedButton, TextView textMovement, TextView textSuggestion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageLogo = imageLogo;
    this.getStartedButton = getStartedButton;
    this.textMovement = textMovement;
    this.textSuggestion = textSuggestion;
  }
}
