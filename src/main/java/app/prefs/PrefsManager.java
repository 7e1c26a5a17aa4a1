/*
 * Wraps the private SharedPreferences file lp_shared behind a lazily created singleton and stores
 * every value under a key built from a brand and a key name. Reads and writes go straight to that
 * file: the put methods and remove use apply, while clearAll uses commit.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.core.SdkManager;
import app.logging.LpLog;

import java.util.Set;

public class PrefsManager {

    private static final String TAG = "a";

    private volatile static PrefsManager instance;
    /**
     * Static, and assigned by the constructor, which getInstance runs once.
     */
    private volatile static SharedPreferences prefs;



    /**
     * SdkManager must already hold a context; otherwise the first getInstance call fails here.
     */
    private PrefsManager(){
        Context context = SdkManager.instance.getContext();
        prefs = context.getSharedPreferences("lp_shared", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: the volatile instance lets later calls skip the lock, and the second
     * check stops two threads that both saw null from each building an instance.
     */
    public static PrefsManager getInstance() {
        if(instance == null) {
            synchronized (PrefsManager.class) {
                if(instance == null){
                    instance = new PrefsManager();
                }
            }
        }
        return instance;
    }


    private String key(String brand, String keyName){
        // Example: brand "b" and key name "k" give "b$$k".
        return brand + "$$" + keyName;
    }

    public long getLong(String brand, String keyName, long defaultValue){
        return prefs.getLong(key(brand, keyName), defaultValue);
    }

    public boolean getBoolean(String brand, String keyName, boolean defaultValue){
        return prefs.getBoolean(key(brand, keyName),defaultValue);
    }

    public Set<String> getStringSet(String brand, String keyName, Set<String> defaultValues){
        return prefs.getStringSet(key(brand, keyName),defaultValues);
    }

    public String getString(String brand, String keyName, String defaultValue){
        return prefs.getString(key(brand, keyName),defaultValue);
    }

    public boolean contains(String brand, String keyName){
        return prefs.contains(key(brand, keyName));
    }

    public boolean clearAll(){
        LpLog.debug(TAG, "Clearing all data");
        // commit writes synchronously and reports success, whereas apply in the put methods
        // updates memory at once and writes to disk later.
        return prefs.edit().clear().commit();
    }




    public void putLong(String brand, String keyName, long longValue){
        prefs.edit().putLong(key(brand, keyName), longValue).apply();
    }

    public void putBoolean(String brand, String keyName, boolean boolValue){
        prefs.edit().putBoolean(key(brand, keyName), boolValue).apply();
    }

    public void putString(String brand, String keyName, String value){
        prefs.edit().putString(key(brand, keyName), value).apply();
    }

    public void putStringSet(String brand, String keyName, Set<String> value){
        prefs.edit().putStringSet(key(brand, keyName), value).apply();
    }

    public void remove(String brand, String keyName){
        prefs.edit().remove(key(brand, keyName)).apply();
    }
}
