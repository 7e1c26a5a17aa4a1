package app.session;

import android.net.Uri;
import android.text.TextUtils;

import app.sdk.conversation.model.Account;
import messaging.session.DomainConfigApi;
import app.sdk.core.AccountProfile;
import sdk.core.ConsumerStore;
import sdk.core.SdkManager;
import app.logging.LpLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AccountManager manages information about the Accounts (brands) of the session.
 *
 * The AccountManager class encapsulates information about an Account which comes from provisioning
 * and from setting the brand Id, App Id or SDK Version explicitly
 */

public class AccountManager implements ConsumerStore {
    private final static String TAG = "a";

    // Map of brand (accounts) associated with this domain session
    protected Map<String, Account> accounts = new HashMap<>();

    // Client level properties about the SDK and device
    private ClientProperties clientInfo;

    /**
     * The same ClientProperties instance is returned by getClientInfo for the life of this
     * manager.
     */
    public AccountManager(ClientProperties clientInfo) {
        this.clientInfo = clientInfo;
    }

    /**
     * Report account data to registered consumer
     * @param brandId brand id
     */
    private void reportAccount(String brandId) {
        // Only called from updateAccount after the brand was found, so the account exists here.
        String mnp = getAccountValue(brandId, "loggos");
        List<String> names = getAccountNames(brandId);
        SdkManager.instance.getDataStore().init(brandId, mnp, names);
    }

    /**
     * Adds a new Account (brand) to the AccountManager mapping
     * @param accountId brand id of the Account (brand id) being added
     */
    public void addAccount(String accountId) {
        // Repeat calls are no-ops, so an existing Account keeps its token, profile and
        // provisioning data. Callers may call this on every start without resetting the brand.
        if(getAccount(accountId) != null) {
            // Account if already added
            return;
        }

        LpLog.info(TAG, "Adding new account: " + accountId);
        accounts.put(accountId, new Account(accountId));
    }

    /**
     * Sets the application token to be used with the Account identified by the accountId param
     * @param accountId brand id of the Account (brand) to be associated with the app token
     * @param token application token
     */
    public void setAccountToken(String accountId, String token) {
        // The token is silently dropped if addAccount was not called for this brand first.
        Account account = getAccount(accountId);
        if (account == null) {
            return;
        }
        account.setToken(token);
    }

    /**
     * Method to return the names of the Account
     * @param brandId brand id of account
     * @return the names of the Account
     */
    public List<String> getAccountNames(String brandId) {
        Account account = getAccount(brandId);
        if (account == null) {
            return null;
        }
        return account.getNames();
    }

    /**
     * Gets the details of the DomainConfigApi associated with the Account
     * @param brandId brand id of the Account
     * @return the DomainConfigApi of the Account, or null if the Account is unknown
     */
    public DomainConfigApi getAccountSettings(String brandId) {
        Account account = getAccount(brandId);
        if (account == null) {
            return null;
        }

        return account.getDomainConfig();
    }

    /**
     * Gets the consumer socket URL for the Account
     * @param brandId brand id of the Account (brand)
     * @return the consumer socket URL for the Account
     */
    public String getConsumerUrl(String brandId) {
        Account account = getAccount(brandId);
        if (account == null) {
            return null;
        }

        String domain = account.getValue("asyncMessagingEnt");
        String secret = account.getSecret();

        // Both the domain and the secret must be non-empty, even though only the domain and brand
        // id appear in the URL. Until both exist, callers get null rather than a partial address.
        if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(secret)) {
            return Uri.parse(String.format("wss://%1$s/ws_api/account/%2$s/messaging/consumer",
                    domain, brandId))
                    .buildUpon()
                    .appendQueryParameter("v", String.valueOf(3))
                    .build()
                    .toString();
        }

        return null;
    }

    /**
     * Gets the consumer socket URL for the Account without the version query parameter
     * @param brandId brand id of the Account (brand)
     * @return the consumer socket URL for the Account
     */
    public String getConsumerUrlPrivate(String brandId) {
        Account account = getAccount(brandId);
        if (account == null) {
            return null;
        }

        String domain = account.getValue("asyncMessagingEnt");
        String secret = account.getSecret();

        if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(secret)) {
            // This is the same path as getConsumerUrl, with no query string, under the same domain
            // and secret condition.
            return String.format("wss://%1$s/ws_api/account/%2$s/messaging/consumer", domain, brandId, "private_token");
        }

        return null;
    }

    /**
     * Gets the key of the Account
     * @param brandId brand id of the Account
     * @return the key associated with the Account
     */
    public String getAccountKey(String brandId) {
        Account account = getAccount(brandId);
        if (account == null) {
            return null;
        }

        return account.getKey();
    }

    /**
     * Gets the profile of the Account
     * @param brandId brand id of the Account (brand)
     * @return the profile of the Account
     */
    public AccountProfile getAccountProfile(String brandId) {
        Account account = getAccount(brandId);
        if (account == null) {
            return null;
        }

        return account.getProfile();
    }

    /**
     * Gets the secret token associated with the Account
     * @param brandId the id of the Account
     * @return the secret token associated with the Account
     */
    public String getAccountSecret(String brandId) {
        Account account = getAccount(brandId);
        if (account == null) {
            return null;
        }

        return account.getSecret();
    }

    /**
     * Gets the tokenizer from the Account associated with the brand id
     * @param brandId brand id of the Account
     * @return the tokenizer from the Account associated with the brand id
     */
    public String getTokenizer(String brandId) {
        Account account = getAccount(brandId);
        if (account == null) {
            return null;
        }

        return account.getValue("tokenizer");
    }

    /**
     * Has the Account associated with the id been marked active?
     * @param brandId brand id of the Account
     * @return true if marked active, and false if marked inactive
     */
    public boolean isAccountActive(String brandId) {
        Account account = getAccount(brandId);
        if (account == null) {
            return false;
        }

        return account.isActive();
    }

    /**
     * Is the Account associated with the id been marked ready?
     * @param brandId brand Id of the Account
     * @return true if marked ready, and false if not marked ready
     */
    public boolean isAccountReady(String brandId) {
        Account account = getAccount(brandId);
        if (account == null) {
            return false;
        }

        return account.isReady();
    }

    /**
     * Is the Account associated with the id been marked enabled?
     * @param brandId brand Id of the Account
     * @return true if marked enabled, and false if not marked enabled
     */
    public boolean isAccountEnabled(String brandId) {
        Account account = getAccount(brandId);
        if (account == null) {
            return false;
        }

        return account.isEnabled();
    }

    /**
     * Does the account have either of its flags set?
     * @param brandId brand Id of the Account
     * @return true if flag is set, false if not set
     */
    public boolean hasAccountFlag(String brandId) {
        Account account = getAccount(brandId);
        if (account == null) {
            return false;
        }

        // This is true when either the set flag or the pending flag is on.
        return account.hasFlag() || account.hasPendingFlag();
    }

    /**
     * Returns the Account object for the provided brand id
     * @param brandId brand id
     * @return Account object for the id
     */
    public Account getAccount(String brandId) {
        // This is the single lookup every accessor uses. An unknown brand gives null here, which
        // the getters turn into null and the is/has checks turn into false.
        return accounts.get(brandId);
    }

    /**
     * Sets the profile of the associated account
     * @param brandId brand id
     * @param profile the profile of the account
     */
    public void setAccountProfile(String brandId, AccountProfile profile) {
        Account account = getAccount(brandId);
        if (account == null) {
            return;
        }
        account.setProfile(profile);
    }

    /**
     * Returns the clientInfo for the SDK install
     * @return ClientProperties info for the SDK device install
     */
    public ClientProperties getClientInfo() {
        return clientInfo;
    }

    /**
     * Updates the Account associated with the brand id with provisioning data from the values
     * in the provided data (server provided map)
     * @param brandId ID of the Account to update
     * @param data map with the provisioning data fields and values (key/value)
     * @return the result of the update, false if the Account is unknown
     */
    public boolean updateAccount(String brandId, HashMap<String, String> data) {
        Account account = getAccount(brandId);
        if (account == null) {
            return false;
        }
        // The report below runs whether or not the update returned true, so the data store sees
        // the current values after every update of a known brand. Unknown brands return false
        // before anything is reported.
        boolean ret = account.update(data);
        reportAccount(brandId);
        return ret;
    }

    /**
     * This returns the raw provisioning value stored under the key, or null when the brand is
     * unknown. The key strings used in this class must match the provisioning field names.
     */
    public String getAccountValue(String brandId, String key) {
        Account account = getAccount(brandId);
        if (account == null) {
            return null;
        }
        return account.getValue(key);
    }

    /**
     * Clears all account data in the AccountManager
     */
    public void clearAll() {
        // Only the brand map is cleared. The ClientProperties instance and its stored values are
        // left as they are.
        accounts.clear();
    }
}
