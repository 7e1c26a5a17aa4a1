// A stand-in for the account API server's data: the one account the stand-in serves, loaded from
// account.json, held in memory and changed by the calls that change it (SMS alerts, reschedule).
package stubs.servers.account;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Account {
  private static final Pattern DAY = Pattern.compile("day([+-]\\d+)(.*)");
  private static final long DAY_MS = 24L * 60 * 60 * 1000;

  private final JsonObject data;
  private final String pdfBase;
  private int nextSubscription = 1;

  Account(String pdfBase) {
    this.pdfBase = pdfBase;
    try (Reader in = new InputStreamReader(
        Account.class.getResourceAsStream("/account/account.json"), StandardCharsets.UTF_8)) {
      data = resolveDates(null, JsonParser.parseReader(in)).getAsJsonObject();
    } catch (Exception e) {
      throw new IllegalStateException("account.json", e);
    }
  }

  /** Day offsets in the fixture become dates relative to today (see the fixture's "_dates"). */
  private static JsonElement resolveDates(String key, JsonElement e) {
    if (e.isJsonObject()) {
      for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
        f.setValue(resolveDates(f.getKey(), f.getValue()));
      }
    } else if (e.isJsonArray()) {
      JsonArray a = e.getAsJsonArray();
      for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(key, a.get(i)));
    } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
      Matcher m = DAY.matcher(e.getAsString());
      if (m.matches()) {
        return new JsonPrimitive(LocalDate.now().plusDays(Long.parseLong(m.group(1))) + m.group(2));
      }
    } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() && key != null
        && (key.endsWith("Date") || key.endsWith("Time"))) {
      return new JsonPrimitive(System.currentTimeMillis() + (long) (e.getAsDouble() * DAY_MS));
    }
    return e;
  }

  private JsonObject obj(String key) {
    return data.getAsJsonObject(key);
  }

  String accountNumber() {
    return obj("accountIdentification").get("accountNumber").getAsString();
  }

  // ---- home ----

  JsonObject dashboard() {
    JsonObject success = new JsonObject();
    for (String k : new String[] {"brandCode", "productDetails", "accountIdentification",
        "accountDetails", "customerDetails"}) {
      success.add(k, data.get(k).deepCopy());
    }
    // Fault appointments are the account's open fault (TC) work orders.
    JsonArray faults = new JsonArray();
    for (JsonElement e : data.getAsJsonArray("workOrders")) {
      JsonObject wo = e.getAsJsonObject();
      if (!"TC".equals(wo.getAsJsonObject("workOrderHeader").get("orderTypeCode").getAsString())) continue;
      JsonObject appt = wo.getAsJsonObject("workOrderDetail").getAsJsonObject("appointment");
      JsonObject a = new JsonObject();
      a.add("appointmentDate", appt.get("appointmentDate"));
      a.add("timeslotDetails", appt.get("timeSlotDetails").deepCopy());
      JsonObject f = new JsonObject();
      f.add("orderNumber", wo.get("orderNumber"));
      f.add("appointment", a);
      faults.add(f);
    }
    success.add("faultWorkOrderDetails", faults);
    return wrap("DashboardResponse", "success", success);
  }

  // ---- bills: monthly statements, the newest first, spanning "months" months ----

  private JsonObject billing() {
    return obj("billing");
  }

  private int months() {
    return billing().get("months").getAsInt();
  }

  private String statementId(int monthsAgo) {
    return String.valueOf(5000 + months() - monthsAgo);
  }

  /** Months ago of a statement id, or -1 when the account has no such statement. */
  int monthsAgo(String statementId) {
    for (int i = 0; i < months(); i++) if (statementId(i).equals(statementId)) return i;
    return -1;
  }

  LocalDate billDate(int monthsAgo) {
    LocalDate d = LocalDate.now().withDayOfMonth(billing().get("billDay").getAsInt());
    if (d.isAfter(LocalDate.now())) d = d.minusMonths(1);
    return d.minusMonths(monthsAgo);
  }

  /** The bill amount varies a little from month to month; the latest is the monthly amount. */
  double billAmount(int monthsAgo) {
    return Math.round((billing().get("monthlyAmount").getAsDouble() - (monthsAgo % 4) * 1.5) * 100) / 100.0;
  }

  private static long millis(LocalDate d) {
    return d.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
  }

  private JsonObject amount(double value) {
    JsonObject a = new JsonObject();
    a.addProperty("amount", value);
    a.add("currency", billing().get("currency"));
    return a;
  }

  JsonObject billSummary() {
    JsonObject bill = new JsonObject();
    bill.addProperty("vmAccountId", accountNumber());
    bill.addProperty("vmSiteId", obj("accountIdentification").get("siteReference").getAsString());
    JsonArray active = new JsonArray();
    active.add(Integer.parseInt(statementId(0)));
    bill.add("activeStatementList", active);
    bill.add("creditDetails", obj("creditDetails").deepCopy());
    return bill;
  }

  JsonObject statement(int monthsAgo) {
    JsonObject s = new JsonObject();
    s.addProperty("statementID", statementId(monthsAgo));
    s.add("paymentType", billing().get("paymentType"));
    s.add("directDebitDetails", billing().get("directDebitDetails").deepCopy());
    s.addProperty("latestBillAmount", String.format(Locale.UK, "%.2f", billAmount(monthsAgo)));
    s.addProperty("latestBillDate", millis(billDate(monthsAgo)));
    s.add("statementAccountBalance", obj("accountBalance").deepCopy());
    if (monthsAgo == 0) {
      for (Map.Entry<String, JsonElement> c : obj("latestCharges").entrySet()) {
        s.add(c.getKey(), c.getValue().deepCopy());
      }
      // The bill shows each phone line's unbilled total (its calls come from unbilled()) and the
      // on-demand items themselves, which the app lists from the bill.
      JsonArray usage = new JsonArray();
      for (JsonElement u : data.getAsJsonArray("unbilledUsage")) {
        JsonObject line = u.getAsJsonObject().deepCopy();
        if ("Telephony Usage".equals(line.get("usageType").getAsString())) line.remove("appliedProductUsage");
        usage.add(line);
      }
      s.add("productUsageSummary", usage);
    }
    return myBill(s);
  }

  /** Usage since the latest bill, per phone line and on-demand item. */
  JsonObject unbilled(int monthsAgo) {
    JsonObject s = new JsonObject();
    s.addProperty("statementID", statementId(monthsAgo));
    s.add("paymentType", billing().get("paymentType"));
    s.add("productUsageSummary", data.get("unbilledUsage").deepCopy());
    return myBill(s);
  }

  private JsonObject myBill(JsonObject statement) {
    JsonObject bill = billSummary();
    bill.remove("activeStatementList");
    bill.add("accountBalance", obj("accountBalance").deepCopy());
    JsonArray list = new JsonArray();
    list.add(statement);
    bill.add("customerStatementList", list);
    return bill;
  }

  JsonObject billHistory() {
    DateTimeFormatter stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    DateTimeFormatter day = DateTimeFormatter.ofPattern("dd MMM", Locale.UK);
    JsonArray statements = new JsonArray();
    for (int i = 0; i < months(); i++) {
      LocalDate date = billDate(i);
      LocalDate due = date.plusDays(14);
      JsonObject s = new JsonObject();
      s.add("amountDue", amount(billAmount(i)));
      s.addProperty("billNo", "B" + statementId(i));
      s.add("billDate", dated(date.atStartOfDay().format(stamp), millis(date)));
      s.add("paymentDueDate", dated(due.atStartOfDay().format(stamp), millis(due)));
      s.addProperty("statementCode", statementId(i));
      s.addProperty("billingPeriod", date.minusMonths(1).format(day) + " - " + date.format(day));
      s.addProperty("isDirectDebit", "DirectDebit".equals(billing().get("paymentType").getAsString()));
      s.addProperty("hasServiceChanged", false);
      s.addProperty("isFirstBill", i == months() - 1);
      s.addProperty("vieweBillURL", pdfBase + statementId(i));
      s.addProperty("paymentURL", pdfBase.replace("/bills/pdf/", "/payments/") + statementId(i));
      statements.add(s);
    }
    JsonObject success = new JsonObject();
    success.add("accountIdentification", obj("accountIdentification").deepCopy());
    success.add("statement", statements);
    return wrap("GetAccountBillSummaryResponse", "success", success);
  }

  private static JsonObject dated(String text, long ms) {
    JsonObject d = new JsonObject();
    d.addProperty("billDate", text);
    d.addProperty("epochTime", ms);
    return d;
  }

  // ---- service status, SMS alerts, diagnostics ----

  JsonObject serviceStatus() {
    JsonObject status = new JsonObject();
    // The app's reader needs the notifications before the outages.
    status.add("notifications", data.get("notifications").deepCopy());
    status.add("outages", data.get("outages").deepCopy());
    return status;
  }

  /** Subscribes a phone number to SMS updates for an outage; null when there is no such outage. */
  synchronized String subscribeSms(String outageId, String phone) {
    boolean known = false;
    for (JsonElement o : data.getAsJsonArray("outages")) {
      known |= o.getAsJsonObject().get("outageIdentifier").getAsString().equals(outageId);
    }
    if (!known || phone == null || phone.isEmpty()) return null;
    String id = "SUB-" + nextSubscription++;
    JsonObject n = new JsonObject();
    n.addProperty("subscriptionId", id);
    n.addProperty("subscriptionType", "OUTAGE");
    n.addProperty("eventId", outageId);
    n.addProperty("mobileNumber", phone);
    n.addProperty("subscriptionDate", LocalDate.now().toString());
    n.addProperty("notificationPreference", "SMS");
    data.getAsJsonArray("notifications").add(n);
    return id;
  }

  synchronized boolean unsubscribeSms(String subscriptionId) {
    JsonArray list = data.getAsJsonArray("notifications");
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).getAsJsonObject().get("subscriptionId").getAsString().equals(subscriptionId)) {
        list.remove(i);
        return true;
      }
    }
    return false;
  }

  /**
   * Diagnoses TV (C), broadband (D) or phone (P) from the account's state: "1A" when the account is
   * suspended or in arrears, "3A" when an outage hits that service, else "0A" (nothing found).
   */
  JsonObject diagnose(String category) {
    String service = "C".equals(category) ? "TV" : "D".equals(category) ? "BB" : "PHONE";
    boolean accountIssue = obj("accountDetails").get("accountSuspended").getAsBoolean()
        || Double.parseDouble(obj("accountBalance").get("amountInArrears").getAsString()) > 0;
    boolean outage = false;
    for (JsonElement o : data.getAsJsonArray("outages")) {
      for (JsonElement s : o.getAsJsonObject().getAsJsonArray("servicesAffected")) {
        JsonObject affected = s.getAsJsonObject();
        outage |= service.equals(affected.get("serviceType").getAsString())
            && !"GOOD_SERVICE".equals(affected.get("status").getAsString());
      }
    }
    String code = category + (accountIssue ? "1A" : outage ? "3A" : "0A");
    JsonObject action = new JsonObject();
    action.addProperty("diagnosticsActionCode", code);
    JsonObject summary = new JsonObject();
    summary.addProperty("accountDiagnosticsSummary", accountIssue ? "ACCOUNT_RESTRICTED" : "OK");
    summary.addProperty("outageDiagnosticsSummary", outage ? "OUTAGE" : "OK");
    summary.addProperty("equipmentDiagnosticsSummary", "OK");
    summary.addProperty("provisioningDiagnosticsSummary", "OK");
    summary.add("selfCareAction", action);
    JsonObject details = new JsonObject();
    details.add("accountIdentification", obj("accountIdentification").deepCopy());
    details.add("selfCareDiagnosticSummary", summary);
    JsonObject success = new JsonObject();
    success.add("selfCareDiagnosticDetails", details);
    return wrap("PerformSelfCareDiagnosticsResponse", "success", success);
  }

  // ---- work orders and appointments ----

  private JsonObject order(String orderNumber) {
    for (JsonElement e : data.getAsJsonArray("workOrders")) {
      if (e.getAsJsonObject().get("orderNumber").getAsString().equalsIgnoreCase(orderNumber)) {
        return e.getAsJsonObject();
      }
    }
    return null;
  }

  synchronized JsonObject workOrderList() {
    JsonArray list = new JsonArray();
    for (JsonElement e : data.getAsJsonArray("workOrders")) {
      JsonObject wo = e.getAsJsonObject();
      JsonObject header = wo.getAsJsonObject("workOrderHeader");
      JsonObject detail = wo.getAsJsonObject("workOrderDetail");
      JsonObject appt = new JsonObject();
      appt.add("appointmentDate", detail.getAsJsonObject("appointment").get("appointmentDate"));
      appt.add("timeslotCode", detail.getAsJsonObject("appointment").get("timeslotCode"));
      JsonObject item = new JsonObject();
      item.add("orderNumber", wo.get("orderNumber"));
      item.add("orderDate", detail.get("orderDate"));
      item.add("orderTypeCode", header.get("orderTypeCode"));
      if (header.has("orderSubType")) item.add("orderSubType", header.get("orderSubType").deepCopy());
      item.add("scheduleDate", detail.get("scheduleDate"));
      item.add("appointment", appt);
      list.add(item);
    }
    JsonObject success = new JsonObject();
    success.add("WorkOrder", list);
    return wrap("GetCustomerFacingWorkOrderListResponse", "success", success);
  }

  synchronized JsonObject workOrderDetails(String orderNumber) {
    JsonObject wo = order(orderNumber);
    if (wo == null) return null;
    JsonObject success = new JsonObject();
    success.add("workOrderHeader", wo.get("workOrderHeader").deepCopy());
    success.add("workOrderDetail", wo.get("workOrderDetail").deepCopy());
    return wrap("GetWorkOrderDetailResponse", "success", success);
  }

  JsonObject delivery(String accountNumber, String siteReference, String orderNumber) {
    JsonObject wo = order(orderNumber);
    boolean ours = accountNumber().equals(accountNumber)
        && obj("accountIdentification").get("siteReference").getAsString().equals(siteReference);
    JsonObject inner = new JsonObject();
    if (ours && wo != null && wo.has("delivery")) {
      JsonObject success = new JsonObject();
      success.add("deliverySupplierDetails", wo.get("delivery").deepCopy());
      inner.add("success", success);
    } else {
      inner.add("failure", faults("WO_NOT_FOUND", "No delivery for order " + orderNumber
          + " of account " + accountNumber + " at site " + siteReference));
    }
    JsonObject out = new JsonObject();
    out.add("GetWorkOrderDeliveryDetailsResponse", inner);
    return out;
  }

  /** Free slots: every time slot of each day but Sunday, from the start date, for "days" days. */
  JsonObject appointments(LocalDate start, int days) {
    JsonArray availability = new JsonArray();
    for (int d = 0; d < days; d++) {
      LocalDate date = start.plusDays(d);
      if (date.getDayOfWeek() == java.time.DayOfWeek.SUNDAY) continue;
      for (Map.Entry<String, JsonElement> slot : obj("timeslots").entrySet()) {
        JsonObject a = new JsonObject();
        a.addProperty("timeslotCode", slot.getKey());
        a.add("timeSlotDetails", slotTimes(slot.getKey()));
        a.addProperty("timeslotRemainingQuota", "3");
        JsonArray one = new JsonArray();
        one.add(a);
        JsonObject day = new JsonObject();
        day.addProperty("appointmentDate", date.toString());
        day.add("appointment", one);
        availability.add(day);
      }
    }
    JsonObject success = new JsonObject();
    success.add("appointmentAvailability", availability);
    return wrap("GetAppointmentsForExistingOrderResponse", "success", success);
  }

  private JsonObject slotTimes(String code) {
    JsonArray times = obj("timeslots").getAsJsonArray(code);
    JsonObject t = new JsonObject();
    t.add("appointmentStartTime", times.get(0));
    t.add("appointmentEndTime", times.get(1));
    return t;
  }

  /** Moves an order's appointment; returns an error text, or null when done. */
  synchronized String reschedule(String orderNumber, String date, String slot) {
    JsonObject wo = orderNumber == null ? null : order(orderNumber);
    if (wo == null) return "No order " + orderNumber;
    if (slot == null || !obj("timeslots").has(slot)) return "No time slot " + slot;
    LocalDate day;
    try {
      day = LocalDate.parse(date.length() > 10 ? date.substring(0, 10) : date);
    } catch (RuntimeException e) {
      return "Bad date " + date;
    }
    if (!day.isAfter(LocalDate.now())) return "Date " + date + " is not in the future";
    JsonObject detail = wo.getAsJsonObject("workOrderDetail");
    JsonObject appt = detail.getAsJsonObject("appointment");
    appt.addProperty("appointmentDate", day.toString());
    appt.addProperty("timeslotCode", slot);
    appt.add("timeSlotDetails", slotTimes(slot));
    detail.addProperty("scheduleDate", day + "T00:00:00");
    detail.addProperty("numberOfReSchedules", detail.get("numberOfReSchedules").getAsInt() + 1);
    return null;
  }

  // ---- banner page ----

  String bannerHtml() {
    JsonObject b = obj("banner");
    return "<html><body><div class=\"rte-content\"><p>" + b.get("title").getAsString() + "</p><p>"
        + b.get("message").getAsString() + " <a href=\"" + b.get("url").getAsString() + "\">"
        + b.get("linkText").getAsString() + "</a></p></div></body></html>";
  }

  /**
   * The in-app web pages: a package page (/aem/package/ID.html) describes the account's product of
   * that ID, multiple.html lists them all; any other page under a known section is titled by its path.
   */
  String webPage(String path) {
    String[] sections = {"/aem/", "/help/", "/terms/", "/feedback/", "/first-bill/", "/contact-us",
        "/message-", "/need-more-info", "/community/", "/service-help/", "/understanding-your-bill/"};
    boolean known = false;
    for (String s : sections) known |= path.startsWith(s);
    if (!known) return null;
    StringBuilder body = new StringBuilder();
    String title;
    if (path.startsWith("/aem/package/")) {
      String id = path.substring("/aem/package/".length()).replace(".html", "");
      title = "multiple".equals(id) ? "Your package" : null;
      for (JsonElement c : data.getAsJsonArray("productDetails")) {
        for (JsonElement e : c.getAsJsonObject().getAsJsonArray("product")) {
          JsonObject p = e.getAsJsonObject();
          if (title == null && p.get("productID").getAsString().equalsIgnoreCase(id)) title = p.get("productName").getAsString();
          if ("multiple".equals(id)) body.append("<p>").append(p.get("productName").getAsString()).append("</p>");
        }
      }
      if (title == null) return null;
    } else {
      String[] parts = path.replace(".html", "").split("/");
      String last = parts.length == 0 ? "" : parts[parts.length - 1];
      title = last.isEmpty() ? "" : Character.toUpperCase(last.charAt(0)) + last.substring(1).replace('-', ' ');
      // The help page links to the pages the app opens itself: its chat, the contact page and the phone.
      if ("/help/".equals(path)) {
        body.append("<p><a href=\"/message-contact-us-new/\">Chat with us</a></p>")
            .append("<p><a href=\"/contact-us/\">Contact us</a></p>")
            .append("<p><a href=\"tel:03451234567\">Call us on 0345 123 4567</a></p>");
      }
    }
    return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body
        + "<p>Account " + accountNumber() + "</p></body></html>";
  }

  // ---- helpers ----

  static JsonObject faults(String code, String description) {
    JsonObject f = new JsonObject();
    f.addProperty("code", code);
    f.addProperty("description", description);
    f.addProperty("severity", "ERROR");
    f.addProperty("sourceSystem", "account-api-stand-in");
    JsonArray list = new JsonArray();
    list.add(f);
    JsonObject failure = new JsonObject();
    failure.add("fault", list);
    return failure;
  }

  static JsonObject wrap(String outer, String inner, JsonObject value) {
    JsonObject in = new JsonObject();
    in.add(inner, value);
    JsonObject out = new JsonObject();
    out.add(outer, in);
    return out;
  }
}
