/*
 * Shows a referral screen. A QR code of the site address is made with the Facebook SDK's
 * DeviceRequestsHelper and displayed, and a share button sends a text message with a QR bitmap
 * through Helper.shareBitmap. The screen holds no state of its own.
 */
package com.pelroVel.bekind.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.facebook.devicerequests.internal.DeviceRequestsHelper
import com.pelroVel.bekind.R
import com.pelroVel.bekind.utils.Helper
import kotlinx.android.synthetic.main.fragment_refer_friend.*

class ReferFriendFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_refer_friend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupReferralView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The toolbar title is set only when the host is HomeActivity.
    override fun onResume() {
        super.onResume()
        (activity as? HomeActivity)?.setToolbarTitle(getString(R.string.refer_a_friend))
    }

    private fun setupReferralView() {
        // This displayed code and the shared one are generated separately, from slightly different
        // address strings.
        ivQrCode.setImageBitmap(DeviceRequestsHelper.generateQRCode("https://www.sample-host.example/"))
        btnShare.setOnClickListener { onShareClicked(it) }
    }

    private fun onShareClicked(view: View) {
        shareReferralLink()
    }

    private fun shareReferralLink() {
        val msg = StringBuilder()

        // Blank lines separate the foundation text, the download prompt and the address in the
        // shared message.
        msg.apply {
            append(getString(R.string.bekind_foundation))
            append("\n\n")
            append(getString(R.string.download_app))
            append("\n\n\n")
            append("https://sample-host.example")
        }

        // A fresh bitmap is generated on every tap.
        Helper.shareBitmap(requireActivity(), DeviceRequestsHelper.generateQRCode("https://sample-host.example"), msg.toString())
    }

    companion object {
        fun create(): ReferFriendFragment {
            return ReferFriendFragment()
        }
    }
}
