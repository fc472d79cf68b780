/*
 * Lists organizations so the user can pick several as favorites or one as the current choice.
 * onBindViewHolder pins each holder and calls bind, which reads the row's model, restores its
 * check state and attaches the info, checkbox and radio listeners. In favorite mode, bind moves
 * matching entries from Helper.favorites into selectedOrganizations. onCheckedChanged then adds or
 * removes rows against a cap that counts both lists. In single mode, onRadioClick keeps one radio
 * checked through selectedRadio and selectedPosition and writes the choice into Helper;
 * getSelectedOrganizationList hands out the same list object the adapter keeps changing.
 */
package com.pelroVel.bekind.view.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.pelroVel.bekind.R
import com.pelroVel.bekind.model.OrganizationModel
import com.pelroVel.bekind.model.SuggestedNGOModel
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.ViewUtils

/**
 * In favoriteMode each row shows a checkbox for multi-selection, capped together with
 * Helper.favorites. Otherwise it shows a single-choice radio button.
 */
class SelectableOrganizationAdapter(
    private val organizations: ArrayList<OrganizationModel>,
    private val favoriteMode: Boolean,
    private val suggestedNgos: ArrayList<SuggestedNGOModel>? = null,
) : RecyclerView.Adapter<SelectableOrganizationAdapter.ViewHolder>() {

    /**
     * All rows share this list. It holds the organizations checked in this adapter plus the ones
     * taken over from Helper.favorites, and its size plus Helper.favorites.size is what the cap of
     * three is checked against.
     */
    var selectedOrganizations = ArrayList<OrganizationModel>()

    /**
     * These two fields track the one checked radio across rows, so a new click can uncheck the
     * previous one.
     */
    private var selectedPosition = 0

    /**
     * Stays null until a row whose model is flagged checked is bound or a radio is clicked.
     */
    private var selectedRadio: RadioButton? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Holders never go back to the recycle pool, so selectedRadio and each row's listeners
        // stay tied to their own row.
        holder.setIsRecyclable(false)
        holder.bind()
    }

    /**
     * Every row inflates both a radio button and a checkbox; bind decides which one is shown.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_organization, parent, false)
        )

    fun getSelectedOrganizationList(): ArrayList<OrganizationModel> {
        return selectedOrganizations
    }

    override fun getItemCount() = organizations.size

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val infoIv: ImageView = itemView.findViewById(R.id.infoIv)
        private val selectedRadioButton: RadioButton =
            itemView.findViewById(R.id.selectedRb)
        private val checkBox: CheckBox = itemView.findViewById<AppCompatCheckBox>(R.id.checkbox)
        private val titleView: TextView = itemView.findViewById(R.id.titleTv)
        private val userNameView: TextView = itemView.findViewById(R.id.tvUserName)


        private fun onInfoClick(model: OrganizationModel, view: View) {
            val ctx = infoIv.context
            Helper.webSearch(ctx, model.name)
        }

        private fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // A change toggles list membership. Unchecking a box that is not in the list (the limit
            // branch below resetting it) changes nothing.
            if (selectedOrganizations.contains(organizations[bindingAdapterPosition])) {
                selectedOrganizations.remove(organizations[bindingAdapterPosition])
            } else if (isChecked) {
                // At most three organizations together with the saved favorites
                if (selectedOrganizations.size + Helper.favorites.size < 3)
                    // Example: one saved favorite plus one selected organization gives 1 + 1 = 2 <
                    // 3, so this row is added. With two selected, 2 + 1 = 3 fails and the box is
                    // reset.
                    selectedOrganizations.add(organizations[bindingAdapterPosition])
                else {
                    checkBox.isChecked = false
                    Toast.makeText(
                        itemView.context,
                        itemView.context.getString(R.string.more_three_ngo_error_message),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        private fun onRadioClick(model: OrganizationModel, view: View) {
            // The listener is set only on the row's selectedRadioButton in bind, so the cast
            // holds.
            val myRadioButton: RadioButton = view as RadioButton
            // The tag holds the row position set in bind().
            val clickedPos: Int = (myRadioButton.tag as Int)

            if (myRadioButton.isChecked) {
                // Clears the previous radio and its model flag, so only one organization stays
                // checked.
                if (selectedRadio != null && selectedRadio != myRadioButton) {
                    selectedRadio!!.isChecked = false
                    // selectedPosition still names the previous row at this point, because it is
                    // updated only below.
                    organizations.get(selectedPosition).isChecked = false
                }

                selectedRadio = myRadioButton
                selectedPosition = clickedPos
            } else {
                selectedRadio = null
            }
            // The model flag follows the button's state, and then the button is forced checked, so
            // the clicked row always ends up selected on screen.
            organizations.get(clickedPos).isChecked = myRadioButton.isChecked
            myRadioButton.isChecked = true
            // The clicked organization becomes the one stored in Helper.
            Helper.userName = model.name
            Helper.selectedOrg = model.id
        }

        @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
        fun bind() {
            // bind runs only from onBindViewHolder, where bindingAdapterPosition matches the
            // position being bound.
            val organization = organizations[bindingAdapterPosition]
            selectedRadioButton.isChecked = organization.isChecked
            // A row whose model is flagged checked takes over selectedRadio, so a later click on
            // another row can uncheck it.
            if (organization.isChecked) {
                selectedRadio = selectedRadioButton
                selectedPosition = bindingAdapterPosition
            }
            titleView.text = organization.name
            ViewUtils.show(userNameView)
            // The tag carries the position to onRadioClick, which uses it to index organizations.
            selectedRadioButton.tag = bindingAdapterPosition

            // Tapping the info icon runs a web search for the organization's name through
            // Helper.webSearch.
            infoIv.setOnClickListener {
                onInfoClick(organization, it)
            }

            if (favoriteMode) {
                // Removing at x and then breaking keeps the index valid. Each favorite is consumed
                // once, and later binds rely on selectedOrganizations.
                if (Helper.favorites.size > 0) {
                    // A saved favorite is moved into the current selection once it is shown
                    for (x in 0 until Helper.favorites.size) {
                        // Example: with favorites [A, B] and this row being B, x = 0 only
                        // re-checks the box if B is already selected. At x = 1 it matches, checks
                        // the box, moves B into selectedOrganizations and leaves favorites as [A].
                        val orgId = Helper.favorites[x]?.ngoId
                        if (orgId == organization.id) {
                            checkBox.isChecked = true
                            selectedOrganizations.add(organization)
                            Helper.favorites.removeAt(x)
                            break
                        } else if (selectedOrganizations.contains(organization)) {
                            checkBox.isChecked = true
                        }
                    }
                } else {
                    if (selectedOrganizations.contains(organization)) {
                        checkBox.isChecked = true
                    }
                }


                // Only one control is visible per row, but both still get their listeners below.
                ViewUtils.hide(selectedRadioButton)
                ViewUtils.show(checkBox)
            } else {
                ViewUtils.show(selectedRadioButton)
                ViewUtils.hide(checkBox)
            }
            // On a first bind no listener is attached yet, so the checks set above do not reach
            // onCheckedChanged.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                onCheckedChanged(buttonView, isChecked)
            }

            selectedRadioButton.setOnClickListener {
                onRadioClick(organization, it)
            }
        }
    }
}
