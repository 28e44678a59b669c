// Stands in for the clinic's backend: the in-memory store of the stand-in server, loaded from seed.json.
package clinicserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** Records by id as Gson objects (JSON keys as the app reads them), with the views the API answers. */
public class Store {

    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, JsonObject> patients = new LinkedHashMap<>();
    public final Map<String, JsonObject> insurancePolicies = new LinkedHashMap<>();
    public final Map<String, JsonObject> payers = new LinkedHashMap<>();
    public final Map<String, JsonObject> practices = new LinkedHashMap<>();
    public final Map<String, JsonObject> practitioners = new LinkedHashMap<>();
    public final Map<String, JsonObject> appointments = new LinkedHashMap<>();
    /** Saved card by user id. */
    public final Map<String, JsonObject> creditCards = new LinkedHashMap<>();
    public final List<JsonObject> appointmentRequests = new ArrayList<>();
    public final List<JsonObject> consents = new ArrayList<>();
    public final List<JsonObject> networkTests = new ArrayList<>();
    public final List<JsonObject> sauronEvents = new ArrayList<>();
    /** Token to user id: web tokens, realtime tokens. */
    public final Map<String, String> webTokens = new HashMap<>();
    public final Map<String, String> realtimeTokens = new HashMap<>();
    /** PIN waiting to be checked, and the last PIN sent, by user id. */
    public final Map<String, String> pins = new HashMap<>();
    public final Map<String, String> sentPins = new HashMap<>();
    /** Uploaded avatar images by URL path. */
    public final Map<String, byte[]> avatars = new HashMap<>();
    private long nextId = 1000;

    /** Loads the seed; appointment times are minutes from startMillis. */
    static Store load(String resource, long startMillis) {
        Store s = new Store();
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(r).getAsJsonObject();
            s.fill(seed, "users", s.users, "id");
            s.fill(seed, "patients", s.patients, "id");
            s.fill(seed, "insurance_policies", s.insurancePolicies, "id");
            s.fill(seed, "payers", s.payers, "id");
            s.fill(seed, "practices", s.practices, "id");
            s.fill(seed, "practitioners", s.practitioners, "id");
            s.fill(seed, "credit_cards", s.creditCards, "user_id");
            s.fill(seed, "appointments", s.appointments, "id");
        } catch (Exception e) {
            throw new IllegalStateException("cannot load " + resource, e);
        }
        for (JsonObject a : s.appointments.values()) {
            long scheduled = startMillis + a.remove("scheduled_offset_minutes").getAsLong() * 60000L;
            a.addProperty("scheduled_at", time(scheduled));
            JsonElement done = a.remove("completed_after_minutes");
            if (done != null) {
                a.addProperty("completed_at", time(scheduled + done.getAsLong() * 60000L));
            }
        }
        return s;
    }

    private void fill(JsonObject seed, String key, Map<String, JsonObject> into, String idKey) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            into.put(e.getAsJsonObject().get(idKey).getAsString(), e.getAsJsonObject());
        }
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    private static SimpleDateFormat utc() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String time(long millis) {
        return utc().format(new Date(millis));
    }

    static long millis(String time) {
        try {
            return utc().parse(time).getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Digits only, without a leading US country code. */
    static String digits(String phone) {
        String d = phone == null ? "" : phone.replaceAll("\\D", "");
        return d.length() == 11 && d.startsWith("1") ? d.substring(1) : d;
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) {
            if (email != null && email.trim().equalsIgnoreCase(str(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    JsonObject userByPhone(String phone) {
        String d = digits(phone);
        for (JsonObject u : users.values()) {
            if (!d.isEmpty() && d.equals(digits(str(u, "mobile_phone")))) {
                return u;
            }
        }
        return null;
    }

    List<JsonObject> patientsOf(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : patients.values()) {
            if (userId.equals(str(p, "user_id"))) {
                list.add(p);
            }
        }
        return list;
    }

    JsonObject patientOf(JsonObject appointment) {
        return patients.get(str(appointment, "patient_id"));
    }

    /** An appointment's state as the app's Appointment model decides it: active, upcoming or past. */
    static String state(JsonObject a, long now) {
        long at = millis(str(a, "scheduled_at"));
        if (str(a, "completed_at") != null || now >= at + 2 * 3600000L) {
            return "past";
        }
        return now > at - 15 * 60000L ? "active" : "upcoming";
    }

    /** The user as the app reads it: no password, with its policies and, when given, its token. */
    JsonObject userView(JsonObject u, String token) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.remove("is_confirmed");
        if (token != null) {
            v.addProperty("authentication", token);
        }
        JsonArray policies = new JsonArray();
        for (JsonObject p : insurancePolicies.values()) {
            if (str(u, "id").equals(str(p, "user_id"))) {
                policies.add(policyView(p));
            }
        }
        v.add("insurance_policies", policies);
        return v;
    }

    JsonObject policyView(JsonObject p) {
        if (p == null) {
            return null;
        }
        JsonObject v = p.deepCopy();
        JsonObject payer = payers.get(str(p, "payer_id"));
        if (payer != null) {
            v.addProperty("payer", str(payer, "name"));
        }
        return v;
    }

    JsonObject practiceView(JsonObject p) {
        JsonObject v = p.deepCopy();
        JsonArray list = new JsonArray();
        for (JsonObject pr : practitioners.values()) {
            if (str(p, "id").equals(str(pr, "practice_id"))) {
                list.add(pr.deepCopy());
            }
        }
        v.add("practitioners", list);
        return v;
    }

    JsonObject patientView(JsonObject p) {
        JsonObject v = new JsonObject();
        v.addProperty("id", str(p, "id"));
        v.addProperty("state", str(p, "state"));
        v.add("practice", practiceView(practices.get(str(p, "practice_id"))));
        v.add("insurance_policy", policyView(insurancePolicies.get(str(p, "insurance_policy_id"))));
        return v;
    }

    JsonObject appointmentView(JsonObject a) {
        JsonObject patient = patientOf(a);
        JsonObject practitioner = practitioners.get(str(a, "practitioner_id"));
        JsonObject practice = practices.get(str(practitioner, "practice_id"));
        JsonObject v = new JsonObject();
        for (String key : new String[]{"id", "global_appointment_id", "scheduled_at", "completed_at", "session_id"}) {
            v.addProperty(key, str(a, key));
        }
        v.addProperty("active_merchant", str(practice, "active_merchant"));
        v.add("patient", patientView(patient));
        v.add("practitioner", practitioner.deepCopy());
        v.add("user", userView(users.get(str(patient, "user_id")), null));
        v.add("insurance_policy", policyView(insurancePolicies.get(str(patient, "insurance_policy_id"))));
        v.add("practice", practiceView(practice));
        return v;
    }
}
