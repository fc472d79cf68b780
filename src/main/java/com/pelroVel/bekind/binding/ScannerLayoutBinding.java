/*
 * Holds final references to the barcode-scanner screen's views: the CompoundBarcodeView from the
 * journeyapps scanner library, the back, gallery and torch images, the LinearLayout around two of
 * them, a progress bar and the root layout. A subclass constructor supplies each view once. No
 * bound variable is declared, so the class only gives typed access to these views.
 */
package com.pelroVel.bekind.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.journeyapps.barcodescanner.CompoundBarcodeView;

public abstract class ScannerLayoutBinding extends ViewDataBinding {
  public final CompoundBarcodeView barcodeScanner;

  public final ImageView imageBack;

  public final ImageView imageGallery;

  public final ImageView imageTorch;

  public final LinearLayout llGalleryAndTorch;

  public final ProgressBar progressScanner;

  public final RelativeLayout rootLayout;

  protected ScannerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CompoundBarcodeView barcodeScanner, ImageView imageBack, ImageView imageGallery,
      ImageView imageTorch, LinearLayout llGalleryAndTorch, ProgressBar progressScanner,
      RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barcodeScanner = barcodeScanner;
    this.imageBack = imageBack;
    this.imageGallery = imageGallery;
    this.imageTorch = imageTorch;
    this.llGalleryAndTorch = llGalleryAndTorch;
    this.progressScanner = progressScanner;
    this.rootLayout = rootLayout;
  }
}
