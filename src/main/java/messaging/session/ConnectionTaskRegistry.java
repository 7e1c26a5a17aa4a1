/*
 * Creates one instance of each connection task from the SDK context and gives each a
 * ProgressCallback that reports its outcome to the given state listener. It then groups those
 * instances into four fixed flows: startup, reconnect, shutdown and a rare list. The constructor
 * builds the lists once, and the getters return those same lists, so one task object with its one
 * callback can sit in several flows. The constructor reads SdkManager.instance and the context's
 * getters right away, so both must be available before a registry is built.
 */
package messaging.session;

import sdk.core.SdkManager;
import app.sdk.infra.statemachine.interfaces.StateEventListener;
import app.sdk.messaging.network.tasks.AcCdnTask;
import app.task.CallbackTask;
import app.task.CloseConnectionTask;
import app.task.CollectConfigurationDataTask;
import app.task.ConfigurationFetcherTask;
import app.sdk.messaging.network.tasks.CsdsDomainsTask;
import app.task.CsdsTask;
import app.task.DataBaseTask;
import app.sdk.messaging.network.tasks.IdpTask;
import app.sdk.messaging.network.tasks.LeCdnTask;
import app.sdk.messaging.network.tasks.MsgHistTask;
import app.sdk.messaging.network.tasks.PusherTask;

import java.util.ArrayList;
import java.util.List;

/*
 * Book the tasks we need to run
 */
public class ConnectionTaskRegistry {

    /**
     * Each list holds references to the shared task fields below, not separate copies.
     */
    private List<CallbackTask> startupTasks;
    private List<CallbackTask> reconnectTasks;
    private List<CallbackTask> shutdownTasks;
    private List<CallbackTask> rareTasks;

    private final CallbackTask csdsTask;
    private final CallbackTask csdsDomainsTask;
    private final CallbackTask configurationFetcherTask;
    private final CallbackTask idpTask;
    private final CallbackTask pusherTask;
    private final CallbackTask acCdnTask;
    private final CallbackTask leCdnTask;
    private final CallbackTask collectConfigurationTask;
    private final CallbackTask dataBaseTask;
    private final CallbackTask msgHistTask;
    private final CallbackTask closeConnectionTask;
    private final SdkContext sdkContext;
    private String appId;
    private final StateEventListener eventListener;

    public ConnectionTaskRegistry(StateEventListener eventListener, SdkContext sdkContext, String appId){
        this.eventListener = eventListener;
        this.sdkContext = sdkContext;
        this.appId = appId;
        String sdkVersion = SdkManager.instance.getSdkVersion();

        // The braces after each assignment are plain blocks that run at once, so each task gets
        // its listener before the next task is created. The callback name is the task's simple
        // class name; for example, a CsdsTask reports as "CsdsTask".
        csdsTask = new CsdsTask(this.sdkContext.getAccountManager());{csdsTask.setListener(new ProgressCallback(eventListener, csdsTask.getClass().getSimpleName()));}
        csdsDomainsTask = new CsdsDomainsTask(this.sdkContext.getAccountManager());{csdsDomainsTask.setListener(new ProgressCallback(eventListener, csdsDomainsTask.getClass().getSimpleName()));}
        configurationFetcherTask = new ConfigurationFetcherTask(this.sdkContext.getAccountManager());{configurationFetcherTask.setListener(new ProgressCallback(eventListener, configurationFetcherTask.getClass().getSimpleName()));}
        idpTask = new IdpTask(this.sdkContext.getAccountManager());{idpTask.setListener(new ProgressCallback(eventListener, idpTask.getClass().getSimpleName()));}
        // The pusher task is the only one given the SDK version read at the top of the
        // constructor.
        pusherTask = new PusherTask(this.sdkContext.getAccountManager(), this.sdkContext.getUserDao(), sdkVersion);{pusherTask.setListener(new ProgressCallback(eventListener, pusherTask.getClass().getSimpleName()));}
        acCdnTask = new AcCdnTask(this.sdkContext.getAccountManager());{acCdnTask.setListener(new ProgressCallback(eventListener, acCdnTask.getClass().getSimpleName()));}
        leCdnTask = new LeCdnTask(SdkManager.instance.getContext(), this.appId, this.appId);
        {leCdnTask.setListener(new ProgressCallback(eventListener, leCdnTask.getClass().getSimpleName()));}
        collectConfigurationTask = new CollectConfigurationDataTask(SdkManager.instance.getContext());{collectConfigurationTask.setListener(new ProgressCallback(eventListener, collectConfigurationTask.getClass().getSimpleName()));}
        dataBaseTask = new DataBaseTask(this.sdkContext.getUserDao(), this.sdkContext.getConversationStore(), this.sdkContext.getDialogsRepository(), this.sdkContext.getMessageStore());
        {dataBaseTask.setListener(new ProgressCallback(this.eventListener, dataBaseTask.getClass().getSimpleName()));}
        msgHistTask = new MsgHistTask(this.sdkContext.getAccountManager(), this.sdkContext.getConnectionManager());{msgHistTask.setListener(new ProgressCallback(this.eventListener, msgHistTask.getClass().getSimpleName()));}
        closeConnectionTask = new CloseConnectionTask(this.sdkContext.getAccountManager()); {closeConnectionTask.setListener(new ProgressCallback(eventListener, closeConnectionTask.getClass().getSimpleName()));}

        // These calls must come after the tasks are created, because the builders read the task
        // fields and would otherwise add nulls.
        startupTasks = buildStartupTasks();
        reconnectTasks = buildReconnectTasks();
        shutdownTasks = buildShutdownTasks();
        rareTasks = buildRareTasks();

    }

    /**
     * The rare list holds closeConnectionTask followed by leCdnTask.
     */
    private List<CallbackTask> buildRareTasks() {
        final int RARE_NUM = 2;
        List<CallbackTask> rareTasks = new ArrayList<>(RARE_NUM);
        rareTasks.add(closeConnectionTask);
        rareTasks.add(leCdnTask);
        return rareTasks;
    }

    // Build the first (connection) flow.
    public List<CallbackTask> buildStartupTasks() {
        // The capacity of 6 is only an initial size; the list grows to hold the nine tasks added
        // below.
        final int STARTUP_TASKS_NUM = 6;
        List<CallbackTask> startupTasks = new ArrayList<>(STARTUP_TASKS_NUM);

        // The list keeps insertion order, so a caller walking it sees the CSDS and domain tasks
        // before configuration and idp, with message history last.
        startupTasks.add(csdsTask);
        startupTasks.add(csdsDomainsTask);
        startupTasks.add(configurationFetcherTask);
        startupTasks.add(idpTask);
        startupTasks.add(dataBaseTask);
        startupTasks.add(acCdnTask);
        startupTasks.add(pusherTask);
        startupTasks.add(leCdnTask);
        startupTasks.add(msgHistTask);

        return startupTasks;
    }

    // Build the reconnect flow.
    public List<CallbackTask> buildReconnectTasks(){
        // Reconnect drops the CSDS, domains, configuration, idp and LE CDN steps of startup and
        // keeps the other four in their startup order.
        final int RECONNECT_TASK_NUM = 3;
        List<CallbackTask> reconnectTasks = new ArrayList<>(RECONNECT_TASK_NUM);

        reconnectTasks.add(dataBaseTask);

        reconnectTasks.add(acCdnTask);
        reconnectTasks.add(pusherTask);
        reconnectTasks.add(msgHistTask);

        return reconnectTasks;
    }

    /**
     * The list order here differs from startup: the configuration fetcher and idp come first and
     * the CSDS domains task comes last.
     */
    public List<CallbackTask> buildShutdownTasks() {
        // Five tasks are added, all of them the same instances used in startup; leCdnTask is also
        // in the rare list.
        final int SHUTDOWN_TASK_NUM = 6;
        List<CallbackTask> shutdownTasks = new ArrayList<>(SHUTDOWN_TASK_NUM);

        shutdownTasks.add(configurationFetcherTask);
        shutdownTasks.add(idpTask);

        shutdownTasks.add(csdsTask);
        shutdownTasks.add(leCdnTask);
        shutdownTasks.add(csdsDomainsTask);
        return shutdownTasks;
    }

    /**
     * The listener argument is ignored by all four getters; each returns the list built in the
     * constructor, the same object on every call, so a change made to it is seen by later callers.
     */
    public List<CallbackTask> getShutdownTasks(StateEventListener aEventListener) {
        return shutdownTasks;
    }

    public List<CallbackTask> getStartupTasks(StateEventListener aEventListener) {
        return startupTasks;
    }


    public List<CallbackTask> getReconnectTasks(StateEventListener aEventListener) {
        return reconnectTasks;
    }

    public List<CallbackTask> getRareTasks(StateEventListener eventListener) {
        return rareTasks;
    }
}
