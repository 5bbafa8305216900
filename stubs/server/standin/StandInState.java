// Stand-in for the app's backend (not the real server): the in-memory state and the rules of the stand-in server
// (StandInServer), seeded from stubs/server/standin-data.json. Every reply is computed here from the request and
// this state; the JSON names are those of the app's models (@SerializedName). Keys starting with "_" are the
// stand-in's own bookkeeping and are never sent.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StandInState {

    /** A driver's account: credentials and flags, the driver (DriverModel names) and the fleet vehicle. */
    public static final class Account {
        public long accountId;
        public String email, password, applicationType, mobilePhoneId;
        public boolean activated, testMode, eulaSigned, passwordChangeRequired;
        public JsonObject driver;
        public JsonObject vehicle;
        public int summerTireRights, winterTireRights;
        public int tireStorageSupplierId, tireStorageAmount;
        public final Map<String, JsonObject> devices = new LinkedHashMap<>();
    }

    /** A file received by the documents upload. */
    public static final class Document {
        public final int id;
        public final long accountId;
        public final String fileName, contentType;
        public final byte[] bytes;

        Document(int id, long accountId, String fileName, String contentType, byte[] bytes) {
            this.id = id;
            this.accountId = accountId;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A refusal; the server sends it as {"error":{"desc":...}}. */
    public static final class Failure extends RuntimeException {
        public Failure(String desc) {
            super(desc);
        }
    }

    static final long DAY = 24L * 60 * 60 * 1000;

    /** True for the test backend (app-test, /test/), false for production. */
    public final boolean testServer;
    public final List<Account> accounts = new ArrayList<>();
    public final List<JsonObject> vehicles = new ArrayList<>();
    public final List<JsonObject> suppliers = new ArrayList<>();
    public final JsonArray regions;
    public final JsonObject genericParams, timeSlots, latestVersions;
    public final List<JsonObject> policies = new ArrayList<>();
    public final List<JsonObject> workOrders = new ArrayList<>();
    public final List<JsonObject> tasks = new ArrayList<>();
    public final List<JsonObject> reservations = new ArrayList<>();
    public final List<JsonObject> notifications = new ArrayList<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    public final List<Document> documents = new ArrayList<>();
    public final List<String> passwordResetRequests = new ArrayList<>();
    public final Map<String, Account> sessions = new LinkedHashMap<>();
    /** Login video flag sent by doc/view/video (0 hides the video). */
    public int loginVideo;
    public boolean activateOnRegister;

    private final JsonObject settings;
    private long nextAccountId = 1001, nextWorkOrderId = 4001, nextTaskId = 7001, nextReservationId = 8001,
            nextNotificationId = 6001, nextFeedbackId = 1;
    private int nextDriverId = 501, nextDocumentId = 9001;

    StandInState(JsonObject data, boolean testServer) {
        this.testServer = testServer;
        this.settings = data;
        regions = data.getAsJsonArray("regions");
        genericParams = data.getAsJsonObject("genericParams");
        timeSlots = data.getAsJsonObject("timeSlots");
        latestVersions = data.getAsJsonObject("latestVersions");
        loginVideo = data.get("loginVideo").getAsInt();
        activateOnRegister = data.get("activateOnRegister").getAsBoolean();
        long now = now();
        for (JsonElement e : data.getAsJsonArray("vehicles")) {
            JsonObject vehicle = e.getAsJsonObject().deepCopy();
            JsonObject maintenance = vehicle.remove("maintenance").getAsJsonObject();
            maintenance.addProperty("lastServiceDate", now - maintenance.get("lastServiceDaysAgo").getAsLong() * DAY);
            vehicle.add("_maintenance", maintenance);
            vehicles.add(vehicle);
        }
        for (JsonElement e : data.getAsJsonArray("suppliers")) suppliers.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : data.getAsJsonArray("policies")) policies.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject seed = e.getAsJsonObject();
            Account account = new Account();
            account.accountId = seed.get("accountId").getAsLong();
            account.email = str(seed, "email");
            account.password = str(seed, "password");
            account.applicationType = str(seed, "applicationType");
            account.activated = bool(seed, "activated");
            account.testMode = bool(seed, "isTest");
            account.eulaSigned = bool(seed, "isEulaSign");
            account.passwordChangeRequired = bool(seed, "changePasswordRequired");
            account.vehicle = vehicle(num(seed, "vehicleId"));
            account.driver = seed.getAsJsonObject("driver").deepCopy();
            account.driver.addProperty("email", account.email);
            account.driver.addProperty("vehicleId", num(seed, "vehicleId"));
            account.driver.addProperty("fullName", str(account.driver, "name") + " " + str(account.driver, "surname"));
            JsonObject rights = seed.has("tireRights") ? seed.getAsJsonObject("tireRights") : data.getAsJsonObject("defaultTireRights");
            account.summerTireRights = (int) num(rights, "summer");
            account.winterTireRights = (int) num(rights, "winter");
            if (seed.has("tireStorage")) {
                account.tireStorageSupplierId = (int) num(seed.getAsJsonObject("tireStorage"), "supplierId");
                account.tireStorageAmount = (int) num(seed.getAsJsonObject("tireStorage"), "amount");
            }
            accounts.add(account);
            nextAccountId = Math.max(nextAccountId, account.accountId + 1);
            nextDriverId = Math.max(nextDriverId, (int) num(account.driver, "id") + 1);
        }
        // Seeded history goes through the same rules as the app's own requests.
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject seed = e.getAsJsonObject();
            Account account = account(str(seed, "email"));
            if (seed.has("workOrders")) for (JsonElement w : seed.getAsJsonArray("workOrders")) {
                JsonObject req = w.getAsJsonObject().deepCopy();
                if (req.has("inDays")) req.addProperty("requestDay", ymd(now + num(req, "inDays") * DAY));
                createWorkOrder(account, req);
            }
            // "hiddenTasks": process types whose seeded tasks the backend marks hidden (the app drops those).
            if (seed.has("hiddenTasks")) for (JsonElement h : seed.getAsJsonArray("hiddenTasks")) {
                for (JsonObject t : tasksOf(account)) if (h.getAsString().equals(str(vars(t), "processType"))) t.addProperty("hidden", true);
            }
            if (seed.has("notifications")) for (JsonElement n : seed.getAsJsonArray("notifications")) {
                JsonObject no = n.getAsJsonObject();
                JsonObject added = addNotification(account, str(no, "category"), str(no, "workOrderType"), str(no, "message"));
                added.addProperty("date", now - num(no, "daysAgo") * DAY);
                added.addProperty("creationTime", now - num(no, "daysAgo") * DAY);
            }
        }
    }

    static StandInState load(File file, boolean testServer) {
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return new StandInState(JsonParser.parseString(text).getAsJsonObject(), testServer);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data file not readable: " + file.getAbsolutePath(), e);
        }
    }

    // ---- accounts and sessions ----

    public synchronized Account account(String email) {
        for (Account account : accounts) if (email != null && account.email.equalsIgnoreCase(email.trim())) return account;
        return null;
    }

    public synchronized Account accountById(long accountId) {
        for (Account account : accounts) if (account.accountId == accountId) return account;
        return null;
    }

    /** The account of a session token, or null. */
    public synchronized Account session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** POST oauth/driver/mobile/login: the AccountModel, with a new session token. */
    public synchronized JsonObject login(JsonObject req) {
        Account account = account(str(req, "email"));
        if (account == null || !account.password.equals(str(req, "password"))) throw new Failure("E-posta adresi veya şifre hatalı.");
        JsonObject out = new JsonObject();
        out.addProperty("accountId", account.accountId);
        if (!account.activated) {
            out.addProperty("activationRequired", true);
            return out;
        }
        if (!blank(str(req, "mobilePhoneId"))) account.mobilePhoneId = str(req, "mobilePhoneId");
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        return accountModel(account, token);
    }

    JsonObject accountModel(Account account, String token) {
        JsonObject out = new JsonObject();
        out.addProperty("sessionId", token);
        out.addProperty("accountId", account.accountId);
        out.add("driver", account.driver.deepCopy());
        out.add("vehicle", wire(account.vehicle));
        out.add("debugUrl", JsonNull.INSTANCE);
        out.addProperty("activationRequired", false);
        out.addProperty("changePasswordRequired", account.passwordChangeRequired);
        out.addProperty("isEulaSign", account.eulaSigned);
        out.addProperty("isTest", account.testMode);
        return out;
    }

    /** POST oauth/driver/mobile/register: a new account bound to the fleet vehicle of the plate and licence. */
    public synchronized void register(JsonObject req) {
        String email = str(req, "email"), password = str(req, "password"), phone = str(req, "phoneNumber");
        if (blank(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Failure("Geçerli bir e-posta adresi giriniz.");
        if (account(email) != null) throw new Failure("Bu e-posta adresiyle kayıtlı bir hesap zaten var.");
        if (blank(password) || password.length() < 6) throw new Failure("Şifre en az 6 karakter olmalıdır.");
        if (blank(str(req, "name")) || blank(str(req, "surname"))) throw new Failure("Ad ve soyad zorunludur.");
        if (phone == null || !phone.matches("05\\d{9}")) throw new Failure("Telefon numarası 05 ile başlamalı ve 11 haneli olmalıdır.");
        JsonObject vehicle = null;
        for (JsonObject v : vehicles) {
            if (plain(str(v, "plateId")).equals(plain(str(req, "plateId"))) && plain(str(v, "ruhsatNo")).equals(plain(str(req, "ruhsatNo")))) vehicle = v;
        }
        if (vehicle == null) throw new Failure("Plaka ve ruhsat numarası filodaki bir araçla eşleşmedi.");
        for (Account other : accounts) if (other.vehicle == vehicle) throw new Failure("Bu araç başka bir sürücüye kayıtlı.");
        Account account = new Account();
        account.accountId = nextAccountId++;
        account.email = email.trim();
        account.password = password;
        account.applicationType = str(req, "applicationType");
        account.activated = activateOnRegister;
        account.eulaSigned = false;
        account.vehicle = vehicle;
        account.driver = new JsonObject();
        account.driver.addProperty("id", nextDriverId++);
        account.driver.addProperty("phoneNumber", phone);
        account.driver.addProperty("email", account.email);
        account.driver.addProperty("name", str(req, "name").trim());
        account.driver.addProperty("surname", str(req, "surname").trim());
        account.driver.addProperty("vehicleId", num(vehicle, "id"));
        account.driver.addProperty("fullName", str(req, "name").trim() + " " + str(req, "surname").trim());
        account.summerTireRights = (int) num(settings.getAsJsonObject("defaultTireRights"), "summer");
        account.winterTireRights = (int) num(settings.getAsJsonObject("defaultTireRights"), "winter");
        accounts.add(account);
    }

    /** POST oauth/driver/mobile/forgotPassword: records the reset mail for a known address. */
    public synchronized void forgotPassword(String email) {
        Account account = account(email);
        if (account == null) throw new Failure("Bu e-posta adresiyle kayıtlı bir hesap bulunamadı.");
        passwordResetRequests.add(account.email);
    }

    /** POST rest/user/changePassword: the other sessions of the account end. */
    public synchronized String changePassword(Account account, String token, String newPassword) {
        if (blank(newPassword) || newPassword.length() < 6) throw new Failure("Yeni şifre en az 6 karakter olmalıdır.");
        if (newPassword.equals(account.password)) throw new Failure("Yeni şifre eski şifrenizle aynı olamaz.");
        account.password = newPassword;
        account.passwordChangeRequired = false;
        sessions.entrySet().removeIf(s -> s.getValue() == account && !s.getKey().equals(token));
        return "OK";
    }

    /** GET oauth/driver/mobile/set/eula/{accountId}. */
    public synchronized String signEula(long accountId, Account caller) {
        Account account = accountById(accountId);
        if (account == null || (caller != null && caller != account)) throw new Failure("Hesap bulunamadı.");
        account.eulaSigned = true;
        return "OK";
    }

    /** POST rest/info/driver/update: the driver with the changes. */
    public synchronized JsonObject updateDriver(Account account, JsonObject req) {
        if (num(req, "id") != num(account.driver, "id")) throw new Failure("Yalnızca kendi bilgilerinizi güncelleyebilirsiniz.");
        String phone = str(req, "phoneNumber");
        if (phone == null || !phone.matches("05\\d{9}")) throw new Failure("Telefon numarası 05 ile başlamalı ve 11 haneli olmalıdır.");
        account.driver.addProperty("phoneNumber", phone);
        for (String k : new String[]{"name", "surname", "licenceId", "gender"}) {
            if (!blank(str(req, k))) account.driver.addProperty(k, str(req, k).trim());
        }
        if (num(req, "birthday") > 0) account.driver.addProperty("birthday", num(req, "birthday"));
        account.driver.addProperty("fullName", str(account.driver, "name") + " " + str(account.driver, "surname"));
        return account.driver.deepCopy();
    }

    /** POST rest/user/feedback: the stored feedback. */
    public synchronized JsonObject addFeedback(Account account, String text) {
        if (blank(text)) throw new Failure("Geri bildirim metni boş olamaz.");
        JsonObject entry = new JsonObject();
        entry.addProperty("id", nextFeedbackId++);
        entry.addProperty("accountId", account.accountId);
        entry.addProperty("driverId", num(account.driver, "id"));
        entry.addProperty("feedback", text);
        entry.addProperty("date", now());
        feedback.add(entry);
        return entry.deepCopy();
    }

    /** oauth/.../mobile/phoneId and PUT device: the phone is kept on the account under its id. */
    public synchronized String registerDevice(Account account, JsonObject req) {
        String id = !blank(str(req, "mobilePhoneId")) ? str(req, "mobilePhoneId") : str(req, "id");
        if (blank(id)) throw new Failure("Cihaz kimliği eksik.");
        account.devices.put(id, req.deepCopy());
        if (!blank(str(req, "mobilePhoneId"))) account.mobilePhoneId = id;
        return "OK";
    }

    // ---- documents ----

    /** POST rest/doc/mobile/new: stores each part and returns the new ids. */
    public synchronized JsonArray storeDocuments(Account account, List<String[]> names, List<byte[]> contents) {
        if (contents.isEmpty()) throw new Failure("Yüklenecek dosya bulunamadı.");
        JsonArray ids = new JsonArray();
        for (int i = 0; i < contents.size(); i++) {
            Document document = new Document(nextDocumentId++, account.accountId, names.get(i)[0], names.get(i)[1], contents.get(i));
            documents.add(document);
            ids.add(document.id);
        }
        return ids;
    }

    /** GET rest/integration/insurance-policy/{chassisNumber}: the policies of the driver's own vehicle. */
    public synchronized JsonArray policies(Account account, String chassis) {
        JsonArray out = new JsonArray();
        if (chassis == null || !chassis.equals(str(account.vehicle, "chassisNumber"))) return out;
        for (JsonObject p : policies) if (chassis.equals(str(p, "sasiNo"))) out.add(wire(p));
        return out;
    }

    /** GET rest/integration/document/insurance-policy/{objectId}: a PDF of the policy, or null. */
    public synchronized byte[] policyDocument(Account account, String id) {
        for (JsonObject policy : policies) {
            if (str(policy, "id").equals(id) && str(policy, "sasiNo").equals(str(account.vehicle, "chassisNumber"))) {
                List<String> lines = new ArrayList<>();
                lines.add(str(policy, "policeTipi"));
                lines.add("Police No: " + str(policy, "policeNo"));
                lines.add("Plaka: " + str(policy, "plateId") + "   Sasi No: " + str(policy, "sasiNo") + "   Motor No: " + str(policy, "motorNo"));
                lines.add("Sigortali: " + str(account.driver, "fullName"));
                lines.add("Baslangic: " + str(policy, "startDate") + "   Bitis: " + str(policy, "endDate"));
                return pdf(lines);
            }
        }
        return null;
    }

    // ---- lookups ----

    public synchronized JsonObject supplier(long id) {
        for (JsonObject s : suppliers) if (num(s, "id") == id) return s;
        return null;
    }

    JsonObject vehicle(long id) {
        for (JsonObject v : vehicles) if (num(v, "id") == id) return v;
        return null;
    }

    static boolean offers(JsonObject supplier, String type) {
        for (JsonElement t : supplier.getAsJsonArray("serviceTypes")) if (t.getAsString().equalsIgnoreCase(type)) return true;
        return false;
    }

    /** A supplier as the app's ServiceModel; with a position, its distance and driving time from there. */
    JsonObject serviceModel(JsonObject supplier, Double lat, Double lng) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"id", "name", "region", "address", "phoneNumber", "lat", "lon", "workingHours", "city"}) out.add(k, supplier.get(k));
        double km = lat == null || lng == null ? 0 : distanceKm(lat, lng, dbl(supplier, "lat"), dbl(supplier, "lon"));
        out.addProperty("distanceInKm", (float) (Math.round(km * 10) / 10.0));
        out.addProperty("durationInMin", (float) Math.round(km / dbl(settings, "averageSpeedKmh") * 60));
        return out;
    }

    /** GET rest/supplier/info(WithDistance). */
    public synchronized JsonObject serviceInfo(String partnerId, Double lat, Double lng) {
        JsonObject supplier = supplier(parseLong(partnerId));
        if (supplier == null) throw new Failure("Servis bulunamadı.");
        return serviceModel(supplier, lat, lng);
    }

    /** rest/supplier/services/*: suppliers of a type, by region (regionId 0: any) or within reach, nearest first. */
    public synchronized JsonArray suppliers(String type, String regionId, String lat, String lng, boolean nearbyOnly) {
        Double la = parseDouble(lat), ln = parseDouble(lng);
        long region = parseLong(regionId);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : suppliers) {
            if (type == null || !offers(s, type) || (region > 0 && num(s, "regionCode") != region)) continue;
            JsonObject m = serviceModel(s, la, ln);
            if (nearbyOnly && (la == null || ln == null || dbl(m, "distanceInKm") > dbl(settings, "nearbyRadiusKm"))) continue;
            found.add(m);
        }
        found.sort(Comparator.comparingDouble(m -> dbl(m, "distanceInKm")));
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return out;
    }

    /** The nearest supplier of a type to a position, else the first of the city/region named, else null. */
    JsonObject nearest(String type, double lat, double lng, String city, String region) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonObject s : suppliers) {
            if (!offers(s, type)) continue;
            if (lat != 0 || lng != 0) {
                double km = distanceKm(lat, lng, dbl(s, "lat"), dbl(s, "lon"));
                if (km < bestKm) {
                    bestKm = km;
                    best = s;
                }
            } else if (city != null && city.equalsIgnoreCase(str(s, "city"))
                    && (best == null || (region != null && region.equalsIgnoreCase(str(s, "region"))))) {
                best = s;
            }
        }
        return best;
    }

    /** GET rest/prm/generic/{group}. */
    public synchronized JsonArray genericParams(String group) {
        if (!genericParams.has(group)) throw new Failure("Parametre grubu bulunamadı: " + group);
        return genericParams.getAsJsonArray(group).deepCopy();
    }

    /** GET report/app/mobile/version: the latest version of an app for a platform, or null. */
    public synchronized String latestVersion(String appName, String platform) {
        JsonObject app = appName == null ? null : latestVersions.getAsJsonObject(appName);
        return app == null || platform == null ? null : str(app, platform.toUpperCase());
    }

    /** Sets the latest published Android version of an app (e.g. "HEDEF"); above 1409 the app asks to update. */
    public synchronized void setLatestVersion(String appName, String version) {
        if (!latestVersions.has(appName)) latestVersions.add(appName, new JsonObject());
        latestVersions.getAsJsonObject(appName).addProperty("ANDROID", version);
    }

    // ---- time slots and maintenance ----

    /** GET rest/prm/timeSlots: the bookable days and hours from now on, by the slot rules of the work order subtype. */
    public synchronized JsonObject timeSlots(String subType) {
        JsonObject rule = timeSlots.has(String.valueOf(subType)) ? timeSlots.getAsJsonObject(subType) : timeSlots.getAsJsonObject("DEFAULT");
        long now = now();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        midnight(day);
        long earliest = now + num(rule, "leadHours") * 3600_000L;
        int startIndex = 0;
        for (int i = 0; i < 14; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            List<String> slots = slotsOf(rule, day);
            int first = -1;
            for (int k = 0; k < slots.size() && first < 0; k++) if (at(day, slots.get(k)) >= earliest) first = k;
            if (first >= 0) {
                startIndex = first;
                break;
            }
        }
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(now);
        midnight(last);
        last.add(Calendar.DAY_OF_MONTH, (int) num(rule, "days"));
        JsonObject out = new JsonObject();
        out.addProperty("minDay", Integer.parseInt(ymd(day.getTimeInMillis())));
        out.addProperty("maxDay", Integer.parseInt(ymd(last.getTimeInMillis())));
        out.addProperty("hasSunday", bool(rule, "sunday"));
        out.addProperty("hasSaturday", bool(rule, "saturday"));
        out.addProperty("minDayStartIndex", startIndex);
        out.add("arTimeSlots", rule.getAsJsonArray("slots").deepCopy());
        JsonObject days = new JsonObject();
        for (Calendar d = (Calendar) day.clone(); !d.after(last); d.add(Calendar.DAY_OF_MONTH, 1)) {
            int dow = d.get(Calendar.DAY_OF_WEEK);
            JsonObject ds = new JsonObject();
            ds.addProperty("day", Integer.parseInt(ymd(d.getTimeInMillis())));
            JsonArray slots = new JsonArray();
            slotsOf(rule, d).forEach(slots::add);
            ds.add("arTimeSlots", slots);
            ds.addProperty("isSaturday", dow == Calendar.SATURDAY);
            ds.addProperty("isSunday", dow == Calendar.SUNDAY);
            ds.addProperty("isWeekend", dow == Calendar.SATURDAY || dow == Calendar.SUNDAY);
            days.add(ymd(d.getTimeInMillis()), ds);
        }
        out.add("daySlots", days);
        return out;
    }

    private static List<String> slotsOf(JsonObject rule, Calendar day) {
        int dow = day.get(Calendar.DAY_OF_WEEK);
        List<String> out = new ArrayList<>();
        if ((dow == Calendar.SUNDAY && !bool(rule, "sunday")) || (dow == Calendar.SATURDAY && !bool(rule, "saturday"))) return out;
        JsonArray slots = dow == Calendar.SATURDAY && rule.has("saturdaySlots") ? rule.getAsJsonArray("saturdaySlots") : rule.getAsJsonArray("slots");
        for (JsonElement s : slots) out.add(s.getAsString());
        return out;
    }

    /** GET rest/wo/calc/checkServiceTime: due now, or the next service day and odometer, from the vehicle's plan. */
    public synchronized JsonObject checkServiceTime(Account account, String odometer) {
        long km = parseLong(odometer);
        if (km <= 0) throw new Failure("Geçerli bir kilometre giriniz.");
        JsonObject maintenance = account.vehicle.getAsJsonObject("_maintenance");
        long lastKm = num(maintenance, "lastServiceKm");
        if (km < lastKm) throw new Failure("Girilen kilometre son bakımdaki kilometreden (" + lastKm + " km) düşük olamaz.");
        JsonObject tolerance = settings.getAsJsonObject("maintenanceTolerance");
        long nextOdometer = lastKm + num(maintenance, "intervalKm");
        long nextDay = num(maintenance, "lastServiceDate") + num(maintenance, "intervalDays") * DAY;
        maintenance.addProperty("currentKm", km);
        JsonObject out = new JsonObject();
        out.addProperty("gotoService", km >= nextOdometer - num(tolerance, "km") || now() >= nextDay - num(tolerance, "days") * DAY);
        out.addProperty("nextDay", nextDay);
        out.addProperty("nextOdometer", nextOdometer);
        return out;
    }

    // ---- tires ----

    /** GET rest/wo/tire/tireLeft: the season's tire rights less the season's tire work orders ("0" summer, "1" winter). */
    public synchronized JsonObject tireLeft(Account account, String tireType) {
        boolean summer = "0".equals(tireType);
        if (!summer && !"1".equals(tireType)) throw new Failure("Geçersiz lastik tipi.");
        JsonObject out = new JsonObject();
        out.addProperty("tireLeft", tireRightsLeft(account, summer));
        return out;
    }

    int tireRightsLeft(Account account, boolean summer) {
        int used = 0;
        for (JsonObject wo : workOrders) {
            if (num(wo, "_accountId") == account.accountId && !"CANCELLED".equals(str(wo, "workOrderStatus"))
                    && (summer ? "LASTIK_YAZ" : "LASTIK_KIS").equals(str(wo, "_processSubType"))) used++;
        }
        return (summer ? account.summerTireRights : account.winterTireRights) - used;
    }

    /** GET rest/wo/tire/status: the stored tires and the place that keeps them. */
    public synchronized JsonObject tireStatus(Account account) {
        JsonObject out = new JsonObject();
        JsonObject storage = supplier(account.tireStorageSupplierId);
        out.addProperty("amount", storage == null ? 0 : account.tireStorageAmount);
        if (storage == null) {
            out.add("previousTireData", JsonNull.INSTANCE);
        } else {
            JsonObject previous = new JsonObject();
            for (String k : new String[]{"id", "name", "region", "address", "phoneNumber", "lat", "lon", "workingHours", "city"}) previous.add(k, storage.get(k));
            previous.addProperty("serviceType", "LASTIK");
            out.add("previousTireData", previous);
        }
        return out;
    }

    // ---- work orders, tasks, reservations, notifications ----

    /** POST rest/wo/new: a work order, its tasks and, with a day and hour, a reservation (CreateReserveModel names). */
    public synchronized JsonObject createWorkOrder(Account account, JsonObject req) {
        String type = str(req, "workOrderType"), sub = str(req, "workOrderSubType");
        if (blank(type)) throw new Failure("İş emri tipi belirtilmedi.");
        String processType, processSubType;
        if (type.startsWith("LASTIK_")) {
            processType = "LASTIK";
            processSubType = type;
        } else if (type.equals("YOLYARDIM") || type.equals("CEKICI")) {
            processType = blank(sub) || sub.equals("NONE") ? "ARIZA" : sub;
            processSubType = type;
        } else {
            processType = type;
            processSubType = blank(sub) ? "NONE" : sub;
        }
        boolean summer = processSubType.equals("LASTIK_YAZ");
        if ((summer || processSubType.equals("LASTIK_KIS")) && tireRightsLeft(account, summer) <= 0) {
            throw new Failure("Bu sezon için lastik hakkınız kalmamıştır.");
        }
        String day = str(req, "requestDay"), time = str(req, "requestTime");
        long at = -1;
        if (!blank(day) && !blank(time)) {
            at = dayTime(day, time);
            if (at < 0) throw new Failure("Randevu tarihi veya saati geçersiz.");
            if (day.compareTo(ymd(now())) < 0) throw new Failure("Geçmiş bir tarihe randevu alınamaz.");
        }
        double lat = dbl(req, "lat"), lng = dbl(req, "lng");
        long partnerId = num(req, "servicePartner");
        JsonObject partner;
        if (partnerId > 0) {
            partner = supplier(partnerId);
            if (partner == null) throw new Failure("Seçilen servis bulunamadı.");
        } else {
            partner = nearest(processSubType.equals("YOLYARDIM") ? "YOLYARDIM" : processType, lat, lng, str(req, "city"), str(req, "region"));
        }
        JsonObject tow = processSubType.equals("CEKICI") ? nearest("CEKICI", lat, lng, str(req, "city"), str(req, "region")) : null;
        if (at > 0 && partner != null) {
            for (JsonObject r : reservations) {
                if (num(r, "service_partner_id") == num(partner, "id") && num(r, "start_time") == at) {
                    throw new Failure("Seçtiğiniz saat için servis dolu, lütfen başka bir saat seçiniz.");
                }
            }
        }
        JsonArray docIds = req.has("docIds") && req.get("docIds").isJsonArray() ? req.getAsJsonArray("docIds") : new JsonArray();
        for (JsonElement id : docIds) {
            Document d = null;
            for (Document x : documents) if (x.id == id.getAsInt() && x.accountId == account.accountId) d = x;
            if (d == null) throw new Failure("Yüklenen belge bulunamadı.");
        }

        JsonObject wo = new JsonObject();
        wo.addProperty("id", nextWorkOrderId++);
        wo.addProperty("workOrderType", type);
        wo.addProperty("workOrderSubType", blank(sub) ? "NONE" : sub);
        wo.addProperty("lat", lat);
        wo.addProperty("lng", lng);
        wo.addProperty("reason", str(req, "reason"));
        wo.addProperty("vehicleId", num(account.vehicle, "id"));
        wo.addProperty("plate", str(account.vehicle, "plateId"));
        wo.addProperty("servicePartner", partner == null ? 0 : num(partner, "id"));
        wo.addProperty("requestDay", at > 0 ? Long.parseLong(day) : 0);
        wo.addProperty("requestTime", at > 0 ? time : null);
        wo.addProperty("workOrderStatus", "OPEN");
        wo.addProperty("_accountId", account.accountId);
        wo.addProperty("_processType", processType);
        wo.addProperty("_processSubType", processSubType);
        wo.add("_request", req.deepCopy());
        workOrders.add(wo);

        JsonObject reservation = at > 0 ? addReservation(account, wo, partner, at, display(processSubType.equals("CEKICI") ? "CEKICI" : processType), req) : null;
        boolean valet = bool(account.vehicle, "hasValet");
        if (processSubType.equals("CEKICI")) {
            addTask(account, wo, "waitingDeliveryToDestionation", processType, processSubType, partner, tow);
        } else if (processSubType.equals("YOLYARDIM")) {
            addTask(account, wo, "inService", processType, processSubType, partner, null);
        } else if (valet && partner != null) {
            addTask(account, wo, processType.equals("LASTIK") ? "tireAskValet" : "confirmValetRequest", processType, processSubType, partner, null);
        } else {
            addTask(account, wo, serviceKey(processType), processType, processSubType, partner, null);
        }
        if ((processType.equals("ARIZA") || processType.equals("HASAR") || processType.equals("KAZA")) && !processSubType.equals("YOLYARDIM")) {
            addTask(account, wo, "confirmIkameVehicle", "IKAME", "IKAME", partner, null);
        }
        addNotification(account, "WORKFLOW", processType, display(processType) + " talebiniz alındı. İş emri no: " + num(wo, "id")
                + (reservation == null ? "" : ", randevu: " + dayText(at) + (partner == null ? "" : ", " + str(partner, "name"))));

        JsonObject data = new JsonObject();
        data.addProperty("id", num(wo, "id"));
        data.addProperty("plate", str(wo, "plate"));
        data.addProperty("workOrderType", type);
        data.addProperty("workOrderStatus", "OPEN");
        data.addProperty("workOrderSubType", str(wo, "workOrderSubType"));
        JsonObject out = new JsonObject();
        out.add("rezervation", reservation == null ? JsonNull.INSTANCE : wire(reservation));
        out.add("data", data);
        return out;
    }

    /** POST rest/wo/task/{taskId}/complete: moves the task on by its answer; returns the driver's tasks (TaskModel). */
    public synchronized JsonObject completeTask(Account account, String taskId, JsonObject req) {
        JsonObject task = null;
        for (JsonObject x : tasks) if (str(x, "taskId").equals(taskId) && num(vars(x), "accountId") == account.accountId) task = x;
        if (task == null) throw new Failure("Görev bulunamadı.");
        JsonObject variables = vars(task), wo = workOrder(num(variables, "woId"));
        String processType = str(variables, "processType"), key = str(task, "taskDefinitionKey");
        boolean accepted = bool(req, "isAccepted");
        JsonObject address = req.has("driverAddress") && req.get("driverAddress").isJsonObject() ? req.getAsJsonObject("driverAddress") : null;
        boolean hasAddress = address != null && (dbl(address, "lat") != 0 || dbl(address, "lng") != 0);
        String day = str(req, "requestDay"), time = str(req, "requestTime");
        long at = blank(day) || blank(time) ? -1 : dayTime(day, time);
        if (!blank(day) && !blank(time) && at < 0) throw new Failure("Randevu tarihi veya saati geçersiz.");
        JsonObject partner = supplier(num(variables, "servicePartnerId"));
        switch (key) {
            case "confirmValetRequest":
            case "tireAskValet":
                if (accepted) {
                    if (!hasAddress) throw new Failure("Vale için adres bilgisi gerekli.");
                    variables.add("driverAddress", address.deepCopy());
                    variables.addProperty("processSubType", "VALET");
                    if (at > 0) addReservation(account, wo, null, at, "Vale", address);
                    moveTask(task, "taskWaitingTransfer");
                    addNotification(account, "WORKFLOW", processType, "Vale talebiniz alındı. Aracınız " + str(address, "address") + " adresinden teslim alınacak.");
                } else {
                    moveTask(task, serviceKey(processType));
                    addNotification(account, "WORKFLOW", processType, "Vale istenmedi; aracınızı servise kendiniz teslim edeceksiniz.");
                }
                break;
            case "confirmIkameVehicle":
                if (accepted) {
                    if (!hasAddress) throw new Failure("İkame araç teslimatı için adres bilgisi gerekli.");
                    if (at < 0) throw new Failure("İkame araç için teslim günü ve saati seçilmelidir.");
                    variables.add("driverAddress", address.deepCopy());
                    variables.addProperty("ikameVehicleType", str(account.vehicle, "segment") + " segment");
                    addReservation(account, wo, null, at, "İkame", address);
                    moveTask(task, "confirmDeliveryRezervation");
                    addNotification(account, "WORKFLOW", "IKAME", "İkame araç talebiniz alındı. Teslimat: " + dayText(at) + ", " + str(address, "address"));
                } else {
                    tasks.remove(task);
                    addNotification(account, "WORKFLOW", "IKAME", "İkame araç talebiniz iptal edildi.");
                }
                break;
            case "taskWaitingTransfer":
            case "waitingDeliveryToDestionation":
                moveTask(task, serviceKey(processType));
                addNotification(account, "WORKFLOW", processType, "Aracınız " + (partner == null ? "servise" : str(partner, "name") + " servisine") + " teslim edildi.");
                break;
            default:
                tasks.remove(task);
                addNotification(account, "WORKFLOW", processType, display(processType) + " işleminiz tamamlandı.");
        }
        boolean open = false;
        for (JsonObject x : tasks) if (num(vars(x), "woId") == num(variables, "woId")) open = true;
        if (!open && wo != null) wo.addProperty("workOrderStatus", "COMPLETED");
        return myTasks(account);
    }

    /** GET rest/process/mobile/mytasks: the open work orders and the tasks of the driver (TaskModel names). */
    public synchronized JsonObject myTasks(Account account) {
        JsonArray wos = new JsonArray(), ts = new JsonArray();
        for (JsonObject wo : workOrders) if (num(wo, "_accountId") == account.accountId && "OPEN".equals(str(wo, "workOrderStatus"))) wos.add(wire(wo));
        for (JsonObject t : tasks) if (num(vars(t), "accountId") == account.accountId) ts.add(wire(t));
        JsonObject out = new JsonObject();
        out.add("workOrders", wos);
        out.add("tasks", ts);
        return out;
    }

    /** GET rest/process/clearAllTasks: drops the driver's tasks, cancels the open work orders and their reservations. */
    public synchronized void clearAllTasks(Account account) {
        tasks.removeIf(t -> num(vars(t), "accountId") == account.accountId);
        for (JsonObject wo : workOrders) {
            if (num(wo, "_accountId") == account.accountId && "OPEN".equals(str(wo, "workOrderStatus"))) {
                wo.addProperty("workOrderStatus", "CANCELLED");
                reservations.removeIf(r -> num(r, "_woId") == num(wo, "id"));
            }
        }
    }

    /** GET rest/user/rezervations: the driver's reservations by start time (ReservationModel names). */
    public synchronized JsonArray reservations(Account account) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : reservations) if (num(r, "_accountId") == account.accountId) mine.add(r);
        mine.sort(Comparator.comparingLong(r -> num(r, "start_time")));
        JsonArray out = new JsonArray();
        for (JsonObject r : mine) out.add(wire(r));
        return out;
    }

    /** GET rest/notification/list: the driver's notifications, newest first (NotificationTaskModel names). */
    public synchronized JsonArray notifications(Account account) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : notifications) if (num(n, "accountId") == account.accountId) mine.add(n);
        mine.sort(Comparator.comparingLong((JsonObject n) -> num(n, "date")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject n : mine) out.add(n.deepCopy());
        return out;
    }

    /** Adds a notification to the driver's list, as the backend does with each step of a work order. */
    public synchronized JsonObject addNotification(Account account, String category, String workOrderType, String message) {
        JsonObject notification = new JsonObject();
        long now = now();
        notification.addProperty("id", nextNotificationId++);
        notification.addProperty("date", now);
        notification.addProperty("creationTime", now);
        notification.addProperty("message", message);
        notification.addProperty("category", category);
        notification.addProperty("accountId", account.accountId);
        notification.addProperty("workOrderType", workOrderType);
        notifications.add(notification);
        return notification;
    }

    public synchronized List<JsonObject> tasksOf(Account account) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tasks) if (num(vars(t), "accountId") == account.accountId) out.add(t);
        return out;
    }

    private JsonObject workOrder(long id) {
        for (JsonObject wo : workOrders) if (num(wo, "id") == id) return wo;
        return null;
    }

    private JsonObject addReservation(Account account, JsonObject wo, JsonObject partner, long at, String serviceType, JsonObject place) {
        JsonObject reservation = new JsonObject();
        reservation.addProperty("id", nextReservationId++);
        reservation.addProperty("start_time", at);
        reservation.addProperty("end_time", at + num(settings, "reservationMinutes") * 60_000L);
        reservation.addProperty("name", partner == null ? serviceType : str(partner, "name"));
        reservation.addProperty("phone_number", partner == null ? null : str(partner, "phoneNumber"));
        reservation.addProperty("business_partner_id", partner == null ? 0 : num(partner, "id"));
        reservation.addProperty("city", partner == null ? str(place, "city") : str(partner, "city"));
        reservation.addProperty("region", partner == null ? str(place, "region") : str(partner, "region"));
        reservation.addProperty("address", partner == null ? str(place, "address") : str(partner, "address"));
        reservation.addProperty("service_type", serviceType);
        reservation.addProperty("service_partner_id", partner == null ? 0 : num(partner, "id"));
        reservation.addProperty("_accountId", account.accountId);
        reservation.addProperty("_woId", num(wo, "id"));
        reservations.add(reservation);
        return reservation;
    }

    private void addTask(Account account, JsonObject wo, String key, String processType, String processSubType, JsonObject partner, JsonObject tow) {
        long id = nextTaskId++;
        JsonObject variables = new JsonObject();
        variables.addProperty("accountId", account.accountId);
        variables.addProperty("supplierId", partner == null ? 0 : num(partner, "id"));
        variables.addProperty("driverId", num(account.driver, "id"));
        variables.addProperty("vehicleId", num(account.vehicle, "id"));
        variables.addProperty("woId", num(wo, "id"));
        variables.addProperty("servicePartnerId", partner == null ? 0 : num(partner, "id"));
        variables.addProperty("processType", processType);
        variables.addProperty("processSubType", processSubType);
        JsonObject hours = settings.getAsJsonObject("estimationHours");
        variables.addProperty("estimationHours", hours.has(processType) ? num(hours, processType) : 0);
        variables.addProperty("driver_name", str(account.driver, "fullName"));
        variables.addProperty("vehicle_info", str(account.vehicle, "makeName") + " " + str(account.vehicle, "modelName") + " (" + str(account.vehicle, "plateId") + ")");
        if (dbl(wo, "lat") != 0 || dbl(wo, "lng") != 0) {
            JsonObject address = new JsonObject();
            address.addProperty("address", str(wo.getAsJsonObject("_request"), "address"));
            address.addProperty("lat", dbl(wo, "lat"));
            address.addProperty("lng", dbl(wo, "lng"));
            variables.add("driverAddress", address);
        }
        JsonObject task = new JsonObject();
        task.addProperty("id", "T" + id);
        task.addProperty("taskId", String.valueOf(id));
        task.add("variables", variables);
        task.addProperty("assignee", account.email);
        task.addProperty("processInstanceId", String.valueOf(num(wo, "id")));
        task.addProperty("hidden", false);
        if (partner != null) task.add("partner", serviceModel(partner, null, null));
        if (tow != null) {
            JsonObject truck = tow.getAsJsonObject("towTruck");
            task.add("cekiciPartner", serviceModel(tow, null, null));
            variables.addProperty("cekiciPartnerId", num(tow, "id"));
            variables.addProperty("cekiciDriverName", str(truck, "driverName"));
            variables.addProperty("cekiciDriverPhone", str(truck, "driverPhone"));
            variables.addProperty("cekiciPlate", str(truck, "plate"));
        }
        moveTask(task, key);
        tasks.add(task);
    }

    private static void moveTask(JsonObject t, String key) {
        t.addProperty("taskDefinitionKey", key);
        t.addProperty("name", taskName(key, str(vars(t), "processSubType")));
        t.addProperty("startDate", now());
    }

    private static String taskName(String key, String subType) {
        switch (key) {
            case "confirmValetRequest": return "Vale hizmeti ister misiniz?";
            case "tireAskValet": return "Lastik değişimi için vale ister misiniz?";
            case "taskWaitingTransfer": return "Vale aracınızı teslim alacak";
            case "waitingDeliveryToDestionation": return "Çekici aracınızı servise taşıyor";
            case "confirmIkameVehicle": return "İkame araç ister misiniz?";
            case "confirmDeliveryRezervation": return "İkame araç teslim randevusu";
            case "inMaintanence": return "Aracınız bakımda";
            default: return "YOLYARDIM".equals(subType) ? "Yol yardım ekibi yolda" : "Aracınız serviste";
        }
    }

    private static String serviceKey(String processType) {
        return "BAKIM".equals(processType) ? "inMaintanence" : "inService";
    }

    /** The service type as the appointments screen names it. */
    static String display(String type) {
        switch (type) {
            case "BAKIM": return "Bakım";
            case "ARIZA": return "Bakım Arıza";
            case "LASTIK": return "Lastik";
            case "IKAME": return "İkame";
            case "HASAR": return "Hasar";
            case "KAZA": return "Kaza";
            case "CEKICI": return "Çekici";
            case "VALET": return "Vale";
            default: return type;
        }
    }

    private static JsonObject vars(JsonObject task) {
        return task.getAsJsonObject("variables");
    }

    // ---- helpers ----

    /** A copy without the stand-in's own "_" keys. */
    static JsonObject wire(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) out.add(e.getKey(), e.getValue().isJsonObject() ? wire(e.getValue().getAsJsonObject()) : e.getValue().deepCopy());
        }
        return out;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static long num(JsonObject o, String k) {
        return parseLong(str(o, k));
    }

    static double dbl(JsonObject o, String k) {
        Double d = parseDouble(str(o, k));
        return d == null ? 0 : d;
    }

    static boolean bool(JsonObject o, String k) {
        return "true".equals(str(o, k));
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static long parseLong(String s) {
        try {
            return s == null ? 0 : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Double parseDouble(String s) {
        try {
            return s == null ? null : Double.parseDouble(s.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String plain(String s) {
        return s == null ? "" : s.replaceAll("\\s", "").toUpperCase();
    }

    /** The clock of the code that runs the stand-in (under Robolectric, the same clock the app reads). */
    static long now() {
        return System.currentTimeMillis();
    }

    static String ymd(long t) {
        return new SimpleDateFormat("yyyyMMdd").format(t);
    }

    private static String dayText(long t) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(t);
    }

    /** "yyyyMMdd" + "HH:mm" in local time, or -1. */
    static long dayTime(String day, String time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd HH:mm");
        f.setLenient(false);
        try {
            return f.parse(day.trim() + " " + time.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static void midnight(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    private static long at(Calendar day, String hhmm) {
        String[] p = hhmm.split(":");
        return day.getTimeInMillis() + (Integer.parseInt(p[0]) * 60L + Integer.parseInt(p[1])) * 60_000L;
    }

    /** Great-circle distance in km (haversine). */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** A one-page PDF with the given lines (Helvetica, so letters outside Latin-1 are written plainly). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 18 TL\n");
        for (String l : lines) {
            String plainText = Normalizer.normalize(l.replace('ı', 'i'), Normalizer.Form.NFD).replaceAll("[^\\x20-\\x7E]", "");
            text.append('(').append(plainText.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) out.append(String.format("%010d 00000 n \n", off));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
