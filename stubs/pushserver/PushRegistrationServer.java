/*
 * Stand-in for the publisher's push registration server, which can't be had here. It reads what
 * ADMMessageHandler.send2Server appends to GZ_GCM_URL (http://127.0.0.1:<port>/register/): the
 * hex of device_id::reg_id::package::locale::version, Base64-encoded and encrypted with the key
 * and IV that MCrypt shares. It records each device's registration id (an empty id removes it)
 * and answers "0000", or "9999" to a request it can't read.
 * Alone: java -cp target/classes pushserver.PushRegistrationServer <port>
 */
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PushRegistrationServer {
    private static final String PATH = "/register/";
    private static final String KEY = "obvonoPushKey016";
    private static final String IV = "obvonoPushIv0016";

    private final HttpServer server;
    private final Map<String, String> registrations = new ConcurrentHashMap<>();

    /** Listens on 127.0.0.1 at the port, or a free one for 0. */
    public PushRegistrationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String code = "0000";
        try {
            String[] fields = read(exchange.getRequestURI().getRawPath().substring(PATH.length()));
            if (fields[1].isEmpty())
                registrations.remove(fields[0]);
            else
                registrations.put(fields[0], fields[1]);
            System.out.println("registered " + fields[0] + " (" + fields[2] + " " + fields[4] + "): " + fields[1]);
        } catch (Exception e) {
            code = "9999";
        }
        byte[] answer = code.getBytes(StandardCharsets.US_ASCII);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The five fields of a request, or an exception when it can't be read. */
    static String[] read(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.US_ASCII)));
        String base64 = new String(cipher.doFinal(HexFormat.of().parseHex(hex)), StandardCharsets.US_ASCII).trim();
        String[] fields = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8).split("::", -1);
        if (fields.length != 5 || fields[0].isEmpty())
            throw new IllegalArgumentException("not device_id::reg_id::package::locale::version");
        return fields;
    }

    public static void main(String[] args) throws IOException {
        PushRegistrationServer server = new PushRegistrationServer(Integer.parseInt(args[0]));
        System.out.println("push registration stand-in on http://127.0.0.1:" + server.getPort() + PATH);
    }
}
