package app.chat.model2;

import sdk.core.async.AsyncResult;

import java.util.ArrayList;

/**
 * The interface Connection handler.
 */
public interface ConnectionHandler {
    /**
     * Connect.
     */
    void connect();

    /**
     * Disconnect.
     */
    void disconnect();


    /**
     * Is connected boolean.
     *
     * @return the boolean
     */
    boolean isConnected();

    /**
     * Get token string.
     *
     * @param token the token
     * @return the string
     */
    String getToken(String token);

    /**
     * Get user user info.
     *
     * @param userId the user id
     * @return the user info
     */
    UserInfo getUser(String userId);


    /**
     * Gets session entry.
     *
     * @param userId  the user id
     * @return the session entry
     */
    SessionEntry getSessionEntry(String userId);

    /**
     * Register.
     *
     * @param registrationRequest the registration request
     * @param cr                  the cr
     * @param lifecycleTag        the lifecycle tag
     */
    void register(ConnectionModels.RegisterRequest registrationRequest, ConnectionModels.LoadRequest cr, String lifecycleTag);

    /**
     * Load items async result.
     *
     * @param serverRequest the server request
     * @param lifeCycleTag  the life cycle tag
     * @param limit         the limit
     * @param currentTopId  the current top id
     * @param currentId     the current id
     * @return the async result
     */
    AsyncResult<ArrayList<MessageRow>> loadItems(ConnectionModels.LoadRequest serverRequest, String lifeCycleTag, int limit, long currentTopId, long currentId);
}
