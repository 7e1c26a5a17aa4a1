/*
 * Encrypts and decrypts single text values for storage according to an EncryptionVersion. Only
 * VERSION_1 changes the text; any other version, and null text, pass straight through. The AES key
 * is created on first use, saved Base64-encoded in a private preferences file, and cached in a
 * static field for the rest of the process. Encrypted output is Base64 of a 12-byte IV followed by
 * the GCM ciphertext and its 16-byte tag, and decrypt splits these apart again.
 */
package sdk.core.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.evdedex.infra.utils.EncryptionVersion;
import sdk.core.SdkManager;

/**
 * Encrypts stored text fields. VERSION_1 is AES-GCM with a per-install key kept in the SDK's
 * preferences; NONE leaves the text as it is.
 */
public final class FieldCipher {

    private static final String PREFS = "lp_field_cipher";
    private static final String KEY = "key";
    private static byte[] key;

    private FieldCipher() {
    }

    /**
     * Synchronized so that two first calls cannot each create and store a different key. apply()
     * writes the key asynchronously, but the static copy keeps this process using one key.
     */
    private static synchronized byte[] key() {
        if (key == null) {
            SharedPreferences prefs = SdkManager.instance.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY, null);
            if (stored == null) {
                // 16 random bytes give an AES-128 key.
                byte[] k = new byte[16];
                new SecureRandom().nextBytes(k);
                stored = Base64.encodeToString(k, Base64.NO_WRAP);
                prefs.edit().putString(KEY, stored).apply();
            }
            key = Base64.decode(stored, Base64.NO_WRAP);
        }
        return key;
    }

    public static String encrypt(EncryptionVersion version, String text) {
        if (version != EncryptionVersion.VERSION_1 || text == null) {
            return text;
        }
        try {
            // A fresh random 12-byte IV on every call means the same text encrypts differently
            // each time. For example, a 5-byte text gives 5+16=21 body bytes, 33 bytes in all, and
            // 44 Base64 characters.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure returns null rather than the plain text, so callers must handle a null
            // result.
            return null;
        }
    }

    public static String decrypt(EncryptionVersion version, String text) {
        if (version != EncryptionVersion.VERSION_1 || text == null) {
            return text;
        }
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV is read from the first 12 bytes and the rest is ciphertext plus tag. A
            // changed byte, a wrong key or input shorter than 12 bytes makes the cipher throw, and
            // the method then returns null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
