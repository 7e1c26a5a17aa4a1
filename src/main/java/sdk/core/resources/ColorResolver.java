/*
 * Static helpers that look up resource values by id through the resources of SdkManager's context,
 * plus a reflection helper that maps resource ids back to field names. Each getter fetches the
 * resources afresh, so SdkManager must hold a context before any call.
 */
package sdk.core.resources;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import sdk.core.SdkManager;

/**
 * Reads the SDK's configuration values (booleans, integers, strings, colours, dimensions) from
 * the app's resources.
 */
public final class ColorResolver {

    private ColorResolver() {
    }

    private static Resources resources() {
        return SdkManager.instance.getContext().getResources();
    }

    public static boolean getBoolean(int resId) {
        return resources().getBoolean(resId);
    }

    public static int getInt(int resId) {
        return resources().getInteger(resId);
    }

    public static String getString(int resId) {
        return resources().getString(resId);
    }

    /**
     * Returns the colour as an ARGB int without applying a theme. Like the other getters, it
     * throws Resources.NotFoundException for an unknown id.
     */
    public static int getColor(int resId) {
        return resources().getColor(resId);
    }

    public static float getDimension(int resId) {
        return resources().getDimension(resId);
    }

    /**
     * Maps each static int field of the given resource class to its name.
     */
    public static HashMap<Integer, String> getConfigurations(Class<?> keys) {
        HashMap<Integer, String> map = new HashMap<>();
        for (Field field : keys.getDeclaredFields()) {
            // Only static int fields count, so instance fields and int[] fields are skipped.
            // getInt(null) works because a static field needs no instance.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                try {
                    // If two fields share a value, the name read last wins, and getDeclaredFields
                    // has no fixed order. Fields that cannot be accessed are skipped without
                    // error.
                    map.put(field.getInt(null), field.getName());
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return map;
    }
}
