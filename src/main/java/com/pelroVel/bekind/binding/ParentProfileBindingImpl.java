/*
 * Concrete profile binding: one tree walk finds the root ScrollView, the RelativeLayout in slot 1
 * and twenty views listed by id, then passes them to ParentProfileBinding. No binding expressions
 * exist, so a pass only clears the pending flag; the view model is stored without triggering a
 * rebind, and no LiveData is observed.
 */
package com.pelroVel.bekind.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.viewmodel.NavigationViewModel;

public class ParentProfileBindingImpl extends ParentProfileBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // The ids fill slots 2 to 21; slot 0 is the root and slot 1 is not in this table, so
    // mapBindings finds that view by its layout tag instead.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.imageCreateQRCode, 3);
    sViewsWithIds.put(R.id.parentProfileCv, 4);
    sViewsWithIds.put(R.id.userCircleIv, 5);
    sViewsWithIds.put(R.id.userNameTv, 6);
    sViewsWithIds.put(R.id.userNameMemberStatus, 7);
    sViewsWithIds.put(R.id.availableNudgesLay, 8);
    sViewsWithIds.put(R.id.nudgesCountTv, 9);
    sViewsWithIds.put(R.id.nudgesTv, 10);
    sViewsWithIds.put(R.id.parentTransactionLay, 11);
    sViewsWithIds.put(R.id.blackHeartIv, 12);
    sViewsWithIds.put(R.id.transactionTv, 13);
    sViewsWithIds.put(R.id.llButtons, 14);
    sViewsWithIds.put(R.id.buyNudgesParenLay, 15);
    sViewsWithIds.put(R.id.buyNudgesTv, 16);
    sViewsWithIds.put(R.id.parentRedeemNudges, 17);
    sViewsWithIds.put(R.id.redeemIv, 18);
    sViewsWithIds.put(R.id.redeemNudgesTv, 19);
    sViewsWithIds.put(R.id.btnRequestNudges, 20);
    sViewsWithIds.put(R.id.sendNudges, 21);
  }

  @NonNull
  private final ScrollView rootScrollView;

  /**
   * Starts at -1 (every bit set) so the binding reports pending work until markDirty overwrites it
   * with 0x2.
   */
  private long mDirtyFlags = -1L;

  public ParentProfileBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 22 slots: the root, the tag-found view in slot 1, and the twenty ids from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
  }

  private ParentProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observable slots, so no field change can reach onFieldChange with a meaningful slot.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[8]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.RelativeLayout) bindings[20]
        , (android.widget.RelativeLayout) bindings[15]
        , (android.widget.TextView) bindings[16]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.RelativeLayout) bindings[1]
        , (androidx.cardview.widget.CardView) bindings[4]
        , (android.widget.RelativeLayout) bindings[17]
        , (android.widget.RelativeLayout) bindings[11]
        , (android.widget.ImageView) bindings[18]
        , (android.widget.TextView) bindings[19]
        , (android.widget.RelativeLayout) bindings[21]
        , (android.view.View) bindings[2]
        , (android.widget.TextView) bindings[13]
        , (com.pelroVel.bekind.utils.CircleImageView) bindings[5]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[6]
        );
    this.rootScrollView = (ScrollView) bindings[0];
    this.rootScrollView.setTag(null);
    // Clears the layout tags on the two views mapBindings did not reach through sViewsWithIds, the
    // root ScrollView and the RelativeLayout from slot 1.
    this.rootLay.setTag(null);
    // Records this binding on the root view so the data binding library can find it from that view
    // later.
    setRootTag(root);
        markDirty();
  }

  @Override
  public void setViewModel(@Nullable NavigationViewModel ViewModel) {
    // Only stores the value; nothing is re-bound, since executeBindings reads nothing from it.
    this.mViewModel = ViewModel;
  }

  public void markDirty() {
    synchronized (this) {
      // Assigns 0x2 instead of OR-ing; with no other flags defined, this bit only marks that a
      // pass is pending.
      mDirtyFlags = 0x2L;
    }
    // The pass this schedules reaches executeBindings, which clears the flag and returns.
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Always false: with no registered observables, no change requires a rebind.
    return false;
  }

}
