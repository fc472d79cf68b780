/*
 * Deferred task that processQrLinkExtra schedules through Helper's short delay. When invoked, it
 * decrypts the link with SecretData's key and vector and passes the result to handleQrLink through
 * HomeActivity.onQrLinkDecrypted.
 */
package com.pelroVel.bekind.view;

import com.pelroVel.bekind.utils.AesCrypto;
import com.pelroVel.bekind.utils.SecretData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class QrLinkDecryptor implements Function0<Unit> {
    final String link;

    final HomeActivity activity;

    QrLinkDecryptor(String link, HomeActivity activity) {
        this.link = link;
        this.activity = activity;
    }

    public final void decryptAndDeliver() {
        AesCrypto aesCrypto = AesCrypto.INSTANCE;
        SecretData data = SecretData.INSTANCE;
        String decrypted = aesCrypto.decrypt(data.getKey(), data.getVector(), link);
        HomeActivity.onQrLinkDecrypted(activity, decrypted);
    }

    @Override
    public Unit invoke() {
        decryptAndDeliver();
        return Unit.INSTANCE;
    }
}
