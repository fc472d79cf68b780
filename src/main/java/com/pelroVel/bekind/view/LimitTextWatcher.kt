/*
 * Checks each edit of the thanks count field against an available count fixed at construction, and
 * empties the fragment's field with an error toast when the number is larger.
 */
package com.pelroVel.bekind.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.pelroVel.bekind.R
import com.pelroVel.bekind.ResourceIds
import com.pelroVel.bekind.utils.Helper

// Clears the entered thanks count when it exceeds the available nudges
class LimitTextWatcher(
    private val availableNudges: Int?,
    private val qrCodeNudgesFragment: QrNudgesFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.isNotEmpty()) {
            val input = s.toString().toInt()
            // A null count is treated as 0. Example: with 50 available, typing 51 clears the
            // field. Clearing calls afterTextChanged again with empty text, which the isNotEmpty
            // check skips.
            if (input > (availableNudges ?: 0)) {
                qrCodeNudgesFragment.requireView()
                    .findViewById<EditText>(ResourceIds.etNumberOfThanks)
                    .setText("")
                Helper.showErrorToast(
                    qrCodeNudgesFragment.requireContext(),
                    qrCodeNudgesFragment.getString(R.string.check_thanks)
                )
            }
        }
    }
}
