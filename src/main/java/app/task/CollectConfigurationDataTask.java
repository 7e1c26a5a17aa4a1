/*
 * Logs the values of the SDK's boolean, integer, color and dimension resources, at most once per
 * publish interval. isPublishDue compares the current time with the last publish time kept in
 * app-level preferences. When the task is not due, execute reports success at once. Otherwise a
 * new thread reads the resource ids and names for each resource class, builds one report string,
 * logs it, stores the new publish time and then reports success.
 */
package app.task;

import android.content.Context;

import app.chat.model2.LoginTimer;
import app.logging.LpLog;
import app.prefs.PrefsManager;
import sdk.core.resources.ColorResolver;
import sdk.core.resolver.ValueType;
import sdk.core.R;

import java.util.HashMap;
import java.util.Map;

/**
 * This task gathers the SDK configuration data and logs it.
 */
public class CollectConfigurationDataTask extends CallbackTask {

	private static final String TAG = "CollectConfigurationDataTask";

	public CollectConfigurationDataTask(Context context) {
	}

	public boolean isPublishDue() {
		boolean shouldPublish = false;

		long currentTimeInMillis = System.currentTimeMillis();
		// -1 is the default when no publish time was ever stored, which makes the task due.
		long mLastDatePublish = PrefsManager.getInstance().getLong("configuration_data_publish_date_preference_key", "appLevelPreferences", -1L);

		LpLog.debug(TAG, "Android configuration currentTimeInMillis: " + currentTimeInMillis);
		LpLog.debug(TAG, "Android configuration mLastDatePublish: " + mLastDatePublish);

		// publish at most once every 30 days
		if (mLastDatePublish == -1 || (currentTimeInMillis - mLastDatePublish) >= 2592000000L) {
			// Example: if the last publish was stored 10 days ago, the difference is below the
			// threshold and the method returns false; at 30 days or more it returns true.
			shouldPublish = true;
		}
		return shouldPublish;
	}

	@Override
	public void execute() {
		if (!isPublishDue()) {
			// not time for refresh - notify listener that we are done.
			LpLog.debug(TAG, "Android configuration should not execute");
			listener.onSuccess();
			return;
		}

		LoginTimer.startCollectConfigurationDataTask();
		// The resource scan runs on its own thread, so execute returns before the listener is
		// called.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<Integer, String> configurationMap = ColorResolver.getConfigurations(R.bool.class);
				HashMap<Integer, String> colorsConfigurationMap = ColorResolver.getConfigurations(R.color.class);
				HashMap<Integer, String> configurationKeysMap = ColorResolver.getConfigurations(R.integer.class);
				HashMap<Integer, String> dimensionsMap = ColorResolver.getConfigurations(R.dimen.class);

				StringBuilder fullConfig = new StringBuilder("SDKConfiguration: ");
				// Sections are appended in boolean, integer, color, dimension order, whatever
				// order the maps were fetched in.
				fullConfig.append(buildConfigurationReport(configurationMap, ValueType.Boolean)).
						append(buildConfigurationReport(configurationKeysMap, ValueType.Integer)).
						append(buildConfigurationReport(colorsConfigurationMap, ValueType.Color)).
						append(buildConfigurationReport(dimensionsMap, ValueType.Dimension));

				LpLog.debug(TAG, "Android configuration is: " + fullConfig.toString());

				// should be executed here after running the builders
				LoginTimer.endCollectConfigurationDataTask();
				// The publish time is stored only after the report is logged, so the next
				// isPublishDue check measures from this run.
				PrefsManager.getInstance().putLong("configuration_data_publish_date_preference_key", "appLevelPreferences", System.currentTimeMillis());
				LpLog.debug(TAG, "Android configuration setLongValue: " + System.currentTimeMillis());
				listener.onSuccess();
			}
		}).start();
	}

	/**
	 * Turns a map of resource id to name into one line per entry, reading each value through
	 * ColorResolver by the given type; an empty map yields an empty builder.
	 */
	private StringBuilder buildConfigurationReport(HashMap<Integer, String> configurationMap, ValueType valueType) {
		StringBuilder fullConfig = new StringBuilder();
		String value;
		for (Map.Entry<Integer, String> entry : configurationMap.entrySet()) {
			String prettyName = entry.getValue();

			switch (valueType) {
				case Boolean:
					value = String.valueOf(ColorResolver.getBoolean(entry.getKey()));
					break;
				case Integer:
					value = String.valueOf(ColorResolver.getInt(entry.getKey()));
					break;
				case Color:
					value = String.valueOf(ColorResolver.getColor(entry.getKey()));
					break;
				case Dimension:
					value = String.valueOf(ColorResolver.getDimension(entry.getKey()));
					break;
				default:
					value = "unknown value";
			}

			fullConfig.append(" configurationId= ");
			fullConfig.append(prettyName).append(" value= ").append(value).append("\n");
		}

		return fullConfig;
	}

	@Override
    public String getTaskName() {
        return "CollectConfigurationDataTask";
    }

}
