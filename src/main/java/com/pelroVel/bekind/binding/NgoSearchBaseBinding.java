/*
 * Base holder for the organization search screen. It keeps final references to ten views that a
 * subclass maps from the layout, plus a protected OrganizationViewModel. It contains no binding
 * logic; the subclass constructor locates the views and passes them up in this constructor's
 * parameter order.
 */
package com.pelroVel.bekind.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pelroVel.bekind.viewmodel.OrganizationViewModel;

public abstract class NgoSearchBaseBinding extends ViewDataBinding {
    /**
     * Null until a subclass's setViewModel stores a model.
     */
    protected OrganizationViewModel viewModel;
    @NonNull
    public final TextView continueText;
    @NonNull

    public final TextView countryText;
    @NonNull

    public final TextView noDataText;
    @NonNull

    public final EditText organizationNameEdit;
    @NonNull

    public final CardView parentCard;
    @NonNull

    public final ProgressBar progressBar;
    @NonNull

    public final RecyclerView recyclerView;
    @NonNull

    public final TextView searchText;
    @NonNull

    public final TextView stateText;
    @NonNull

    public final TextView ngoTypeText;

    /**
     * Sets up ViewDataBinding with the component, root and observed-field count, then stores each
     * view. Callers must follow this parameter order exactly: six arguments share the TextView
     * type, so swapping any two still compiles but wires the wrong view.
     */
    protected NgoSearchBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView continueText
        , TextView countryText
        , TextView noDataText
        , EditText organizationNameEdit
        , CardView parentCard
        , ProgressBar progressBar
        , RecyclerView recyclerView
        , TextView searchText
        , TextView stateText
        , TextView ngoTypeText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.continueText = continueText;
        this.countryText = countryText;
        this.noDataText = noDataText;
        this.organizationNameEdit = organizationNameEdit;
        this.parentCard = parentCard;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.searchText = searchText;
        this.stateText = stateText;
        this.ngoTypeText = ngoTypeText;

    }

    /**
     * Each implementation decides whether setting the model also schedules a rebind.
     */
    public abstract void setViewModel(@Nullable OrganizationViewModel viewModel);

}
