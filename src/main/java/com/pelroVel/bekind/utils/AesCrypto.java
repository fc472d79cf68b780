/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS7 padding, carrying the
 * ciphertext as Base64. It also derives a 256-bit key with PBKDF2-HMAC-SHA1 from fixed password
 * and salt strings. Callers pass the key from deriveKey and an IV string to encrypt, and the same
 * pair to decrypt. Both methods keep no state and are reached through the singleton INSTANCE.
 * Encryption failures propagate as unchecked exceptions, while decryption failures are logged and
 * become an empty string.
 */
package com.pelroVel.bekind.utils;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {
    /**
     * Single shared instance; the private constructor prevents any other.
     */
    public static final AesCrypto INSTANCE = new AesCrypto();

    private AesCrypto() {
    }

    public final String encrypt(final byte[] key, final String iv, final String textToEncrypt) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // The IV is the UTF-8 bytes of the string, so it must encode to exactly 16 bytes, the
            // AES block size (for example 16 ASCII characters), or init throws.
            byte[] bytes = iv.getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(bytes));
            byte[] dataToSend = textToEncrypt.getBytes(StandardCharsets.UTF_8);
            byte[] cipherText = cipher.doFinal(dataToSend);
            // DEFAULT flags wrap the output with line breaks, which decrypt's Base64.decode with
            // the same flags accepts.
            return Base64.encodeToString(cipherText, Base64.DEFAULT);

        } catch (GeneralSecurityException e) {
            throw sneakyThrow(e);
        }
    }

    public final String decrypt(final byte[] key, final String iv, final String textToDecrypt) {
        byte[] plainText = null;
        String passWord = "";
        try {
            byte[] textToDecryptByte = Base64.decode(textToDecrypt, Base64.DEFAULT);
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte[] bytes = iv.getBytes(StandardCharsets.UTF_8);
            // 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, new IvParameterSpec(bytes));
            plainText = cipher.doFinal(textToDecryptByte);
        } catch (Exception e) {
            String message = e.getMessage();
            // A caught exception with a null message makes this throw NullPointerException out of
            // decrypt instead of returning.
            Objects.requireNonNull(message);
            Log.d("TAG", message);
        }
        // plainText stays null after any failure above, so the method then returns the empty
        // string.
        if (plainText != null) {
            Charset charset = StandardCharsets.UTF_8;
            passWord = new String(plainText, charset);
        }
        return passWord;
    }

    public final byte[] deriveKey() {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            char[] charArray = "PBKDF2_PASSWORD_PLACEHOLDER".toCharArray();
            byte[] bytes = "PBKDF2_SALT_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
            // 4096 iterations producing 256 bits, a 32-byte key that fits AES-256.
            PBEKeySpec spec = new PBEKeySpec(charArray, bytes, 4096, 256);

            Log.d("AesCrypto", "//" + factory.generateSecret(spec).getEncoded());
            // Derivation is deterministic, so every call returns the same bytes.
            return factory.generateSecret(spec).getEncoded();

        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // On failure the key is empty, and SecretKeySpec rejects an empty key, so encrypt and
        // decrypt would then fail.
        return new byte[0];
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
