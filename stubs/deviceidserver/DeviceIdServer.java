// Stand-in for the device-id server that deviceid.DeviceIdFetcher posts to (the url in the app
// key). It listens on 127.0.0.1 on the port the caller chooses (0 = a free one) and serves one app
// (aid, sid, signKey). It decrypts the request's data and checks its sign with the same rules as
// devicecrypto.SignUtils, refuses a bad one (reCode "1") or an unknown app (reCode "2"), and
// answers {reCode "0", reInfo, result {lgDeviceId, expireAtTimestamp, timestamp, sign}}: the id
// is derived from zxid, oaid, umid, utdid and venderid (same device, same id), the sign is an HMAC
// of id + expireAtTimestamp + timestamp with the server's verify key.
package deviceidserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import devicecrypto.SignUtils;

public class DeviceIdServer {
    public static final String PATH = "/deviceid";

    private final HttpServer server;
    private final String aid;
    private final String sid;
    private final String signKey;
    private final String verifyKey;
    private final long validityMs;
    private final AtomicInteger requests = new AtomicInteger();

    /** Starts serving; ids it issues are valid for validityMs. */
    public DeviceIdServer(int port, String aid, String sid, String signKey, String verifyKey, long validityMs)
            throws IOException {
        this.aid = aid;
        this.sid = sid;
        this.signKey = signKey;
        this.verifyKey = verifyKey;
        this.validityMs = validityMs;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** The address to put in the app key. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** How many requests reached the server. */
    public int getRequestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestMethod(),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            answer = reply("3", "bad request: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String method, String body) throws Exception {
        if (!"POST".equals(method)) {
            return reply("4", "POST only");
        }
        JSONObject request = new JSONObject(body);
        if (!aid.equals(request.optString("aid")) || !sid.equals(request.optString("sid"))) {
            return reply("2", "unknown app");
        }
        String data;
        try {
            data = decrypt(request.optString("data"));
        } catch (Exception e) {
            return reply("1", "sign check failed: data can't be decrypted");
        }
        String expected = SignUtils.sign(aid, sid, request.optString("ts"), request.optString("token"), data, signKey);
        if (!expected.equals(request.optString("sign"))) {
            return reply("1", "sign check failed");
        }
        JSONObject device = new JSONObject(data);
        String id = digest(device.optString("zxid") + "|" + device.optString("oaid") + "|" + device.optString("umid")
                + "|" + device.optString("utdid") + "|" + device.optString("venderid"));
        long now = System.currentTimeMillis();
        String expireAt = String.valueOf(now + validityMs);
        String timestamp = String.valueOf(now);
        JSONObject result = new JSONObject()
                .put("lgDeviceId", id)
                .put("expireAtTimestamp", expireAt)
                .put("timestamp", timestamp)
                .put("sign", SignUtils.hmac(verifyKey, id + expireAt + timestamp));
        return reply("0", "ok").put("result", result);
    }

    /** The inverse of SignUtils.encrypt: Base64(12-byte IV + AES-GCM sealed data), key SHA-256(signKey). */
    private String decrypt(String sealed) throws Exception {
        byte[] in = Base64.getDecoder().decode(sealed);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(signKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, in, 0, 12));
        return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
    }

    private static String digest(String text) throws Exception {
        byte[] out = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder("LG");
        for (byte b : Arrays.copyOf(out, 15)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject reply(String reCode, String reInfo) {
        return new JSONObject(Map.of("reCode", reCode, "reInfo", reInfo));
    }
}
