/*
 * Stand-in for the STS payment gateway, which can't be had here. It is not the gateway: a small
 * HTTPS server on 127.0.0.1 that answers the two messages the payment plugin posts to
 * <stsBaseUrl>SRMsgHandler, with its own rules, and keeps what it answered in memory only.
 *
 * - Every request's SecureHash is checked the way the plugin builds it: SHA-256 hex of the secret
 *   key followed by the other fields' values in key order.
 * - Purchase (MessageID 11): approved (StatusCode 00000) when the merchant is known, the hash holds
 *   and Amount (minor units) is at most the approval limit; otherwise declined with its own code.
 * - Inquiry (MessageID 2): MessageStatus 00000 with the StatusCode of the purchase it answered
 *   under OriginalTransactionID, or 00023 when it never answered that transaction.
 * Answers are Response.* form fields plus Response.SecureHash, hashed over the values as the
 * plugin's response converters read them (descriptions URL-encoded).
 *
 * Run with the JDK's source launcher:
 *   java -Dsts.port=8443 -Dsts.keystore=sts.p12 -Dsts.keystorePassword=changeit -Dsts.approvalLimit=100000 \
 *        -Dcom.renleza.killbill.payment.merchantID=... -Dcom.renleza.killbill.payment.secretKey=... \
 *        stubs/StsGatewayStub.java
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StsGatewayStub {

    static final String MERCHANT_ID = System.getProperty("com.renleza.killbill.payment.merchantID");
    static final String SECRET_KEY = System.getProperty("com.renleza.killbill.payment.secretKey");
    static final long APPROVAL_LIMIT = Long.parseLong(System.getProperty("sts.approvalLimit", "100000"));

    // Purchases answered, by TransactionID: the Response.* fields sent back, without the hash.
    static final Map<String, TreeMap<String, String>> PURCHASES = new ConcurrentHashMap<>();
    static final AtomicLong RRN = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L);

    public static void main(final String[] args) throws Exception {
        final char[] password = System.getProperty("sts.keystorePassword").toCharArray();
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("sts.keystore"))) {
            keyStore.load(in, password);
        }
        final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        final SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        final int port = Integer.parseInt(System.getProperty("sts.port", "8443"));
        final HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/SRMsgHandler", StsGatewayStub::handle);
        server.start();
        System.out.println("STS gateway stand-in listening on https://127.0.0.1:" + port + "/SRMsgHandler");
    }

    static void handle(final HttpExchange exchange) throws IOException {
        final TreeMap<String, String> request = parseForm(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        final String messageId = request.getOrDefault("MessageID", "");
        final TreeMap<String, String> answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer = null;
        } else if ("11".equals(messageId)) {
            answer = purchase(request);
        } else if ("2".equals(messageId)) {
            answer = inquiry(request);
        } else {
            answer = null;
        }
        System.out.println("MessageID " + messageId + " " + request + " -> " + answer);
        if (answer == null) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        final StringBuilder body = new StringBuilder();
        for (final Map.Entry<String, String> field : answer.entrySet()) {
            body.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        body.append("Response.SecureHash=").append(responseHash(answer));
        final byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/x-www-form-urlencoded");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static TreeMap<String, String> purchase(final TreeMap<String, String> request) {
        final String refusal = refusal(request);
        final String statusCode;
        final String statusDescription;
        if (refusal != null) {
            statusCode = refusal.substring(0, 5);
            statusDescription = refusal.substring(6);
        } else if (Long.parseLong(request.get("Amount")) > APPROVAL_LIMIT) {
            statusCode = "00051";
            statusDescription = "Amount above approval limit";
        } else {
            statusCode = "00000";
            statusDescription = "Transaction approved";
        }
        final TreeMap<String, String> answer = new TreeMap<>();
        answer.put("Response.TransactionID", request.get("TransactionID"));
        answer.put("Response.Amount", request.get("Amount"));
        answer.put("Response.CurrencyISOCode", request.get("CurrencyISOCode"));
        answer.put("Response.MerchantID", request.get("MerchantID"));
        answer.put("Response.MessageID", "11");
        answer.put("Response.StatusCode", statusCode);
        answer.put("Response.StatusDescription", statusDescription);
        answer.put("Response.GatewayStatusCode", statusCode.equals("00000") ? "00" : statusCode.substring(3));
        answer.put("Response.GatewayStatusDescription", statusDescription);
        answer.put("Response.GatewayName", "STS stand-in");
        answer.put("Response.RRN", String.valueOf(RRN.incrementAndGet()));
        PURCHASES.put(request.get("TransactionID"), answer);
        return answer;
    }

    static TreeMap<String, String> inquiry(final TreeMap<String, String> request) {
        final TreeMap<String, String> answer = new TreeMap<>();
        answer.put("Response.MessageID", "2");
        answer.put("Response.MerchantID", request.get("MerchantID"));
        final String refusal = refusal(request);
        final TreeMap<String, String> purchase = PURCHASES.get(request.get("OriginalTransactionID"));
        if (refusal != null) {
            answer.put("Response.MessageStatus", refusal.substring(0, 5));
        } else if (purchase == null) {
            answer.put("Response.MessageStatus", "00023");
            answer.put("Response.StatusCode", "00023");
            answer.put("Response.StatusDescription", "Original transaction not found");
        } else {
            answer.putAll(purchase);
            answer.put("Response.MessageID", "2");
            answer.put("Response.MessageStatus", "00000");
        }
        return answer;
    }

    // Why a request is refused, as "code description", or null when merchant and hash hold.
    static String refusal(final TreeMap<String, String> request) {
        if (!MERCHANT_ID.equals(request.get("MerchantID"))) {
            return "00005 Unknown merchant";
        }
        final TreeMap<String, String> signed = new TreeMap<>(request);
        final String hash = signed.remove("SecureHash");
        if (!sha256(SECRET_KEY, signed).equals(hash)) {
            return "00009 Invalid secure hash";
        }
        return null;
    }

    static String responseHash(final TreeMap<String, String> answer) {
        final TreeMap<String, String> hashed = new TreeMap<>(answer);
        for (final String description : new String[] {"Response.StatusDescription", "Response.GatewayStatusDescription"}) {
            hashed.computeIfPresent(description, (key, value) -> URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
        return sha256(SECRET_KEY, hashed);
    }

    static String sha256(final String secretKey, final TreeMap<String, String> fields) {
        final StringBuilder text = new StringBuilder(secretKey);
        fields.values().forEach(text::append);
        try {
            final StringBuilder hex = new StringBuilder();
            for (final byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static TreeMap<String, String> parseForm(final String body) {
        final TreeMap<String, String> fields = new TreeMap<>();
        for (final String pair : body.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
