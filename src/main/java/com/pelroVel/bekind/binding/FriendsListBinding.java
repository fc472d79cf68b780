/*
 * Holds typed references to the views of a friends list screen and a FriendSearchViewModel slot,
 * so callers can reach each widget without looking it up by id. A subclass supplies the view
 * instances through the protected constructor, which only stores them, and implements
 * setViewModel; getViewModel reads back whatever that subclass stored.
 */
package com.pelroVel.bekind.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pelroVel.bekind.viewmodel.FriendSearchViewModel;

/**
 * Abstract: locating the views and reacting to a new view model are left to a subclass such as
 * FriendsListBindingImpl.
 */
public abstract class FriendsListBinding extends ViewDataBinding {
  @NonNull
  public final TextView findFriendTv;

  @NonNull
  public final View findFriendView;

  @NonNull
  public final TextView friendTv;

  @NonNull
  public final View friendView;

  @NonNull
  public final LinearLayout llListRoot;

  @NonNull
  public final LinearLayout parentTabs;

  @NonNull
  public final ProgressBar progressPagination;

  @NonNull
  public final RecyclerView receiveRecyclerView;

  @NonNull
  public final TextView reqReceivedTv;

  @NonNull
  public final TextView reqSentTv;

  @NonNull
  public final RecyclerView requestRecyclerView;

  @NonNull
  public final TextView requestsTv;

  @NonNull
  public final View requestsView;

  @NonNull
  public final SearchView searchEt;

  @Bindable
  protected FriendSearchViewModel mViewModel;

  /**
   * The int passed to super is how many observable slots the data binding base class reserves; the
   * view arguments are stored in parameter order, so each must sit in the position of its field.
   */
  protected FriendsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView findFriendTv, View findFriendView, TextView friendTv, View friendView,
      LinearLayout llListRoot, LinearLayout parentTabs, ProgressBar progressPagination,
      RecyclerView receiveRecyclerView, TextView reqReceivedTv, TextView reqSentTv,
      RecyclerView requestRecyclerView, TextView requestsTv, View requestsView,
      SearchView searchEt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.findFriendTv = findFriendTv;
    this.findFriendView = findFriendView;
    this.friendTv = friendTv;
    this.friendView = friendView;
    this.llListRoot = llListRoot;
    this.parentTabs = parentTabs;
    this.progressPagination = progressPagination;
    this.receiveRecyclerView = receiveRecyclerView;
    this.reqReceivedTv = reqReceivedTv;
    this.reqSentTv = reqSentTv;
    this.requestRecyclerView = requestRecyclerView;
    this.requestsTv = requestsTv;
    this.requestsView = requestsView;
    this.searchEt = searchEt;
  }

  public abstract void setViewModel(@Nullable FriendSearchViewModel viewModel);

  /**
   * Returns the field as the subclass left it, so it can be null.
   */
  public FriendSearchViewModel getViewModel() {
    return mViewModel;
  }
}
