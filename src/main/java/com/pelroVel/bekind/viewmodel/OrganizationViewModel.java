/*
 * Keeps organization browsing state in a ViewModel: the chosen country, state and cause as codes
 * and display names, two search strings, paging counters, the loaded list, and the shared
 * NetworkCall and adapter. Filters round-trip through UserSession. saveFilters stores the three
 * codes and saveSelection stores the three names. loadSavedFilters resets paging to the first
 * page, reads all six keys back, starts an empty list and resets some Helper values. Nothing here
 * fetches data; callers read the fields to build requests and write results back through the
 * setters.
 */
package com.pelroVel.bekind.viewmodel;

import androidx.lifecycle.ViewModel;

import com.pelroVel.bekind.model.OrganizationModel;
import com.pelroVel.bekind.network.NetworkCall;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.UserSession;
import com.pelroVel.bekind.view.adapter.SelectableOrganizationAdapter;

import java.util.ArrayList;
import java.util.Objects;

public final class OrganizationViewModel extends ViewModel {

    /**
     * Empty-string defaults keep the getters non-null until loadSavedFilters replaces them.
     */
    private String countryCode = "";
    private String countryName = "";
    private String stateCode  = "";
    private String stateName = "";
    private String searchQuery = "";

    /**
     * 0 until a caller sets it; loadSavedFilters also resets it to 0.
     */
    private int totalPages ;
    private String cause = "";
    /**
     * Like countryName and stateName, this has no setter and is assigned only by loadSavedFilters.
     */
    private  String causeName = "";
    private String searchKeyword = "";
    /**
     * Null until setOrganizations or loadSavedFilters assigns a list.
     */
    public ArrayList<OrganizationModel> organizations;

    public NetworkCall networkCall;
    public SelectableOrganizationAdapter organizationAdapter;

    /**
     * Plain flag for callers; only its setter changes it.
     */
    private boolean loading;
    /**
     * Fixed at 22: it has no setter and nothing here changes it.
     */
    private int pageSize = 22;
    private int offset;
    /**
     * Pages count from 1, and loadSavedFilters puts this back to 1.
     */
    private int currentPage = 1;
    private int limit = 0;

    public final void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public final void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public final void setOrganizations(ArrayList<OrganizationModel> organizations) {
        this.organizations = organizations;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final void setNetworkCall(NetworkCall networkCall) {
        this.networkCall = networkCall;
    }

    public final void setCause(String cause) {
        this.cause = cause;
    }

    public final void setOrganizationAdapter(SelectableOrganizationAdapter organizationAdapter) {
        this.organizationAdapter = organizationAdapter;
    }

    public final void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public final void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public final void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final String getSearchKeyword() {
        return this.searchKeyword;
    }

    public final String getCountryCode() {
        return this.countryCode;
    }

    public final String getCountryName() {
        return this.countryName;
    }

    public final int getTotalPages() {
        return this.totalPages;
    }

    public final ArrayList<OrganizationModel> getOrganizations() {
        return this.organizations;
    }

    public final NetworkCall getNetworkCall() {
        return this.networkCall;
    }

    public final String getCause() {
        return this.cause;
    }

    public final String getCauseName() {
        return this.causeName;
    }

    public final SelectableOrganizationAdapter getOrganizationAdapter() {
        return this.organizationAdapter;
    }

    public final int getCurrentPage() {
        return this.currentPage;
    }

    public final String getSearchQuery() {
        return this.searchQuery;
    }

    public final String getStateCode() {
        return this.stateCode;
    }

    public final String getStateName() {
        return this.stateName;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final int getPageSize() {
        return this.pageSize;
    }

    public final void loadSavedFilters() {
        // Paging is reset before any session read, so it is reset even when a read below throws.
        setOffset(0);
        setCurrentPage(1);
        this.totalPages = 0;
        setLimit(0);
        // Every value must already be stored. requireNonNull throws if the session is missing or a
        // key returns null, so saveFilters and saveSelection must both have run first.
        UserSession session = UserSession.Companion.getInstance();
        // Fields are replaced one at a time, so if the state key is missing, countryCode already
        // holds the stored country while stateCode keeps its old value.
        this.countryCode = Objects.requireNonNull(session == null ? null : session.getString("country"));
        this.stateCode = Objects.requireNonNull(session == null ? null : session.getString("state"));
        this.cause = Objects.requireNonNull(session == null ? null : session.getString("cause"));
        this.countryName = Objects.requireNonNull(session == null ? null : session.getString("country_name"));
        this.stateName = Objects.requireNonNull(session == null ? null : session.getString("state_name"));
        this.causeName = Objects.requireNonNull(session == null ? null : session.getString("cause_name"));
        // A new list replaces the old reference rather than clearing it, so anything still holding
        // the old list keeps its items.
        setOrganizations(new ArrayList<>());
        Helper.INSTANCE.setUserName("");
        Helper.INSTANCE.setSelectedOrg("");
        Helper.INSTANCE.setBaseAppState(true);
    }

    public final boolean isLoading() {
        return this.loading;
    }

    /**
     * Persists only the three codes; the matching display names go through saveSelection. The
     * a null session skips the writes.
     */
    public final void saveFilters() {
        UserSession session = UserSession.Companion.getInstance();
        if (session == null) {
            return;
        }
        session.putString("country", this.countryCode);
        session.putString("state", this.stateCode);
        session.putString("cause", this.cause);
    }

    /**
     * Takes the names as arguments; this class's own name fields are filled only by
     * loadSavedFilters and are not written here.
     */
    public final void saveSelection(String countryName, String stateName, String causeName) {
        UserSession session = UserSession.Companion.getInstance();
        if (session == null) {
            return;
        }
        session.putString("country_name", countryName);
        session.putString("state_name", stateName);
        session.putString("cause_name", causeName);
    }

    public final void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }
}
