package stubs.servers.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.junit.After;
import org.junit.Test;

/** The chat server stand-in's wiring: domain lookup, JWT authorize, socket, conversation, messages both ways. */
public class ChatServerTest {
  private final ChatServer server = new ChatServer();
  private final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();
  private OkHttpClient client;

  @After public void stop() throws Exception {
    if (client != null) client.connectionPool().evictAll();
    server.shutdown();
  }

  @Test public void looksUpAuthorizesAndChatsOverTheSocket() throws Exception {
    server.startRouted();
    server.installTrust();
    client = new OkHttpClient();

    JsonObject csds = get(client, "https://127.0.0.1/csdr/account/123/service/baseURI.json?version=1.0");
    String ams = null;
    String idp = null;
    for (JsonElement e : csds.getAsJsonArray("baseURIs")) {
      String service = e.getAsJsonObject().get("service").getAsString();
      if (service.equals("asyncMessagingEnt")) ams = e.getAsJsonObject().get("baseURI").getAsString();
      if (service.equals("idp")) idp = e.getAsJsonObject().get("baseURI").getAsString();
    }
    assertEquals("127.0.0.1", ams);

    // A JWT as the account stand-in's /chat/jwt hands out (its signature is not checked).
    Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
    String jwt = b64.encodeToString("{\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
        + b64.encodeToString("{\"sub\":\"1234\"}".getBytes(StandardCharsets.UTF_8)) + ".sig";
    String token = post(client, "https://" + idp + "/api/account/123/app/app1/authenticate?v=3.0",
        "{\"id_token\":\"" + jwt + "\"}").get("token").getAsString();

    WebSocket socket = client.newWebSocket(new Request.Builder()
        .url("wss://" + ams + "/ws_api/account/123/messaging/consumer?v=3&token=" + token).build(),
        new WebSocketListener() {
          @Override public void onMessage(WebSocket webSocket, String text) {
            received.add(JsonParser.parseString(text).getAsJsonObject());
          }
        });
    socket.send(request(1, "SubscribeConversations", "{\"convState\":[\"OPEN\"]}"));
    await(m -> type(m).equals("cqm.SubscribeExConversationsResponse"));
    socket.send(request(2, "RequestConversation", "{\"ttrDefName\":\"NORMAL\",\"brandId\":\"123\"}"));
    String conversationId = await(m -> type(m).equals("cm.RequestConversationResponse"))
        .getAsJsonObject("body").get("conversationId").getAsString();
    await(m -> type(m).equals("cqm.ExConversationChangeNotification") && m.toString().contains(conversationId));

    socket.send(request(3, "PublishEvent", "{\"conversationId\":\"" + conversationId + "\",\"eventId\":\"e1\","
        + "\"event\":{\"type\":\"ContentEvent\",\"contentType\":\"text/plain\",\"message\":\"Hi\"}}"));
    assertEquals(0, await(m -> type(m).equals("ms.PublishEventResponse")).getAsJsonObject("body").get("sequence").getAsInt());
    await(m -> event(m) != null && "ACCEPT".equals(text(event(m), "status")));

    server.agentSays("Hello, how can I help?");
    JsonObject agent = await(m -> event(m) != null && "Hello, how can I help?".equals(text(event(m), "message")));
    assertEquals("ASSIGNED_AGENT", agent.getAsJsonObject("body").getAsJsonArray("changes").get(0).getAsJsonObject()
        .getAsJsonObject("originatorMetadata").get("role").getAsString());
    assertEquals(3, server.messages(conversationId).size()); // the text, its ACCEPT, the agent's text
    socket.close(1000, null);
  }

  private JsonObject await(Predicate<JsonObject> wanted) throws InterruptedException {
    for (JsonObject m; (m = received.poll(10, TimeUnit.SECONDS)) != null; ) {
      if (wanted.test(m)) return m;
    }
    throw new AssertionError("Not received");
  }

  private static String request(long id, String type, String body) {
    return "{\"kind\":\"req\",\"id\":" + id + ",\"type\":\"" + type + "\",\"body\":" + body + "}";
  }

  private static String type(JsonObject m) {
    return m.get("type").getAsString();
  }

  private static JsonObject event(JsonObject m) {
    if (!type(m).equals("ms.MessagingEventNotification")) return null;
    return m.getAsJsonObject("body").getAsJsonArray("changes").get(0).getAsJsonObject().getAsJsonObject("event");
  }

  private static String text(JsonObject o, String key) {
    return o.has(key) ? o.get(key).getAsString() : null;
  }

  private static JsonObject get(OkHttpClient client, String url) throws Exception {
    try (Response r = client.newCall(new Request.Builder().url(url).build()).execute()) {
      assertEquals(200, r.code());
      return JsonParser.parseString(r.body().string()).getAsJsonObject();
    }
  }

  private static JsonObject post(OkHttpClient client, String url, String json) throws Exception {
    RequestBody body = RequestBody.create(MediaType.get("application/json"), json);
    try (Response r = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
      assertEquals(200, r.code());
      JsonObject out = JsonParser.parseString(r.body().string()).getAsJsonObject();
      assertNotNull(out);
      return out;
    }
  }
}
