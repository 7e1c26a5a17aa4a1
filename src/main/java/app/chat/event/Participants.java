/*
 * Keeps participant ids grouped by role as arrays, along with two derived arrays. combinedIds
 * merges the manager, agent, reader and controller ids, and allIds puts the assigned agents in
 * front of those. Every role update goes through setParticipants, which rebuilds both derived
 * arrays. Consumer ids appear only in their own array and in getUniqueIds.
 */
package app.chat.event;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.logging.LpLog;

public class Participants {

    public String[] allIds = new String[0];

    public String[] consumers = new String[0];

    public String[] assignedAgents = new String[0];

    public String[] managers = new String[0];

    public String[] readers = new String[0];

    public String[] controllers = new String[0];

    public String[] agents = new String[0];

    private String[] combinedIds = new String[0];

    /**
     * Each constant's code equals its name, so fromCode and fromName accept the same strings
     * case-insensitively.
     */
    public static enum ParticipantRole {
        CONSUMER("CONSUMER"),
        ASSIGNED_AGENT("ASSIGNED_AGENT"),
        AGENT("AGENT"),
        MANAGER("MANAGER"),
        READER("READER"),
        CONTROLLER("CONTROLLER");

        private static final String TAG = ParticipantRole.class.getSimpleName();
        String code;

        ParticipantRole(String code) {
            this.code = code;
        }

        /**
         * Case-insensitive lookup; unknown text is logged as an error and returns null.
         */
        public static ParticipantRole fromCode(String role) {
            for (ParticipantRole value : ParticipantRole.values()) {
                if (value.code.equalsIgnoreCase(role)) {

                    return value;
                }
            }

            LpLog.error(TAG, "Unknown 'ParticipantRole' named: "+role);

            return null;
        }

        /**
         * Tries the exact name first, then falls back to a case-insensitive scan, returning null
         * when nothing matches; "agent" gives AGENT.
         */
        public static ParticipantRole fromName(String role) {
            try {
                return valueOf(role);
            } catch (IllegalArgumentException exc) {
                for (ParticipantRole value : ParticipantRole.values()) {
                    if (value.name().equalsIgnoreCase(role)) {

                        return value;
                    }
                }
            }

            return null;
        }
    }

    // combinedIds = managers + agents + readers + controllers; allIds = assignedAgents + combinedIds
    private void rebuildCombinedIds() {
        // Example: managers ["m"], agents ["a1","a2"] and assignedAgents ["x"] give combinedIds
        // ["m","a1","a2"] and allIds ["x","m","a1","a2"].
        combinedIds = new String[managers.length + agents.length +
                readers.length + controllers.length];

        System.arraycopy(managers, 0, combinedIds, 0, managers.length);
        System.arraycopy(agents, 0, combinedIds, managers.length, agents.length);
        System.arraycopy(readers, 0, combinedIds, managers.length +
                agents.length, readers.length);
        System.arraycopy(controllers, 0, combinedIds, managers.length +
                agents.length + readers.length, controllers.length);

        allIds = new String[combinedIds.length + assignedAgents.length];

        System.arraycopy(assignedAgents, 0, allIds, 0, assignedAgents.length);
        System.arraycopy(combinedIds, 0, allIds, assignedAgents.length,
                combinedIds.length);
    }

    /**
     * Replaces the array for one role rather than appending to it, storing the passed array
     * reference, and then rebuilds the derived arrays.
     */
    public void setParticipants(String[] participants, Participants.ParticipantRole type) {
        switch (type) {
            case READER:
                readers = participants;
                break;
            case MANAGER:
                managers = participants;
                break;
            case CONSUMER:
                consumers = participants;
                break;
            case AGENT:
                agents = participants;
                break;
            case ASSIGNED_AGENT:
                assignedAgents = participants;
                break;
            case CONTROLLER:
                controllers = participants;
                break;
        }
        rebuildCombinedIds();
    }

    public void setParticipantList(ArrayList<String> pp, Participants.ParticipantRole type) {
        setParticipants(pp.toArray(new String[]{}), type);
    }

    /**
     * Collects ids from every role array and both derived arrays into a HashSet, dropping null,
     * empty and repeated ids; the result order is unspecified. With consumer "c" and agent "a",
     * allIds and combinedIds repeat "a", yet the result holds just "c" and "a".
     */
    public String[] getUniqueIds() {
        HashSet<String> hashSet = new HashSet<>();

        List<String[]> packs = new ArrayList<>();
        packs.add(consumers);
        packs.add(assignedAgents);
        packs.add(agents);
        packs.add(managers);
        packs.add(readers);
        packs.add(controllers);
        packs.add(allIds);
        packs.add(combinedIds);

        for (String[] pack : packs) {
            for (String id : pack) {

                if (TextUtils.isEmpty(id) == false) {
                    hashSet.add(id);
                }
            }
        }

        return hashSet.toArray(new String[]{});
    }
}
