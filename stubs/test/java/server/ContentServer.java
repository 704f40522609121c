/*
 * Stand-in for the content server (covers, videos, APKs, reading reports): a small HTTP server on
 * loopback that serves the files of one folder (a missing file answers 404) and takes the reading
 * report: a POST whose path ends with the SDK's key id, decrypted and kept for the caller.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.mob.newssdk.utils.CryptoUtils;

import org.robolectric.util.ReflectionHelpers;

public class ContentServer {
    private final HttpServer server;
    private final File root;
    private volatile String report;

    public ContentServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serveFile);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /** The last reading report, as the JSON that the SDK encrypted; null before one came. */
    public String report() {
        return report;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().endsWith(CryptoUtils.getKeyId())) {
            takeReport(exchange);
            return;
        }
        File file = new File(root, exchange.getRequestURI().getPath());
        if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            answer(exchange, 404, new byte[0]);
        } else {
            answer(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    /** Body: Base64 of IV + AES/CBC cipher text of the Base64 of the JSON report. */
    private void takeReport(HttpExchange exchange) throws IOException {
        try {
            byte[] sent = Base64.getDecoder().decode(exchange.getRequestBody().readAllBytes());
            byte[] key = ReflectionHelpers.getStaticField(CryptoUtils.class, "key");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(sent, 16)));
            byte[] plain = cipher.doFinal(sent, 16, sent.length - 16);
            report = new String(Base64.getDecoder().decode(plain), StandardCharsets.UTF_8);
            answer(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            answer(exchange, 400, new byte[0]);
        }
    }

    static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
