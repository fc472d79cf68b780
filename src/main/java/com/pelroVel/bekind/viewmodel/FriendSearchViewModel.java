/*
 * Holds the state for finding users and listing friends and friend requests: four FriendModel
 * lists, paging values, loading and refreshing flags, and the NetworkCall and FriendsAdapter that
 * callers set. searchUsers and refreshSearch reset paging and the search list, set the email or
 * name term, then have the NetworkCall call the find-users endpoint; the terms can be read back
 * through getEmailQuery and getNameQuery. The lists and the network call start as null and must be
 * set before any method that clears them or calls the API.
 */
package com.pelroVel.bekind.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.model.FriendModel;
import com.pelroVel.bekind.network.NetworkCall;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.view.adapter.FriendsAdapter;

import java.util.ArrayList;

public final class FriendSearchViewModel extends ViewModel {

    public FriendsAdapter friendAdapter;

    public NetworkCall networkCall;

    /**
     * Separate from emailQuery and nameQuery; neither search method changes it.
     */
    private String query = "";

    private int limit;

    private int start;

    private int filterType = 2;

    private String emailQuery = "";

    private String nameQuery = "";

    private int page = 1;

    /**
     * Has no setter, so it stays 19.
     */
    private int pageSize = 19;

    public ArrayList<FriendModel> friendsList;

    public ArrayList<FriendModel> reqReceivedList;

    public ArrayList<FriendModel> reqSentList;

    public ArrayList<FriendModel> findFriendsList;

    private boolean refreshing;

    private boolean loading;

    private int offset;

    /**
     * Starts at -1, outside any valid list index, until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public final FriendsAdapter getFriendAdapter() {
        FriendsAdapter friendAdapter = this.friendAdapter;
        return friendAdapter;
    }

    public final void setFriendAdapter(FriendsAdapter friendAdapter) {
        this.friendAdapter = friendAdapter;
    }

    public final NetworkCall getNetworkCall() {
        NetworkCall networkCall = this.networkCall;
        return networkCall;
    }

    public final void setNetworkCall(NetworkCall networkCall) {
        this.networkCall = networkCall;
    }

    public final int getPage() {
        return this.page;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    public final ArrayList<FriendModel> getFriendsList() {
        ArrayList<FriendModel> friendsList = this.friendsList;
        return friendsList;
    }

    public final void setFriendsList(ArrayList<FriendModel> friendsList) {
        this.friendsList = friendsList;
    }

    public final ArrayList<FriendModel> getReqReceivedList() {
        ArrayList<FriendModel> reqReceivedList = this.reqReceivedList;
        return reqReceivedList;
    }

    public final void setReqReceivedList(ArrayList<FriendModel> reqReceivedList) {
        this.reqReceivedList = reqReceivedList;
    }

    public final ArrayList<FriendModel> getReqSentList() {
        ArrayList<FriendModel> reqSentList = this.reqSentList;
        return reqSentList;
    }

    public final void setReqSentList(ArrayList<FriendModel> reqSentList) {
        this.reqSentList = reqSentList;
    }

    public final int getFilterType() {
        return this.filterType;
    }

    public final ArrayList<FriendModel> getFindFriendsList() {
        ArrayList<FriendModel> findFriendsList = this.findFriendsList;
        return findFriendsList;
    }

    public final void setFindFriendsList(ArrayList<FriendModel> findFriendsList) {
        this.findFriendsList = findFriendsList;
    }

    public final void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public final boolean isLoading() {
        return this.loading;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final String getEmailQuery() {
        return this.emailQuery;
    }

    public final String getNameQuery() {
        return this.nameQuery;
    }

    /**
     * Clears both terms first, so at most one is set; a query that fails Helper.isValidText
     * searches with both empty.
     */
    public final void searchUsers(String query) {
        this.emailQuery = "";
        this.nameQuery = "";
        // Page returns to 1 and the old results are dropped, so the call starts a fresh first
        // page.
        this.page = 1;
        this.getFindFriendsList().clear();
        if (Helper.INSTANCE.isValidText(query)) {
            // an "@" in the query means it is searched as an e-mail address
            if (query.contains("@")) {
                this.emailQuery = query;
            } else {
                this.nameQuery = query;
            }
        }
        // The request is sent only after the terms and page are set, so anything reading them
        // through the getters sees the new values.
        this.getNetworkCall().callApi("https://api.sample.example/api/Friend/FindUsersExceptFriend", true);
    }

    /**
     * Sends the same request as searchUsers with both terms empty; a name term left from an
     * earlier search is dropped and the list restarts at page 1.
     */
    public final void refreshSearch() {
        this.getFindFriendsList().clear();
        this.page = 1;
        this.emailQuery = "";
        this.nameQuery = "";
        this.getNetworkCall().callApi("https://api.sample.example/api/Friend/FindUsersExceptFriend", true);
    }

    public final String getQuery() {
        return this.query;
    }

    public final void setQuery(String query) {
        this.query = query;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    public final int getStart() {
        return this.start;
    }

    public final void setStart(int start) {
        this.start = start;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public final int getPageSize() {
        return this.pageSize;
    }

    /**
     * Clears all four lists in place, keeping the same list objects; each one must be non-null.
     */
    public final void clearLists() {
        this.getFriendsList().clear();
        this.getReqReceivedList().clear();
        this.getReqSentList().clear();
        this.getFindFriendsList().clear();
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final boolean isRefreshing() {
        return this.refreshing;
    }

    public final void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * Reads R.string.error_message from the given context and shows it through
     * Helper.showErrorToast.
     */
    public final void showError(Context context) {
        Helper helper = Helper.INSTANCE;
        String message = context.getString(R.string.error_message);
        helper.showErrorToast(context, message);
    }
}
