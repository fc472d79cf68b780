/*
 * Concrete friends-list binding: one tree walk finds the root and fourteen id-bearing views and
 * hands them to FriendsListBinding, after which data binding passes run with no expressions to
 * evaluate. The dirty-flag field only records that a pass is pending; executeBindings clears it
 * without touching a view, and the view model is stored without triggering any update.
 */
package com.pelroVel.bekind.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.viewmodel.FriendSearchViewModel;

public class FriendsListBindingImpl extends FriendsListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array; slot 0 belongs to the root, so
    // numbering starts at 1 and mapBindings is asked for 15 slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.llListRoot, 1);
    sViewsWithIds.put(R.id.parentTabs, 2);
    sViewsWithIds.put(R.id.friendTv, 3);
    sViewsWithIds.put(R.id.friendView, 4);
    sViewsWithIds.put(R.id.requestsTv, 5);
    sViewsWithIds.put(R.id.requestsView, 6);
    sViewsWithIds.put(R.id.findFriendTv, 7);
    sViewsWithIds.put(R.id.findFriendView, 8);
    sViewsWithIds.put(R.id.searchEt, 9);
    sViewsWithIds.put(R.id.reqReceivedTv, 10);
    sViewsWithIds.put(R.id.receiveRecyclerView, 11);
    sViewsWithIds.put(R.id.reqSentTv, 12);
    sViewsWithIds.put(R.id.requestRecyclerView, 13);
    sViewsWithIds.put(R.id.progressPagination, 14);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Starts at -1 (every bit set) so the binding reports pending work until markDirty overwrites it
   * with 0x2.
   */
  private long mDirtyFlags = -1L;

  public FriendsListBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the view tree once and returns the 15-entry array: index 0 the root, 1 to
    // 14 the views in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }

  private FriendsListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observable slots: no LiveData is registered, which is why onFieldChange always returns
    // false.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[7]
        , (android.view.View) bindings[8]
        , (android.widget.TextView) bindings[3]
        , (android.view.View) bindings[4]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.ProgressBar) bindings[14]
        , (androidx.recyclerview.widget.RecyclerView) bindings[11]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[12]
        , (androidx.recyclerview.widget.RecyclerView) bindings[13]
        , (android.widget.TextView) bindings[5]
        , (android.view.View) bindings[6]
        , (androidx.appcompat.widget.SearchView) bindings[9]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Records this binding on the root view so the data binding library can find it from that view
    // later.
    setRootTag(root);
        markDirty();
  }

  @Override
  public void setViewModel(@Nullable FriendSearchViewModel ViewModel) {
    // Only stores the value; no flag is set and no rebind is requested, since executeBindings
    // reads nothing from it.
    this.mViewModel = ViewModel;
  }

  /**
   * The constructor calls this, so the first scheduled pass runs once and only clears the flag.
   */
  public void markDirty() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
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
    return false;
  }

}
