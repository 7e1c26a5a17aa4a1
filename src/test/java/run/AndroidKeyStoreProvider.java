/*
 * Registers a JCA provider named "AndroidKeyStore" that maps KeyStore and AES KeyGenerator lookups
 * to two nested classes. Both nested classes share the static KEYS map: the generator writes each
 * new key under the alias from its KeyGenParameterSpec, and Store reads, lists, adds and deletes
 * entries in that same map. install() must run before code asks the JCA for the provider.
 */
package run;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The host's stand-in for the device's "AndroidKeyStore" (Robolectric has none): an in-memory key
 * store and an AES key generator that keeps each key under its KeyGenParameterSpec alias.
 * install() registers a fresh, empty one.
 */
public class AndroidKeyStoreProvider extends Provider {
    /**
     * Static and shared, so keys outlive any one KeyStore or KeyGenerator instance until install()
     * clears them; a HashMap, with no locking.
     */
    static final Map<String, Key> KEYS = new HashMap<>();

    public AndroidKeyStoreProvider() {
        // This name is what getInstance calls that pass a provider name look up.
        super("AndroidKeyStore", "1.0", "in-memory AndroidKeyStore for the host");
        // Entries map "Type.Algorithm" to a class name, which the JCA instantiates by reflection,
        // so both nested classes are public static with no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    public static void install() {
        KEYS.clear();
        // addProvider does nothing when a provider of the same name is installed, so the old one
        // is removed first; the new one goes to the end of the list.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    public static class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private SecureRandom random = new SecureRandom();

        /**
         * Only the spec-taking init below sets alias; these two leave it as it was.
         */
        @Override protected void engineInit(SecureRandom r) { }
        @Override protected void engineInit(int keysize, SecureRandom r) { }
        @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom r) {
            // Any spec other than KeyGenParameterSpec throws ClassCastException here.
            alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
        }

        @Override protected SecretKey engineGenerateKey() {
            // 16 random bytes give a 128-bit AES key.
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // Generating again under the same alias replaces the earlier key.
            KEYS.put(alias, key);
            return key;
        }
    }

    public static class Store extends KeyStoreSpi {
        /**
         * The password is ignored; an unknown alias yields null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        /**
         * Entries hold secret keys only, so certificate queries return null or false.
         */
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        /**
         * Encoded keys and certificate entries are refused with UnsupportedOperationException.
         */
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        /**
         * The enumeration is backed by the live key set.
         */
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Nothing is written or read, so keys last only as long as KEYS does; load still lets
         * callers run the usual load step before use.
         */
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }
}
