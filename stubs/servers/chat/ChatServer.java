// A stand-in for the chat server that the chat SDK talks to: the domain lookup (CSDS), mobile
// configuration, lptag and account properties, the anonymous and JWT authorize calls, push
// registration and pushes, message history (INCA), log upload (loggos), engagement monitoring, file storage
// with signed URLs, and the consumer WebSocket on which conversations are requested, subscribed,
// updated, resolved and rated and events are published. It holds its conversations, messages,
// registrations, logs and files in memory and answers from them, over HTTPS/WSS on 127.0.0.1 with
// its own certificate.
//
// The SDK asks CSDS at https://{csds_url}/csdr/... (res/values/chat_sdk_strings.xml: 127.0.0.1,
// so port 443), and every baseURI this server hands out points at itself. startRouted() binds any
// free port and routes 127.0.0.1:443 to it (see StandIns.route); start(port) serves directly, and
// then csds_url must be 127.0.0.1:port. installTrust() makes the JVM trust its certificate. Both
// must come before the SDK builds its clients.
//
// The agent's side is never invented: a test or run sends it through agentJoins, agentSays,
// agentSendsCard, agentSendsFile, agentTyping, agentReads and agentResolves. The server itself only
// accepts (ACCEPT status) each consumer message, as the server that stores it.
// An agent's text also goes as a push to each device its consumer registered; pushes() holds the
// data of each, as the push service would deliver it to the app.
package stubs.servers.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;
import stubs.servers.StandIns;

public final class ChatServer {
  /** The host and port of the SDK's csds_url (127.0.0.1 over https). */
  public static final String APP_HOST = "127.0.0.1";
  public static final int APP_PORT = 443;
  /** The services the SDK looks up in the CSDS answer. */
  static final String[] SERVICES = {"asyncMessagingEnt", "idp", "pusher", "acCdnDomain", "leCdnDomain",
      "loggos", "swift", "msgHist", "tokenizer", "smt"};
  /** The originator of the server's own events (the ACCEPT of a consumer message). */
  static final String SERVER_ID = "chat-server";

  static {
    Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
  }

  // One certificate for every instance in the JVM: clients built once keep trusting it.
  private static final HeldCertificate certificate = new HeldCertificate.Builder()
      .addSubjectAlternativeName(APP_HOST).addSubjectAlternativeName("localhost").build();
  private final MockWebServer server = new MockWebServer();
  private final SecureRandom random = new SecureRandom();
  private final Map<String, String> tokens = new HashMap<>();            // token -> consumer id
  private final Map<String, Conversation> conversations = new LinkedHashMap<>();
  private final Map<String, JsonObject> profiles = new HashMap<>();      // user id -> profile
  private final Map<String, JsonObject> registrations = new LinkedHashMap<>(); // consumer id -> push
  private final List<JsonObject> logs = new CopyOnWriteArrayList<>();
  private final List<Map<String, String>> pushes = new CopyOnWriteArrayList<>();
  private final Map<String, byte[]> files = new HashMap<>();             // relative path -> bytes
  private final Map<String, String> signatures = new HashMap<>();        // relative path -> temp_url_sig
  private final List<Socket> sockets = new CopyOnWriteArrayList<>();
  private final List<JsonObject> engagements = new ArrayList<>();
  private final Map<String, String> visitors = new HashMap<>();          // visitor id -> session id
  private boolean routed;
  private String agentId;

  private static final class Conversation {
    final String id;
    final String consumerId;
    final String brandId;
    final long startTs = System.currentTimeMillis();
    long endTs = -1;
    String state = "OPEN";
    String closeReason;
    String ttrType;
    JsonObject csat;
    final List<String> agents = new ArrayList<>();
    final List<JsonObject> events = new ArrayList<>();

    Conversation(String id, String consumerId, String brandId, String ttrType) {
      this.id = id;
      this.consumerId = consumerId;
      this.brandId = brandId;
      this.ttrType = ttrType != null ? ttrType : "NORMAL";
    }
  }

  // ---- start, stop, trust ----

  /** Serves directly on this port (0 = any free port); csds_url must then be 127.0.0.1:port. */
  public void start(int port) throws IOException {
    start(port, false);
  }

  /** Binds a free port and routes the SDK's https/wss://127.0.0.1 (port 443) connections to it. */
  public void startRouted() throws IOException {
    start(0, true);
    StandIns.route(APP_HOST, APP_PORT, server.getPort());
  }

  private void start(int port, boolean routed) throws IOException {
    this.routed = routed;
    HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
    server.useHttps(serverCerts.sslSocketFactory(), routed);
    server.setDispatcher(new Dispatcher() {
      @Override public MockResponse dispatch(RecordedRequest request) {
        try {
          return handle(request);
        } catch (RuntimeException e) {
          return json(400, message(String.valueOf(e.getMessage())));
        }
      }

      @Override public MockResponse peek() {
        return routed ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END) : super.peek();
      }
    });
    server.start(InetAddress.getByName(APP_HOST), port);
  }

  /** What the SDK's csds_url must hold, and the host every baseURI names: 127.0.0.1[:port]. */
  public String domain() {
    return routed ? APP_HOST : APP_HOST + ":" + server.getPort();
  }

  public int port() {
    return server.getPort();
  }

  public void shutdown() throws IOException {
    for (Socket s : sockets) s.ws.close(1001, "server shutdown");
    if (routed) StandIns.unroute(APP_HOST, APP_PORT, server.getPort());
    server.shutdown();
  }

  /** Trust material for a client: trusts this server's certificate only. */
  public HandshakeCertificates clientCertificates() {
    return new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
  }

  /** Makes the JVM's TLS trust this server (with the JDK's CAs and the other stand-ins). */
  public File installTrust() throws Exception {
    return StandIns.trust("chat-server-stand-in", certificate.certificate());
  }

  // ---- the agent's side and the run's controls ----

  /** The agent joins the newest open conversation with this profile (as its assigned agent). */
  public synchronized String agentJoins(String firstName, String lastName) {
    agentId = "agent-" + token(6);
    JsonObject p = profile(agentId, firstName, lastName, "ASSIGNED_AGENT");
    p.addProperty("description", "Customer care");
    profiles.put(agentId, p);
    Conversation c = current();
    c.agents.add(agentId);
    changed(c);
    return agentId;
  }

  /** The agent writes text (a default agent joins first if none has). Returns its sequence. */
  public int agentSays(String text) {
    return agentSays(text, null);
  }

  /** The agent writes text with quick replies (their JSON, e.g. {"type":"quickReplies",...}). */
  public synchronized int agentSays(String text, String quickRepliesJson) {
    JsonObject e = event("ContentEvent");
    e.addProperty("contentType", "text/plain");
    e.addProperty("message", text);
    if (quickRepliesJson != null) e.add("quickReplies", JsonParser.parseString(quickRepliesJson));
    int sequence = fromAgent(e);
    push(current(), text);
    return sequence;
  }

  /** Sends the text as a push (its data) to each device the conversation's consumer registered (by lpid or jwt). */
  private void push(Conversation c, String text) {
    for (JsonObject r : registrations.values()) {
      if (!c.consumerId.equals(text(r, "lpid")) && !c.consumerId.equals(tokens.get(text(r, "jwt")))) continue;
      Map<String, String> data = new HashMap<>();
      data.put("brandId", c.brandId);
      data.put("conversationId", c.id);
      data.put("message", text);
      pushes.add(data);
    }
  }

  /** The agent sends a structured-content card (its JSON). */
  public synchronized int agentSendsCard(String json) {
    JsonObject e = event("RichContentEvent");
    e.add("content", JsonParser.parseString(json));
    return fromAgent(e);
  }

  /** The agent sends a file; it is stored here for the SDK to download (GenerateFileUrl, then GET). */
  public synchronized int agentSendsFile(byte[] bytes, String fileType, String caption) {
    String path = newFilePath(fileType);
    files.put(path, bytes);
    JsonObject m = new JsonObject();
    m.addProperty("caption", caption);
    m.addProperty("relativePath", path);
    m.addProperty("fileType", fileType);
    m.addProperty("preview", "data:" + mime(path) + ";base64," + Base64.getEncoder().encodeToString(bytes));
    JsonObject e = event("ContentEvent");
    e.addProperty("contentType", "hosted/file");
    e.add("message", m);
    return fromAgent(e);
  }

  /** The agent is typing (COMPOSING). */
  public void agentTyping() {
    agentChatState("COMPOSING");
  }

  /** The agent's chat state (ACTIVE, COMPOSING, GONE, INACTIVE, PAUSE); not stored. */
  public synchronized void agentChatState(String chatState) {
    Conversation c = current();
    JsonObject e = event("ChatStateEvent");
    e.addProperty("chatState", chatState);
    publish(c, envelope(c, -1, agentOrJoin(), "ASSIGNED_AGENT", e, null));
  }

  /** The agent reads every consumer message of the newest open conversation (READ status). */
  public synchronized void agentReads() {
    Conversation c = current();
    JsonArray read = new JsonArray();
    for (JsonObject m : c.events) {
      if ("CONSUMER".equals(role(m)) && "ContentEvent".equals(type(m.getAsJsonObject("event")))) {
        read.add(m.get("sequence"));
      }
    }
    store(c, agentOrJoin(), "ASSIGNED_AGENT", acceptStatus("READ", read), null);
  }

  /** The agent resolves the newest open conversation. */
  public synchronized void agentResolves() {
    close(current(), "AGENT");
  }

  /** The engagement the monitoring call (smt) answers with from now on. */
  public synchronized void offerEngagement(String campaignId, String engagementId) {
    JsonObject d = new JsonObject();
    d.addProperty("campaignId", campaignId);
    d.addProperty("engagementId", engagementId);
    d.addProperty("engagementRevision", "1");
    d.addProperty("contextId", token(6));
    d.addProperty("conversationState", "CLOSE");
    d.addProperty("status", "ACTIVE");
    engagements.add(d);
  }

  /** Forgets every token and closes the sockets with 4401, so the SDK must authorize again. */
  public synchronized void expireTokens() {
    tokens.clear();
    for (Socket s : sockets) s.ws.close(4401, "token expired");
  }

  /** Closes every socket from the server's side (1001, going away), as when a connection is lost. */
  public void dropSockets() {
    for (Socket s : sockets) s.ws.close(1001, "connection lost");
  }

  /** The conversations as the change notifications show them (conversationDetails), oldest first. */
  public synchronized List<JsonObject> conversations() {
    List<JsonObject> out = new ArrayList<>();
    for (Conversation c : conversations.values()) out.add(details(c));
    return out;
  }

  /** The stored events (EventEnvelopes) of a conversation, by sequence. */
  public synchronized List<JsonObject> messages(String conversationId) {
    Conversation c = conversations.get(conversationId);
    return c == null ? Collections.emptyList() : new ArrayList<>(c.events);
  }

  /** Push registrations by consumer id (lpid): appId, lpid, platform, pnToken, deviceId, jwt. */
  public synchronized Map<String, JsonObject> pushRegistrations() {
    return new LinkedHashMap<>(registrations);
  }

  /** The data of every push sent to a registered device, in order. */
  public List<Map<String, String>> pushes() {
    return new ArrayList<>(pushes);
  }

  /** Every log entry received by loggos, in order. */
  public List<JsonObject> logs() {
    return new ArrayList<>(logs);
  }

  /** The bytes stored at a relative path (uploaded by the SDK or sent by the agent), or null. */
  public synchronized byte[] file(String relativePath) {
    return files.get(relativePath);
  }

  // ---- HTTP ----

  private synchronized MockResponse handle(RecordedRequest request) {
    String method = request.getMethod();
    if ("CONNECT".equals(method)) return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    HttpUrl url = request.getRequestUrl();
    String path = url.encodedPath();
    Matcher m;
    if (url.queryParameter("temp_url_sig") != null) return file(method, path, url, request);
    if ((m = match("/csdr/account/([^/]+)/service/baseURI.json", path)) != null) {
      JsonArray list = new JsonArray();
      for (String service : SERVICES) {
        JsonObject s = new JsonObject();
        s.addProperty("account", m.group(1));
        s.addProperty("service", service);
        s.addProperty("baseURI", domain());
        list.add(s);
      }
      JsonObject out = new JsonObject();
      out.add("baseURIs", list);
      return json(200, out);
    }
    if (path.equals("/mobile/configuration/androidConfig.json")) {
      return json(200, JsonParser.parseString("{\"enablePhotoSharing\":true,\"android_SDK_min_version\":\"low\"}"));
    }
    if (match("/lptag/api/account/[^/]+/configuration/applications/taglets/?", path) != null) {
      return json(200, JsonParser.parseString("{\"features\":{\"Messaging.Auto_Messages\":false}}"));
    }
    if (match("/api/account/[^/]+/configuration/setting/accountproperties", path) != null) {
      return json(200, new JsonObject());
    }
    if (match("/api/account/[^/]+/anonymous/authorize", path) != null) {
      String known = tokens.get(text(body(request), "id_token"));
      return tokenAnswer(known != null ? known : "consumer-" + token(8));
    }
    if (match("/api/account/[^/]+/app/[^/]+/authenticate", path) != null) {
      String subject = jwtSubject(text(body(request), "id_token"));
      if (subject == null) return json(401, message("Bad or missing id_token"));
      return tokenAnswer("consumer-" + subject);
    }
    if ((m = match("/api/account/[^/]+/device/(register|unregister)", path)) != null) {
      return pusher(m.group(1), body(request));
    }
    if ((m = match("/messaging_history/api/account/([^/]+)/conversations/(conversation/content|consumer)/search", path)) != null) {
      String consumer = bearer(request);
      if (consumer == null) return json(401, message("Unauthorized"));
      return m.group(2).equals("consumer") ? history(consumer) : records(url.queryParameter("conversationId"));
    }
    if (match("/api/loggos/log/?", path) != null) {
      for (JsonElement e : JsonParser.parseString(request.getBody().readUtf8()).getAsJsonArray()) {
        logs.add(e.getAsJsonObject());
      }
      return json(200, message("OK"));
    }
    if (match("/api/account/[^/]+/monitoring/engagement", path) != null) {
      JsonObject out = new JsonObject();
      JsonObject in = body(request);
      // A visitor it knows keeps its session; anyone else becomes a new visitor with a new session.
      String visitor = visitors.containsKey(text(in, "visitorId")) ? text(in, "visitorId") : "visitor-" + token(6);
      visitors.putIfAbsent(visitor, "session-" + token(6));
      out.addProperty("pageId", text(in, "pageId") != null ? text(in, "pageId") : token(8));
      out.addProperty("sessionId", visitors.get(visitor));
      out.addProperty("visitorId", visitor);
      JsonArray details = new JsonArray();
      engagements.forEach(details::add);
      out.add("engagementDetails", details);
      return json(200, out);
    }
    if ((m = match("/rest_api/account/([^/]+)/messaging/consumer/([^/]+)", path)) != null) {
      Call call = new Call(m.group(2), m.group(1), null, JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject());
      socketRequest(call);
      return json(call.reply != null && call.reply.get("code").getAsInt() < 300 ? 200 : 400, call.reply);
    }
    if ((m = match("/ws_api/account/([^/]+)/messaging/consumer", path)) != null) {
      String consumer = tokens.get(url.queryParameter("token"));
      if (consumer == null) return json(401, message("Unknown or expired token"));
      return new MockResponse().withWebSocketUpgrade(new Socket(consumer, m.group(1)));
    }
    return json(404, message("No " + method + " " + path));
  }

  private MockResponse tokenAnswer(String consumerId) {
    String token = token(24);
    tokens.put(token, consumerId);
    JsonObject out = new JsonObject();
    out.addProperty("token", token);
    return json(200, out);
  }

  /** The JWT's subject (from the app's /chat/jwt call at the account stand-in); not verified. */
  private static String jwtSubject(String jwt) {
    String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
    if (parts.length < 2) return null;
    try {
      JsonObject claims = JsonParser.parseString(
          new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
      return text(claims, "sub");
    } catch (RuntimeException e) {
      return null;
    }
  }

  private String bearer(RecordedRequest request) {
    String h = request.getHeader("Authorization");
    return h != null && h.startsWith("Bearer ") ? tokens.get(h.substring(7).trim()) : null;
  }

  private MockResponse pusher(String action, JsonObject body) {
    // A registration sent before the app knows its consumer id (no lpid) is the consumer's its token names.
    String lpid = text(body, "lpid") != null ? text(body, "lpid") : tokens.get(text(body, "jwt"));
    // The unregistration is the registration body without pnToken and jwt.
    if (action.equals("unregister") || (text(body, "pnToken") == null && text(body, "jwt") == null)) {
      return registrations.remove(lpid) != null ? json(200, message("Unregistered " + lpid))
          : json(404, message("Token not found"));
    }
    if (text(body, "pnToken") == null || text(body, "pnToken").isEmpty()) {
      return json(400, message("pnToken is missing"));
    }
    registrations.put(lpid, body);
    JsonObject out = new JsonObject();
    out.addProperty("pnToken", text(body, "pnToken"));
    out.addProperty("lpid", lpid);
    return json(200, out);
  }

  private MockResponse records(String conversationId) {
    JsonArray records = new JsonArray();
    messages(conversationId).forEach(records::add);
    JsonObject out = new JsonObject();
    out.add("messageEventRecords", records);
    return json(200, out);
  }

  private MockResponse history(String consumerId) {
    JsonArray list = new JsonArray();
    for (Conversation c : conversations.values()) {
      if (c.consumerId.equals(consumerId)) list.add(details(c));
    }
    JsonObject meta = new JsonObject();
    meta.addProperty("count", list.size());
    JsonObject out = new JsonObject();
    out.add("_responseMetadata", meta);
    out.add("conversationHistoryMetadataRecords", list);
    return json(200, out);
  }

  private MockResponse file(String method, String path, HttpUrl url, RecordedRequest request) {
    if (!url.queryParameter("temp_url_sig").equals(signatures.get(path))) return json(401, message("Bad signature"));
    if ("PUT".equals(method)) {
      files.put(path, request.getBody().readByteArray());
      return new MockResponse().setResponseCode(201);
    }
    byte[] bytes = files.get(path);
    if (bytes == null) return json(404, message("No file " + path));
    return new MockResponse().setHeader("Content-Type", mime(path)).setBody(new Buffer().write(bytes));
  }

  // ---- the socket ----

  /** One request on the socket (or the REST publish): {"kind":"req","id","type","body"}. */
  private final class Call {
    final String consumerId;
    final String brandId;
    final Socket socket;
    final long id;
    final String type;
    final JsonObject body;
    JsonObject reply;

    Call(String consumerId, String brandId, Socket socket, JsonObject request) {
      this.consumerId = consumerId;
      this.brandId = brandId;
      this.socket = socket;
      this.id = request.has("id") ? request.get("id").getAsLong() : -1;
      this.type = text(request, "type");
      this.body = request.has("body") && request.get("body").isJsonObject()
          ? request.getAsJsonObject("body") : new JsonObject();
    }

    /** Sends the reply: {"kind":"resp","reqId","code","type","body"}; notifications follow it. */
    void reply(int code, String type, JsonElement body) {
      reply = new JsonObject();
      reply.addProperty("kind", "resp");
      reply.addProperty("reqId", id);
      reply.addProperty("code", code);
      reply.addProperty("type", type);
      reply.add("body", body);
      if (socket != null) socket.send(reply);
    }

    void fail(int code, String why) {
      reply(code, "StringResponse", new JsonPrimitive(why));
    }
  }

  private final class Socket extends WebSocketListener {
    final String consumerId;
    final String brandId;
    final Map<String, List<String>> subscriptions = new HashMap<>(); // id -> conversation states
    WebSocket ws;

    Socket(String consumerId, String brandId) {
      this.consumerId = consumerId;
      this.brandId = brandId;
    }

    void send(JsonObject message) {
      ws.send(message.toString());
    }

    @Override public void onOpen(WebSocket webSocket, Response response) {
      ws = webSocket;
      sockets.add(this);
    }

    @Override public void onMessage(WebSocket webSocket, String text) {
      synchronized (ChatServer.this) {
        Call call = new Call(consumerId, brandId, this, JsonParser.parseString(text).getAsJsonObject());
        try {
          socketRequest(call);
        } catch (RuntimeException e) {
          if (call.reply == null) call.fail(400, String.valueOf(e.getMessage()));
        }
      }
    }

    @Override public void onClosing(WebSocket webSocket, int code, String reason) {
      sockets.remove(this);
      webSocket.close(1000, null);
    }

    @Override public void onClosed(WebSocket webSocket, int code, String reason) {
      sockets.remove(this);
    }

    @Override public void onFailure(WebSocket webSocket, Throwable t, Response response) {
      sockets.remove(this);
    }
  }

  private void socketRequest(Call call) {
    JsonObject b = call.body;
    Conversation c;
    switch (String.valueOf(call.type)) {
      case "GetClock": {
        JsonObject out = new JsonObject();
        out.addProperty("currentTime", System.currentTimeMillis());
        call.reply(200, "GetClockResponse", out);
        return;
      }
      case "SubscribeConversations": {
        String id = "sub-" + token(6);
        List<String> states = new ArrayList<>();
        if (b.has("convState")) b.getAsJsonArray("convState").forEach(s -> states.add(s.getAsString()));
        JsonObject out = new JsonObject();
        out.addProperty("subscriptionId", id);
        call.reply(200, "cqm.SubscribeExConversationsResponse", out);
        if (call.socket == null) return;
        call.socket.subscriptions.put(id, states);
        JsonArray changes = new JsonArray();
        for (Conversation each : conversations.values()) {
          if (each.consumerId.equals(call.consumerId) && (states.isEmpty() || states.contains(each.state))) {
            changes.add(change("UPSERT", each));
          }
        }
        call.socket.send(changeNotification(id, changes));
        return;
      }
      case "UnsubscribeConversations":
        if (call.socket != null) call.socket.subscriptions.remove(text(b, "subscriptionId"));
        call.reply(200, "StringResponse", new JsonPrimitive("OK"));
        return;
      case "RequestConversation": {
        for (Conversation each : conversations.values()) {
          if (each.consumerId.equals(call.consumerId) && !"CLOSE".equals(each.state)) {
            call.fail(400, "The consumer already has an open conversation " + each.id);
            return;
          }
        }
        c = new Conversation(UUID.randomUUID().toString(), call.consumerId,
            text(b, "brandId") != null ? text(b, "brandId") : call.brandId, text(b, "ttrDefName"));
        conversations.put(c.id, c);
        JsonObject out = new JsonObject();
        out.addProperty("conversationId", c.id);
        call.reply(200, "cm.RequestConversationResponse", out);
        changed(c);
        return;
      }
      case "PublishEvent": {
        c = find(call.consumerId, text(b, "conversationId"), text(b, "dialogId"));
        JsonObject e = b.getAsJsonObject("event");
        if (c == null) {
          call.fail(404, "No conversation");
          return;
        }
        if ("CLOSE".equals(c.state) && !"AcceptStatusEvent".equals(type(e))) {
          call.fail(400, "Conversation " + c.id + " is closed");
          return;
        }
        JsonObject out = new JsonObject();
        if ("ChatStateEvent".equals(type(e))) {
          out.addProperty("sequence", c.events.size() - 1);
          call.reply(200, "ms.PublishEventResponse", out);
          return;
        }
        int sequence = c.events.size();
        out.addProperty("sequence", sequence);
        call.reply(200, "ms.PublishEventResponse", out);
        store(c, call.consumerId, "CONSUMER", e, text(b, "eventId"));
        if ("ContentEvent".equals(type(e))) {
          JsonArray accepted = new JsonArray();
          accepted.add(sequence);
          store(c, SERVER_ID, "CONTROLLER", acceptStatus("ACCEPT", accepted), null);
        }
        return;
      }
      case "QueryMessages": {
        // The stored events of the conversation newer than a sequence, as a JSON array body.
        c = find(call.consumerId, text(b, "conversationId"), text(b, "dialogId"));
        long newer = b.has("newerThanSequence") ? b.get("newerThanSequence").getAsLong() : -1;
        JsonArray out = new JsonArray();
        if (c != null) c.events.stream().filter(e -> e.get("sequence").getAsLong() > newer).forEach(out::add);
        call.reply(200, "ms.QueryMessagesResponse", out);
        return;
      }
      case "UpdateConversationField": {
        c = find(call.consumerId, text(b, "conversationId"), null);
        if (c == null) {
          call.fail(404, "No conversation " + text(b, "conversationId"));
          return;
        }
        for (JsonElement f : b.getAsJsonArray("conversationField")) {
          JsonObject field = f.getAsJsonObject();
          switch (String.valueOf(text(field, "field"))) {
            case "ConversationStateField":
            case "DialogChange":
              if ("CLOSE".equals(c.state)) {
                call.fail(400, "Conversation " + c.id + " is already closed");
                return;
              }
              if ("CLOSE".equals(text(field, "conversationState")) || "CLOSE".equals(text(field, "state"))) {
                c.state = "CLOSE";
              }
              break;
            case "CSATRate":
              c.csat = new JsonObject();
              c.csat.add("csatRate", field.get("csatRate"));
              c.csat.add("csatResolutionConfirmation", field.get("csatResolutionConfirmation"));
              c.csat.add("status", field.get("status"));
              break;
            case "TTRField":
              c.ttrType = text(field, "ttrType");
              break;
            default:
              call.fail(400, "Unknown field " + text(field, "field"));
              return;
          }
        }
        call.reply(200, "StringResponse", new JsonPrimitive("OK"));
        if ("CLOSE".equals(c.state) && c.endTs == -1) {
          close(c, "CONSUMER");
        } else {
          changed(c);
        }
        return;
      }
      case "GetUserProfile": {
        JsonObject p = profiles.get(text(b, "userId"));
        if (p == null && call.consumerId.equals(text(b, "userId"))) p = profile(call.consumerId, "", "", "CONSUMER");
        if (p == null) {
          call.fail(404, "No user " + text(b, "userId"));
        } else {
          call.reply(200, "userprofile.GetUserProfileResponse", p);
        }
        return;
      }
      case "StoreUpdate": {
        JsonObject p = profile(call.consumerId, text(b, "firstName"), text(b, "lastName"), "CONSUMER");
        for (String key : new String[] {"avatarUrl", "backgndImgUri", "description"}) {
          if (text(b, key) != null) p.addProperty(key, text(b, key));
        }
        profiles.put(call.consumerId, p);
        call.reply(200, "StringResponse", new JsonPrimitive("OK"));
        return;
      }
      case "GenerateUploadToken": {
        JsonObject t = new JsonObject();
        t.addProperty("key", "otk");
        t.addProperty("value", token(16));
        JsonObject out = new JsonObject();
        out.add("token", t);
        call.reply(200, "GenerateUploadTokenResponse", out);
        return;
      }
      default:
    }
    if (call.type != null && call.type.startsWith("Generate") && call.type.toLowerCase().endsWith("url")) {
      // A URL for an existing file (download) or, without relativePath, for a new one (upload).
      String path = text(b, "relativePath");
      // The SDK's upload URL request (GeneratePageUrl) sends the file type as pageName and its size as pageNumber.
      if (path == null || path.isEmpty()) path = newFilePath(b.has("fileType") ? text(b, "fileType") : text(b, "pageName"));
      JsonObject params = new JsonObject();
      params.addProperty("temp_url_sig", signatures.computeIfAbsent(path, p -> token(20)));
      params.addProperty("temp_url_expires", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
      JsonObject out = new JsonObject();
      out.addProperty("relativePath", path);
      out.add("queryParams", params);
      call.reply(200, ".ams.ms.BaseGenerateURL$Response", out);
      return;
    }
    call.fail(400, "Unknown request type " + call.type);
  }

  // ---- conversations and events ----

  /** The conversation a request names (by conversation id, else dialog id), else the consumer's open one. */
  private Conversation find(String consumerId, String conversationId, String dialogId) {
    for (String id : new String[] {conversationId, dialogId}) {
      Conversation c = id == null ? null : conversations.get(id);
      if (c != null && c.consumerId.equals(consumerId)) return c;
    }
    Conversation open = null;
    for (Conversation c : conversations.values()) {
      if (c.consumerId.equals(consumerId) && !"CLOSE".equals(c.state)) open = c;
    }
    return open;
  }

  /** The newest open conversation (the one the agent's calls go to). */
  private Conversation current() {
    Conversation open = null;
    for (Conversation c : conversations.values()) {
      if (!"CLOSE".equals(c.state)) open = c;
    }
    if (open == null) throw new IllegalStateException("No open conversation");
    return open;
  }

  private String agentOrJoin() {
    if (agentId == null || !current().agents.contains(agentId)) agentJoins("Agent", "");
    return agentId;
  }

  private int fromAgent(JsonObject event) {
    Conversation c = current();
    return store(c, agentOrJoin(), "ASSIGNED_AGENT", event, null);
  }

  private void close(Conversation c, String reason) {
    c.state = "CLOSE";
    c.closeReason = reason;
    c.endTs = System.currentTimeMillis();
    changed(c);
  }

  /** Stores an event with the conversation's next sequence and sends it to the consumer's sockets. */
  private int store(Conversation c, String originatorId, String role, JsonObject event, String eventId) {
    int sequence = c.events.size();
    JsonObject envelope = envelope(c, sequence, originatorId, role, event, eventId);
    c.events.add(envelope);
    publish(c, envelope);
    return sequence;
  }

  private JsonObject envelope(Conversation c, int sequence, String originatorId, String role, JsonObject event, String eventId) {
    JsonObject meta = new JsonObject();
    meta.addProperty("id", originatorId);
    meta.addProperty("role", role);
    JsonObject e = new JsonObject();
    e.addProperty("sequence", sequence);
    e.addProperty("originatorId", originatorId);
    e.add("originatorMetadata", meta);
    e.addProperty("serverTimestamp", System.currentTimeMillis());
    e.addProperty("conversationId", c.id);
    e.addProperty("dialogId", c.id);
    e.addProperty("eventId", eventId != null ? eventId : UUID.randomUUID().toString());
    e.add("event", event);
    return e;
  }

  /** A message event notification: {"type":"ms.MessagingEventNotification","body":{"changes":[envelope]}}. */
  private void publish(Conversation c, JsonObject envelope) {
    JsonArray changes = new JsonArray();
    changes.add(envelope);
    JsonObject body = new JsonObject();
    body.add("changes", changes);
    for (Socket s : sockets) {
      if (s.consumerId.equals(c.consumerId)) s.send(notification("ms.MessagingEventNotification", body));
    }
  }

  /** Sends the conversation to every subscription of its consumer: UPSERT, or DELETE once out of its states. */
  private void changed(Conversation c) {
    for (Socket s : sockets) {
      if (!s.consumerId.equals(c.consumerId)) continue;
      s.subscriptions.forEach((id, states) -> {
        JsonArray changes = new JsonArray();
        changes.add(change(states.isEmpty() || states.contains(c.state) ? "UPSERT" : "DELETE", c));
        s.send(changeNotification(id, changes));
      });
    }
  }

  private JsonObject change(String type, Conversation c) {
    JsonObject result = new JsonObject();
    result.addProperty("convId", c.id);
    result.add("conversationDetails", details(c));
    JsonObject change = new JsonObject();
    change.addProperty("type", type);
    change.add("result", result);
    return change;
  }

  private static JsonObject changeNotification(String subscriptionId, JsonArray changes) {
    JsonObject body = new JsonObject();
    body.addProperty("subscriptionId", subscriptionId);
    body.add("changes", changes);
    return notification("cqm.ExConversationChangeNotification", body);
  }

  private static JsonObject notification(String type, JsonObject body) {
    JsonObject n = new JsonObject();
    n.addProperty("kind", "notification");
    n.addProperty("type", type);
    n.add("body", body);
    return n;
  }

  /** conversationDetails: one MAIN messaging dialog whose id is the conversation id. */
  private JsonObject details(Conversation c) {
    JsonArray participants = new JsonArray();
    JsonArray ids = new JsonArray();
    participants.add(participant(c.consumerId, "CONSUMER"));
    ids.add(c.consumerId);
    for (String agent : c.agents) {
      participants.add(participant(agent, "ASSIGNED_AGENT"));
      ids.add(agent);
    }
    JsonObject dialog = new JsonObject();
    dialog.addProperty("dialogId", c.id);
    dialog.add("participants", ids);
    dialog.add("participantsDetails", participants);
    dialog.addProperty("dialogType", "MAIN");
    dialog.addProperty("channelType", "MESSAGING");
    dialog.addProperty("state", c.state);
    dialog.addProperty("creationTs", c.startTs);
    dialog.addProperty("endTs", c.endTs);
    if (c.closeReason != null) dialog.addProperty("closedBy", c.closeReason);
    JsonArray dialogs = new JsonArray();
    dialogs.add(dialog);
    JsonObject ttr = new JsonObject();
    ttr.addProperty("ttrType", c.ttrType);
    ttr.addProperty("value", 600);
    JsonObject d = new JsonObject();
    d.addProperty("convId", c.id);
    d.addProperty("brandId", c.brandId);
    d.addProperty("startTs", c.startTs);
    d.addProperty("endTs", c.endTs);
    d.addProperty("stage", c.state);
    d.addProperty("state", c.state);
    if (c.closeReason != null) d.addProperty("closeReason", c.closeReason);
    d.add("participants", participants);
    d.add("ttr", ttr);
    if (c.csat != null) d.add("csat", c.csat);
    d.add("dialogs", dialogs);
    return d;
  }

  private static JsonObject participant(String id, String role) {
    JsonObject p = new JsonObject();
    p.addProperty("id", id);
    p.addProperty("role", role);
    return p;
  }

  /** A user profile with every field the SDK's parser requires. */
  private static JsonObject profile(String userId, String firstName, String lastName, String role) {
    JsonObject p = new JsonObject();
    p.addProperty("userId", userId);
    p.addProperty("firstName", firstName != null ? firstName : "");
    p.addProperty("lastName", lastName != null ? lastName : "");
    p.addProperty("avatarUrl", "");
    p.addProperty("role", role);
    p.addProperty("backgndImgUri", "");
    p.addProperty("description", "");
    return p;
  }

  private static JsonObject event(String type) {
    JsonObject e = new JsonObject();
    e.addProperty("type", type);
    return e;
  }

  private static JsonObject acceptStatus(String status, JsonArray sequences) {
    JsonObject e = event("AcceptStatusEvent");
    e.addProperty("status", status);
    e.add("sequenceList", sequences);
    return e;
  }

  private static String type(JsonObject event) {
    return event == null ? null : text(event, "type");
  }

  private static String role(JsonObject envelope) {
    return text(envelope.getAsJsonObject("originatorMetadata"), "role");
  }

  // ---- helpers ----

  private String newFilePath(String fileType) {
    String ext = fileType == null || fileType.isEmpty() ? "" : "." + fileType.toLowerCase();
    return "/v1/AUTH_async-images/files/" + UUID.randomUUID() + ext;
  }

  private static String mime(String path) {
    String p = path.toLowerCase();
    return p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : p.endsWith(".png") ? "image/png"
        : p.endsWith(".m4a") || p.endsWith(".mp4") ? "audio/mp4" : p.endsWith(".pdf") ? "application/pdf"
        : "application/octet-stream";
  }

  private static Matcher match(String regex, String path) {
    Matcher m = Pattern.compile(regex).matcher(path);
    return m.matches() ? m : null;
  }

  private static JsonObject body(RecordedRequest request) {
    String s = request.getBody().readUtf8();
    return s.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
  }

  private static String text(JsonObject o, String key) {
    JsonElement e = o == null ? null : o.get(key);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  private static JsonObject message(String text) {
    JsonObject m = new JsonObject();
    m.addProperty("message", text);
    return m;
  }

  private static MockResponse json(int code, JsonElement body) {
    return new MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
  }

  private String token(int bytes) {
    byte[] b = new byte[bytes];
    random.nextBytes(b);
    return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
  }

  /** Starts the stand-in by hand: java ... stubs.servers.chat.ChatServer [port] */
  public static void main(String[] args) throws Exception {
    ChatServer s = new ChatServer();
    s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8444);
    File pem = new File(System.getProperty("java.io.tmpdir"), "chat-server-stand-in.pem");
    java.nio.file.Files.write(pem.toPath(), s.certificate.certificatePem().getBytes(StandardCharsets.US_ASCII));
    System.out.println("Chat server stand-in at https://" + s.domain() + " (csds_url = " + s.domain() + ")");
    System.out.println("Its certificate: " + pem.getAbsolutePath() + " (e.g. curl --cacert)");
    System.out.println("Type a line to send it as the agent's message to the newest open conversation.");
    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) {
      try {
        System.out.println("sequence " + s.agentSays(line));
      } catch (IllegalStateException e) {
        System.out.println(e.getMessage());
      }
    }
  }
}
