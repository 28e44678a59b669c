// Stands in for the clinic's backend: the patient API, the Sauron event collector and the realtime status socket.
package clinicserver;

import com.corundumstudio.socketio.AuthorizationResult;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP API and Sauron paths on 127.0.0.1:port, the socket.io status socket on port + 1 (query
 * "token" = a realtime token). Every answer is computed from the {@link Store}.
 */
public class ClinicServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;
    private final HttpServer http;
    private final SocketIOServer socket;
    private final int port;

    private ClinicServer(int port) throws IOException {
        this.port = port;
        this.store = Store.load("seed.json", System.currentTimeMillis());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.createContext("/", this::handle);
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port + 1);
        config.setAuthorizationListener(data -> {
            synchronized (store) {
                return new AuthorizationResult(store.realtimeTokens.containsKey(data.getSingleUrlParam("token")));
            }
        });
        socket = new SocketIOServer(config);
        socket.addEventListener("subscribeToStatus", Map.class, (client, data, ack) -> {
            String room = String.valueOf(data.get("id"));
            client.joinRoom(room);
            System.out.println("[socket] subscribed to " + room);
            JsonObject a;
            synchronized (store) {
                a = store.appointments.get(room.replaceFirst("^appointment:", ""));
            }
            if (a != null && Store.str(a, "completed_at") != null) {
                client.sendEvent("status", Collections.singletonMap("status", "complete"));
            }
        });
    }

    /** Starts the server on 127.0.0.1:port and its socket on port + 1; port 0 takes a free pair. */
    public static ClinicServer start(int port) throws IOException {
        while (port == 0) {
            try (ServerSocket httpProbe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                 ServerSocket socketProbe = new ServerSocket(httpProbe.getLocalPort() + 1, 1, InetAddress.getLoopbackAddress())) {
                port = httpProbe.getLocalPort();
            } catch (IOException busy) {
                // the next port is taken: try another pair
            }
        }
        ClinicServer server = new ClinicServer(port);
        server.http.start();
        server.socket.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public String realtimeUrl() {
        return "http://127.0.0.1:" + (port + 1);
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        socket.stop();
    }

    /** The last PIN sent to the user with this phone number or email, or null. */
    public String lastPin(String phoneOrEmail) {
        synchronized (store) {
            JsonObject u = store.userByEmail(phoneOrEmail);
            if (u == null) {
                u = store.userByPhone(phoneOrEmail);
            }
            return u == null ? null : store.sentPins.get(Store.str(u, "id"));
        }
    }

    /** The practitioner ends the visit: completed_at is set and the status socket says "complete". */
    public boolean endVisit(String appointmentId) {
        synchronized (store) {
            JsonObject a = store.appointments.get(appointmentId);
            if (a == null) {
                return false;
            }
            a.addProperty("completed_at", Store.time(System.currentTimeMillis()));
        }
        socket.getRoomOperations("appointment:" + appointmentId)
                .sendEvent("status", Collections.singletonMap("status", "complete"));
        System.out.println("[visit] appointment " + appointmentId + " ended");
        return true;
    }

    public static void main(String[] args) throws Exception {
        ClinicServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Clinic server at " + server.url() + ", realtime socket at " + server.realtimeUrl());
        server.printSummary();
        System.out.println("Commands: end <appointmentId>");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words.length == 2 && words[0].equals("end")) {
                if (!server.endVisit(words[1])) {
                    System.out.println("no appointment " + words[1]);
                }
            } else if (!line.trim().isEmpty()) {
                System.out.println("Commands: end <appointmentId>");
            }
        }
        Thread.currentThread().join();
    }

    private void printSummary() {
        synchronized (store) {
            for (JsonObject u : store.users.values()) {
                System.out.printf("user %s: %s / %s, password %s, %s, %s%n", Store.str(u, "id"), Store.str(u, "email"),
                        Store.str(u, "mobile_phone"), Store.str(u, "password"),
                        u.get("is_confirmed").getAsBoolean() ? "confirmed" : "not confirmed",
                        hardwareDone(u) ? "onboarded" : "not onboarded");
            }
            for (JsonObject a : store.appointments.values()) {
                System.out.printf("appointment %s (user %s): %s, %s%n", Store.str(a, "id"),
                        Store.str(store.patientOf(a), "user_id"), Store.str(a, "scheduled_at"),
                        Store.state(a, System.currentTimeMillis()));
            }
        }
    }

    private static boolean hardwareDone(JsonObject u) {
        JsonObject h = u.getAsJsonObject("hardware_status");
        return h != null && h.get("video").getAsBoolean() && h.get("microphone").getAsBoolean() && h.get("speakers").getAsBoolean();
    }

    /** A failed request: its HTTP status and {"error": message}. */
    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: the method and path matched against route patterns, with "*" for one path segment. */
    private static class Request {
        final HttpExchange exchange;
        final String route;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        String[] groups;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            body = exchange.getRequestBody().readAllBytes();
        }

        boolean is(String pattern) {
            Matcher m = Pattern.compile(pattern.replace("*", "([^/]+)")).matcher(route);
            if (!m.matches()) {
                return false;
            }
            groups = new String[m.groupCount()];
            for (int i = 0; i < groups.length; i++) {
                groups[i] = m.group(i + 1) == null ? null : URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8);
            }
            return true;
        }

        String token() {
            return exchange.getRequestHeaders().getFirst("Authorization");
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Request r = new Request(exchange);
            byte[] image;
            synchronized (store) {
                image = r.is("GET (/avatars/.+)") ? store.avatars.get(r.groups[0]) : null;
            }
            if (image != null) {
                out = image;
                type = "image/png";
            } else {
                JsonElement answer;
                synchronized (store) {
                    answer = route(r);
                }
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure f) {
            code = f.code;
            out = GSON.toJson(object("error", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 400;
            out = GSON.toJson(object("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[http] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement route(Request r) {
        Store s = store;
        if (r.is("POST /v1/appointments/*/(session|ui|error|network-audio|network-video)-event")) {
            JsonObject event = object("appointment_id", r.groups[0]);
            event.addProperty("type", r.groups[1]);
            event.add("params", GSON.toJsonTree(r.query));
            event.addProperty("received_at", Store.time(System.currentTimeMillis()));
            s.sauronEvents.add(event);
            System.out.println("[sauron] " + r.groups[1] + "-event appointment " + r.groups[0] + " " + r.query);
            return event;
        }
        if (r.is("POST /api/v1/login")) {
            return login(r);
        }
        if (r.is("GET /api/v1/users/status")) {
            return status(s.userByEmail(r.query.get("email")));
        }
        if (r.is("POST /api/v3/pins/send_text_message")) {
            return sendPin(s.userByPhone(Store.str(r.json(), "mobile_phone")), "text message");
        }
        if (r.is("POST /api/v3/pins/send_email")) {
            return sendPin(s.userByEmail(Store.str(r.json(), "email")), "email");
        }
        if (r.is("POST /api/v3/login/verify_pin")) {
            return verifyPin(r.json());
        }
        if (r.is("POST /api/v1/reset_password")) {
            JsonObject u = s.userByEmail(Store.str(r.json(), "email"));
            if (u != null) {
                String password = "tmp-" + String.format("%06d", RANDOM.nextInt(1000000));
                u.addProperty("password", password);
                System.out.println("[email] to " + Store.str(u, "email") + ": your password was reset to " + password);
            }
            return object("success", u != null);
        }

        JsonObject me = s.users.get(s.webTokens.get(r.token()));
        if (me == null) {
            throw new Failure(401, "Unauthorized");
        }
        String myId = Store.str(me, "id");
        if (r.is("POST /api/v1/token")) {
            String kind = Store.str(r.json(), "type");
            String token = newToken();
            if ("web".equals(kind)) {
                s.webTokens.put(token, myId);
            } else if ("realtime".equals(kind)) {
                s.realtimeTokens.put(token, myId);
            } else {
                throw new Failure(422, "unknown token type " + kind);
            }
            return object("token", token);
        }
        if (r.is("GET /api/v3/payers")) {
            return wrap("payers", new ArrayList<>(s.payers.values()));
        }
        if (r.is("GET /api/v1/practices/*")) {
            return wrap("practice", s.practiceView(found(s.practices.get(r.groups[0]), "practice")));
        }
        if (r.is("GET /api/v3/practices")) {
            List<JsonObject> requestable = myPractices(myId);
            requestable.removeIf(p -> !p.get("appointment_request_enabled").getAsBoolean());
            return wrap("practices", requestable);
        }
        if (r.is("POST /api/v3/appointment_request")) {
            return requestAppointment(r.json(), myId);
        }
        if (r.is("POST /api/v3/insurance_policies")) {
            JsonObject policy = object("id", s.newId());
            policy.addProperty("user_id", myId);
            s.insurancePolicies.put(Store.str(policy, "id"), policy);
            return wrap("insurance_policy", s.policyView(updatePolicy(policy, r.json().getAsJsonObject("insurance_policy"))));
        }
        if (r.is("PUT /api/v3/insurance_policies/*")) {
            JsonObject policy = mine(s.insurancePolicies.get(r.groups[0]), myId, "insurance policy");
            return wrap("insurance_policy", s.policyView(updatePolicy(policy, r.json().getAsJsonObject("insurance_policy"))));
        }
        if (r.is("PUT /api/v2/patients/*/set_insurance_policy")) {
            JsonObject patient = mine(s.patients.get(r.groups[0]), myId, "patient");
            String policyId = Store.str(r.json(), "insurance_policy_id");
            mine(s.insurancePolicies.get(policyId), myId, "insurance policy");
            patient.addProperty("insurance_policy_id", policyId);
            return patientsOf(myId);
        }
        if (r.is("PUT /api/v1/patients/*/state")) {
            JsonObject patient = mine(s.patients.get(r.groups[0]), myId, "patient");
            patient.addProperty("state", "ready");
            return object("state", Store.str(patient, "state"));
        }
        if (r.is("POST /api/v1/network_tests")) {
            JsonObject test = r.json().getAsJsonObject("network_test");
            test.addProperty("id", s.newId());
            test.addProperty("user_id", myId);
            s.networkTests.add(test);
            return wrap("network_test", test);
        }
        if (r.is("POST /api/v1/appointments/*/consent")) {
            JsonObject a = myAppointment(r.groups[0], myId);
            a.addProperty("consented_at", Store.time(System.currentTimeMillis()));
            JsonObject consent = object("appointment_id", r.groups[0]);
            consent.addProperty("user_id", myId);
            consent.addProperty("consented_at", Store.str(a, "consented_at"));
            s.consents.add(consent);
            return wrap("consent", consent);
        }

        if (!r.is("[A-Z]+ /api/v\\d/users/*(/.+)?") || !r.groups[0].equals(myId)) {
            throw new Failure(404, "Not found: " + r.route);
        }
        if (r.is("GET /api/v1/users/*")) {
            return wrap("user", s.userView(me, r.token()));
        }
        if (r.is("PUT /api/v1/users/*")) {
            return wrap("user", s.userView(updateUser(me, r.json().getAsJsonObject("user")), r.token()));
        }
        if (r.is("GET /api/v1/users/*/status")) {
            return status(me);
        }
        if (r.is("PATCH /api/v1/users/*/setup_self_pay")) {
            for (JsonObject patient : s.patientsOf(myId)) {
                patient.remove("insurance_policy_id");
            }
            return object("success", true);
        }
        if (r.is("POST /api/v1/users/*/change_password")) {
            JsonObject body = r.json();
            if (!Store.str(me, "password").equals(Store.str(body, "old_password"))) {
                JsonObject answer = object("success", false);
                answer.addProperty("error", "The current password is wrong");
                return answer;
            }
            me.addProperty("password", Store.str(body, "password"));
            return object("success", true);
        }
        if (r.is("POST /api/v1/users/*/avatar")) {
            String path = "/avatars/" + myId + "-" + s.newId() + ".png";
            s.avatars.put(path, multipartFile(r));
            me.addProperty("avatar_url", url() + path);
            return object("avatar", url() + path);
        }
        if (r.is("GET /api/v1/users/*/credit_card")) {
            return wrap("credit_card", s.creditCards.get(myId));
        }
        if (r.is("GET /api/v1/users/*/credit_card/token")) {
            return object("token", newToken());
        }
        if (r.is("(POST|PUT) /api/v1/users/*/credit_card")) {
            return wrap("credit_card", saveCard(myId, Store.str(r.json().getAsJsonObject("credit_card"), "payment_method_nonce")));
        }
        if (r.is("GET /api/v2/users/*/patients")) {
            return patientsOf(myId);
        }
        if (r.is("GET /api/v3/users/*/insurance_policies/*")) {
            return wrap("insurance_policy", s.policyView(mine(s.insurancePolicies.get(r.groups[1]), myId, "insurance policy")));
        }
        if (r.is("GET /api/v3/users/*/appointments")) {
            return wrap("appointments", appointments(myId, r.query.get("search[scheduled_at]")));
        }
        if (r.is("GET /api/v3/users/*/appointments/*")) {
            return wrap("appointment", s.appointmentView(myAppointment(r.groups[1], myId)));
        }
        if (r.is("GET /api/v3/users/*/appointments/*/video_session")) {
            JsonObject a = myAppointment(r.groups[1], myId);
            JsonObject session = object("session_id", Store.str(a, "session_id"));
            session.addProperty("authentication", newToken());
            return wrap("video_session", session);
        }
        throw new Failure(404, "Not found: " + r.route);
    }

    private JsonObject login(Request r) {
        String header = r.token();
        if (header != null && header.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            JsonObject u = store.userByEmail(pair[0]);
            if (u != null && pair.length == 2 && pair[1].equals(Store.str(u, "password"))) {
                return wrap("user", store.userView(u, webToken(u)));
            }
        }
        throw new Failure(401, "Invalid email or password");
    }

    private JsonObject status(JsonObject u) {
        if (u == null) {
            throw new Failure(404, "No account with this email");
        }
        return wrap("user_status", object("is_confirmed", u.get("is_confirmed").getAsBoolean()));
    }

    private JsonObject sendPin(JsonObject u, String channel) {
        if (u == null) {
            return object("success", false);
        }
        String pin = String.format("%04d", RANDOM.nextInt(10000));
        store.pins.put(Store.str(u, "id"), pin);
        store.sentPins.put(Store.str(u, "id"), pin);
        System.out.println("[pin] " + channel + " to " + ("email".equals(channel) ? Store.str(u, "email")
                : Store.str(u, "mobile_phone")) + ": your PIN is " + pin);
        return object("success", true);
    }

    private JsonObject verifyPin(JsonObject body) {
        JsonObject u = body.has("email") ? store.userByEmail(Store.str(body, "email"))
                : store.userByPhone(Store.str(body, "mobile_phone"));
        String pin = Store.str(body, "pin");
        if (u == null || pin == null || !pin.equals(store.pins.get(Store.str(u, "id")))) {
            throw new Failure(422, "Wrong PIN");
        }
        store.pins.remove(Store.str(u, "id"));
        u.addProperty("is_confirmed", true);
        return wrap("user", store.userView(u, webToken(u)));
    }

    private String webToken(JsonObject u) {
        String token = newToken();
        store.webTokens.put(token, Store.str(u, "id"));
        return token;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private JsonObject updateUser(JsonObject me, JsonObject changes) {
        for (String key : new String[]{"first_name", "last_name", "email", "dob", "mobile_phone"}) {
            if (changes.has(key)) {
                me.add(key, changes.get(key));
            }
        }
        if (changes.has("hardware_status")) {
            me.add("hardware_status", changes.get("hardware_status").deepCopy());
        }
        String password = Store.str(changes, "password");
        if (password != null && !password.isEmpty()) {
            if (!password.equals(Store.str(changes, "password_confirmation"))) {
                throw new Failure(422, "Password confirmation does not match");
            }
            me.addProperty("password", password);
        }
        return me;
    }

    /** Copies the policy fields; a payer named only by text is found by name or added to the payers. */
    private JsonObject updatePolicy(JsonObject policy, JsonObject changes) {
        for (String key : new String[]{"first_name", "last_name", "dob", "member_id", "subscriber", "unverified_payer_name"}) {
            if (changes.has(key)) {
                policy.add(key, changes.get(key));
            }
        }
        String payerId = Store.str(changes, "payer_id");
        String payerName = Store.str(changes, "unverified_payer_name");
        if (payerId != null) {
            found(store.payers.get(payerId), "payer");
            policy.remove("unverified_payer_name");
        } else if (payerName != null && !payerName.trim().isEmpty()) {
            for (JsonObject payer : store.payers.values()) {
                if (payerName.trim().equalsIgnoreCase(Store.str(payer, "name"))) {
                    payerId = Store.str(payer, "id");
                }
            }
            if (payerId == null) {
                payerId = store.newId();
                JsonObject payer = object("id", Long.parseLong(payerId));
                payer.addProperty("name", payerName.trim());
                payer.addProperty("source_name", "patient");
                store.payers.put(payerId, payer);
            }
        }
        if (payerId != null) {
            policy.addProperty("payer_id", Long.parseLong(payerId));
        }
        return policy;
    }

    /** The payment nonce of the Braintree stand-in reads "<id>:<last digits>:<MM/yy>". */
    private JsonObject saveCard(String userId, String nonce) {
        String[] parts = nonce == null ? new String[0] : nonce.split(":");
        if (parts.length < 3 || !parts[parts.length - 2].matches("\\d{2,4}") || !parts[parts.length - 1].matches("\\d{2}/\\d{2}")) {
            throw new Failure(422, "Unknown payment method nonce");
        }
        JsonObject card = object("user_id", userId);
        card.addProperty("number", parts[parts.length - 2]);
        card.addProperty("expiration_date", parts[parts.length - 1]);
        store.creditCards.put(userId, card);
        return card;
    }

    private JsonObject requestAppointment(JsonObject body, String myId) {
        String practiceId = Store.str(body, "practice_id");
        JsonObject practice = null;
        for (JsonObject p : myPractices(myId)) {
            if (Store.str(p, "id").equals(practiceId)) {
                practice = p;
            }
        }
        if (practice == null || !practice.get("appointment_request_enabled").getAsBoolean()) {
            throw new Failure(422, "This practice does not take appointment requests");
        }
        JsonObject request = body.deepCopy();
        request.addProperty("id", store.newId());
        request.addProperty("user_id", myId);
        request.addProperty("created_at", Store.time(System.currentTimeMillis()));
        store.appointmentRequests.add(request);
        System.out.println("[request] appointment request " + request);
        return wrap("appointment_request", request);
    }

    private List<JsonObject> myPractices(String userId) {
        Map<String, JsonObject> practices = new java.util.LinkedHashMap<>();
        for (JsonObject patient : store.patientsOf(userId)) {
            String id = Store.str(patient, "practice_id");
            practices.put(id, store.practiceView(store.practices.get(id)));
        }
        return new ArrayList<>(practices.values());
    }

    private JsonObject patientsOf(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject patient : store.patientsOf(userId)) {
            list.add(store.patientView(patient));
        }
        return wrap("patients", list);
    }

    /** The user's appointments by time; the filter is "yyyy-MM-dd HH:mm:ss - yyyy-MM-dd HH:mm:ss" in local time. */
    private List<JsonObject> appointments(String userId, String filter) {
        long from = Long.MIN_VALUE;
        long to = Long.MAX_VALUE;
        if (filter != null) {
            String[] range = filter.split(" - ");
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                from = f.parse(range[0].trim()).getTime();
                to = f.parse(range[1].trim()).getTime();
            } catch (Exception e) {
                throw new Failure(422, "Bad search[scheduled_at]: " + filter);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : store.appointments.values()) {
            long at = Store.millis(Store.str(a, "scheduled_at"));
            if (userId.equals(Store.str(store.patientOf(a), "user_id")) && at >= from && at <= to) {
                list.add(store.appointmentView(a));
            }
        }
        list.sort((a, b) -> Store.str(a, "scheduled_at").compareTo(Store.str(b, "scheduled_at")));
        return list;
    }

    private JsonObject myAppointment(String id, String userId) {
        JsonObject a = found(store.appointments.get(id), "appointment");
        if (!userId.equals(Store.str(store.patientOf(a), "user_id"))) {
            throw new Failure(404, "No appointment " + id);
        }
        return a;
    }

    private static JsonObject mine(JsonObject record, String userId, String what) {
        if (record == null || !userId.equals(Store.str(record, "user_id"))) {
            throw new Failure(404, "No such " + what);
        }
        return record;
    }

    private static JsonObject found(JsonObject record, String what) {
        if (record == null) {
            throw new Failure(404, "No such " + what);
        }
        return record;
    }

    /** The first part's content of a multipart/form-data body. */
    private static byte[] multipartFile(Request r) {
        String contentType = r.exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int start = body.indexOf("\r\n\r\n", body.indexOf(boundary)) + 4;
        int end = body.indexOf("\r\n" + boundary, start);
        if (start < 4 || end < 0) {
            throw new Failure(422, "No file in the upload");
        }
        return body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, GSON.toJsonTree(value));
        return o;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject wrap(String key, Iterable<JsonObject> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return wrap(key, array);
    }
}
