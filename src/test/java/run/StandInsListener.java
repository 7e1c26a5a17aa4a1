package run;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubs.servers.StandIns;
import stubs.servers.account.AccountApiServer;
import stubs.servers.chat.ChatServer;

/**
 * Set before any test class runs (surefire's listener): the JVM trusts both stand-ins' certificates
 * and routes through StandIns' selector, so an HTTP client the app builds once, in whichever test
 * comes first, reaches the stand-ins that later tests start.
 */
public class StandInsListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        new AccountApiServer().installTrust();
        new ChatServer().installTrust();
        StandIns.installSelector();
    }
}
