// Stand-in for the app's backend (not the real server): a small working replacement that runs on 127.0.0.1 inside
// the test JVM (Robolectric tests) and in the start run. The app keeps its own addresses; the JVM's proxy settings
// send them here (https through a CONNECT tunnel to one MockWebServer, plain http to a second one used as an http
// proxy) and the JVM's trust store holds this stand-in's certificate authority. Routing and the HTTP side are here,
// the state and its rules are in StandInState. Nothing is sent to any other address.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import standin.StandInState.Account;

/**
 * Builds a certificate authority (reloaded from ca.p12 when the standin.ca property names that
 * file), signs one server certificate for every name in HOSTS, writes a PKCS12 trust store and
 * points the javax.net.ssl and proxy properties at two loopback MockWebServers. Both dispatch into
 * one router that records each non-CONNECT request in a static list, picks the production or test
 * StandInState by host and first path segment, and maps the call to a state method.
 * StandInState.Failure gives 200 with an error body, unreadable JSON 400, and other runtime
 * exceptions 500. Without a session token, only login, register, forgotPassword and EULA calls
 * pass; the rest get 401.
 */
public final class StandInServer {

    /** One request the stand-in received (CONNECTs are not kept). */
    public static final class Request {
        public final String method;
        public final HttpUrl url;
        public final Headers headers;
        public final byte[] body;

        Request(String method, HttpUrl url, Headers headers, byte[] body) {
            this.method = method;
            this.url = url;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + url;
        }
    }

    /** The https hosts the app's code names; the server certificate carries all of them. */
    static final String[] HOSTS = {"api-server.example", "api.fleet.example", "api.example", "update-service.example", "api.service.example"};
    static final String PASSWORD = "standin";

    private static StandInServer running;
    private static volatile StandInState production, test;
    private static final List<Request> requests = new CopyOnWriteArrayList<>();

    private final MockWebServer https = new MockWebServer();
    private final MockWebServer http = new MockWebServer();

    private StandInServer() {
    }

    /**
     * Starts the stand-in once per JVM (class loader) and points the JVM's proxy and trust settings at it. The state
     * is seeded from the data file on the first start and kept across stop() and start(). Robolectric's sandboxes
     * each load their own copy, so a start in an already running one points the JVM's proxy back at it.
     */
    public static synchronized void start() {
        if (running != null) {
            pointProxyAt(running);
            return;
        }
        try {
            if (production == null) reset();
            File dir = new File(System.getProperty("user.dir"), "target/standin");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            HeldCertificate ca = certificateAuthority(new File(dir, "ca.p12"));
            HeldCertificate.Builder serverCertificate = new HeldCertificate.Builder()
                    .commonName(HOSTS[0]).duration(365, TimeUnit.DAYS).signedBy(ca);
            for (String host : HOSTS) serverCertificate.addSubjectAlternativeName(host);
            HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                    .heldCertificate(serverCertificate.build(), ca.certificate()).build();

            File trustStore = new File(dir, "truststore.p12");
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry("standin-ca", ca.certificate());
            try (OutputStream out = new FileOutputStream(trustStore)) {
                store.store(out, PASSWORD.toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

            final StandInServer server = new StandInServer();
            server.https.useHttps(serverCertificates.sslSocketFactory(), true);
            server.https.setProtocolNegotiationEnabled(false);
            server.https.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            server.https.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return server.dispatch(request, true);
                }

                @Override
                public MockResponse peek() {
                    // Read by MockWebServer before each CONNECT: the tunnel turns into TLS after the answer.
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
            });
            server.http.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            server.http.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return server.dispatch(request, false);
                }
            });
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            server.https.start(loopback, 0);
            server.http.start(loopback, 0);

            pointProxyAt(server);
            running = server;
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in server did not start", e);
        }
    }

    private static void pointProxyAt(StandInServer server) {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.https.getPort()));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getPort()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
    }

    /** Stops listening; the proxy settings stay, so the app's calls then fail as without a connection. */
    public static synchronized void stop() {
        if (running == null) return;
        try {
            running.https.shutdown();
            running.http.shutdown();
        } catch (IOException ignored) {
            // already closed
        } finally {
            running = null;
        }
    }

    /** Seeds both backends again from the data file and forgets the received requests. */
    public static synchronized void reset() {
        File data = new File(System.getProperty("standin.data",
                new File(System.getProperty("user.dir"), "stubs/server/standin-data.json").getPath()));
        production = StandInState.load(data, false);
        test = StandInState.load(data, true);
        requests.clear();
    }

    /** The production backend (https://api-server.example/app/ and https://api.fleet.example/app/). */
    public static synchronized StandInState state() {
        if (production == null) reset();
        return production;
    }

    /** The test backend (https://api-server.example/app-test/ and https://api.example/test/). */
    public static synchronized StandInState testState() {
        if (test == null) reset();
        return test;
    }

    /** Every request received since the last reset(), oldest first. */
    public static List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The latest request whose path ends with the given text, or null. */
    public static Request lastRequest(String pathEnd) {
        List<Request> seen = requests();
        for (int i = seen.size() - 1; i >= 0; i--) {
            if (seen.get(i).url.encodedPath().endsWith(pathEnd)) return seen.get(i);
        }
        return null;
    }

    public static void clearRequests() {
        requests.clear();
    }

    /** One certificate authority per JVM: kept in a file so that a second class loader signs with the same one. */
    private static HeldCertificate certificateAuthority(File file) throws Exception {
        char[] password = PASSWORD.toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        if (file.getAbsolutePath().equals(System.getProperty("standin.ca")) && file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, password);
            }
            X509Certificate certificate = (X509Certificate) store.getCertificate("ca");
            return new HeldCertificate(new KeyPair(certificate.getPublicKey(), (PrivateKey) store.getKey("ca", password)), certificate);
        }
        HeldCertificate ca = new HeldCertificate.Builder()
                .certificateAuthority(0).commonName("Stand-in backend CA (tests only)").duration(365, TimeUnit.DAYS).build();
        store.load(null, null);
        store.setKeyEntry("ca", ca.keyPair().getPrivate(), password, new Certificate[]{ca.certificate()});
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, password);
        }
        System.setProperty("standin.ca", file.getAbsolutePath());
        return ca;
    }

    // ---- HTTP ----

    private MockResponse dispatch(RecordedRequest request, boolean secure) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        byte[] body = request.getBody().readByteArray();
        String[] line = request.getRequestLine().split(" ");
        String target = line.length > 1 ? line[1] : "/";
        HttpUrl url = target.startsWith("http://") || target.startsWith("https://")
                ? HttpUrl.parse(target) // through the http proxy the request line holds the absolute URL (getPath() does not)
                : HttpUrl.parse((secure ? "https://" : "http://") + request.getHeader("Host") + target);
        if (url == null) return reply(400, error("Geçersiz istek."));
        requests.add(new Request(request.getMethod(), url, request.getHeaders(), body));
        try {
            return route(request.getMethod(), url, request.getHeaders(), body);
        } catch (StandInState.Failure refusal) {
            return reply(200, error(refusal.getMessage()));
        } catch (BadRequest badBody) {
            return reply(400, error("İstek gövdesi okunamadı."));
        } catch (RuntimeException bug) {
            bug.printStackTrace();
            return reply(500, error("Sunucu hatası."));
        }
    }

    private MockResponse route(String method, HttpUrl url, Headers headers, byte[] body) {
        String host = url.host();
        List<String> segments = url.pathSegments();
        String path = String.join("/", segments);
        if (host.equals("update-service.example") && method.equals("GET") && path.equals("report/app/mobile/version")) {
            String version = production.latestVersion(url.queryParameter("appName"), url.queryParameter("platform"));
            JsonObject out = new JsonObject();
            if (version == null) {
                out.add("response", null);
                out.addProperty("error", "Uygulama bulunamadı.");
                return reply(200, out);
            }
            JsonObject response = new JsonObject();
            response.addProperty("version", version);
            out.add("response", response);
            return reply(200, out);
        }
        if (host.equals("mobile-site.example") && method.equals("GET") && path.equals("doc/view/video")) {
            JsonObject video = new JsonObject();
            video.addProperty("video", production.loginVideo);
            return ok(video);
        }
        String base = segments.get(0);
        StandInState backend = null;
        if ((host.equals("api-server.example") || host.equals("api.fleet.example")) && base.equals("app")) backend = production;
        if ((host.equals("api-server.example") && base.equals("app-test")) || (host.equals("api.example") && base.equals("test"))) backend = test;
        if (backend == null) return reply(404, error("Bulunamadı: " + url));
        return api(backend, method, String.join("/", segments.subList(1, segments.size())), url, headers, body);
    }

    private MockResponse api(StandInState backend, String method, String path, HttpUrl url, Headers headers, byte[] body) {
        String call = method + " " + path;
        switch (call) {
            case "POST oauth/driver/mobile/login":
                return reply(200, backend.login(json(body)));
            case "POST oauth/driver/mobile/register":
                backend.register(json(body));
                return ok("OK");
            case "POST oauth/driver/mobile/forgotPassword":
                backend.forgotPassword(StandInState.str(json(body), "email"));
                return new MockResponse().setResponseCode(204); // ForgotPasswordActivity counts a reply without a body as sent
            default:
                break;
        }
        String token = headers.get("vektor-token") != null ? headers.get("vektor-token") : headers.get("Authorization");
        if (token != null && token.startsWith("Bearer ")) token = token.substring(7);
        Account account = backend.session(token);
        Matcher m;
        if (method.equals("GET") && (m = match("oauth/driver/mobile/set/eula/([^/]+)", path)) != null) {
            return ok(backend.signEula(StandInState.parseLong(m.group(1)), account));
        }
        if (account == null) return reply(401, error("Oturumunuz sona erdi, lütfen tekrar giriş yapın."));
        switch (call) {
            case "POST oauth/driver/mobile/phoneId":
            case "POST oauth/personnel/mobile/phoneId":
            case "PUT device":
                return ok(backend.registerDevice(account, json(body)));
            case "POST rest/user/changePassword":
                return ok(backend.changePassword(account, token, StandInState.str(json(body), "newPassword")));
            case "GET rest/process/clearAllTasks":
                backend.clearAllTasks(account);
                return reply(200, backend.accountModel(account, token));
            case "GET rest/process/mobile/mytasks":
                return ok(backend.myTasks(account));
            case "GET rest/notification/list":
                return ok(backend.notifications(account));
            case "GET rest/user/rezervations":
                return ok(backend.reservations(account));
            case "POST rest/info/driver/update":
                return ok(backend.updateDriver(account, json(body)));
            case "POST rest/user/feedback":
                return ok(backend.addFeedback(account, StandInState.str(json(body), "feedback")));
            case "POST rest/wo/new":
                return ok(backend.createWorkOrder(account, json(body)));
            case "GET rest/wo/calc/checkServiceTime":
                return ok(backend.checkServiceTime(account, url.queryParameter("odometer")));
            case "GET rest/wo/tire/tireLeft":
                return ok(backend.tireLeft(account, url.queryParameter("tireType")));
            case "GET rest/wo/tire/status":
                return ok(backend.tireStatus(account));
            case "GET rest/prm/region":
                return ok(backend.regions.deepCopy());
            case "GET rest/prm/timeSlots":
                return reply(200, backend.timeSlots(url.queryParameter("workOrderSubType")));
            case "GET rest/supplier/info":
                return ok(backend.serviceInfo(url.queryParameter("partnerId"), null, null));
            case "GET rest/supplier/infoWithDistance":
                return ok(backend.serviceInfo(url.queryParameter("partnerId"),
                        StandInState.parseDouble(url.queryParameter("lat")), StandInState.parseDouble(url.queryParameter("lng"))));
            case "GET rest/supplier/services/listByTypeAndCity2":
                return ok(backend.suppliers(url.queryParameter("serviceType"), url.queryParameter("regionId"),
                        url.queryParameter("lat"), url.queryParameter("lng"), false));
            case "GET rest/supplier/services/listByTypeAndLoc":
                return ok(backend.suppliers(url.queryParameter("serviceType"), null, url.queryParameter("lat"), url.queryParameter("lng"), true));
            case "POST rest/doc/mobile/new":
                return upload(backend, account, headers.get("Content-Type"), body);
            default:
                break;
        }
        if (method.equals("POST") && (m = match("rest/wo/task/([^/]+)/complete", path)) != null) {
            return ok(backend.completeTask(account, m.group(1), json(body)));
        }
        if (method.equals("GET") && (m = match("rest/prm/generic/([^/]+)", path)) != null) {
            return ok(backend.genericParams(m.group(1)));
        }
        if (method.equals("GET") && (m = match("rest/integration/insurance-policy/([^/]+)", path)) != null) {
            return reply(200, backend.policies(account, m.group(1)));
        }
        if (method.equals("GET") && (m = match("rest/integration/document/insurance-policy/([^/]+)", path)) != null) {
            byte[] pdf = backend.policyDocument(account, m.group(1));
            if (pdf == null) return reply(404, error("Belge bulunamadı."));
            return new MockResponse().setHeader("Content-Type", "application/pdf").setBody(new Buffer().write(pdf));
        }
        return reply(404, error("Bulunamadı: " + call));
    }

    /** Multipart upload: each part with a file name is stored as a document. */
    private MockResponse upload(StandInState backend, Account account, String contentType, byte[] body) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(String.valueOf(contentType));
        if (!boundary.find()) return reply(400, error("Dosya yüklemesi multipart olmalıdır."));
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<String[]> names = new ArrayList<>();
        List<byte[]> contents = new ArrayList<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= body.length && body[at + delimiter.length] != '-') {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String partHeaders = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(partHeaders);
            Matcher type = Pattern.compile("(?im)^content-type:\\s*(.+)$").matcher(partHeaders);
            if (fileName.find()) {
                names.add(new String[]{fileName.group(1), type.find() ? type.group(1).trim() : "application/octet-stream"});
                contents.add(Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            at = next;
        }
        return ok(backend.storeDocuments(account, names, contents));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static JsonObject json(byte[] body) {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new BadRequest();
        }
    }

    private static final class BadRequest extends RuntimeException {
    }

    /** The app's usual envelope: {"response": ...}. */
    private static MockResponse ok(Object response) {
        JsonObject out = new JsonObject();
        out.add("response", response instanceof JsonElement ? (JsonElement) response : new JsonPrimitive(String.valueOf(response)));
        return reply(200, out);
    }

    /** The app's error shape (ErrorResponse / ErrorModel): {"error": {"desc": ...}}. */
    private static JsonObject error(String desc) {
        JsonObject error = new JsonObject();
        error.addProperty("desc", desc);
        JsonObject out = new JsonObject();
        out.add("error", error);
        return out;
    }

    private static MockResponse reply(int code, JsonElement json) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(json.toString());
    }
}
