/*
 * Holds one remote log entry and serializes it to JSON for bulk upload; LoggosSender fills
 * accountId before queuing.
 */
package app.logging.loggos;

import app.logging.LpLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LogMessage {

    public static final String TAG = "b";

    private String logLevel;

    private String context;

    private String msg;

    private String namespace;

    private String accountId;

    private String url;

    private String time;

    public LogMessage(String logLevel, String context, String msg, String namespace){
        this.logLevel = logLevel;
        this.context = context;
        this.msg = msg;
        this.namespace = namespace;
    }


    public String getAccountId() {
        return accountId;
    }

    /**
     * Keys with null values are left out, because org.json put with null removes the key; url and
     * time are never assigned in this class, so they stay absent. On JSONException the partly
     * filled object is still returned.
     */
    public JSONObject toJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("logLevel", logLevel);
            jsonObject.put("context", context);
            jsonObject.put("msg", msg);
            jsonObject.put("namespace", namespace);
            jsonObject.put("accountId", accountId);
            jsonObject.put("url", url);
            jsonObject.put("time", time);

        } catch (JSONException e) {
            LpLog.debug(TAG, "toJsonObject: JSONException "+e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Returns this so the call can be chained.
     */
    public LogMessage setAccountId(String accountId){
        this.accountId = accountId;
        return this;
    }

}
