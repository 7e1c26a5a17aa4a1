/*
 * Reads CSAT fields from the "csat" object of a JSON payload and derives, once at construction,
 * whether the survey counts as shown.
 */
package chat.model;

import app.logging.LpLog;

import org.json.JSONObject;

public class CsatInfo {

    /**
     * Stays -1 when the payload carries no rate.
     */
    public int rate = -1;
    public String resolutionConfirmation;
    public CsatFillStatus status;
    private CsatStatus state = CsatStatus.NO_VALUE;

    public CsatInfo(JSONObject jCsat) {
        JSONObject javaScript = jCsat.optJSONObject("csat");
        // A missing or null "csat" object leaves rate -1, confirmation null and status null, so
        // the state becomes NOT_SHOWN.
        if (null != javaScript && !jCsat.isNull("csat")) {
            rate = !javaScript.isNull("csatRate") ? javaScript.optInt("csatRate", -1) : -1;
            resolutionConfirmation = javaScript.isNull("csatResolutionConfirmation") ? null : javaScript.optString("csatResolutionConfirmation", null);
            // A JSON null status passes null, which fromString turns into EMPTY.
            status = CsatFillStatus.fromString(!javaScript.isNull("status") ? javaScript.optString("status", null) : null);
        }

        this.updateState();
    }

    private void updateState() {
        // Any positive rate, a SKIPPED status or any resolution confirmation counts as shown; rate
        // 0 with status FILLED and no confirmation gives NOT_SHOWN, while rate 4 gives SHOWN.
        if (this.rate <= 0 && this.status != CsatFillStatus.SKIPPED && this.resolutionConfirmation == null) {
            this.state = CsatStatus.NOT_SHOWN;
        } else {
            this.state = CsatStatus.SHOWN;
        }
    }

    public CsatStatus getState() {
        LpLog.debug("CsatStatus", "CSAT state = " + this.state.name());
        return this.state;
    }

    public enum CsatStatus {
        NO_VALUE(-1),
        NOT_SHOWN(0),
        SHOWN(1),
        NO_NEED_TO_SHOW(2);

        private final int value;

        CsatStatus(int value) {
            this.value = value;
        }

        /**
         * Maps a stored int back to its constant, so 1 gives SHOWN; unknown values give NO_VALUE.
         */
        public static CsatStatus fromValue(int csatStateValue) {
            CsatStatus[] values = CsatStatus.values();

            for (CsatStatus state : values) {
                if (state.value == csatStateValue) {
                    return state;
                }
            }

            return NO_VALUE;
        }

        public int getValue() {
            return value;
        }
    }
}
