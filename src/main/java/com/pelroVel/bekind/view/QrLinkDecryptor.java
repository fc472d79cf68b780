package com.pelroVel.bekind.view;

import com.pelroVel.bekind.utils.AesCrypto;
import com.pelroVel.bekind.utils.SecretData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class QrLinkDecryptor extends Lambda implements Function0 {
    final String link;

    final HomeActivity activity;

    QrLinkDecryptor(String link, HomeActivity activity) {
        super(0);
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
    public Object invoke() {
        decryptAndDeliver();
        return Unit.INSTANCE;
    }
}
