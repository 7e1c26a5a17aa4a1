/*
 * Tracks TTR and off-hours data for one target and schedules a local broadcast showing how long a
 * reply may take. updateTtrValues stores the server values (TTR, manual TTR, delay-till-when,
 * clock difference) in fields and preferences and computes an effective TTR timestamp. showTtr and
 * showTtrWithEffective stop when auto messages are enabled or the active dialog is a post survey.
 * Otherwise they let handleOffHours broadcast the start or end of off hours, and when not in off
 * hours they post a TtrDisplayTask on the main handler after the delay from getNextDelay. The task
 * turns the timestamp into remaining time and broadcasts it only when at least a minute remains.
 */
package app.chat.model2;

import android.os.Bundle;
import android.os.Handler;
import chat.model.DialogType;
import sdk.core.ConsumerStore;
import sdk.core.SdkManager;
import sdk.core.R;
import app.sdk.core.lifecycle.events.LifecycleObserver;
import app.logging.LpLog;
import app.prefs.PrefsManager;
import sdk.core.resources.ColorResolver;
import conversation.control.Branding;
import app.session.AccountManager;
import com.evdedex.infra.utils.LocalBroadcasts;

public class TtrManager implements LifecycleObserver, ConsumerStore {

    /**
     * Each of these uses -1 for unset; a positive tillWhenOffHours means off hours are active.
     */
    private long tillWhenOffHours = -1;
    private long ttrValue = -1;
    private long effectiveTtr = -1;
    private long manualTtr = -1;
    private long delayTillWhen = -1;
    /**
     * Reference time for throttling: the first display time, then the time of each later display
     * that was let through.
     */
    private long nextDisplayTime;
    /**
     * Not saved to preferences, so it stays 0 until updateTtrValues supplies a value.
     */
    private long clockDiff;

    /**
     * Resource values are in seconds and are converted to milliseconds below, for example 10
     * becomes 10000.
     */
    private int firstDelayMs;
    private int showFrequencyMs;
    private String targetId;
    private TtrDisplayTask displayTask;
    /**
     * Set on the first getNextDelay call and never cleared, so the first-delay path runs once per
     * instance.
     */
    private boolean firstMessageShown = false;

    public TtrManager(String targetId) {

        this.targetId = targetId;

        tillWhenOffHours = PrefsManager.getInstance().getLong("TILL_WHEN_OFF_HOURS", targetId, -1);
        ttrValue = PrefsManager.getInstance().getLong("TTR_VALUE", targetId, -1);
        delayTillWhen = PrefsManager.getInstance().getLong("DELAY_TILL_WHEN", targetId, -1);
        effectiveTtr = PrefsManager.getInstance().getLong("EFFECTIVE_TTR", targetId, -1);
        manualTtr = PrefsManager.getInstance().getLong("MANUAL_TTR", targetId, -1);

        LpLog.debug("TTRManager", "TTRManager: loaded data from preferences. ttrValue=" + ttrValue + ", " +
                "tillWhenOffHours=" + tillWhenOffHours + ", delayTillWhen=" + delayTillWhen + ", " +
                "effectiveTTR=" + effectiveTtr + ", manualTTR=" + manualTtr);

        firstDelayMs = ColorResolver.getInt(R.integer.ttrFirstTimeDelaySeconds) * 1000;
        showFrequencyMs = ColorResolver.getInt(R.integer.ttrShowFrequencyInSeconds) * 1000;

        LpLog.debug("TTRManager", "TTRManager: TTR frequency is: " + showFrequencyMs);
    }

    @Override
    public void stop() {
        reset();
    }

    /**
     * A true result makes both show methods return without showing anything.
     */
    private boolean isAutoMessagesEnabled(String accountId) {
        AccountManager accountManager = Branding.getInstance().getController().brandStore;
        if (accountManager.getAccountSettings(accountId).isAutoMessagesEnabled()) {
            LpLog.debug("TTRManager", "updateTTR: AutoMessages is enabled on this account (" + accountId + "). Disabling TTR and OfflineHours banner");
            return true;
        }
        return false;
    }

    private boolean isPostSurvey() {
        DialogsRepository dialogRepo = Branding.getInstance().getController().dialogStore;
        if (dialogRepo.getActiveDialog() != null &&
                dialogRepo.getActiveDialog().getDialogType() == DialogType.POST_SURVEY) {
            LpLog.debug("TTRManager", "This is a post survey dialog. Disabling TTR and OfflineHours banner");
            return true;
        }
        return false;
    }

    /**
     * Off hours are active when tillWhenValue is positive and not yet past. For example, with now
     * 1000 and tillWhenValue 5000, the value is saved and broadcast, and onOffHoursChanged(true)
     * fires only if off hours were not already active. With a past value while active, the state
     * becomes -1 and clearOffHours broadcasts -1. Otherwise nothing happens.
     */
    private boolean handleOffHours(String accountId, long tillWhenValue) {
        boolean inOffHoursMode = false;
        if (tillWhenValue > 0 && tillWhenValue >= System.currentTimeMillis()) {
            LpLog.debug("TTRManager", "handleOffHours: in off hours, delayTillWhen = " + tillWhenValue + ", mTillWhenOffHours = " + tillWhenOffHours);
            inOffHoursMode = true;
            boolean wasChanged = tillWhenOffHours != tillWhenValue;
            // Read before the field is overwritten, so the profile notice fires once on entry and
            // not on every refresh.
            boolean wasInOffHours = isInOffHours();
            tillWhenOffHours = tillWhenValue;

            PrefsManager.getInstance().putLong("TILL_WHEN_OFF_HOURS", accountId, tillWhenValue);

            broadcastOffHours(accountId, tillWhenValue, wasChanged);
            if (!wasInOffHours) {

                Branding.getInstance().getController().profileUpdater.onOffHoursChanged(true);
            }
        } else if (isInOffHours()) {
            LpLog.debug("TTRManager", "handleOffHours: not in off hours, delayTillWhen = " + tillWhenValue);
            tillWhenOffHours = -1;
            PrefsManager.getInstance().putLong("TILL_WHEN_OFF_HOURS", accountId, -1);
            clearOffHours(accountId);
        }
        return inOffHoursMode;
    }

    private boolean isInOffHours() {
        return tillWhenOffHours > 0;
    }

    private void cancelPendingDisplay() {
        // The main handler may be null here, in which case nothing is cancelled.
        Handler handler = SdkManager.instance.getMainHandler();
        if (handler != null) {
            handler.removeCallbacks(displayTask);
        }
    }

    private void clearOffHours(String accountId) {
        broadcastOffHours(accountId, -1, false);
        Branding.getInstance().getController().profileUpdater.onOffHoursChanged(false);
    }

    /**
     * Returns firstDelayMs on the first call and 0 or -1 afterwards, where -1 means do not show.
     * With firstDelayMs 10000 and showFrequencyMs 60000: t=0 gives 10000 and sets the reference to
     * 10000; t=5000 gives -1 (first display still pending); t=30000 gives -1 (only 20000 elapsed);
     * t=80000 gives 0 and moves the reference to 80000.
     */
    private long getNextDelay() {
        long ttrDelay = 0;
        long now = System.currentTimeMillis();
        if (!firstMessageShown) {
            LpLog.debug("TTRManager", "TTR First message in the session");
            firstMessageShown = true;
            nextDisplayTime = now + firstDelayMs;
            ttrDelay = firstDelayMs;
        } else {
            long durationSinceLastMessage = now - nextDisplayTime;
            if (durationSinceLastMessage > 0) {
                //check frequency
                if (durationSinceLastMessage < showFrequencyMs) {
                    return -1;
                } else {
                    //show
                    nextDisplayTime = now;
                }
            } else {
                ttrDelay = -1;
            }
        }
        LpLog.debug("TTRManager", "TTR delay " + ttrDelay);
        return ttrDelay;
    }

    private void broadcastOffHours(String accountId, long tillWhen, boolean wasChanged) {
        Bundle bundle = new Bundle();
        bundle.putString("CONVERSATION_TARGET_ID", accountId);
        bundle.putLong("DELAY_TILL_WHEN", tillWhen);
        bundle.putBoolean("DELAY_TILL_WHEN_CHANGED", wasChanged);

        LocalBroadcasts.send("BROADCAST_UPDATE_CONVERSATION_OFF_HOURS", bundle);
    }

    /**
     * Schedules only when the given effectiveTtr is positive and differs from the stored one, so
     * repeating the same value shows nothing new. The off-hours check uses the delayTillWhen
     * field.
     */
    public void showTtrWithEffective(String accountId, long effectiveTtr, long effectiveManualTtrEffective, long effectiveDelayTillWhen) {
        if (isAutoMessagesEnabled(accountId)) {
            return;
        }

        if (isPostSurvey()) {
            return;
        }

        if (handleOffHours(accountId, delayTillWhen)) {
            LpLog.debug("TTRManager", "showTTR: we're in off hours");
            return;
        } else {
            // The new value is saved before scheduling, so it survives even when throttling blocks
            // the display.
            if (effectiveTtr > 0 && this.effectiveTtr != effectiveTtr) {
                this.effectiveTtr = effectiveTtr;

                PrefsManager.getInstance().putLong("EFFECTIVE_TTR", accountId, effectiveTtr);
                long ttrDisplayDelay = getNextDelay();
                LpLog.debug("TTRManager", "ttrDisplayDelay " + ttrDisplayDelay);
                if (ttrDisplayDelay >= 0) {
                    cancelPendingDisplay();
                    displayTask = new TtrDisplayTask(effectiveTtr, clockDiff, accountId);
                    SdkManager.instance.getMainHandler().postDelayed(displayTask, ttrDisplayDelay);
                }
            }
        }
    }


    /**
     * Cancels any queued task before posting, so at most one display task from this manager is
     * pending.
     */
    public void showTtr(String accountId) {
        LpLog.debug("TTRManager", "showTTR: start");

        if (isAutoMessagesEnabled(accountId)) {
            return;
        }

        if (isPostSurvey()) {
            return;
        }

        if (handleOffHours(accountId, delayTillWhen)) {
            LpLog.debug("TTRManager", "showTTR: we're in off hours");
        } else {

            LpLog.debug("TTRManager", "showTTR: showing TTR");
            // A value recalculated here is kept in the field but not written to preferences.
            if (effectiveTtr <= 0) {
                LpLog.debug("TTRManager", "showTTR: effectiveTTR is < 0. Recalculate");
                effectiveTtr = calculateEffectiveTtr();
            }

            LpLog.debug("TTRManager", "showTTR: effectiveTTR = " + effectiveTtr);
            //Build TTR Time
            if (effectiveTtr > 0) {
                long ttrDisplayDelay = getNextDelay();
                LpLog.debug("TTRManager", "ttrDisplayDelay " + ttrDisplayDelay);
                if (ttrDisplayDelay >= 0) {
                    cancelPendingDisplay();
                    displayTask = new TtrDisplayTask(effectiveTtr, clockDiff, accountId);
                    SdkManager.instance.getMainHandler().postDelayed(displayTask, ttrDisplayDelay);
                }
            }
        }
    }

    /**
     * Returns the cached effectiveTtr when it is positive and the TTR, manual TTR and
     * delay-till-when are unchanged; clockDiff is not compared. Otherwise the values are saved and
     * a fresh calculation is returned, without being stored in effectiveTtr.
     */
    public long updateTtrValues(String accountId, long ttrEffective, long manualTtrEffective, long delayTillWhenEffective, long clockDiffEffective) {
        LpLog.debug("TTRManager", "calculateEffectiveTTR: targetId=" + accountId + ", ttrValue=" + ttrEffective + ", manualTTR=" + manualTtrEffective + " ,delayTillWhen=" + delayTillWhenEffective + ", clockDiff=" + clockDiffEffective);

        if (effectiveTtr > 0 && this.manualTtr == manualTtrEffective && this.ttrValue == ttrEffective && this.delayTillWhen == delayTillWhenEffective) {
            return effectiveTtr;
        }
        this.ttrValue = ttrEffective;
        this.manualTtr = manualTtrEffective;
        this.delayTillWhen = delayTillWhenEffective;
        this.clockDiff = clockDiffEffective;

        PrefsManager.getInstance().putLong("TTR_VALUE", accountId, ttrEffective);
        PrefsManager.getInstance().putLong("MANUAL_TTR", accountId, manualTtrEffective);
        PrefsManager.getInstance().putLong("DELAY_TILL_WHEN", accountId, delayTillWhenEffective);

        return calculateEffectiveTtr();
    }


    /**
     * A manual TTR wins outright as manualTtr + clockDiff. Otherwise a ttrValue of -1 yields -1,
     * and any other value is added to a base time. For example, ttrValue 300000 at now 1000000
     * with no delay gives 1300000; with delayTillWhen 2000000 and clockDiff 500 it gives 2300500.
     */
    private long calculateEffectiveTtr() {
        LpLog.debug("TTRManager", "calculateEffectiveTTR: TTR updated, set to show TTR");
        long currentTime = System.currentTimeMillis();
        LpLog.debug("TTRManager", "calculateEffectiveTTR: currentTime: " + currentTime + ", clockDiff: " + clockDiff);
        //check if we're in manual TTR
        if (manualTtr != -1) {
            long manualETTR = manualTtr + clockDiff;
            LpLog.debug("TTRManager", "calculateEffectiveTTR: manualETTR is on (" + manualTtr + "), return it + clockDiff: " + manualETTR);
            return manualETTR;
        }

        // if ttr = -1, we arent showing ttr. return
        if (ttrValue == -1) {
            LpLog.debug("TTRManager", "calculateEffectiveTTR: ttrValue is -1");
            return -1;
        }
        long calculatedEffectiveTTR;
        long delay = currentTime;
        // delay_till_when handling
        if (delayTillWhen > 0 && delayTillWhen > currentTime) {
            delay = delayTillWhen + clockDiff;
        }

        calculatedEffectiveTTR = ttrValue + delay;

        LpLog.debug("TTRManager", "calculateEffectiveTTR: ttrValue: " + ttrValue + ", delay: " + delay + ". Total effectiveTTR: " + calculatedEffectiveTTR);

        return calculatedEffectiveTTR;
    }

    /**
     * Re-runs handleOffHours on the saved value, so the off-hours broadcasts go out again, and a
     * saved time already past clears off hours if they were active.
     */
    public void restoreOffHours(String accountId) {
        long offHoursTimeInPreferences = PrefsManager.getInstance().getLong("TILL_WHEN_OFF_HOURS", accountId, -1);
        handleOffHours(accountId, offHoursTimeInPreferences);
    }

    public void resetEffectiveTtr() {
        LpLog.debug("TTRManager", "resetEffectiveTTR: reset the effective TTR");
        effectiveTtr = -1;
        // remove data from prefs, we need clean slate
        PrefsManager.getInstance().putLong("EFFECTIVE_TTR", targetId, -1);
    }

    /**
     * Only the saved copies are reset; the in-memory fields keep their values.
     */
    public void clearPreferences() {
        PrefsManager.getInstance().putLong("TILL_WHEN_OFF_HOURS", targetId, -1);
        PrefsManager.getInstance().putLong("TTR_VALUE", targetId, -1);
        PrefsManager.getInstance().putLong("DELAY_TILL_WHEN", targetId, -1);
        PrefsManager.getInstance().putLong("EFFECTIVE_TTR", targetId, -1);
        PrefsManager.getInstance().putLong("MANUAL_TTR", targetId, -1);
    }

    /**
     * Clearing the effective TTR makes the next showTtr recalculate it.
     */
    public void reset() {
        cancelPendingDisplay();
        resetEffectiveTtr();
    }

    /**
     * Captures its values when scheduled, so later field updates do not change a display already
     * posted.
     */
    private class TtrDisplayTask implements Runnable {

        private final long ttrValue;
        private final long clockDiff;
        private final String targetId;

        public TtrDisplayTask(long ttrValue, long clockDiff, String targetId) {
            this.ttrValue = ttrValue;
            this.clockDiff = clockDiff;
            this.targetId = targetId;
        }

        @Override
        public void run() {
            ElapsedTime ttrTime = buildTtrTime(ttrValue, clockDiff);
            if (ttrTime != null) {
                LpLog.debug("TTRManager", "TTR Days " + ttrTime.days);
                LpLog.debug("TTRManager", "TTR Hours " + ttrTime.hours);
                LpLog.debug("TTRManager", "TTR Minutes " + ttrTime.minutes);

                Bundle bundle = new Bundle();
                bundle.putParcelable("CONVERSATION_TTR_TIME", ttrTime);
                bundle.putString("CONVERSATION_TARGET_ID", targetId);
                LocalBroadcasts.send("BROADCAST_UPDATE_CONVERSATION_TTR", bundle);
            } else {
                LpLog.debug("TTRManager", "Don't show TTR time is less than a minute");
            }
        }
    }

    /**
     * Remaining time is ttrValue + clockDiff - now; under 60000 ms it returns null. For example,
     * ttrValue 1300000, clockDiff 0 and now 1100000 leave 200000 ms, which becomes an ElapsedTime.
     */
    private ElapsedTime buildTtrTime(long ttrValue, long clockDiff) {
        long miliseconds = ttrValue + (clockDiff - System.currentTimeMillis());
        //show only in case ttr is at least 1 minute
        ElapsedTime ttrTime = null;
        if (miliseconds >= 60 * 1000) {
            ttrTime = new ElapsedTime(miliseconds);
        }
        return ttrTime;
    }

}
