/*
 * Validates, after every edit to the nudge-count field of a RedeemNudgesFragment, that the typed
 * number does not exceed the cap given at construction. If it does, the field is emptied and an
 * error toast is shown. A null cap is treated as zero, so any non-empty number then gets cleared.
 */
package com.pelroVel.bekind.view

import android.text.Editable
import android.text.TextWatcher
import com.pelroVel.bekind.R
import com.pelroVel.bekind.utils.Helper
import kotlinx.android.synthetic.main.fragment_redeem_nudges.*

class NudgeAmountWatcher(
    private val maxAmount: Int?,
    private val fragment: RedeemNudgesFragment
) : TextWatcher {

    // Clears an amount larger than the available count
    override fun afterTextChanged(s: Editable?) {
        s?.run {
            if (isNotEmpty()) {
                val value = s.toString().toInt()
                // Emptying the field triggers this method again, but the isNotEmpty check stops
                // that second pass.
                if (value > (maxAmount ?: 0)) {
                    fragment.etNudgeCount.setText("")
                    Helper.showErrorToast(fragment.requireContext(), fragment.getString(R.string.check_thanks))
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
