/*
 * Stores and restores the app's OAuth tokens as encrypted text in preferences, using one of three
 * keys: an AES key in the Android Keystore on API 23+, a Keystore RSA pair on older devices, or an
 * AES key derived from a user PIN with PBKDF2. Tokens are serialized to JSON with Gson, encrypted
 * by whichever cipher an init method has just placed in the shared cipher field, Base64-encoded
 * and written under "OAUTH_TOKEN" and usually "REFRESH_TOKEN". CBC initialization vectors are
 * saved in separate preference keys so the decrypt paths can rebuild a matching cipher. Each
 * operation must therefore prepare its cipher and finish its doFinal before another starts on the
 * same singleton. A parallel oldCipher and OLD_KEY_NAME alias handle a single refresh token kept
 * under "old_refresh_token", and most failures are logged to the crash reporter and posted as true
 * on authFailure.
 */
package com.jalvador.android.myvm.feature.security

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.util.Base64

import androidx.lifecycle.MutableLiveData

import sdk.crash.reporting.CrashReporter

import com.google.gson.GsonBuilder
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.model.login.OAuthTokens
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R

import java.math.BigInteger
import java.nio.charset.Charset
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Calendar
import java.util.GregorianCalendar

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

/*
 * Class for encrypting and decrypting values with the Android's keystore
 */

@Suppress("PrivatePropertyName", "MemberVisibilityCanBePrivate", "JoinDeclarationAndAssignment")
class CryptoUtil private constructor(context: Context) {

    /**
     * Holds the application context taken in init, so the static singleton does not keep a
     * caller's Activity alive.
     */
    private val context: Context

    /**
     * Shared by every AES and RSA token operation; each init method replaces it, so its key and
     * mode are always those of the most recent prepare or init call.
     */
    private var cipher: Cipher? = null
    /**
     * Counterpart of cipher for the old refresh token, keyed by OLD_KEY_NAME and never touched by
     * the main token paths.
     */
    private var oldCipher: Cipher? = null
    /**
     * Reassigned and reloaded by each init method rather than kept loaded between calls.
     */
    private var keyStore: KeyStore? = null
    private var keyGenerator: KeyGenerator? = null
    /**
     * Filled either by a generate method or by setupFingerprintCrypto; initEncryptCipher only uses
     * it when the KEY_NAME alias was missing.
     */
    private var secretKey: SecretKey? = null
    private var oldSecretKey: SecretKey? = null
    /**
     * Last JSON written by saveTokens or setupFingerprintCrypto, before encryption.
     */
    private var tokensJson: String? = null
    /**
     * Raw ciphertext of the last encryptToken call, before Base64 encoding.
     */
    private var encryptedTokenBytes: ByteArray? = null
    /**
     * Wraps the encrypt cipher created in setupFingerprintCrypto; it keeps its earlier value when
     * a later call fails to create a cipher.
     */
    private var cryptoObject: FingerprintManager.CryptoObject? = null

    /**
     * Base64 PIN ciphertext from storePinTokens, held only in memory until clearTokens writes it
     * to preferences.
     */
    private var pinEncryptedTokens: String? = null

    /**
     * PBKDF2 salt for the PIN key; encryptWithPin and decryptWithPin must see the same bytes,
     * which is why it is persisted and reloaded in init.
     */
    private var salt: ByteArray? = null

    /**
     * Records the direction of the last cipher setup; decrypt initializers set it before their try
     * block, so it changes even when the setup then fails.
     */
    private var cipherMode = Cipher.ENCRYPT_MODE

    /**
     * Set to true on keystore or cipher failures and never reset to false here; setValue is used,
     * which LiveData only permits on the main thread, so failing calls are expected to run there.
     */
    val authFailure = MutableLiveData<Boolean>()


    /**
     * Reuses the salt saved by an earlier process when one exists; creating a new one every time
     * would make PIN ciphertext from a previous run impossible to decrypt.
     */
    init {
        this.context = context.applicationContext

        val savedSalt = PreferencesHelper.getString(this.context, "encription_salt")

        if (savedSalt == null) {
            createSalt()
        } else {
            // Stored form is Base64 text written by createSalt, decoded back to raw bytes.
            salt = Base64.decode(savedSalt, Base64.DEFAULT)
        }
    }

    /**
     * Creates a random key and save it to our KeyStore. Only for Android 6+
     */
    private fun generateAesKey() {
        // KeyGenParameterSpec needs API 23, so below that nothing happens and secretKey keeps
        // whatever value it already had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                keyGenerator = KeyGenerator.getInstance(KEY_ALGORITHM, ANDROID_KEY_STORE_NAME)
                // CBC with PKCS7 must match CIPHER_TYPE, since the Keystore refuses other modes
                // for this key; with the default randomized-encryption rule the cipher must pick
                // its own IV, which is why encrypt setups pass none and read cipher.iv afterwards.
                keyGenerator!!.init(KeyGenParameterSpec.Builder(KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build())
                // Generating through the AndroidKeyStore provider also persists the key under
                // KEY_NAME, so later getKey calls find it.
                secretKey = keyGenerator!!.generateKey()
            } catch (e: Exception) {
                CrashReporter.logException(e)
                authFailure.setValue(true)
            }
        }
    }

    /**
     * Creates a random key under the old alias and save it to our
     * KeyStore. Only for Android 6+
     */
    private fun generateOldAesKey() {
        // Same spec as generateAesKey but for OLD_KEY_NAME and oldSecretKey; failures are logged
        // and printed but not posted to authFailure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                keyGenerator = KeyGenerator.getInstance(KEY_ALGORITHM, ANDROID_KEY_STORE_NAME)
                keyGenerator!!.init(KeyGenParameterSpec.Builder(OLD_KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build())
                oldSecretKey = keyGenerator!!.generateKey()
            } catch (e: Exception) {
                CrashReporter.logException(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Creates a random value to be used as our salt. For security,
     * it should be stored and reused
     */
    private fun createSalt() {
        // Base64 text is written so the constructor can restore the exact bytes on the next
        // launch.
        salt = generateSalt()
        PreferencesHelper.putString(context, "encription_salt", android.util.Base64.encodeToString(salt, android.util.Base64.DEFAULT))
    }

    /**
     * Creates a random key and saves it to our KeyStore without checking
     * the API level. Only for Android 6+
     */
    @TargetApi(android.os.Build.VERSION_CODES.M)
    private fun generateAesKeyQuietly() {
        // Unlike generateAesKey there is no version check, so callers must only reach it on API
        // 23+; the TargetApi annotation only affects lint.
        try {
            keyGenerator = KeyGenerator.getInstance(KEY_ALGORITHM, ANDROID_KEY_STORE_NAME)
            keyGenerator!!.init(
                    KeyGenParameterSpec.Builder(KEY_NAME,
                            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .build())
            secretKey = keyGenerator!!.generateKey()
        } catch (e: Exception) {
            CrashReporter.logException(e)
            authFailure.setValue(true)
        }

    }

    /**
     * Finds and retrieve the keys and then init the cipher for
     * Android 6+ decryption
     */
    @TargetApi(android.os.Build.VERSION_CODES.M)
    private fun initDecryptCipher(): Boolean {
        // Set before the try, so it reads DECRYPT_MODE even when the setup below fails.
        cipherMode = Cipher.DECRYPT_MODE

        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_NAME)
            cipher = Cipher.getInstance(CIPHER_TYPE)

            // An AndroidKeyStore instance must be loaded, with a null parameter, before any alias
            // lookup.
            keyStore!!.load(null)
            // If the alias is missing getKey returns null and this cast throws, which the catch
            // turns into a false result.
            val key = keyStore!!.getKey(KEY_NAME, null) as SecretKey

            // IV saved by the last AES encrypt setup; a missing value makes the decode below fail
            // and the method return false.
            val cipherIV = PreferencesHelper.getString(context, "ACCESS_TOKEN_CIPHER_IV")
            cipher!!.init(cipherMode, key, IvParameterSpec(android.util.Base64.decode(cipherIV, android.util.Base64.DEFAULT)))
            // True means cipher is ready for doFinal in decrypt mode.
            return true
        } catch (e: Exception) {
            CrashReporter.logException(e)
            authFailure.setValue(true)
        }
        return false
    }

    /**
     * Finds and retrieve the keys and then init the cipher for
     * Android 6+ decryption
     */
    private fun initDecryptCipherFallback(): Boolean {
        // Reached through prepareCipher(1) from loadTokens; it builds the same decrypt cipher as
        // initDecryptCipher, additionally printing the stack trace on failure.
        cipherMode = Cipher.DECRYPT_MODE

        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_NAME)
            keyStore!!.load(null)
            cipher = Cipher.getInstance(CIPHER_TYPE)

            if (keyStore == null) {
                return true
            }
            val key = keyStore!!.getKey(KEY_NAME, null) as SecretKey

            val cipherIV = PreferencesHelper.getString(context, "ACCESS_TOKEN_CIPHER_IV")
            cipher!!.init(cipherMode, key, IvParameterSpec(android.util.Base64.decode(cipherIV, android.util.Base64.DEFAULT)))
            return true
        } catch (e: Exception) {
            CrashReporter.logException(e)
            authFailure.setValue(true)
            e.printStackTrace()
        }
        return false
    }

    /**
     * Init the cipher for decryption for Android versions prior to 6
     */
    private fun initRsaDecryptCipher() {
        // Pre-API-23 decrypt path: loads or creates the RSA pair under KEY_NAME and initializes
        // cipher with its private key, so each chunk written by encryptTokenLegacy can be
        // reversed.
        try {

            cipher = Cipher.getInstance(CIPHER_TYPE_RSA)
            val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_NAME)
            keyStore.load(null)

            // A pair created here is new, so data encrypted under an earlier pair would fail to
            // decrypt and be caught by the callers.
            if (!keyStore.containsAlias(KEY_NAME)) {
                createRsaKeyPair(context, KEY_NAME)
            }

            // An RSA alias is stored as a private key entry whose certificate carries the public
            // half.
            val privateKeyEntry = keyStore.getEntry(KEY_NAME, null) as KeyStore.PrivateKeyEntry
            val publicKey = privateKeyEntry.certificate.publicKey
            val privateKey = privateKeyEntry.privateKey

            val rsaKeyPair = KeyPair(publicKey, privateKey)

            // RSA decryption uses the private key, the counterpart of the public key used in
            // initRsaEncryptCipher.
            cipher!!.init(Cipher.DECRYPT_MODE, rsaKeyPair.private)
        } catch (e: Exception) {
            CrashReporter.logException(e)
            authFailure.setValue(true)
        }

    }

    /**
     * Finds and retrieve the keys and then init the cipher for
     * Android 6+ encryption
     */
    private fun initEncryptCipher(): Boolean {

        // Returns true once cipher is in encrypt mode with a fresh IV saved, and false after any
        // failure, which also posts authFailure.
        try {
            cipher = Cipher.getInstance(CIPHER_TYPE)
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_NAME)

            keyStore!!.load(null)

            // When the alias is missing a new key is generated; below API 23 generateAesKey does
            // nothing, so secretKey may be null and the init then throws into the catch.
            if (keyStore == null || !keyStore!!.containsAlias(KEY_NAME)) {
                //Key was deleted
                generateAesKey()
                cipher!!.init(Cipher.ENCRYPT_MODE, secretKey)
            } else {
                val key = keyStore!!.getKey(KEY_NAME, null) as SecretKey
                // No IV is passed, so the Keystore cipher chooses a random one for this
                // encryption.
                cipher!!.init(Cipher.ENCRYPT_MODE, key)
            }

            cipherMode = Cipher.ENCRYPT_MODE
            if (cipher == null) {
                return true
            }
            // Every successful call overwrites the single IV that initDecryptCipher reads, so the
            // text encrypted with this cipher must be what ends up stored under "OAUTH_TOKEN".
            val encryptionIv = cipher!!.iv
            PreferencesHelper.putString(context, "ACCESS_TOKEN_CIPHER_IV", android.util.Base64.encodeToString(encryptionIv, android.util.Base64.DEFAULT))
            return true
        } catch (e: Exception) {
            CrashReporter.logException(e)
            authFailure.setValue(true)
        }

        return false
    }

    /**
     * Init the cipher for encryption for Android versions prior to 6
     */
    private fun initRsaEncryptCipher() {
        // Pre-API-23 encrypt path: makes sure the RSA pair exists under KEY_NAME and initializes
        // cipher with its public key.
        try {
            cipher = Cipher.getInstance(CIPHER_TYPE_RSA)
            val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_NAME)
            keyStore.load(null)

            if (!keyStore.containsAlias(KEY_NAME)) {
                createRsaKeyPair(context, KEY_NAME)
            }

            val privateKeyEntry = keyStore.getEntry(KEY_NAME, null) as KeyStore.PrivateKeyEntry
            val publicKey = privateKeyEntry.certificate.publicKey
            val privateKey = privateKeyEntry.privateKey

            val rsaKeyPair = KeyPair(publicKey, privateKey)

            // Encrypting with the public key means only the Keystore-held private key can decrypt.
            cipher!!.init(Cipher.ENCRYPT_MODE, rsaKeyPair.public)
        } catch (e: Exception) {
            CrashReporter.logException(e)
            authFailure.setValue(true)
        }

    }

    /**
     * Finds and retrieve the old keys and then init the cipher for
     * Android 6+ decryption
     */
    private fun initOldDecryptCipher() {
        // Decrypt setup for the old refresh token, reading the IV under "REFRESH_TOKEN_CIPHER_IV";
        // failures are logged and printed but leave authFailure untouched.
        cipherMode = Cipher.DECRYPT_MODE

        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_NAME)
            keyStore!!.load(null)
            oldCipher = Cipher.getInstance(CIPHER_TYPE)

            if (keyStore == null) {
                return
            }
            // A missing OLD_KEY_NAME alias makes this cast throw, leaving oldCipher created but
            // uninitialized, so a later doFinal throws IllegalStateException inside the caller's
            // catch.
            val key = keyStore!!.getKey(OLD_KEY_NAME, null) as SecretKey

            val cipherIV = PreferencesHelper.getString(context, "REFRESH_TOKEN_CIPHER_IV")
            oldCipher!!.init(cipherMode, key, IvParameterSpec(android.util.Base64.decode(cipherIV, android.util.Base64.DEFAULT)))
        } catch (e: Exception) {
            CrashReporter.logException(e)
            e.printStackTrace()
        }

    }

    /**
     * Finds and retrieve the old keys and then init the cipher for
     * Android 6+ encryption
     */
    private fun initOldEncryptCipher() {

        // Encrypt setup for the old refresh token; init errors are swallowed so the method
        // continues and still tries to read and save the IV.
        try {
            oldCipher = Cipher.getInstance(CIPHER_TYPE)
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_NAME)

            keyStore!!.load(null)

            if (keyStore == null || !keyStore!!.containsAlias(OLD_KEY_NAME)) {
                //Key was deleted
                generateOldAesKey()

                try {
                    oldCipher!!.init(Cipher.ENCRYPT_MODE, oldSecretKey)
                } catch (e: Exception) {
                    //ignore
                }

            } else {
                val key = keyStore!!.getKey(OLD_KEY_NAME, null) as SecretKey
                try {
                    oldCipher!!.init(Cipher.ENCRYPT_MODE, key)
                } catch (e: Exception) {
                    //ignore
                }

            }

            // The saved IV must stay paired with the ciphertext storeOldRefreshToken writes next,
            // because initOldDecryptCipher reads it back.
            cipherMode = Cipher.ENCRYPT_MODE

            if (oldCipher == null) {
                return
            }
            // Stored under a key separate from the main token IV so both tokens can be decrypted
            // independently.
            val encryptionIv = oldCipher!!.iv
            PreferencesHelper.putString(context, "REFRESH_TOKEN_CIPHER_IV", android.util.Base64.encodeToString(encryptionIv, android.util.Base64.DEFAULT))
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

    }

    /**
     * Init the cipher for encryption for the old key and IV
     */
    private fun initOldRsaEncryptCipher() {
        // Old-token counterpart of initRsaEncryptCipher using OLD_KEY_NAME; failures are logged
        // only.
        try {
            oldCipher = Cipher.getInstance(CIPHER_TYPE_RSA)
            val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_NAME)
            keyStore.load(null)

            if (!keyStore.containsAlias(OLD_KEY_NAME)) {
                createRsaKeyPair(context, OLD_KEY_NAME)
            }

            val privateKeyEntry = keyStore.getEntry(OLD_KEY_NAME, null) as KeyStore.PrivateKeyEntry
            val publicKey = privateKeyEntry.certificate.publicKey
            val privateKey = privateKeyEntry.privateKey

            val rsaKeyPair = KeyPair(publicKey, privateKey)

            oldCipher!!.init(Cipher.ENCRYPT_MODE, rsaKeyPair.public)
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

    }

    /**
     * Init the cipher for decryption for the old key and IV
     */
    private fun initOldRsaDecryptCipher() {
        // Old-token counterpart of initRsaDecryptCipher using OLD_KEY_NAME; a pair created here
        // cannot decrypt data written under an earlier pair.
        try {
            oldCipher = Cipher.getInstance(CIPHER_TYPE_RSA)
            val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_NAME)
            keyStore.load(null)

            if (!keyStore.containsAlias(OLD_KEY_NAME)) {
                createRsaKeyPair(context, OLD_KEY_NAME)
            }

            val privateKeyEntry = keyStore.getEntry(OLD_KEY_NAME, null) as KeyStore.PrivateKeyEntry
            val publicKey = privateKeyEntry.certificate.publicKey
            val privateKey = privateKeyEntry.privateKey

            val rsaKeyPair = KeyPair(publicKey, privateKey)

            oldCipher!!.init(Cipher.DECRYPT_MODE, rsaKeyPair.private)
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

    }

    /**
     * Encrypts the current tokens with the PIN and stores them
     */
    fun storeTokensWithPin(pin: String) {

        // Returns without writing anything when there is no application instance or it has no
        // tokens.
        val app = MyVmApplication.currentInstance()
        val oAuthTokens: OAuthTokens?
        if (app == null) {
            return
        }

        oAuthTokens = app.oAuthTokens

        if (oAuthTokens != null) {
            val gson = GsonBuilder().create()

            val oAuthTokensJson = gson.toJson(oAuthTokens, OAuthTokens::class.java)

            // Also writes a fresh PIN IV to preferences; the result is null if encryption failed,
            // and that value is passed on as-is.
            val pinBasedEncriptedToken = encryptWithPin(pin, oAuthTokensJson)

            // Both keys receive the same ciphertext, replacing whatever Keystore ciphertext was
            // there before.
            PreferencesHelper.putString(context, "OAUTH_TOKEN", pinBasedEncriptedToken)
            PreferencesHelper.putString(context, "REFRESH_TOKEN", pinBasedEncriptedToken)
        }
    }

    /**
     * Decrypts the stored tokens and hands them to the application
     */
    fun loadTokens(): String {

        // Create cipher based on api level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Option 1 prepares AES decryption on API 23+, option 7 RSA decryption below it; the
            // result of the setup is not checked, so a failed setup shows up as a later exception
            // or empty data.
            prepareCipher(1)
        } else {
            prepareCipher(7)
        }

        // Stays empty when no usable cipher exists, in which case Gson yields null below and the
        // non-null assignment throws into the catch.
        var decryptedData = ""

        val encryptedString = PreferencesHelper.getString(this.context, "OAUTH_TOKEN")

        // We need to decrypt and recreate the session
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // API 23+ ciphertext is one Base64 block produced by encryptToken or
                // setupFingerprintCrypto.
                val encryptedData = android.util.Base64.decode(encryptedString, android.util.Base64.DEFAULT)
                if (cipher != null) {
                    decryptedData = String(cipher!!.doFinal(encryptedData))
                }
            } else if (encryptedString != null && cipher != null) {
                // Splits on the "|" separators written by encryptTokenLegacy and drops the empty
                // part after the trailing one, so "A|B|" gives two chunks that are decrypted one
                // by one and concatenated in order.
                val encryptedDataList = encryptedString.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                decryptedData = ""

                for (encrypted in encryptedDataList) {
                    val decrypted = String(cipher!!.doFinal(android.util.Base64.decode(encrypted, android.util.Base64.DEFAULT)))
                    decryptedData += decrypted
                }
            }

            val gson = GsonBuilder().create()
            // An empty or null JSON result makes this non-null assignment throw, which the catch
            // reports as an authFailure.
            val tokens: OAuthTokens = gson.fromJson(decryptedData, OAuthTokens::class.java)
            MyVmApplication.currentInstance()?.storeOAuthTokens(tokens)
        } catch (e: java.lang.Exception) {
            CrashReporter.logException(e)
            authFailure.setValue(true)
        }

        // Returns the decrypted JSON text even when parsing it failed, and an empty string when
        // nothing could be decrypted.
        return decryptedData
    }

    /**
     * Encrypts the old refresh token and stores it to preferences
     */
    fun storeOldRefreshToken(refreshToken: String?) {

        // Create cipher based on api level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23+ path: a single AES/CBC ciphertext whose IV initOldEncryptCipher has just
            // saved.
            initOldEncryptCipher()

            if (refreshToken != null) {
                try {
                    if (oldCipher == null) {
                        return
                    }
                    // The charset name comes from a string resource and is the same one used by
                    // every other encrypt path here.
                    val encryptedBytes = oldCipher!!.doFinal(refreshToken.toByteArray(Charset.forName(context.getString(R.string.encodin_utf8))))
                    val encryptedToken = android.util.Base64.encodeToString(encryptedBytes, android.util.Base64.DEFAULT)

                    PreferencesHelper.putString(context, "old_refresh_token", encryptedToken)
                } catch (e: Exception) {
                    // Errors here are only printed, neither logged to the crash reporter nor
                    // posted to authFailure.
                    e.printStackTrace()
                }

            }
        } else {
            initOldRsaEncryptCipher()

            var encryptedString = ""

            //perform encryption

            // RSA can encrypt only small amount of data, so
            // we split token and then save it
            if (refreshToken != null) {
                try {
                    if (oldCipher != null) {
                            // Example: a 320-character token becomes chunks of 150, 150 and 20
                            // characters, each encrypted and Base64-encoded, then joined as
                            // "c1|c2|c3|".
                            splitString(refreshToken, 150).forEach { token ->
                            val encryptedData = android.util.Base64.encodeToString(oldCipher!!.doFinal(token.toByteArray(Charset.forName(context.getString(R.string.encodin_utf8)))), android.util.Base64.DEFAULT)
                            encryptedString += "$encryptedData|"
                        }
                    }
                } catch (e: Exception) {
                    CrashReporter.logException(e)
                }

            }

            // Written even when empty, so a null token or a failure replaces any earlier stored
            // value with an empty string.
            PreferencesHelper.putString(context, "old_refresh_token", encryptedString)
        }
    }

    /**
     * Builds a decrypt cipher from the stored IV, wraps it in a CryptoObject and decrypts at once;
     * decryptTokens already hands the tokens to the application and this passes the same object
     * again.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun authenticateWithFingerprint() {
        if (initDecryptCipher()) {
            cipher?.let { cipher ->
                decryptTokens(FingerprintManager.CryptoObject(cipher))?.let {
                    MyVmApplication.currentInstance()?.storeOAuthTokens(it)
                }
            }
        }
    }

    /**
     * Gets or creates the KEY_NAME key, creates a fresh encrypt cipher, saves its IV, wraps it in
     * cryptoObject and writes the current tokens encrypted with it to "OAUTH_TOKEN"; later
     * decryption through initDecryptCipher depends on that saved IV.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun setupFingerprintCrypto() {

        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_NAME)
            keyStore!!.load(null)

            if (keyStore == null || !keyStore!!.containsAlias(KEY_NAME)) {
                //Key was deleted
                generateAesKeyQuietly()
            } else {
                secretKey = keyStore!!.getKey(KEY_NAME, null) as SecretKey
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
            authFailure.setValue(true)
        }

        // createCipher gives null when secretKey is still null or init fails, which skips the IV
        // save and the encryption below.
        cipher = createCipher(secretKey)

        cipherMode = Cipher.ENCRYPT_MODE
        var encryptionIv = ByteArray(0)
        cipher?.let {
            encryptionIv = cipher!!.iv
        }

        if (cipher != null) {
            // Overwrites the IV shared with initEncryptCipher, so only ciphertext produced by this
            // cipher stays decryptable.
            PreferencesHelper.putString(context, "ACCESS_TOKEN_CIPHER_IV", android.util.Base64.encodeToString(encryptionIv, android.util.Base64.DEFAULT))
        }

        cipher?.let {
            cryptoObject = FingerprintManager.CryptoObject(cipher!!)
        }

        if (secretKey == null || cryptoObject == null) {
            return
        }

        val app = MyVmApplication.currentInstance()
        val oAuthTokens: OAuthTokens? = app?.oAuthTokens
        val gson = GsonBuilder().create()
        // When the application has no tokens Gson serializes the null as the JSON text null rather
        // than returning null.
        tokensJson = gson.toJson(oAuthTokens, OAuthTokens::class.java)
        try {
            if (tokensJson == null || cryptoObject == null) {
                return
            }

            // Uses the same cipher whose IV was just saved, keeping ciphertext and IV paired.
            val encrypted = cryptoObject!!.cipher
                    .doFinal(tokensJson!!.toByteArray(Charset.forName(context.getString(R.string.encodin_utf8))))

            val encryptedData = android.util.Base64.encodeToString(encrypted, android.util.Base64.DEFAULT)

            // Only "OAUTH_TOKEN" is updated here; "REFRESH_TOKEN" keeps its previous content.
            PreferencesHelper.putString(context, "OAUTH_TOKEN", encryptedData)
        } catch (e: Exception) {
            CrashReporter.logException(e)
            authFailure.setValue(true)
        }

    }

    /**
     * Perform encryption based on the opened cipher
     *
     * @param tokenToEncrypt data to be encrypted
     * @return encrypted data as a string with Base64 encoding
     */
    private fun encryptToken(tokenToEncrypt: String?): String {

        // Returns an empty string when there is no cipher, no input or encryption fails, and
        // saveTokens stores that empty string as-is.
        try {
            if (cipher == null || tokenToEncrypt == null) {
                return ""
            }

            val encryptedToken = cipher!!.doFinal(tokenToEncrypt.toByteArray(Charset.forName(context.getString(R.string.encodin_utf8))))
            encryptedTokenBytes = encryptedToken

            return android.util.Base64.encodeToString(encryptedToken, android.util.Base64.DEFAULT)
        } catch (e: Exception) {
            CrashReporter.logException(e)
            authFailure.setValue(true)
        }

        return ""
    }

    /**
     * Drops only the static reference; the next getInstance builds a new object that reloads the
     * salt from preferences, while this object's fields stay as they are.
     */
    fun clear() {

        if (instance != null) {
            instance = null
        }
    }

    /**
     * Creates an RSA key pair for pre Android 6 devices
     * @param context - used to create keystore and suplier entities
     * @param alias - used to ensure the difference of entities
     */
    private fun createRsaKeyPair(context: Context, alias: String) {
        // Pre-API-23 key creation through KeyPairGeneratorSpec, which needs a self-signed
        // certificate: subject "CN=" plus the alias, serial number 1, valid from now for 100
        // years.
        try {
            // Create a start and end time, for the validity range of the key pair that's about to be
            // generated.
            val start = GregorianCalendar()
            val end = GregorianCalendar()
            end.add(Calendar.YEAR, 100)

            // The KeyPairGeneratorSpec object is how parameters for your key pair are passed
            // to the KeyPairGenerator.
            val spec = KeyPairGeneratorSpec.Builder(context)
                    .setAlias(alias)
                    .setSubject(X500Principal("CN=$alias"))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.time)
                    .setEndDate(end.time)
                    .build()

            // Using the AndroidKeyStore provider stores the generated pair under the alias, so the
            // init methods can read it back with getEntry.
            val generator = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE_NAME)
            generator.initialize(spec)

            // The KeyPair will automatically be stored in the Android KeyStore
            generator.generateKeyPair()
        } catch (e: Exception) {
            CrashReporter.logException(e)
            authFailure.setValue(true)
        }

    }

    /**
     * Encrypts the current tokens with the PIN and keeps them in memory
     */
    fun storePinTokens(pin: String) {

        // Keeps the PIN ciphertext in memory only, yet encryptWithPin already saves the new PIN
        // IV, so clearTokens must run before loadTokensWithPin for ciphertext and IV to match.
        val app = MyVmApplication.currentInstance()
        val oAuthTokens: OAuthTokens?
        if (app == null) {
            return
        }

        oAuthTokens = app.oAuthTokens

        if (oAuthTokens != null) {
            val gson = GsonBuilder().create()

            val oAuthTokensJson = gson.toJson(oAuthTokens, OAuthTokens::class.java)

            pinEncryptedTokens = encryptWithPin(pin, oAuthTokensJson)
        }
    }

    /**
     * Derives a 128-bit AES key from the PIN and salt with PBKDF2-HMAC-SHA1 at 10000 iterations,
     * encrypts the JSON in AES/CBC with a random IV saved under "ACCESS_TOKEN_CIPHER_IV_FOR_PIN",
     * and returns Base64 ciphertext or null on failure; the same PIN and salt always yield the
     * same key, which is what decryptWithPin relies on.
     */
    private fun encryptWithPin(pin: String, tokensJson: String): String? {
        try {

            val rand = SecureRandom.getInstance("SHA1PRNG")
            val passwordChar = pin.toCharArray()

            val pbKeySpec = PBEKeySpec(passwordChar, salt, 10000, 128)
            val secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            val keyBytes = secretKeyFactory.generateSecret(pbKeySpec).encoded

            val key = SecretKeySpec(keyBytes, "AES")

            val cipher = Cipher.getInstance(CIPHER_TYPE)
            // The IV must be one block long, which for AES is 16 bytes.
            val bytes = ByteArray(cipher.blockSize)
            rand.nextBytes(bytes)

            val ivParameterSpec = IvParameterSpec(bytes)

            // Saved before encryption and replaced on every call, so only the latest PIN
            // ciphertext can be decrypted.
            PreferencesHelper.putString(context, "ACCESS_TOKEN_CIPHER_IV_FOR_PIN", android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT))

            cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec)

            val encryptedBytes = cipher.doFinal(tokensJson.toByteArray(Charset.forName(context.getString(R.string.encodin_utf8))))

            return android.util.Base64.encodeToString(encryptedBytes, android.util.Base64.DEFAULT)
        } catch (e: Exception) {
            CrashReporter.logException(e)
            authFailure.setValue(true)
        }

        return null
    }

    fun loadTokensWithPin(pin: String): String? {

        // Reads "OAUTH_TOKEN", which only holds PIN ciphertext after storeTokensWithPin or
        // clearTokens has written it.
        return decryptWithPin(pin, PreferencesHelper.getString(this.context, "OAUTH_TOKEN"))
    }

    /**
     * Rebuilds the PIN key and IV exactly as encryptWithPin did and returns the plaintext, or null
     * on any failure.
     */
    private fun decryptWithPin(pin: String, encryptedTokens: String?): String? {
        var plainText: String? = null
        try {
            val passwordChar = pin.toCharArray()
            val pbKeySpec = PBEKeySpec(passwordChar, salt, 10000, 128)
            val secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            val keyBytes = secretKeyFactory.generateSecret(pbKeySpec).encoded

            val key = SecretKeySpec(keyBytes, "AES")

            val cipher = Cipher.getInstance(CIPHER_TYPE)

            val cipherIV = PreferencesHelper.getString(context, "ACCESS_TOKEN_CIPHER_IV_FOR_PIN")

            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(android.util.Base64.decode(cipherIV, android.util.Base64.DEFAULT)))

            val plainBbytes = cipher.doFinal(android.util.Base64.decode(encryptedTokens, android.util.Base64.DEFAULT))
            plainText = String(plainBbytes, Charset.forName(context.getString(R.string.encodin_utf8)))
        } catch (e: Exception) {
            // A wrong PIN normally ends in BadPaddingException, which is treated as an expected
            // outcome and not reported; any other exception is logged.
            if (e !is BadPaddingException){
                CrashReporter.logException(e)
            }
        }

        return plainText
    }

    /**
     * Serializes the tokens and encrypts them with the device key: AES on API 23+, which also
     * saves a new IV, or RSA chunks below it.
     */
    fun saveTokens(tokens: OAuthTokens) {
        val gson = GsonBuilder().create()

        tokensJson = gson.toJson(tokens, OAuthTokens::class.java)

        val encryptedToken: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            prepareCipher(0)
            encryptToken(tokensJson)
        } else {
            encryptTokenLegacy(tokensJson)
        }

        // Both keys get the same text, which is empty when encryption failed.
        PreferencesHelper.putString(context, "OAUTH_TOKEN", encryptedToken)
        PreferencesHelper.putString(context, "REFRESH_TOKEN", encryptedToken)

    }

    /**
     * Prepares the RSA encrypt cipher itself and returns "|"-terminated Base64 chunks of at most
     * 150 characters each, or an empty string for null input or failure.
     */
    private fun encryptTokenLegacy(tokenToEncrypt: String?): String {
        prepareCipher(6)
        var encryptedString = ""

        //perform encryption
        // RSA can encrypt only small amount of data, so
        // we split token and then save it
        try {
            if (tokenToEncrypt != null && cipher != null) {
                splitString(tokenToEncrypt, 150).forEach { token ->
                    val encryptedData = android.util.Base64.encodeToString(cipher!!.doFinal(token.toByteArray(Charset.forName(context.getString(R.string.encodin_utf8)))), android.util.Base64.DEFAULT)
                    encryptedString += "$encryptedData|"
                }
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
            authFailure.setValue(true)
        }

        return encryptedString
    }

    /**
     * Decrypts and returns the stored old refresh token
     */
    fun loadOldRefreshToken(): String? {
        // Create cipher based on api level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23+ an empty or missing value returns null before any cipher is set up.
            val oldRefreshToken = PreferencesHelper.getString(this.context, "old_refresh_token")

            if (TextUtils.isEmpty(oldRefreshToken)) {
                return null
            }

            initOldDecryptCipher()

            try {
                if (oldCipher != null && oldRefreshToken != null) {
                    val decryptedData = String(oldCipher!!.doFinal(android.util.Base64.decode(oldRefreshToken, android.util.Base64.DEFAULT)))

                    return decryptedData

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        } else {
            // Below API 23 the RSA cipher is set up first, so a missing OLD_KEY_NAME pair is
            // created even when nothing is stored.
            initOldRsaDecryptCipher()
            val encryptedString = PreferencesHelper.getString(this.context, "old_refresh_token")
            var decryptedData = ""

            try {
                if (oldCipher != null && encryptedString != null) {
                    // Same "|"-separated chunk format that storeOldRefreshToken writes,
                    // reassembled in order.
                    val encryptedDataList = encryptedString.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    decryptedData = ""

                    for (encrypted in encryptedDataList) {
                        val decrypted = String(oldCipher!!.doFinal(android.util.Base64.decode(encrypted, android.util.Base64.DEFAULT)))
                        decryptedData += decrypted
                    }

                    return decryptedData
                }
            } catch (e: Exception) {
                // Any decryption error yields null without logging.
                return null
            }

        }

        return null

    }

    /**
     * Stores the tokens prepared by storePinTokens
     */
    fun clearTokens() {
        // Writes the PIN ciphertext kept by storePinTokens to both keys; it is null if
        // storePinTokens never ran or failed.
        PreferencesHelper.putString(context, "OAUTH_TOKEN", pinEncryptedTokens)
        PreferencesHelper.putString(context, "REFRESH_TOKEN", pinEncryptedTokens)
    }

    /**
     * 0: AES encryption, 1: AES decryption, 6: RSA encryption, 7: RSA decryption
     */
    private fun prepareCipher(option: Int) {
        // Any other option value leaves cipher unchanged.
        when (option) {
            0 -> initEncryptCipher()
            1 -> initDecryptCipherFallback()
            6 -> initRsaEncryptCipher()
            7 -> initRsaDecryptCipher()
        }
    }

    /**
     * The supplied CryptoObject's cipher must already be in decrypt mode with the IV stored under
     * "ACCESS_TOKEN_CIPHER_IV"; on success the tokens are also handed to the application, on
     * failure null is returned and authFailure posted.
     */
    @TargetApi(android.os.Build.VERSION_CODES.M)
    fun decryptTokens(cryptoObject: FingerprintManager.CryptoObject): OAuthTokens? {
        var tokens: OAuthTokens? = null
        try {
            val encryptedData = android.util.Base64.decode(PreferencesHelper.getString(this.context, "OAUTH_TOKEN"), android.util.Base64.DEFAULT)
            val decryptedData = String(cryptoObject.cipher.doFinal(encryptedData))
            val gson = GsonBuilder().create()

            tokens = gson.fromJson(decryptedData, OAuthTokens::class.java)
            MyVmApplication.currentInstance()?.storeOAuthTokens(tokens)
        } catch (e: java.lang.Exception) {
            CrashReporter.logException(e)
            authFailure.setValue(true)
        }

        return tokens
    }

    /**
     * No IV is given, so the cipher generates a random one that callers read from cipher.iv; a
     * null key makes init throw and the method return null.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun createCipher(key: SecretKey?): Cipher? {
        try {
            val cipher = Cipher.getInstance(CIPHER_TYPE)
            cipher.init(Cipher.ENCRYPT_MODE, key)
            return cipher
        } catch (e: Exception) {
            CrashReporter.logException(e)
            authFailure.setValue(true)
            return null
        }

    }

    companion object {

        /**
         * Alias shared by the AES key on API 23+ and the RSA pair below it.
         */
        private const val KEY_NAME = "yourKey"
        private const val OLD_KEY_NAME = "yourOldKey"
        private const val CIPHER_TYPE_RSA = "RSA/ECB/PKCS1Padding"
        /**
         * Must match the block mode and padding fixed in the key generation specs, or init fails
         * against those keys.
         */
        private const val CIPHER_TYPE = "AES/CBC/PKCS7Padding"
        private const val KEY_ALGORITHM = "AES"
        private const val ANDROID_KEY_STORE_NAME = "AndroidKeyStore"

        /**
         * Holds only the application context, assigned in init.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: CryptoUtil? = null

        /**
         * Creates the instance on first use; later calls ignore their context argument until clear
         * drops the instance.
         */
        fun getInstance(context: Context): CryptoUtil {
            if (instance == null) {
                instance = CryptoUtil(context)
            }
            return instance!!
        }

        /**
         * Creates a random 16 byte salt.
         */
        private fun generateSalt(): ByteArray {
            // Returns 16 bytes for the PIN salt; if the SHA1PRNG provider is unavailable the
            // failure is logged and the array is returned unfilled.
            val salt: ByteArray
            var secureRandom: SecureRandom? = null

            try {
                secureRandom = SecureRandom.getInstance("SHA1PRNG")
            } catch (e: NoSuchAlgorithmException) {
                CrashReporter.logException(e)
            }

            salt = ByteArray(16)

            if (secureRandom != null) {
                secureRandom.nextBytes(salt)
            }

            return salt
        }

        /**
         * Splits a string into parts of at most splitLength chars, necessary on
         * devices bellow API 23 because RSA can encrypt only small pieces of data.
         */
        fun splitString(input: String, splitLength: Int): Array<String> {
            val strings: Array<String>

            // Rounds up so a final shorter piece gets a slot: 320 characters with splitLength 150
            // gives (320 + 149) / 150 = 3; an empty input gives zero pieces, and a splitLength of
            // 0 throws on the division.
            strings = Array((input.length + (splitLength - 1)) / splitLength) { "" }

            var i = 0
            var j = 0
            while (i < input.length) {
                val k = i + splitLength
                // min keeps the last piece in range, so the pieces for 320 characters are [0,150),
                // [150,300) and [300,320).
                strings[j++] = input.substring(i, Math.min(input.length, k))
                i = k
            }

            return strings
        }
    }
}
