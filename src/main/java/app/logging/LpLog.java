/*
 * Routes each log call to a LogPrinter for local output and, except for debug, builds a LogMessage
 * for the LoggosSender that SdkManager supplies. The labeled variants only prefix the message and
 * delegate to the plain method of their level. Local printing of debug, info and warn is gated by
 * remoteLogging, which setEnabled sets, while error always prints. Remote copies are gated by
 * serverLogging and are dropped when SdkManager has no data store yet.
 */
package app.logging;

import sdk.core.SdkManager;
import app.logging.loggos.LogMessage;
import app.logging.loggos.LoggosSender;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Static logging front end. Local output is wrapped as tag "X" becoming "Evdedex **X**", while
 * remote copies keep the bare tag. Debug is local only, info and warn are queued for later upload,
 * and error triggers an upload attempt.
 */
public class LpLog {

    /**
     * Gates only the local printer output of debug, info and warn; remote queuing ignores it.
     */
    private static boolean remoteLogging = true;

    private static boolean serverLogging = true;

    private static LogPrinter logger = new AndroidLogPrinter();

    public static void setEnabled(boolean enabled) {
        remoteLogging = enabled;
    }

    public static void debugLabeled(String tag, String pattern, String message) {
        // Example: pattern "net" and message "up" give "--net-- up".
        pattern = "--"+pattern+"-- ";
        debug(tag, pattern + message);
    }

    public static void debug(String tag, String msg, Throwable throwable) {
        // A null throwable adds only ": " because stackTraceToString returns an empty string for
        // it.
        debug(tag, msg + ": " + stackTraceToString(throwable));
    }

    public static void info(String tag, String msg) {
        if(remoteLogging)
            logger.info("Evdedex **" + tag +"**", msg);
        enqueueRemote(tag,msg, "INFO");
    }


    public static void infoLabeled(String tag, String pattern, String message) {
        pattern = "--"+pattern+"-- ";
        info(tag, pattern + message);
    }



    public static void debug(String tag, String msg) {
        if(remoteLogging)
            logger.debug("Evdedex **" + tag +"**", msg);
    }

    public static void warn(String tag, String msg) {
        if(remoteLogging)
            logger.warn("Evdedex **" + tag +"**", msg);
        enqueueRemote(tag, msg, "WARN");
    }

    /**
     * Locally only the exception message is printed, while the remote copy carries the full stack
     * trace.
     */
    public static void warn(String tag, Throwable t) {
        if(remoteLogging)
            logger.warn("Evdedex **" + tag +"**", "WARN "+t.getMessage());
        enqueueRemote(tag, stackTraceToString(t), "WARN");

    }

    public static void warnLabeled(String tag, String pattern, String message) {
        pattern = "--"+pattern+"-- ";
        warn(tag, pattern + message);
    }

    public static void errorLabeled(String tag, String pattern, String message) {
        pattern = "--"+pattern+"-- ";
        error(tag, pattern + message);
    }

    public static void error(String tag, String msg) {
        logger.error("Evdedex **" + tag +"**", msg);
        sendRemoteImmediately(tag,msg, "ERROR");
    }

    public static void error(String tag, Throwable throwable) {
        error(tag, null,throwable);
    }

    /**
     * throwable must be non-null, since printStackTrace is called on it directly. The remote copy
     * holds the stack trace, not readableMsg.
     */
    public static void error(String tag, String readableMsg, Throwable throwable) {
        if(readableMsg != null)
            logger.error("Evdedex **" + tag +"**", readableMsg);
        throwable.printStackTrace();
        sendRemoteImmediately(tag, stackTraceToString(throwable), "ERROR");
    }

    /**
     * Renders the trace through a PrintWriter into a StringWriter buffer; null yields an empty
     * string.
     */
    private static String stackTraceToString(Throwable throwable) {
        if(throwable == null)
            return "";
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);

        return writer.toString();
    }

    /**
     * Queues without sending; in this code an upload happens only on a later sendMessage call. The
     * context is always "AndroidSdk" and the bare tag becomes the namespace.
     */
    private static void enqueueRemote(String tag, String msg, String logLevel){
        if(serverLogging){
            LogMessage logMessage = new LogMessage(logLevel, "AndroidSdk", msg, tag);

            LoggosSender dataStore = SdkManager.instance.getDataStore();
            if(dataStore != null){
                dataStore.addMessage(logMessage);
            }

        }
    }

    /**
     * Adds the message and attempts an upload of the whole queue, which LoggosSender may still
     * hold back under its hourly limit.
     */
    private static void sendRemoteImmediately(String tag, String msg, String logLevel){
        if(serverLogging){
            LogMessage logMessage = new LogMessage(logLevel, "AndroidSdk", msg, tag);

            LoggosSender dataStore = SdkManager.instance.getDataStore();
            if(dataStore != null){
                dataStore.sendMessage(logMessage);
            }

        }
    }

}
