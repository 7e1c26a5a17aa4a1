/*
 * Groups a named list of tags with a string-to-string parameter map that starts empty and grows
 * through addParam.
 */
package app.chat.model;

import java.util.HashMap;
import java.util.List;

public class ParamSet {

    private String name;
    private List<String> tags;
    private HashMap<String, String> params = new HashMap<>();

    public ParamSet(String name, int type, List<String> tags) {
        this.name = name;
        this.tags = tags;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Returns the live map, so a caller's edits change this set's parameters.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    public String getName() {
        return name;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }
}
