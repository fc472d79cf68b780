/*
 * Holds the views of a search screen, a search field, a result list, a progress bar and two text
 * views, as public final fields so callers reach them directly; a subclass supplies the views
 * after finding them in the inflated layout.
 */
package com.pelroVel.bekind.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SearchBindingBase extends ViewDataBinding {

    public final TextView continueTv;

    public final EditText etSearch;

    public final TextView noDataTv;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    /**
     * localFieldCount goes straight to ViewDataBinding; SearchBindingImpl passes 0 because it
     * observes nothing.
     */
    protected SearchBindingBase(Object _bindingComponent, View root_, int localFieldCount
            , TextView continueTv, EditText etSearch, TextView noDataTv, ProgressBar progressBar, RecyclerView recyclerView
        ) {
        super(_bindingComponent, root_, localFieldCount);
        this.continueTv = continueTv;
        this.etSearch = etSearch;
        this.noDataTv = noDataTv;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

}
