/*
 * Lets the user search and filter a paged list of organizations by name, cause type, country and
 * region, and shows the results in a RecyclerView. Popup menus write the chosen filters into the
 * TextViews, and a chosen region's code goes into the state view's tag. performSearch then copies
 * those values into the OrganizationViewModel and requests page one. createCall builds each
 * request URL from the view model's page and filter fields. onSuccess appends each returned page
 * to the view model's list and advances currentPage, and the scroll listener asks for later pages.
 * onCreateView must run before onResume, because setupViews reads the view model and creates the
 * NetworkCall that every later request goes through.
 */
package com.pelroVel.bekind.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.pelroVel.bekind.R
import com.pelroVel.bekind.ResourceIds
import com.pelroVel.bekind.binding.NgoSearchBaseBinding
import com.pelroVel.bekind.model.NGOTypeModel
import com.pelroVel.bekind.model.OrganizationModel
import com.pelroVel.bekind.model.StateModel
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.ViewUtils
import com.pelroVel.bekind.view.adapter.SelectableOrganizationAdapter
import com.pelroVel.bekind.viewmodel.OrganizationViewModel

import java.net.URLEncoder

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

/**
 * Implements NetworkCall.CallBackInterface, so the NetworkCall built in setupViews asks createCall
 * for the request and reports back through onSuccess or onError, passing the request type that the
 * callbacks match on.
 */
class SearchOptionFragment : Fragment(), NetworkCall.CallBackInterface {


    /**
     * Assigned in onCreateView. Every handler reads it, so touching it before the view is created
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: OrganizationViewModel

    private fun onNgoTypeFilterClick(view: View) {
        // Stores the type shown before the menu opens, so the menu's click handler can tell
        // whether the choice changed.
        viewModel.searchKeyword = requireView().findViewById<TextView>(ResourceIds.organizationTypeTV).text.toString()
        showNgoTypeMenu(Helper.getNgoTypes())
    }

    private fun onRegionClick(view: View) {
        val countryName = requireView().findViewById<TextView>(ResourceIds.countryTV).text.toString().trim()
        // Remembers the current region text so that onStateSelected only shows the search prompt
        // when a different region is picked.
        viewModel.searchKeyword = requireView().findViewById<TextView>(ResourceIds.stateTV).text.toString().trim()
        // The region menu depends on the country text: "United States" offers the US list, "United
        // Kingdom" offers the other state list, and any other non-blank text, such as "All",
        // offers only "All". When the country is blank, no menu opens.
        if (Helper.isValidText(countryName)) {
            if (countryName.equals("United States", ignoreCase = true)) {
                showStateMenu(Helper.getUsStates())
            } else if (countryName.equals("United Kingdom", ignoreCase = true)) {
                showStateMenu(Helper.getStates())
            } else {
                showAllFilterMenu()
            }
        }
    }

    private fun onSearchButtonClick(view: View) {
        performSearch()
    }

    /**
     * Shows the list, hides the message view, wraps the given list in a new adapter kept on the
     * view model, and wires the endless-scroll listener.
     */
    private fun setupOrganizationList(organizations: ArrayList<OrganizationModel>) {

        ViewUtils.show(requireView().findViewById<RecyclerView>(ResourceIds.recyclerView))
        ViewUtils.hide(requireView().findViewById<TextView>(ResourceIds.noDataTv))

        // The adapter gets the view model's own list, so items that onSuccess adds appear after
        // notifyDataSetChanged without a new adapter.
        viewModel.organizationAdapter = SelectableOrganizationAdapter(organizations, false)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).setLayoutManager(layoutManager)
        requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).setAdapter(viewModel.organizationAdapter)

        // Loads the next page once the list is scrolled to its end
        requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).clearOnScrollListeners()
        // setupViews runs on every resume, so the old listeners are removed first and only one
        // pagination listener stays attached.
        requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val offsetL = recyclerView.childCount
                viewModel.offset = offsetL
                viewModel.limit = layoutManager.itemCount
                viewModel.totalPages = layoutManager.findFirstVisibleItemPosition()
                // The end is reached when the first visible position plus the visible child count
                // equals the item count. For example, with 20 items, first visible 14 and 6
                // children, 14 + 6 = 20, so a fetch is considered.
                if (viewModel.limit == (viewModel.totalPages + viewModel.offset)) {
                    // More is fetched only while scrolling down, only once at least one full page
                    // is loaded, and only with no request in flight. isLoading is cleared in
                    // onSuccess and onError.
                    if ((viewModel.limit >= viewModel.pageSize && dy > 0) && viewModel.isLoading == false) {
                        ViewUtils.show(requireView().findViewById<ProgressBar>(ResourceIds.progressBar))
                        viewModel.isLoading = true
                        // No page number is passed here; createCall reads currentPage, which
                        // onSuccess has already moved past the last page loaded.
                        viewModel.networkCall.callApi("https://api.pledgeling.com/v1/organizations", false)

                    }
                }
            }
        })
    }

    /**
     * Used after a filter changes. It hides the stale list, shows the search button and puts the
     * search_list_data prompt in the message view.
     */
    private fun showSearchPrompt() {
        ViewUtils.show(requireView().findViewById<TextView>(ResourceIds.searchTv))
        ViewUtils.hide(requireView().findViewById<RecyclerView>(ResourceIds.recyclerView))
        ViewUtils.show(requireView().findViewById<TextView>(ResourceIds.noDataTv))
        requireView().findViewById<TextView>(ResourceIds.noDataTv).setText(getString(R.string.search_list_data))
    }

    private fun showAllFilterMenu() {
        val popup = PopupMenu(requireActivity(), requireView().findViewById(ResourceIds.stateTV))
        val menu = popup.menu
        menu.add("All")
        popup.show()
        // Picking "All" only sets the state text. The state tag keeps whatever showCountryMenu or
        // onStateSelected last wrote.
        popup.setOnMenuItemClickListener { item ->
            requireView().findViewById<TextView>(ResourceIds.stateTV).setText(item.title)
            showSearchPrompt()
            true
        }
    }

    private fun showCountryMenu() {
        val popup = PopupMenu(requireActivity(), requireView().findViewById(ResourceIds.countryTV))
        val menu = popup.menu
        menu.add("All")
        menu.add("United States")
        menu.add("United Kingdom")
        popup.show()
        // The country handler resets the region. "All" sets the state text to "All", any other
        // country clears it, and in both cases the tag is emptied so performSearch sends no region
        // code.
        popup.setOnMenuItemClickListener { item ->
            requireView().findViewById<TextView>(ResourceIds.countryTV).setText(item.title.toString())
            // searchKeyword here holds the country text that onCountryClick captured, so the
            // prompt only appears on a real change.
            if (viewModel.searchKeyword != item.title) {
                showSearchPrompt()
            }
            if (item.title.toString().equals("All")) {
                requireView().findViewById<TextView>(ResourceIds.stateTV).setText("All")
            } else {
                requireView().findViewById<TextView>(ResourceIds.stateTV).setText("")
            }
            requireView().findViewById<TextView>(ResourceIds.stateTV).setTag("")
            true
        }
    }

    private fun showNgoTypeMenu(ngoTypes: ArrayList<NGOTypeModel>) {

        val popup = PopupMenu(requireContext(), requireView().findViewById(ResourceIds.organizationTypeTV))
        for (i in 0 until ngoTypes.size) {
            popup.menu.add(ngoTypes[i].title)
        }
        popup.setOnMenuItemClickListener { item ->
            requireView().findViewById<TextView>(ResourceIds.organizationTypeTV).setText(item.title)

            if (viewModel.searchKeyword != item.title) {
                showSearchPrompt()
            }

            // The whole list is scanned, so if titles repeat, the last match's key becomes the
            // cause. If nothing matches, the cause stays as it was.
            for (i in 0 until ngoTypes.size) {
                if (item.title == ngoTypes[i].title) {
                    viewModel.cause = ngoTypes[i].key
                }
            }
            true
        }

        popup.show()
    }

    /**
     * Resets paging to page 1 and clears both codes, then rebuilds them from the views. For
     * example, with the country "United Kingdom" and a state tag, the next request carries page=1,
     * the region code and country=UK.
     */
    private fun performSearch() {

        viewModel.currentPage = 1
        viewModel.countryCode = ""
        viewModel.stateCode = ""
        viewModel.searchQuery = requireView().findViewById<EditText>(ResourceIds.orgSearchET).text.toString()

        // A country text other than the two named ones, such as "All", leaves countryCode empty,
        // so no country parameter is sent.
        if (Helper.isValidText(requireView().findViewById<TextView>(ResourceIds.countryTV).text.toString().trim())) {
            if (requireView().findViewById<TextView>(ResourceIds.countryTV).text.toString().equals("United States", ignoreCase = true)) {
                viewModel.countryCode = "US"
            } else if (requireView().findViewById<TextView>(ResourceIds.countryTV).text.toString().trim().equals("United Kingdom", ignoreCase = true)) {
                viewModel.countryCode = "UK"
            }
        }

        // The region comes from the tag, not the visible text. onStateSelected writes the code
        // there and showCountryMenu clears it.
        if (requireView().findViewById<TextView>(ResourceIds.stateTV).tag != null && Helper.isValidText(requireView().findViewById<TextView>(ResourceIds.stateTV).tag.toString())) {
            viewModel.stateCode = requireView().findViewById<TextView>(ResourceIds.stateTV).tag.toString()
        }

        // Clearing before the request stops page one from being appended after results of the
        // previous search.
        viewModel.organizations.clear()

        viewModel.saveFilters()
        viewModel.saveSelection(requireView().findViewById<TextView>(ResourceIds.countryTV).text.toString().trim(), requireView().findViewById<TextView>(ResourceIds.stateTV).text.toString().trim(), requireView().findViewById<TextView>(ResourceIds.organizationTypeTV).text.toString())

        viewModel.organizationAdapter.notifyDataSetChanged()
        // Resets the views for results. The message text is preset to no_data_found, which
        // onSuccess shows if the first page comes back empty.
        showNoDataMessage()
        // The call must come after currentPage and the codes are set, because createCall reads
        // them when building the URL.
        viewModel.networkCall.callApi("https://api.pledgeling.com/v1/organizations", true)
    }

    private fun showStateMenu(states: ArrayList<StateModel>) {
        val regionFilter = PopupMenu(requireActivity(), requireView().findViewById(ResourceIds.stateTV))
        val menu = regionFilter.menu

        for (i in states.indices) {
            menu.add(states[i].state)
        }

        regionFilter.show()
        regionFilter.setOnMenuItemClickListener { item ->
            onStateSelected(states, item)
        }
    }

    /**
     * Returns true so that the PopupMenu treats the click as handled.
     */
    private fun onStateSelected(states: ArrayList<StateModel>, regionFilterItem: MenuItem): Boolean {

        requireView().findViewById<TextView>(ResourceIds.stateTV).text = regionFilterItem.title

        if (viewModel.searchKeyword != regionFilterItem.title) {
            showSearchPrompt()
        }

        // Writes the code of the state whose name equals the chosen title. With no match, the tag
        // keeps its previous value.
        for (i in states.indices) {
            if (regionFilterItem.title == states[i].state) {
                requireView().findViewById<TextView>(ResourceIds.stateTV).tag = states[i].code
            }
        }
        return true
    }

    private fun showNoDataMessage() {
        ViewUtils.hide(requireView().findViewById<TextView>(ResourceIds.searchTv))
        ViewUtils.show(requireView().findViewById<RecyclerView>(ResourceIds.recyclerView))
        ViewUtils.hide(requireView().findViewById<TextView>(ResourceIds.noDataTv))
        requireView().findViewById<TextView>(ResourceIds.noDataTv).setText(getString(R.string.no_data_found))
    }

    /**
     * Runs on every resume. It restores the saved filters into the view model and views, rebuilds
     * the list, creates the NetworkCall and fetches currentPage with the restored filters before
     * wiring the click handlers.
     */
    private fun setupViews() {
        viewModel.loadSavedFilters()
        // The adapter must exist before any search, because performSearch and onSuccess call
        // notifyDataSetChanged on it.
        setupOrganizationList(viewModel.organizations)

        if (viewModel.causeName.isNotEmpty()) {
            requireView().findViewById<TextView>(ResourceIds.organizationTypeTV).setText(viewModel.causeName)
        }
        requireView().findViewById<TextView>(ResourceIds.countryTV).setText(viewModel.countryName)
        requireView().findViewById<TextView>(ResourceIds.stateTV).setText(viewModel.stateName)

        // The !! throws if the fragment is not attached to an activity.
        viewModel.networkCall = activity?.let { NetworkCall(this, it) }!!
        viewModel.networkCall.callApi("https://api.pledgeling.com/v1/organizations", true)

        requireView().findViewById<TextView>(ResourceIds.organizationsButton).setOnClickListener { view -> onOrganizationsButtonClick(view) }
        requireView().findViewById<TextView>(ResourceIds.countryTV).setOnClickListener { view -> onCountryClick(view) }
        requireView().findViewById<TextView>(ResourceIds.organizationTypeTV).setOnClickListener { view -> onNgoTypeFilterClick(view) }
        requireView().findViewById<TextView>(ResourceIds.stateTV).setOnClickListener { view -> onRegionClick(view) }
        requireView().findViewById<TextView>(ResourceIds.searchTv).setOnClickListener { view -> onSearchButtonClick(view) }

        // The search button is only shown while a query is entered
        requireView().findViewById<EditText>(ResourceIds.orgSearchET).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null or empty Editable hides the search button, and any typed character shows
                // it.
                if (s != null && s.length > 0) {
                    ViewUtils.show(requireView().findViewById<TextView>(ResourceIds.searchTv))
                } else {
                    ViewUtils.hide(requireView().findViewById<TextView>(ResourceIds.searchTv))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun onOrganizationsButtonClick(view: View) {
        // Restarting is only attempted when Helper.userName has valid text and the host is a
        // RedeemNudgesActivity. Otherwise, an error toast with choose_ngo is shown.
        if (Helper.isValidText(Helper.userName)) {
            if (activity is RedeemNudgesActivity) {
                (requireActivity() as RedeemNudgesActivity).restartWithRedeemNudges()
            }
        } else {
            Helper.showErrorToast(requireActivity(), getString(R.string.choose_ngo))
        }
    }

    private fun onCountryClick(view: View) {
        viewModel.searchKeyword = requireView().findViewById<TextView>(ResourceIds.countryTV).text.toString().trim()
        showCountryMenu()
    }

    companion object {
        fun newInstance(): SearchOptionFragment = SearchOptionFragment()
    }

    @Throws(JSONException::class)
    override fun onSuccess(response: JSONObject?, type: String?) {
        val gson = Gson()
        // type is the request type passed to callApi. Responses of any other type are ignored
        // here.
        if (type?.startsWith("https://api.pledgeling.com/v1/organizations") == true) {
            val pBar = view?.findViewById<ProgressBar>(ResourceIds.progressBar)
            if (pBar != null) {
                ViewUtils.hide(pBar)
            }
            if (response != null) {
                val array = response.optJSONArray("results")
                if (array != null && array.length() > 0) {
                    for (i in 0 until array.length()) {
                        // Each element of "results" is parsed into an OrganizationModel and
                        // appended unchecked, so pages accumulate in load order.
                        val organizationModel = gson.fromJson(array[i].toString(), OrganizationModel::class.java)
                        organizationModel.isChecked = false
                        viewModel.organizations.add(organizationModel)
                    }
                    // The page only advances when results arrive, so an empty page leaves
                    // currentPage unchanged for the next fetch.
                    viewModel.currentPage += 1
                    val rvList = view?.findViewById<RecyclerView>(ResourceIds.recyclerView)
                    if (rvList != null) {
                        ViewUtils.show(rvList)
                    }
                    val infoText = view?.findViewById<TextView>(ResourceIds.noDataTv)
                    if (infoText != null) ViewUtils.hide(infoText)
                    viewModel.organizationAdapter.notifyDataSetChanged()
                } else {
                    // An empty page after earlier results keeps the list visible. The no-data
                    // message only appears when nothing has been loaded at all.
                    if (viewModel.organizations.size < 1) {
                        val rvList = view?.findViewById<RecyclerView>(ResourceIds.recyclerView)
                        if (rvList != null) ViewUtils.hide(rvList)
                        val infoText = view?.findViewById<TextView>(ResourceIds.noDataTv)
                        if (infoText != null) ViewUtils.show(infoText)
                    }
                }
                // isLoading is cleared here on a non-null response; a null response goes to
                // onError, which clears it too.
                viewModel.isLoading = false
                val pBar1 = view?.findViewById<ProgressBar>(ResourceIds.progressBar)
                if (pBar1 != null) ViewUtils.hide(pBar1)
            } else {
                // Only reached when response is null, so the cast passes null on to onError.
                onError(response as String?, type)
            }
        }
    }

    /**
     * Builds the request from the view model. page always comes first, followed by cause_id,
     * region, country and q, each only when non-empty. Only q is URL-encoded. For example, page 2
     * with the query "red cross" becomes "?page=2&q=red+cross".
     */
    override fun createCall(type: String?, ApiInterface: APIInterface?): Call<String>? {
        var callMain: Call<String>? = null
        if (type?.startsWith("https://api.pledgeling.com/v1/organizations") == true) {
            var url = type
            url = "$url?page=${viewModel.currentPage}"
            if (viewModel.cause.isNotEmpty()) {
                url = "$url&cause_id=${viewModel.cause}"
            }
            if (viewModel.stateCode.isNotEmpty()) {
                url = "$url&region=${viewModel.stateCode}"
            }
            if (viewModel.countryCode.isNotEmpty()) {
                url = "$url&country=${viewModel.countryCode}"
            }
            if (viewModel.searchQuery.isNotEmpty()) {
                url = "$url&q=${URLEncoder.encode(viewModel.searchQuery, "UTF-8")}"
            }
            // With no ApiInterface or another request type, null is returned.
            if (ApiInterface != null) callMain = ApiInterface.getData(url)
        }
        return callMain
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DataBindingUtil.inflate<NgoSearchBaseBinding>(
            inflater,
            R.layout.fragment_organization,
            container,
            false
        )
        // The view model is built directly and kept only as long as this fragment instance.
        // Filters carry over through saveFilters and loadSavedFilters.
        viewModel = OrganizationViewModel()

        // Hands the same view model to the layout's data binding, so bound views and this code
        // share one instance.
        binding.setViewModel(viewModel)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // setupViews reads the view model and the inflated views, so it relies on onCreateView
        // having run first.
        setupViews()
        if (activity is RedeemNudgesActivity) (requireActivity() as RedeemNudgesActivity).setToolbarTitle(getString(R.string.organizations))
    }

    override fun onError(error: String?, type: String?) {
        // Clears the flag so that the scroll listener can request a page again after a failure.
        viewModel.isLoading = false
        view?.findViewById<ProgressBar>(ResourceIds.progressBar)?.let { ViewUtils.hide(it) }
        Helper.showErrorToast(requireActivity(), error.toString())
    }
}
