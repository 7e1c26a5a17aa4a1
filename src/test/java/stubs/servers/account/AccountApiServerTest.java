package stubs.servers.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvador.android.myvm.model.home.Dashboard;
import com.jalvador.android.myvm.model.home.DashboardResponseDeserializer;
import java.util.Arrays;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;
import org.junit.After;
import org.junit.Test;

/** The account API stand-in: code exchange, an authorised call and a 401, over the app's TLS spec. */
public class AccountApiServerTest {
  private final AccountApiServer server = new AccountApiServer();

  @After public void stop() throws Exception {
    server.shutdown();
  }

  @Test public void exchangesACodeAndServesTheDashboardToItsTokenOnly() throws Exception {
    server.startRouted();
    server.installTrust();
    // The same connection spec as the app's NetworkModule, default trust and proxy selector.
    OkHttpClient client = new OkHttpClient.Builder()
        .connectionSpecs(Arrays.asList(new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
            .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_3)
            .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
            .build()))
        .build();
    String base = "https://127.0.0.1:8443";

    Request login = new Request.Builder().url(base + "/oauth/token").post(new FormBody.Builder()
        .add("code", server.newSignInCode()).add("grant_type", "authorization_code")
        .add("client_id", "YOUR_CLIENT_ID").add("client_secret", "YOUR_CLIENT_SECRET")
        .add("redirect_uri", "exampleapp://signin").build()).build();
    String accessToken;
    try (Response r = client.newCall(login).execute()) {
      assertEquals(200, r.code());
      JsonObject tokens = JsonParser.parseString(r.body().string()).getAsJsonObject();
      accessToken = tokens.get("access_token").getAsString();
      assertNotNull(tokens.get("refresh_token"));
    }

    Request dashboard = new Request.Builder().url(base + "/account/dashboard")
        .header("Authorization", "Bearer " + accessToken).build();
    try (Response r = client.newCall(dashboard).execute()) {
      assertEquals(200, r.code());
      Gson gson = new GsonBuilder()
          .registerTypeAdapter(Dashboard.class, new DashboardResponseDeserializer()).create();
      Dashboard d = gson.fromJson(r.body().string(), Dashboard.class);
      assertEquals("Alex", d.getDashboardResponse().getSuccess().getCustomerDetails().getFirstname());
      assertEquals("C", d.getDashboardResponse().getSuccess().getTvProductDetails().getServiceCategoryCode());
    }

    Request bad = dashboard.newBuilder().header("Authorization", "Bearer not-a-token").build();
    try (Response r = client.newCall(bad).execute()) {
      assertEquals(401, r.code());
    }
  }
}
