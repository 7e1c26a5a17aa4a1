/*
 * Times the stages of the login flow by storing wall-clock start and end stamps in static fields,
 * shared by every caller in the process. Each start method only stores the current time, and each
 * end method stores its end time and logs end minus the matching start, labeled "LOGIN_FLOW_" plus
 * the stage name. A start must come before its end, because an unset start is 0 and the logged
 * value is then the raw current time. The connection section also tracks overall connect time, and
 * logDisconnect uses whether connectStartTime is zero to decide if the connection was still being
 * set up or was already up.
 */
package app.chat.model2;

import app.task.CloseConnectionTask;
import app.task.CollectConfigurationDataTask;
import app.task.ConfigurationFetcherTask;
import app.task.CsdsTask;
import app.task.DataBaseTask;
import app.chat.login.task.OpenSocketTask;
import app.logging.LpLog;

/**
 * The type Login timer.
 */
public class LoginTimer {
    /**
     * The constant LOG_TAG.
     */
    protected static final String LOG_TAG = "e";
    /**
     * Non-zero only while a connection attempt is in progress; startConnection sets it and both
     * logConnectionTime and logDisconnect reset it to 0.
     */
    private static long connectStartTime;
    /**
     * Set when the connection finishes; logDisconnect measures connected time from here.
     */
    private static long connectEndTime;

    /**
     * Each start/end pair belongs to one stage and is written only by that stage's start and end
     * methods.
     */
    private static long startCsdsTime;
    private static long endCsdsTime;
    private static long startSecondStepTime;
    private static long endSecondStepTime;
    private static long startConfigurationFetcherTime;
    private static long endConfigurationFetcherTime;
    private static long startFourthStepTime;
    private static long endFourthStepTime;
    private static long startFifthStepTime;
    private static long endFifthStepTime;
    private static long startSixthStepTime;
    private static long endSixthStepTime;
    private static long startCollectConfigurationTime;
    private static long endCollectConfigurationTime;
    private static long startDataBaseTime;
    private static long endDataBaseTime;
    private static long startOpenSocketTime;
    private static long endOpenSocketTime;

    /**
     * Close-connection stage stamps, used only by its own start and end methods.
     */
    private static long startCloseConnectionTime;
    private static long endCloseConnectionTime;


    /**
     * End close connection task.
     */
    public static void endCloseConnectionTask() {
        endCloseConnectionTime = System.currentTimeMillis();
        // The label comes from the task class's simple name, so each stage gets its own log label.
        LpLog.debugLabeled(LOG_TAG, "LOGIN_FLOW_" + CloseConnectionTask.class.getSimpleName(), " task time = " + (endCloseConnectionTime - startCloseConnectionTime) + " millis");
    }

    /**
     * Start close connection task.
     */
    public static void startCloseConnectionTask() {
        // Only records the time; nothing is logged until the matching end call.
        startCloseConnectionTime = System.currentTimeMillis();
    }


    /**
     * End collect configuration data task.
     */
    public static void endCollectConfigurationDataTask() {
        endCollectConfigurationTime = System.currentTimeMillis();
        LpLog.debugLabeled(LOG_TAG, "LOGIN_FLOW_" + CollectConfigurationDataTask.class.getSimpleName(), " task time = " + (endCollectConfigurationTime - startCollectConfigurationTime) + " millis");
    }

    /**
     * Start collect configuration data task.
     */
    public static void startCollectConfigurationDataTask() {
        startCollectConfigurationTime = System.currentTimeMillis();
    }


    /**
     * End configuration fetcher task.
     */
    public static void endConfigurationFetcherTask() {
        // Example: start at 1,000 and end at 1,250 logs "task time = 250 millis".
        endConfigurationFetcherTime = System.currentTimeMillis();
        LpLog.debugLabeled(LOG_TAG, "LOGIN_FLOW_" + ConfigurationFetcherTask.class.getSimpleName(), " task time = " + (endConfigurationFetcherTime - startConfigurationFetcherTime) + " millis");
    }

    /**
     * Start configuration fetcher task.
     */
    public static void startConfigurationFetcherTask() {
        startConfigurationFetcherTime = System.currentTimeMillis();
    }


    /**
     * End csds task.
     */
    public static void endCsdsTask() {
        endCsdsTime = System.currentTimeMillis();
        LpLog.debugLabeled(LOG_TAG, "LOGIN_FLOW_" + CsdsTask.class.getSimpleName(), " task time = " + (endCsdsTime - startCsdsTime) + " millis");
    }

    /**
     * Start csds task.
     */
    public static void startCsdsTask() {
        // A second start before the end overwrites the first, so the logged time counts only from
        // the latest start.
        startCsdsTime = System.currentTimeMillis();
    }


    /**
     * End data base task.
     */
    public static void endDataBaseTask() {
        endDataBaseTime = System.currentTimeMillis();
        LpLog.debugLabeled(LOG_TAG, "LOGIN_FLOW_" + DataBaseTask.class.getSimpleName(), " task time = " + (endDataBaseTime - startDataBaseTime) + " millis");
    }

    /**
     * Start data base task.
     */
    public static void startDataBaseTask() {
        startDataBaseTime = System.currentTimeMillis();
    }


    /**
     * End fifth login step task.
     */
    public static void endFifthLoginStepTask() {
        endFifthStepTime = System.currentTimeMillis();
        // The fourth, fifth, sixth and second steps use literal stage names because no task class
        // is referenced for them.
        LpLog.debugLabeled(LOG_TAG, "LOGIN_FLOW_" + "FifthLoginStepTask", " task time = " + (endFifthStepTime - startFifthStepTime) + " millis");
    }

    /**
     * Start fifth login step task.
     */
    public static void startFifthLoginStepTask() {
        startFifthStepTime = System.currentTimeMillis();
    }


    /**
     * End second login step task.
     */
    public static void endSecondLoginStepTask() {
        endSecondStepTime = System.currentTimeMillis();
        LpLog.debugLabeled(LOG_TAG, "LOGIN_FLOW_" + "SecondLoginStepTask", " task time = " + (endSecondStepTime - startSecondStepTime) + " millis");
    }

    /**
     * Start second login step task.
     */
    public static void startSecondLoginStepTask() {
        // Pairs with endSecondLoginStepTask, which logs the difference.
        startSecondStepTime = System.currentTimeMillis();
    }


    /**
     * End open socket task.
     */
    public static void endOpenSocketTask() {
        // This end stamp is also the reference point for logSocketReady.
        endOpenSocketTime = System.currentTimeMillis();
        LpLog.debugLabeled(LOG_TAG, "LOGIN_FLOW_" + OpenSocketTask.class.getSimpleName(), " task time = " + (endOpenSocketTime - startOpenSocketTime) + " millis");
    }

    /**
     * Start open socket task.
     */
    public static void startOpenSocketTask() {
        startOpenSocketTime = System.currentTimeMillis();
    }


    /**
     * End sixth login step task.
     */
    public static void endSixthLoginStepTask() {
        endSixthStepTime = System.currentTimeMillis();
        LpLog.debugLabeled(LOG_TAG, "LOGIN_FLOW_" + "SixthLoginStepTask", " task time = " + (endSixthStepTime - startSixthStepTime) + " millis");
    }

    /**
     * Start sixth login step task.
     */
    public static void startSixthLoginStepTask() {
        startSixthStepTime = System.currentTimeMillis();
    }


    /**
     * End fourth login step task.
     */
    public static void endFourthLoginStepTask() {
        endFourthStepTime = System.currentTimeMillis();
        LpLog.debugLabeled(LOG_TAG, "LOGIN_FLOW_" + "FourthLoginStepTask", " task time = " + (endFourthStepTime - startFourthStepTime) + " millis");
    }

    /**
     * Start fourth login step task.
     */
    public static void startFourthLoginStepTask() {
        startFourthStepTime = System.currentTimeMillis();
    }


    /**
     * Log socket ready.
     */
    public static void logSocketReady() {
        // Measures from endOpenSocketTime, so it is meaningful only after endOpenSocketTask has
        // run.
        LpLog.debugLabeled(LOG_TAG, "LOGIN_FLOW_" + OpenSocketTask.class.getSimpleName(), " socket ready! time since socket opened: " + (System.currentTimeMillis() - endOpenSocketTime));

    }


    //connection section
    /**
     * Start connection.
     */
    public static void startConnection() {
        // Marks a connection attempt as pending until logConnectionTime or logDisconnect clears
        // it.
        connectStartTime = System.currentTimeMillis();
    }

    /**
     * Log connection time.
     */
    public static void logConnectionTime() {
        // Records the end time that logDisconnect later uses for the "was connected" duration.
        connectEndTime = System.currentTimeMillis();
        LpLog.debugLabeled(LOG_TAG, "LOGIN_FLOW", "Connection time overall = " + (connectEndTime - connectStartTime) + " millis");
        // Resetting the start to 0 marks the connection as established, which sends logDisconnect
        // to its else branch.
        connectStartTime = 0;
    }

    /**
     * Log disconnect.
     */
    public static void logDisconnect() {

        // Example: startConnection at 1,000 and disconnect at 4,000 with no logConnectionTime logs
        // "tried to connect for 3000"; if logConnectionTime ran at 2,000 and disconnect comes at
        // 5,000, it logs "was connected for 3000".
        if (connectStartTime > 0) {
            LpLog.debugLabeled(LOG_TAG, "LOGIN_FLOW", "Disconnecting. tried to connect for " + (System.currentTimeMillis() - connectStartTime) + " millis");
            connectStartTime = 0;
        } else {
            LpLog.debugLabeled(LOG_TAG, "LOGIN_FLOW", "Disconnecting. was connected for " + (System.currentTimeMillis() - connectEndTime) + " millis");
            // Resetting the end time leaves both stamps at 0 after a disconnect that followed a
            // completed connection.
            connectEndTime = 0;
        }
    }
}
