package com.drarevel.masterpay.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's payments server, which can't be reached here. It serves the hosts the
 * app calls (pay-service.example for Retrofit's Network.Api, payments.example for most Volley
 * calls, whose "//api" double slash is taken as one, and the few other hosts in certs.sh) over
 * HTTPS on 127.0.0.1, by path whatever the host, and answers from the state in PayState, which
 * starts from stubs/server/seed.json (PayState.reset() goes back to it). This class routes and serves
 * sign-in and Home; the other endpoints are in BillEndpoints (enquiries and bill payments),
 * PaymentEndpoints (the other payments), CatalogEndpoints (lists, photos, the download),
 * ReportEndpoints and SellerEndpoints (the agent's own services).
 *
 * System properties: stub.port (443), stub.seed (stubs/server/seed.json), stub.keystore
 * (target/stub-certs/server.p12, made by stubs/server/certs.sh) and stub.storepass (changeit).
 * Path words match case-insensitively; an unknown path answers 404 and is logged.
 */
public class StubServer {

    interface Endpoint {
        Object answer(Request request);
    }

    /** An answer sent as it is rather than as JSON: a photo, a file or a plain-text word. */
    static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /**
     * The request's path values, query values, form fields and top-level JSON body fields (of
     * the first object when the body is an array).
     */
    static class Request {
        final Map<String, String> params = new HashMap<>();

        String param(String name) {
            return params.get(name);
        }
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Endpoint endpoint;

        Route(String method, String pattern, Endpoint endpoint) {
            this.method = method;
            this.segments = pattern.split("/");
            this.endpoint = endpoint;
        }

        /** The {name} values of a matching path, or null when the path does not match. */
        Map<String, String> match(String method, String[] path) throws IOException {
            if (!this.method.equals(method) || segments.length != path.length) {
                return null;
            }
            Map<String, String> values = new HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                if (segments[i].startsWith("{")) {
                    values.put(segments[i].substring(1, segments[i].length() - 1), decode(path[i].replace("+", "%2B")));
                } else if (!segments[i].equalsIgnoreCase(path[i])) {
                    return null;
                }
            }
            return values;
        }
    }

    private static PayState running;

    final PayState state;
    final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();

    private StubServer(PayState state) {
        this.state = state;
        routes.add(new Route("POST", "/api/AndrowidVersion/Last", this::checkVersion));
        routes.add(new Route("POST", "/api/servicesapi/newLogin", this::login));
        routes.add(new Route("POST", "/api/servicesapi/LoginConfirmation", this::confirmCode));
        routes.add(new Route("POST", "/api/servicesapi/ReSendingTheActivationCode/{centerID}", this::resendCode));
        routes.add(new Route("POST", "/api/servicesapi/ACCOUNTDATA", this::getCredit));
        routes.add(new Route("GET", "/api/GetCommunicationData/{userID}/{token}", this::getCompanyData));
        routes.add(new Route("POST", "/api/ApplicationPrivilages/new", this::getPrivilege));
        routes.add(new Route("GET", "/api/Services/GetAllOurServices", this::getCodesList));
        routes.add(new Route("POST", "/api/Offers/GetAll", this::getOffers));
        BillEndpoints.register(this);
        PaymentEndpoints.register(this);
        CatalogEndpoints.register(this);
        ReportEndpoints.register(this);
        SellerEndpoints.register(this);
    }

    void add(String method, String pattern, Endpoint endpoint) {
        routes.add(new Route(method, pattern, endpoint));
    }

    /**
     * Starts the server once per JVM (later calls return the same state) and returns its state,
     * through which tests read credits and pending codes.
     */
    public static synchronized PayState start() throws Exception {
        if (running == null) {
            PayState state = PayState.load(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")));
            new StubServer(state).listen(Integer.getInteger("stub.port", 443));
            running = state;
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        PayState state = start();
        System.out.println("[stub] payments server listening on https://127.0.0.1:" + Integer.getInteger("stub.port", 443)
                + " as pay-service.example, payments.example and the other hosts in stubs/server/certs.sh");
        System.out.println("[stub] seeded agents (center id / user name / password / credit):");
        for (PayState.Agent agent : state.agents) {
            System.out.println("[stub]   " + agent.centerId + " / " + agent.userName + " / " + agent.password + " / "
                    + agent.credit.toPlainString() + (agent.suspended ? " (suspended)" : ""));
            for (Map.Entry<String, PayState.Device> device : agent.devices.entrySet()) {
                if (device.getValue().token != null) {
                    System.out.println("[stub]     signed in on device " + device.getKey() + " with code "
                            + device.getValue().confirmedCode + ", token " + device.getValue().token);
                }
            }
        }
        Thread.currentThread().join();
    }

    private void listen(int port) throws Exception {
        char[] password = System.getProperty("stub.storepass", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stub.keystore", "target/stub-certs/server.p12")))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        // Read from the raw text: as a URI, "//api/..." would make "api" the host.
        String target = exchange.getRequestURI().toString();
        int mark = target.indexOf('?');
        String path = (mark < 0 ? target : target.substring(0, mark)).replaceAll("/+", "/");
        String query = mark < 0 ? null : target.substring(mark + 1);
        String body = readBody(exchange.getRequestBody());
        int code = 200;
        Object answer = null;
        try {
            for (Route route : routes) {
                Map<String, String> pathValues = route.match(method, path.split("/"));
                if (pathValues != null) {
                    Request request = new Request();
                    putPairs(request.params, query);
                    String type = exchange.getRequestHeaders().getFirst("Content-Type");
                    if (type != null && type.contains("json")) {
                        putJsonFields(request.params, body);
                    } else {
                        putPairs(request.params, body);
                    }
                    request.params.putAll(pathValues);
                    synchronized (state) {
                        answer = route.endpoint.answer(request);
                    }
                    break;
                }
            }
            if (answer == null) {
                System.out.println("[stub] no endpoint for " + method + " " + path);
                code = 404;
                answer = message("No HTTP resource was found that matches the request URI '" + path + "'.");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            answer = message(e.toString());
        }
        if (answer instanceof String) {
            answer = new Raw("text/plain; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
        }
        if (!(answer instanceof Raw)) {
            answer = new Raw("application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
        byte[] bytes = ((Raw) answer).bytes;
        exchange.getResponseHeaders().set("Content-Type", ((Raw) answer).type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- endpoints: Login, SendCode, Home and its tabs ----

    /** Api.checkVersion: "Done" with the announced version, which Login and Home compare with 1. */
    private Object checkVersion(Request request) {
        JsonObject answer = result("Response", "Done", "");
        answer.addProperty("Version", state.appVersion);
        return answer;
    }

    /**
     * Api.login (Id = center id, UserName, UserPassword, OldSmsCode, FireBaseToken, ID1 = device
     * id, AppType). A device that confirmed OldSmsCode before signs in directly with its token;
     * any other gets a new code by "SMS" and IsDirectLogin false, its id as IpRecord.
     */
    private Object login(Request request) {
        PayState.Agent agent = state.agent(request.param("Id"));
        if (agent == null || !agent.userName.equals(request.param("UserName"))) {
            return result("Status", "Error", "Account Not Found");
        }
        if (!agent.password.equals(request.param("UserPassword"))) {
            return result("Status", "Error", "Wrong Password");
        }
        if (agent.suspended) {
            return result("Status", "Error", "Suspended Account");
        }
        String deviceId = deviceId(request.param("ID1"));
        PayState.Device device = agent.devices.get(deviceId);
        String oldCode = request.param("OldSmsCode");
        JsonObject answer = result("Status", "Success", "");
        answer.addProperty("CenterId", agent.centerId);
        if (device != null && device.token != null && oldCode != null && oldCode.equals(device.confirmedCode)) {
            answer.addProperty("IsDirectLogin", true);
            answer.addProperty("SecretKey", device.token);
            answer.addProperty("Name", agent.name);
        } else {
            state.sendCode(agent, deviceId);
            answer.addProperty("IsDirectLogin", false);
            answer.addProperty("IpRecord", deviceId);
        }
        return answer;
    }

    /** Api.confirmCode (Code, CenterId, IpRecord): the right code gets a new token as SecretKey. */
    private Object confirmCode(Request request) {
        PayState.Agent agent = state.agent(request.param("CenterId"));
        if (agent == null) {
            return result("Status", "Error", "Account Not Found");
        }
        if (agent.suspended) {
            return result("Status", "Error", "Suspended Account");
        }
        String token = state.confirm(agent, deviceId(request.param("IpRecord")), request.param("Code"));
        if (token == null) {
            return result("Status", "Error", "Wrong Code");
        }
        JsonObject answer = result("Status", "Success", "");
        answer.addProperty("CenterId", agent.centerId);
        answer.addProperty("SecretKey", token);
        answer.addProperty("Name", agent.name);
        return answer;
    }

    /** Api.resendCode (path centerID): a new code for the device waiting for confirmation. */
    private Object resendCode(Request request) {
        PayState.Agent agent = state.agent(request.param("centerID"));
        if (agent == null) {
            return result("Status", "Error", "Account Not Found");
        }
        if (agent.suspended) {
            return result("Status", "Error", "Suspended Account");
        }
        if (agent.pendingDevice == null) {
            return result("Status", "Error", "No Code Pending");
        }
        state.sendCode(agent, agent.pendingDevice);
        JsonObject answer = result("Status", "Success", "");
        answer.addProperty("CenterId", agent.centerId);
        answer.addProperty("IpRecord", agent.pendingDevice);
        return answer;
    }

    /**
     * Api.getCredit (Id = center id, tooken). Home reads the credit only when "status" is absent;
     * "tookeen not found" logs it out.
     */
    private Object getCredit(Request request) {
        PayState.Agent agent = state.signedIn(request.param("Id"), request.param("tooken"));
        JsonObject answer = new JsonObject();
        if (agent == null) {
            answer.addProperty("status", "tookeen not found");
        } else {
            answer.addProperty("cridet1", agent.credit.toPlainString());
        }
        return answer;
    }

    /** Api.getCompanyData (path userID, token); Home logs out on "Invalied SecretKey ". */
    private Object getCompanyData(Request request) {
        if (state.signedIn(request.param("userID"), request.param("token")) == null) {
            return result("Response", "Error", "Invalied SecretKey ");
        }
        JsonObject company = gson.toJsonTree(state.company).getAsJsonObject();
        company.addProperty("AndrowidVersion", state.appVersion);
        JsonArray list = new JsonArray();
        list.add(company);
        JsonObject answer = result("Response", "Success", "");
        answer.add("CommunicationData", list);
        return answer;
    }

    /** Api.getPrivilege (SecretKey = token, AgentId = center id): each service id with TurnOn. */
    private Object getPrivilege(Request request) {
        JsonObject error = keyError(request);
        if (error != null) {
            return error;
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Boolean> privilege : state.agent(request.param("AgentId")).privileges.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("ServiceId", privilege.getKey());
            item.addProperty("TurnOn", String.valueOf(privilege.getValue()));
            list.add(item);
        }
        JsonObject answer = result("Response", "Success", "");
        answer.add("Privilages", list);
        return answer;
    }

    /** Api.getOffers (SecretKey = token, AgentId = center id). */
    private Object getOffers(Request request) {
        JsonObject error = keyError(request);
        if (error != null) {
            return error;
        }
        JsonObject answer = result("Response", "Success", "");
        answer.add("Offers", gson.toJsonTree(state.offers));
        return answer;
    }

    /** Api.getCodesList: every service code; it takes no credentials. */
    private Object getCodesList(Request request) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", 200);
        answer.add("Service", gson.toJsonTree(state.serviceCodes));
        return answer;
    }

    // ---- helpers ----

    /** The "Error" answer of the SecretKey/AgentId calls, or null when the pair is valid. */
    JsonObject keyError(Request request) {
        return keyError(request, "AgentId", "SecretKey");
    }

    /**
     * The "Error" answer of a call naming its center under idKey and its token under tokenKey:
     * "Agent Not Found" for an unknown center, "Invalied SecretKey " for a token it wasn't
     * issued; null when the pair is valid.
     */
    JsonObject keyError(Request request, String idKey, String tokenKey) {
        if (state.agent(request.param(idKey)) == null) {
            return result("Response", "Error", "Agent Not Found");
        }
        if (state.signedIn(request, idKey, tokenKey) == null) {
            return result("Response", "Error", "Invalied SecretKey ");
        }
        return null;
    }

    static JsonObject result(String key, String word, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty(key, word);
        answer.addProperty("Message", message);
        return answer;
    }

    static JsonObject message(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Message", message);
        return answer;
    }

    static final String NOT_FOUND = "لا توجد فاتورة مستحقة لهذا الرقم";
    static final String ALREADY_PAID = "تم سداد هذه الفاتورة من قبل";
    static final String BAD_AMOUNT = "برجاء ادخال قيمة صحيحة";
    static final String LOW_CREDIT = "رصيدك لا يكفي";

    /**
     * The answer to a payment: word (the screen's success word) with the first record's invoice
     * id, and for card services its code and serial, the other cards in CardCollection.
     */
    static JsonObject paid(String word, List<PayState.Transaction> records) {
        JsonObject answer = result("Response", word, "");
        PayState.Transaction first = records.get(0);
        answer.addProperty("InvoiceId", first.invoiceId);
        answer.addProperty("OperationNumber", first.invoiceId);
        answer.addProperty("ChargeCode", first.chargeCode);
        answer.addProperty("CardSerial", first.cardSerial);
        answer.addProperty("Paytype", first.chargeCode != null ? "Direct" : "Bill");
        answer.addProperty("NumberOfSuccessfulOperations", String.valueOf(records.size()));
        answer.addProperty("NumberOfUnSuccessfulOperations", "0");
        JsonArray cards = new JsonArray();
        for (int i = 1; i < records.size(); i++) {
            JsonObject card = result("Response", "Success", "");
            card.addProperty("InvoiceId", records.get(i).invoiceId);
            card.addProperty("OperationNumber", records.get(i).invoiceId);
            card.addProperty("ChargeCode", records.get(i).chargeCode);
            card.addProperty("CardSerial", records.get(i).cardSerial);
            card.addProperty("NumberOfCount", String.valueOf(i + 1));
            cards.add(card);
        }
        answer.add("CardCollection", cards);
        return answer;
    }

    /** A missing field as "". */
    static String text(String value) {
        return value == null ? "" : value;
    }

    /** Money as the screens show it: no trailing zeros, e.g. 150, 152.5. */
    static String money(BigDecimal amount) {
        return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
    }

    /** The text as an amount, or null when it is missing, not a number or not above zero. */
    static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 ? amount : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A device that sends no id (the field is then left out) is the device "". */
    private static String deviceId(String id) {
        return id == null ? "" : id;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Adds the pairs of a query string or form body ("a=1&b=2"). */
    private static void putPairs(Map<String, String> params, String pairs) throws IOException {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        for (String pair : pairs.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
    }

    /** Adds the top-level fields of a JSON object body (or of an array body's first object), as text. */
    private static void putJsonFields(Map<String, String> params, String body) {
        JsonElement json = new JsonParser().parse(body);
        if (json.isJsonArray() && json.getAsJsonArray().size() > 0) {
            json = json.getAsJsonArray().get(0);
        }
        if (!json.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> field : json.getAsJsonObject().entrySet()) {
            if (field.getValue().isJsonPrimitive()) {
                params.put(field.getKey(), field.getValue().getAsString());
            }
        }
    }

    private static String decode(String text) throws IOException {
        return URLDecoder.decode(text, "UTF-8");
    }
}
