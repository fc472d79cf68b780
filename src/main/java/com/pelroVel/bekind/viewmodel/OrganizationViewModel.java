package com.pelroVel.bekind.viewmodel;

import androidx.lifecycle.ViewModel;

import com.pelroVel.bekind.model.OrganizationModel;
import com.pelroVel.bekind.network.NetworkCall;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.UserSession;
import com.pelroVel.bekind.view.adapter.OrganizationAdapter2;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Holds the organization list's filters, paging counters and results. Filter codes and names are
 * stored in UserSession and restored by loadSavedFilters.
 */
public final class OrganizationViewModel extends ViewModel {

    private String countryCode = "";
    private String countryName = "";
    private String stateCode  = "";
    private String stateName = "";
    private String searchQuery = "";

    private int totalPages ;
    private String cause = "";
    private  String causeName = "";
    private String searchKeyword = "";
    public ArrayList<OrganizationModel> organizations;

    public NetworkCall networkCall;
    public OrganizationAdapter2 organizationAdapter;

    private boolean loading;
    /**
     * Default page size of 22. There is no setter, so it stays fixed for the life of the view
     * model.
     */
    private int pageSize = 22;
    private int offset;
    private int currentPage = 1;
    private int limit = 0;

    public final void setCountryCode(String str) {
        this.countryCode = str;
    }

    public final void setTotalPages(int i) {
        this.totalPages = i;
    }

    public final void setOrganizations(ArrayList<OrganizationModel> arrayList) {
        this.organizations = arrayList;
    }

    public final void setLoading(boolean z) {
        this.loading = z;
    }

    public final void setNetworkCall(NetworkCall networkCall2) {
        this.networkCall = networkCall2;
    }

    public final void setCause(String str) {
        this.cause = str;
    }

    public final void setOrganizationAdapter(OrganizationAdapter2 organizationAdapter2) {
        this.organizationAdapter = organizationAdapter2;
    }

    public final void setCurrentPage(int i) {
        this.currentPage = i;
    }

    public final void setSearchQuery(String str) {
        this.searchQuery = str;
    }

    public final void setStateCode(String str) {
        this.stateCode = str;
    }

    public final void setLimit(int i) {
        this.limit = i;
    }

    public final void setOffset(int i) {
        this.offset = i;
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

    public final OrganizationAdapter2 getOrganizationAdapter() {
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

    /**
     * Resets paging to the first page with no known total, restores the six saved filter values
     * and starts with an empty result list.
     */
    public final void loadSavedFilters() {
        setOffset(0);
        setCurrentPage(1);
        this.totalPages = 0;
        setLimit(0);
        // Every value must already be stored. checkNotNull throws if the session is missing or a
        // key returns null, so saveFilters and saveSelection must both have run first.
        UserSession companion = UserSession.Companion.getInstance();
        String string = companion == null ? null : companion.getString("country");
        Intrinsics.checkNotNull(string);
        this.countryCode = string;
        UserSession companion2 = UserSession.Companion.getInstance();
        String string2 = companion2 == null ? null : companion2.getString("state");
        Intrinsics.checkNotNull(string2);
        this.stateCode = string2;
        UserSession companion3 = UserSession.Companion.getInstance();
        String string3 = companion3 == null ? null : companion3.getString("cause");
        Intrinsics.checkNotNull(string3);
        this.cause = string3;
        UserSession companion4 = UserSession.Companion.getInstance();
        String string4 = companion4 == null ? null : companion4.getString("country_name");
        Intrinsics.checkNotNull(string4);
        this.countryName = string4;
        UserSession companion5 = UserSession.Companion.getInstance();
        String string5 = companion5 == null ? null : companion5.getString("state_name");
        Intrinsics.checkNotNull(string5);
        this.stateName = string5;
        UserSession companion6 = UserSession.Companion.getInstance();
        String string6 = companion6 == null ? null : companion6.getString("cause_name");
        Intrinsics.checkNotNull(string6);
        this.causeName = string6;
        // This is a fresh list rather than a cleared one, so any holder of the previous list keeps
        // its contents.
        setOrganizations(new ArrayList<>());
        // Clears the user and organization held in Helper so a reload starts with nothing
        // selected.
        Helper.INSTANCE.setUserName("");
        Helper.INSTANCE.setSelectedOrg("");
        Helper.INSTANCE.setBaseAppState(true);
    }

    public final boolean isLoading() {
        return this.loading;
    }

    /**
     * Persists only the three codes; the matching display names go through saveSelection. The
     * session is looked up again for each write, and a null session skips that write.
     */
    public final void saveFilters() {
        UserSession companion = UserSession.Companion.getInstance();
        if (companion != null) {
            companion.putString("country", this.countryCode);
        }
        UserSession companion2 = UserSession.Companion.getInstance();
        if (companion2 != null) {
            companion2.putString("state", this.stateCode);
        }
        UserSession companion3 = UserSession.Companion.getInstance();
        if (companion3 == null) {
            return;
        }
        companion3.putString("cause", this.cause);
    }

    /**
     * Arguments are country name, state name and cause name, in that order. loadSavedFilters reads
     * them back from country_name, state_name and cause_name.
     */
    public final void saveSelection(String str, String str2, String str3) {
        UserSession companion = UserSession.Companion.getInstance();
        if (companion != null) {
            companion.putString("country_name", str);
        }
        UserSession companion2 = UserSession.Companion.getInstance();
        if (companion2 != null) {
            companion2.putString("state_name", str2);
        }
        UserSession companion3 = UserSession.Companion.getInstance();
        if (companion3 == null) {
            return;
        }
        companion3.putString("cause_name", str3);
    }

    public final void setSearchKeyword(String str) {
        this.searchKeyword = str;
    }
}
