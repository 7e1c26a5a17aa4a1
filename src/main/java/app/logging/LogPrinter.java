/*
 * Four-level output sink taking a tag and a message; LpLog prints through it.
 */
package app.logging;

public interface LogPrinter {

    void warn(String tag, String msg);

    void info(String tag, String msg);

    void error(String tag, String msg);

    void debug(String tag, String msg);

}
