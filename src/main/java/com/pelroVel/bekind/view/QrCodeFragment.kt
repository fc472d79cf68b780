/*
 * Turns newInstance's link into a QR code. onViewCreated encrypts the link with SecretData's key
 * and vector, then has Firebase Dynamic Links shorten a long link that carries the payload as its
 * query. showCode then draws the short link as a QR bitmap in place of the progress bar, so the QR
 * appears only once shortening succeeds.
 */
package com.pelroVel.bekind.view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.facebook.devicerequests.internal.DeviceRequestsHelper
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.pelroVel.bekind.R
import com.pelroVel.bekind.utils.AesCrypto
import com.pelroVel.bekind.utils.SecretData
import com.pelroVel.bekind.utils.ViewUtils

/**
 * Shows the held group gift as a QR code of its encrypted short link, for the scanner to read.
 */
class QrCodeFragment : Fragment() {

    companion object {
        fun newInstance(link: String, qrCodeId: String) =
            QrCodeFragment().apply { arguments = bundleOf("link" to link, "qrCodeId" to qrCodeId) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_qr_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments and the !! throw when the fragment was not made through newInstance.
        val payload = AesCrypto.INSTANCE.encrypt(SecretData.key, SecretData.vector, requireArguments().getString("link")!!)
        Firebase.dynamicLinks.shortLinkAsync {
            // Newlines in the encrypted text are removed so the query stays on one line.
            longLink = "https://links.app.example/nudges?${payload.replace("\n", "")}".toUri()
            domainUriPrefix = "https://links.app.example"
        }.addOnSuccessListener { result -> showCode(result.shortLink.toString()) }
    }

    private fun showCode(shortLink: String) {
        // The reply can arrive after the view is destroyed, and then nothing is drawn.
        val view = view ?: return
        // !! throws if generateQRCode returns null.
        val qr: Bitmap = DeviceRequestsHelper.generateQRCode(shortLink)!!
        ViewUtils.hide(view.findViewById<ProgressBar>(R.id.progressBar))
        view.findViewById<ImageView>(R.id.viewQrCode).setImageBitmap(qr)
    }
}
