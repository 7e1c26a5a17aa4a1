// A stand-in for the account API server that the app calls (OAuth tokens, dashboard, bills, service
// status, work orders, chat token, banner page, bill PDFs, payment pages, the in-app web pages), serving one account
// held in memory
// (see Account and account.json) over HTTPS on 127.0.0.1 with its own certificate.
//
// The app's URL strings (res/values/data_strings.xml) all start with https://127.0.0.1:8443.
// start(8443) serves them directly; startRouted() binds any free port and routes the app's
// 127.0.0.1:8443 connections to it through the JVM's default ProxySelector, so runs that share a
// machine never clash over the port. installTrust() makes the JVM's TLS trust its certificate.
// An OkHttpClient takes the proxy selector and trust at build time, so a run calls both before the
// app builds its client (e.g. in @BeforeClass), and asks newSignInCode() for the login redirect.
package stubs.servers.account;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;
import stubs.servers.StandIns;

public final class AccountApiServer {
  /** The port in the app's URL strings. */
  public static final int APP_PORT = 8443;
  static final String CLIENT_ID = "YOUR_CLIENT_ID";
  static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
  static final String REDIRECT_URI = "exampleapp://signin";
  static final String NOTIFICATIONS_PAGE = "/content/jalvador/dotcom/en/myvmapp/notifications.html";

  private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

  static {
    SERVER_LOG.setLevel(Level.WARNING);
  }

  // One certificate for every instance in a JVM: a client built while an earlier instance ran
  // (e.g. the app's RequestManager, a process-wide singleton) still trusts a later one.
  private static final HeldCertificate certificate = new HeldCertificate.Builder()
      .addSubjectAlternativeName("127.0.0.1")
      .addSubjectAlternativeName("localhost")
      .build();
  private final MockWebServer server = new MockWebServer();
  private final SecureRandom random = new SecureRandom();
  private final byte[] jwtKey = token(32).getBytes(StandardCharsets.US_ASCII);
  private final Map<String, Boolean> codes = new ConcurrentHashMap<>();
  private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
  private final Map<String, Boolean> refreshTokens = new ConcurrentHashMap<>();
  private volatile int tokenLifetimeSeconds = 3600;
  private volatile boolean down;
  private boolean routed;
  private Account account;

  /** Serves the app's URLs directly on this port (8443 for the app as built; 0 = any free port). */
  public void start(int port) throws IOException {
    start(port, false);
  }

  /** Binds a free port and routes the app's https://127.0.0.1:8443 connections to it. */
  public void startRouted() throws IOException {
    start(0, true);
    StandIns.route("127.0.0.1", APP_PORT, server.getPort());
  }

  private void start(int port, boolean routed) throws IOException {
    this.routed = routed;
    initJdkTls();
    HandshakeCertificates serverCerts =
        new HandshakeCertificates.Builder().heldCertificate(certificate).build();
    // Routed: every connection opens with the proxy's CONNECT, then turns to TLS.
    server.useHttps(serverCerts.sslSocketFactory(), routed);
    server.setDispatcher(new Dispatcher() {
      @Override public MockResponse dispatch(RecordedRequest request) {
        try {
          return handle(request);
        } catch (RuntimeException e) {
          return json(400, Account.faults("BAD_REQUEST", String.valueOf(e.getMessage())));
        }
      }

      @Override public MockResponse peek() {
        return routed ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
            : super.peek();
      }
    });
    server.start(InetAddress.getByName("127.0.0.1"), port);
    account = new Account(baseUrl() + "/bills/pdf/");
  }

  /**
   * The server speaks the JDK's TLS. Robolectric puts Conscrypt first among the security providers,
   * and the JDK's TLS classes, set up once per JVM, fail for good when they meet it first (it has
   * no binary-field EC curves). So they are set up here once with Conscrypt set aside.
   */
  private static synchronized void initJdkTls() {
    java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
    if (conscrypt != null) java.security.Security.removeProvider("Conscrypt");
    try {
      javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS", "SunJSSE");
      tls.init(null, null, null);
      tls.createSSLEngine();
    } catch (java.security.GeneralSecurityException e) {
      throw new IllegalStateException(e);
    } finally {
      if (conscrypt != null) java.security.Security.insertProviderAt(conscrypt, 1);
    }
  }

  /** The base the app's URLs use to reach this server: https://127.0.0.1:8443 unless started on another port. */
  public String baseUrl() {
    return "https://127.0.0.1:" + (routed ? APP_PORT : server.getPort());
  }

  /** The port the server really listens on. */
  public int port() {
    return server.getPort();
  }

  public void shutdown() throws IOException {
    if (routed) StandIns.unroute("127.0.0.1", APP_PORT, server.getPort());
    server.shutdown();
  }

  /** A one-time sign-in code, as the login page hands to the app in exampleapp://signin?code=... */
  public String newSignInCode() {
    String code = token(16);
    codes.put(code, true);
    return code;
  }

  /** Makes every access token issued so far expired, so the next call gets 401. */
  public void expireAccessTokens() {
    accessTokens.replaceAll((t, expiry) -> 0L);
  }

  /** While down, the account's data calls answer 503 (the sign-in and web pages still answer). */
  public void setDown(boolean down) {
    this.down = down;
  }

  public void setTokenLifetimeSeconds(int seconds) {
    tokenLifetimeSeconds = seconds;
  }

  /** Trust material for a client: trusts this server's certificate only. */
  public HandshakeCertificates clientCertificates() {
    return new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
  }

  /**
   * Makes the JVM's TLS trust this server's certificate (with the JDK's CAs and the other
   * stand-ins' certificates, see StandIns.trust), for clients built after this call.
   */
  public File installTrust() throws Exception {
    return StandIns.trust("account-api-stand-in", certificate.certificate());
  }

  // ---- requests ----

  private MockResponse handle(RecordedRequest request) {
    String method = request.getMethod();
    if ("CONNECT".equals(method)) {
      return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }
    HttpUrl url = request.getRequestUrl();
    String path = url.encodedPath();
    // Calls made without the account's tokens.
    switch (method + " " + path) {
      case "GET /oauth/authorize":
        String redirect = url.queryParameter("redirect_uri");
        return new MockResponse().setResponseCode(302).setHeader("Location",
            (redirect != null ? redirect : REDIRECT_URI) + "?code=" + newSignInCode());
      case "POST /oauth/token":
        return exchangeCode(form(request));
      case "POST /oauth/refresh":
        return refresh(url.queryParameter("refresh_token"));
      case "GET " + NOTIFICATIONS_PAGE:
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
            .setBody(account.bannerHtml());
      default:
    }
    if ("GET".equals(method) && (path.endsWith("/") || path.endsWith(".html"))) {
      String page = account.webPage(path);
      if (page != null) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(page);
      }
    }
    if ("GET".equals(method) && path.startsWith("/payments/")) {
      int monthsAgo = account.monthsAgo(path.substring("/payments/".length()));
      return monthsAgo < 0 ? notFound(path) : new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
          .setBody("<html><body>Pay GBP " + account.billAmount(monthsAgo) + " for account " + account.accountNumber() + "</body></html>");
    }
    if ("GET".equals(method) && path.startsWith("/bills/pdf/")) {
      return pdf(path.substring("/bills/pdf/".length()));
    }
    if (!authorised(request.getHeader("Authorization"))) {
      return json(401, Account.faults("UNAUTHORISED", "Missing, unknown or expired access token"));
    }
    if (down) return json(503, Account.faults("SERVICE_UNAVAILABLE", "The account service is down"));
    switch (method + " " + path) {
      case "GET /account/dashboard":
        return json(200, account.dashboard());
      case "GET /account/bills": {
        String id = url.queryParameter("statementID");
        if (id == null) return json(200, account.billSummary());
        int monthsAgo = account.monthsAgo(id);
        return monthsAgo < 0 ? notFound("statement " + id) : json(200, account.statement(monthsAgo));
      }
      case "GET /account/bill-history":
        return json(200, account.billHistory());
      case "GET /service/status":
        return json(200, account.serviceStatus());
      case "POST /service/status/notify": {
        JsonObject n = body(request).getAsJsonObject("CreateOutageNotificationSubscriptionRequest")
            .getAsJsonObject("outageNotification");
        String id = account.subscribeSms(text(n, "outageID"), text(n, "telephoneNumber"));
        if (id == null) return notFound("outage " + text(n, "outageID"));
        JsonObject success = new JsonObject();
        success.addProperty("eventSubscriptionID", id);
        return json(200, Account.wrap("CreateOutageNotificationSubscriptionResponse", "success", success));
      }
      case "DELETE /service/status/notify": {
        String id = url.queryParameter("eventSubscriptionID");
        if (!account.unsubscribeSms(id)) return notFound("subscription " + id);
        JsonObject success = new JsonObject();
        success.addProperty("eventSubscriptionID", id);
        return json(200, Account.wrap("DeleteOutageNotificationSubscriptionResponse", "success", success));
      }
      case "POST /service/diagnostics": {
        JsonObject criterion = body(request).getAsJsonObject("PerformSelfCareDiagnosticsRequest")
            .getAsJsonArray("diagnosticCriteria").get(0).getAsJsonObject().getAsJsonObject("serviceCategory");
        String category = text(criterion, "serviceCategoryCode");
        if (!"C".equals(category) && !"D".equals(category) && !"P".equals(category)) {
          return json(400, Account.faults("BAD_CATEGORY", "Cannot diagnose " + category));
        }
        return json(200, account.diagnose(category));
      }
      case "POST /orders/list":
        return json(200, account.workOrderList());
      case "GET /orders/details": {
        JsonObject details = account.workOrderDetails(url.queryParameter("orderNumber"));
        return details == null ? notFound("order " + url.queryParameter("orderNumber")) : json(200, details);
      }
      case "GET /orders/delivery":
        return json(200, account.delivery(url.queryParameter("accountNumber"),
            url.queryParameter("siteReference"), url.queryParameter("orderNumber")));
      case "POST /orders/appointments": {
        JsonObject r = body(request).getAsJsonObject("GetAppointmentsForExistingOrderRequest");
        String start = text(r, "appointmentStartDate");
        int days = r.has("numberOfAppointmentDays") ? r.get("numberOfAppointmentDays").getAsInt() : 14;
        return json(200, account.appointments(
            start != null ? LocalDate.parse(start) : LocalDate.now().plusDays(1), Math.min(days, 30)));
      }
      case "POST /orders/reschedule": {
        JsonObject appt = body(request).getAsJsonObject("RescheduleWorkOrderRequest")
            .getAsJsonObject("rescheduledAppointment");
        JsonObject order = appt.getAsJsonObject("orderDetails");
        String error = account.reschedule(order == null ? null : text(order, "orderNumber"),
            text(appt, "appointmentDate"), text(appt, "timeslotCode"));
        JsonObject inner = new JsonObject();
        if (error == null) {
          inner.add("success", new JsonObject());
        } else {
          inner.add("failure", Account.faults("RESCHEDULE_REJECTED", error));
        }
        JsonObject out = new JsonObject();
        out.add("RescheduleWorkOrderResponse", inner);
        return json(200, out);
      }
      case "POST /chat/jwt": {
        JsonObject r = body(request).getAsJsonObject("GenerateJSONWebTokenRequest");
        String subject = r != null && text(r, "subject") != null ? text(r, "subject") : account.accountNumber();
        JsonObject success = new JsonObject();
        success.addProperty("token", jwt(subject));
        return json(200, Account.wrap("GenerateJSONWebTokenResponse", "success", success));
      }
      default:
    }
    if ("GET".equals(method) && path.startsWith("/account/unbilled/")) {
      int monthsAgo = account.monthsAgo(path.substring("/account/unbilled/".length()));
      return monthsAgo < 0 ? notFound(path) : json(200, account.unbilled(monthsAgo));
    }
    return notFound(method + " " + path);
  }

  // ---- OAuth ----

  private MockResponse exchangeCode(Map<String, String> form) {
    boolean client = CLIENT_ID.equals(form.get("client_id")) && CLIENT_SECRET.equals(form.get("client_secret"));
    if (!client) return oauthError(401, "invalid_client");
    if (!"authorization_code".equals(form.get("grant_type"))) return oauthError(400, "unsupported_grant_type");
    String code = form.get("code");
    // A code is good once, and only for the redirect it was issued for.
    if (code == null || codes.remove(code) == null || !REDIRECT_URI.equals(form.get("redirect_uri"))) {
      return oauthError(400, "invalid_grant");
    }
    String refresh = token(32);
    refreshTokens.put(refresh, true);
    return tokens(refresh);
  }

  private MockResponse refresh(String refreshToken) {
    if (refreshToken == null || !refreshTokens.containsKey(refreshToken)) {
      return oauthError(401, "invalid_grant");
    }
    return tokens(refreshToken);
  }

  private MockResponse tokens(String refresh) {
    String access = token(32);
    accessTokens.put(access, System.currentTimeMillis() + tokenLifetimeSeconds * 1000L);
    JsonObject t = new JsonObject();
    t.addProperty("access_token", access);
    t.addProperty("id_token", jwt(account.accountNumber()));
    t.addProperty("expires_in", tokenLifetimeSeconds);
    t.addProperty("refresh_token", refresh);
    t.addProperty("token_type", "Bearer");
    return json(200, t);
  }

  private boolean authorised(String header) {
    if (header == null || !header.startsWith("Bearer ")) return false;
    Long expiry = accessTokens.get(header.substring("Bearer ".length()).trim());
    return expiry != null && expiry > System.currentTimeMillis();
  }

  private static MockResponse oauthError(int code, String error) {
    JsonObject e = new JsonObject();
    e.addProperty("error", error);
    return json(code, e);
  }

  /** A signed (HS256) token naming the account; used as the id token and the chat token. */
  private String jwt(String subject) {
    Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
    long now = System.currentTimeMillis() / 1000;
    String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
    JsonObject claims = new JsonObject();
    claims.addProperty("iss", baseUrl());
    claims.addProperty("sub", subject);
    claims.addProperty("iat", now);
    claims.addProperty("exp", now + tokenLifetimeSeconds);
    claims.addProperty("jti", token(8)); // each token its own, even two within a second
    String body = b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(jwtKey, "HmacSHA256"));
      return head + "." + body + "." + b64.encodeToString(
          mac.doFinal((head + "." + body).getBytes(StandardCharsets.US_ASCII)));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private String token(int bytes) {
    byte[] b = new byte[bytes];
    random.nextBytes(b);
    return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
  }

  // ---- bill PDF ----

  private MockResponse pdf(String statementId) {
    int monthsAgo = account.monthsAgo(statementId);
    if (monthsAgo < 0) return notFound("bill " + statementId);
    String text = "Bill B" + statementId + " of " + account.billDate(monthsAgo)
        + ": GBP " + String.format(java.util.Locale.UK, "%.2f", account.billAmount(monthsAgo));
    return new MockResponse()
        .setHeader("Content-Type", "application/pdf")
        .setHeader("Content-Disposition",
            "attachment; filename=\"VM Bill-" + account.billDate(monthsAgo) + ".pdf\"")
        .setBody(new Buffer().write(pdfBytes(text)));
  }

  /** A one-page PDF showing one line of text, with a correct cross-reference table. */
  static byte[] pdfBytes(String line) {
    String content = "BT /F1 14 Tf 72 720 Td (" + line.replaceAll("[()\\\\]", "") + ") Tj ET";
    String[] objects = {
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
            + " /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
    StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
    StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
    for (int i = 0; i < objects.length; i++) {
      xref.append(String.format("%010d 00000 n \n", pdf.length()));
      pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
    }
    int start = pdf.length();
    pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
    return pdf.toString().getBytes(StandardCharsets.US_ASCII);
  }

  // ---- helpers ----

  private static Map<String, String> form(RecordedRequest request) {
    Map<String, String> form = new java.util.HashMap<>();
    HttpUrl parsed = HttpUrl.get("http://x/?" + request.getBody().readUtf8());
    for (String name : parsed.queryParameterNames()) form.put(name, parsed.queryParameter(name));
    return form;
  }

  private static JsonObject body(RecordedRequest request) {
    return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
  }

  private static String text(JsonObject o, String key) {
    JsonElement e = o.get(key);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  private static MockResponse json(int code, JsonObject body) {
    return new MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(body.toString());
  }

  private static MockResponse notFound(String what) {
    return json(404, Account.faults("NOT_FOUND", "No " + what));
  }

  /** Starts the stand-in by hand: java ... stubs.servers.account.AccountApiServer [port] */
  public static void main(String[] args) throws Exception {
    AccountApiServer s = new AccountApiServer();
    s.start(args.length > 0 ? Integer.parseInt(args[0]) : APP_PORT);
    File pem = new File(System.getProperty("java.io.tmpdir"), "account-api-stand-in.pem");
    java.nio.file.Files.write(pem.toPath(), s.certificate.certificatePem().getBytes(StandardCharsets.US_ASCII));
    System.out.println("Account API stand-in at " + s.baseUrl());
    System.out.println("Its certificate: " + pem.getAbsolutePath() + " (e.g. curl --cacert)");
    System.out.println("Sign-in code: " + s.newSignInCode() + "  (more from GET " + s.baseUrl() + "/oauth/authorize)");
  }
}
