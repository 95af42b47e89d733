// Stand-in for the app's two servers, the ads-config API and the VPN server list, which can't be
// reached from here: one small HTTP server on 127.0.0.1 that answers both from the data files in
// stubs/data (the README names it).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * POST .../ads answers the ad settings (adsConfig); GET .../servers answers the server list,
 * encrypted with the key it was given as network.ApiClient.decrypt undoes it.
 */
public class StubServer {
    public String adsConfig;
    public String serverList;
    private final String key;
    private final HttpServer server;

    public StubServer(String key) throws IOException {
        this.key = key;
        this.adsConfig = read("ads_config.json");
        this.serverList = read("servers.json");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs", "data", name)), StandardCharsets.UTF_8);
    }

    /** The base address for a path on this server, such as "/vpnservers/v2/". */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String body;
        try {
            if (path.endsWith("/ads") && method.equals("POST")) {
                body = adsConfig;
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            } else if (path.endsWith("/servers") && method.equals("GET")) {
                body = encrypt(serverList, key);
                exchange.getResponseHeaders().set("Content-Type", "text/plain");
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Base64 of a random salt, a random IV and the AES/CBC ciphertext under the PBKDF2 key. */
    public static String encrypt(String plain, String key) throws GeneralSecurityException {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[16];
        byte[] iv = new byte[16];
        random.nextBytes(salt);
        random.nextBytes(iv);
        PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), salt, 10000, 256);
        byte[] aesKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[32 + encrypted.length];
        System.arraycopy(salt, 0, out, 0, 16);
        System.arraycopy(iv, 0, out, 16, 16);
        System.arraycopy(encrypted, 0, out, 32, encrypted.length);
        return Base64.getEncoder().encodeToString(out);
    }
}
