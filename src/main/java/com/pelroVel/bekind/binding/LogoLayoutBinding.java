/*
 * Holds final references to the logo image and its enclosing layout, each passed in once by a
 * subclass constructor. No bound variable is declared.
 */
package com.pelroVel.bekind.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class LogoLayoutBinding extends ViewDataBinding {
  public final ImageView logoImage;

  public final RelativeLayout logoLayout;

  protected LogoLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView logoImage, RelativeLayout logoLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logoImage = logoImage;
    this.logoLayout = logoLayout;
  }
}
