/*
 * Keeps one process-wide set of registered brand ids and one of target ids, and announces changes
 * with a local "SCREEN_FOREGROUND_ACTION" broadcast. Registering a new brand or target sends
 * is_foreground true, and removing a brand sends is_foreground false, while removing a target is
 * silent. reset and unregisterAll empty both sets and send one false broadcast per registered
 * brand.
 */
package sdk.core;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashSet;

import app.sdk.core.lifecycle.events.LifecycleObserver;
import app.logging.LpLog;

public class BrandRegistry implements LifecycleObserver, BrandMatcher {

    private static final String TAG = "f";

    private HashSet<String> brandIds = new HashSet<String>();
    private HashSet<String> targetIds = new HashSet<String>();

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile BrandRegistry instance = null;

    /**
     * Get instance BrandRegistry class
     */
    public static BrandRegistry getInstance() {
        if (instance == null) {
            synchronized (BrandRegistry.class) {
                if (instance == null) {
                    instance = new BrandRegistry();
                }
            }
        }
        return instance;
    }

    private BrandRegistry() {
    }

    /**
     * Register brandId and targetId
     */
    public void register(String brandId, String targetId) {
        LpLog.info(TAG, "register with brand " + brandId);
        boolean partFinish = false;

        // Empty ids are ignored, and an id already present is not added again.
        if (!TextUtils.isEmpty(targetId) && !targetIds.contains(targetId)) {
            targetIds.add(targetId);
            partFinish = true;
        }

        if (!TextUtils.isEmpty(brandId)) {
            if (!brandIds.contains(brandId)) {
                brandIds.add(brandId);
                partFinish = true;
            }
        }

        // One broadcast goes out if either id is new: register("b1","t1") twice broadcasts once,
        // and a later register("b1","t2") broadcasts again for the new target.
        if (partFinish) {
            Bundle data = new Bundle();
            data.putString("brand_id", brandId);
            data.putString("target_id", targetId);
            data.putBoolean("is_foreground", true);
            com.evdedex.infra.utils.LocalBroadcasts.send("SCREEN_FOREGROUND_ACTION", data);
        }
    }

    /**
     * Check if the targetId is registered
     */
    public boolean isRegisteredTarget(String targetId) {
        // A null or empty id returns false, since register never stores one.
        return targetIds.contains(targetId);
    }

    /**
     * Unregister brandId
     */
    public void unregisterBrand(String brandId) {
        LpLog.info(TAG, "unregister with brand " + brandId);
        if (!TextUtils.isEmpty(brandId)) {
            boolean isRemoved = false;
            if (brandIds.contains(brandId)) {
                brandIds.remove(brandId);
                isRemoved = true;
            }

            if (isRemoved) {
                Bundle data = new Bundle();
                data.putString("brand_id", brandId);
                // Removal broadcasts carry only the brand id, with no target id.
                data.putBoolean("is_foreground", false);
                com.evdedex.infra.utils.LocalBroadcasts.send("SCREEN_FOREGROUND_ACTION", data);
            }
        }
    }

    /**
     * Reset this instance
     */
    public void reset() {
        // Delegates to unregisterAll, so reset sends a false broadcast for every registered brand.
        unregisterAll();
    }

    /**
     * Unregister this targetId
     */
    public void unregisterTarget(String targetId) {
        LpLog.info(TAG, "unregister with target " + targetId);
        if (!TextUtils.isEmpty(targetId) && targetIds.contains(targetId)) {
            targetIds.remove(targetId);
        }
    }

    /**
     * Unregister all registered brands
     */
    public void unregisterAll() {
        // iterate over a copy, unregisterBrand removes from brandIds
        for (String brandId : new HashSet<String>(brandIds)) {
            unregisterBrand(brandId);
        }

        // Targets are also removed from a copy; unregisterTarget sends no broadcast.
        for (String target : new HashSet<String>(targetIds)) {
            unregisterTarget(target);
        }

        brandIds.clear();
    }

    /**
     * Check registered brandIds not empty
     */
    public boolean hasRegisteredBrands() {
        return !brandIds.isEmpty();
    }

    @Override
    public boolean isBrandRegistered(String brandId) {
        return brandIds.contains(brandId);
    }
}
