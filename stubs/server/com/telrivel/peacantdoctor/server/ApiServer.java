/*
 * Stand-in for the app's own API server, which can't be had: the made-up hosts (www.service.example,
 * www.apphost.example, api.example:8088, mall.example:8088, ...) that the request classes
 * (base/net/ApiRequest subclasses) send to. A small HTTP server on 127.0.0.1 answers each URL with the
 * JSON that the app's ApiResponse subclasses and models read, from an in-memory Store seeded with a
 * few plain records; writes change the store. Payments, top-ups and cash-outs are never made.
 *
 * The app reaches it through the JVM proxy settings http.proxyHost=127.0.0.1 and
 * http.proxyPort=<port> (OkHttp and Glide use the JVM proxy selector), so requests arrive with
 * absolute URLs and are dispatched on their path. Run by itself:
 *   mvn -B test-compile exec:java -Dexec.classpathScope=test \
 *       -Dexec.mainClass=com.telrivel.peacantdoctor.server.ApiServer -Dexec.args="8099"
 * Tests: ApiServer server = ApiServer.start(port); ... server.stop();
 */
package com.telrivel.peacantdoctor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ApiServer {

    /** One route: reads the call and answers a JSONObject, or a Raw page or image. */
    public interface Handler {
        Object handle(Call c) throws Exception;
    }

    /** A non-JSON answer. */
    public static class Raw {
        final byte[] data;
        final String type;

        Raw(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    /** Thrown by handlers to answer an error code. */
    public static class Fail extends RuntimeException {
        final int errNo;

        public Fail(int errNo, String msg) {
            super(msg);
            this.errNo = errNo;
        }
    }

    /** Paths whose request classes encrypt (getEncodeType() == 1): answered encrypted when they come without a body. */
    private static final Set<String> ENCRYPTED = new HashSet<>(List.of(
            "/market/main2", "/market/more", "/market/search", "/market/goods/list", "/market/goods/info",
            "/market/cart/list", "/market/cart/submit/add", "/market/cart/submit/delete", "/market/cart/submit/modify",
            "/customer/order/payurl", "/customer/order/submit/received", "/customer/order/splitorder",
            "/customer/order/payquestion", "/customer/order/submit/confirm", "/customer/order/detail",
            "/customer/order/submit/cancel", "/pay/submit/getweixinprepay", "/pay/getalitradestatus",
            "/pay/submit/getalisign", "/fortune/money", "/fortune/submit/checkpwd", "/fortune/submit/withdraw2",
            "/shopmall/item/detail", "/shopmall/list", "/shopmall/items", "/shopmall/submit/signcard",
            "/shopmall/red", "/shopmall/gold", "/shopmall/submit/exchange", "/shopmall/submit/delivery",
            "/shopmall/items/count", "/shopmall/submit/confirm", "/shopmall/submit/addinfo",
            "/shopmall/submit/luckdraw", "/shopmall/goods/mine", "/shopmall/goods/detail", "/shopmall/loginday",
            "/shopmall/order/detail", "/shopmall/usesigncard", "/shopmall/score", "/shopmall/tobuy",
            "/shopmall/info", "/shop/goods/listbycat", "/shop/order/list", "/shop/order/detail",
            "/shop/goods/submit/edit2"));

    private static final Pattern PAGE = Pattern.compile(
            "^/(h5|weixinh5|help|expertpc|experienceinfo|binghai/web|article$|market/goods$|shop/reward|pp\\.html|$)");
    private static final Pattern IMAGE = Pattern.compile("(?i).*\\.(png|jpe?g|gif|webp|bmp)$");

    private final Map<String, Handler> routes = new HashMap<>();
    private final Store store = new Store();
    private HttpServer http;
    private ExecutorService executor;
    private byte[] key;
    private byte[] iv;
    private byte[] placeholder;
    private ServerSocket tunnels;

    public ApiServer() {
        UserRoutes.register(this);
        QuestionRoutes.register(this);
        ArticleRoutes.register(this);
        CircleRoutes.register(this);
        ShopRoutes.register(this);
        MallRoutes.register(this);
        MarketRoutes.register(this);
        MiscRoutes.register(this);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port; see port()). */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer();
        server.listen(port);
        return server;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            closeTunnels();
            executor.shutdownNow();
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("API stand-in on 127.0.0.1:" + server.port()
                + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
    }

    void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    void listen(int port) throws IOException {
        loadCipherSetting();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        listenHttps(Integer.getInteger("https.proxyPort", 0));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getPath();
            Map<String, String> params = new HashMap<>();
            parseForm(uri.getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            // An encrypted request sends its form encrypted, or no body when it has no params.
            boolean encrypted = body.length == 0 && ENCRYPTED.contains(path);
            if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                String plain = decrypt(text);
                encrypted = plain != null;
                if (!encrypted && ENCRYPTED.contains(path)) {
                    // These paths read only the encrypted form; a plain one is a bad request.
                    send(ex, 400, "text/plain; charset=UTF-8", "bad request".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                parseForm(encrypted ? plain : text, params);
            }
            Map<String, String> header = new HashMap<>();
            parseForm(ex.getRequestHeaders().getFirst("X-NONGYS"), header);
            Call call = new Call(this, path, params, header);
            Handler handler = routes.get(path);
            Object answer;
            if (handler == null && "PUT".equals(ex.getRequestMethod())) {
                // An upload (the OSS SDK's PutObject): the body is stored under its key.
                ex.getResponseHeaders().add("ETag", "\"" + store.putObject(path.substring(1), "http://" + ex.getRequestHeaders().getFirst("Host") + path, body) + "\"");
                answer = new Raw(new byte[0], "text/plain");
            } else if (handler == null && store.objects.containsKey(path.substring(1))) {
                answer = new Raw(store.objects.get(path.substring(1)), "image/jpeg");
            } else if (handler == null && IMAGE.matcher(path).matches()) {
                answer = new Raw(placeholder(), "image/png");
            } else if (handler == null && (PAGE.matcher(path).find() || "GET".equals(ex.getRequestMethod())
                    && String.valueOf(ex.getRequestHeaders().getFirst("Accept")).contains("text/html"))) {
                answer = page(uri.toString());
            } else {
                try {
                    // One route runs at a time, so handlers may change the store's records freely.
                    synchronized (store) {
                        if (handler == null) {
                            System.out.println("API stand-in: no route for " + path);
                            throw new Fail(1, "不支持的请求");
                        }
                        answer = handler.handle(call);
                    }
                } catch (Fail f) {
                    answer = J.o("errNo", f.errNo, "errmsg", f.getMessage());
                }
            }
            ex.getResponseHeaders().add("X-NONGID", call.sid);
            if (answer instanceof Raw) {
                send(ex, ((Raw) answer).type, ((Raw) answer).data);
            } else {
                JSONObject json = answer == null ? new JSONObject() : (JSONObject) answer;
                if (!json.has("errNo")) {
                    J.put(json, "errNo", 0);
                }
                if (!json.has("errmsg")) {
                    J.put(json, "errmsg", "");
                }
                String text = json.toString();
                if (encrypted) {
                    send(ex, "text/plain; charset=UTF-8", encrypt(text).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            // A route that fails on what it was sent is an internal server error.
            e.printStackTrace();
            send(ex, 500, "application/json; charset=UTF-8",
                    J.o("errNo", 1, "errmsg", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** a=1&b=x+y (values URL-encoded) into map; later pairs win. */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private static Raw page(String url) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>农医生</title></head>"
                + "<body><h3>农医生</h3><p>" + url.replace("<", "&lt;") + "</p></body></html>";
        return new Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
    }

    /** A 64x64 solid green PNG. */
    private synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            int size = 64;
            byte[] rows = new byte[size * (1 + size * 3)];
            for (int y = 0, i = 0; y < size; y++) {
                rows[i++] = 0;
                for (int x = 0; x < size; x++) {
                    rows[i++] = (byte) 0x7C;
                    rows[i++] = (byte) 0xB3;
                    rows[i++] = (byte) 0x42;
                }
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
                z.write(rows);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put(new byte[3]).array());
            chunk(out, "IDAT", zipped.toByteArray());
            chunk(out, "IEND", new byte[0]);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- https: the app's https URLs come through the JVM's https proxy setting
    // (https.proxyHost=127.0.0.1, https.proxyPort=<port>) as CONNECT tunnels. A tunnel speaks TLS
    // with the certificate for the app's https host in stubs/server/api-example.p12 (the test JVM
    // trusts it through javax.net.ssl.trustStore) and hands the plain requests to the server above.

    private void listenHttps(int port) throws IOException {
        if (port <= 0) {
            return;
        }
        KeyManager[] keyManagers;
        try {
            char[] password = "stand-in".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("server.keystore", "stubs/server/api-example.p12"))) {
                keys.load(in, password);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            keyManagers = factory.getKeyManagers();
        } catch (Exception e) {
            throw new IOException("no key for https", e);
        }
        final ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        tunnels = listener;
        executor.execute(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket client = listener.accept();
                    executor.execute(() -> tunnel(client, keyManagers));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    private void closeTunnels() {
        try {
            if (tunnels != null) {
                tunnels.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    /** Answers one CONNECT, then relays the TLS tunnel's plain bytes to and from the HTTP server. */
    private void tunnel(Socket client, KeyManager[] keyManagers) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) {
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            c.getOutputStream().flush();
            // Under Robolectric the Conscrypt provider comes first (installed once a test runs), and
            // the JDK's own TLS then fails to start; Conscrypt's TLS serves instead.
            SSLContext tls = Security.getProvider("Conscrypt") != null ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
            tls.init(keyManagers, null, null);
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(c, c.getInetAddress().getHostAddress(), c.getPort(), true);
            secure.setUseClientMode(false);
            try (Socket plain = new Socket(InetAddress.getLoopbackAddress(), port())) {
                executor.execute(() -> relay(plain, secure));
                relay(secure, plain);
            }
        } catch (IOException | GeneralSecurityException e) {
            // the client went away
        }
    }

    private static void relay(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        } finally {
            try {
                to.close();
                from.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    // ---- The body encoding of utils/EncryptUtils: AES/CBC/PKCS5Padding, Base64 without line
    // breaks, key and IV from the settings api_encrypt_key / api_encrypt_iv (res/values/frame.xml).

    private void loadCipherSetting() throws IOException {
        File file = new File(System.getProperty("server.res", "src/main/res") + "/values/frame.xml");
        String xml = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        key = setting(xml, "api_encrypt_key");
        iv = setting(xml, "api_encrypt_iv");
    }

    private static byte[] setting(String xml, String name) {
        Matcher m = Pattern.compile("<string name=\"" + name + "\"[^>]*>([^<]*)</string>").matcher(xml);
        if (!m.find()) {
            throw new IllegalStateException("no setting " + name + " in frame.xml");
        }
        return m.group(1).getBytes(StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    String encrypt(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** The plain text, or null when the text is not in that encoding. */
    String decrypt(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
