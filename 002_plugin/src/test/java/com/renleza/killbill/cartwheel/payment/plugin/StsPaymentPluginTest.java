/*
 * Exercises the STS payment plugin against a real database and the gateway at the configured base
 * URL; only Kill Bill's payment API is mocked. setUp empties both plugin tables and stores one
 * card payment method, which every test uses. One test checks masking and soft deletion, one maps
 * gateway answers and connection failures to plugin statuses, and one checks that getPaymentInfo
 * prefers stored answers and asks the gateway when they are missing. The helpers run raw SQL and
 * fake the payment that Kill Bill would return.
 */
package com.renleza.killbill.cartwheel.payment.plugin;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.renleza.killbill.cartwheel.payment.plugin.client.StsRetrofitClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.killbill.billing.catalog.api.Currency;
import org.killbill.billing.osgi.libs.killbill.OSGIKillbillAPI;
import org.killbill.billing.payment.api.Payment;
import org.killbill.billing.payment.api.PaymentApi;
import org.killbill.billing.payment.api.PaymentMethodPlugin;
import org.killbill.billing.payment.api.PaymentTransaction;
import org.killbill.billing.payment.api.PluginProperty;
import org.killbill.billing.payment.api.TransactionType;
import org.killbill.billing.payment.plugin.api.PaymentPluginStatus;
import org.killbill.billing.payment.plugin.api.PaymentTransactionInfoPlugin;
import org.killbill.billing.plugin.api.PluginCallContext;
import org.killbill.billing.util.callcontext.CallContext;
import org.killbill.billing.util.callcontext.TenantContext;
import org.osgi.service.log.LogService;
import org.skife.jdbi.v2.DBI;

public class StsPaymentPluginTest {

    private static final List<PluginProperty> NO_PROPERTIES = Collections.emptyList();

    /**
     * Uses the database URL from the test.db.url property, with fixed user and password.
     */
    private final DBI dbi = new DBI(System.getProperty("test.db.url"), "killbill", "killbill");
    private final OSGIKillbillAPI killbillAPI = mock(OSGIKillbillAPI.class);
    private final PaymentApi paymentApi = mock(PaymentApi.class);
    private final CallContext context = new PluginCallContext("test", DateTime.now(), UUID.randomUUID());
    private final UUID accountId = UUID.randomUUID();
    private final UUID paymentMethodId = UUID.randomUUID();
    private StsPaymentPlugin plugin;

    @Before
    public void setUp() throws Exception {
        // Rows left by earlier tests would skew the lookups and counts below, so both tables are
        // emptied before the payment method is stored again under fresh ids.
        sql("delete from sts_payment_method");
        sql("delete from sts_response_record");
        when(killbillAPI.getPaymentApi()).thenReturn(paymentApi);
        plugin = new StsPaymentPlugin(mock(LogService.class), dbi, killbillAPI);

        final PaymentMethodPlugin card = mock(PaymentMethodPlugin.class);
        // The card's properties: token, holder name, card number and expiry.
        when(card.getProperties()).thenReturn(Arrays.asList(new PluginProperty("token", "tok_4111", false),
                new PluginProperty("cc_holder_name", "Sara Ali", false),
                new PluginProperty("cc_card_number", "4111111111111111", false),
                new PluginProperty("cc_exp_date", "12/29", false)));
        // true makes this the account's default method; no plugin properties are passed.
        plugin.addPaymentMethod(accountId, paymentMethodId, card, true, NO_PROPERTIES, context);
    }

    @Test
    public void paymentMethodIsStoredMaskedAndSoftDeleted() throws Exception {
        // A TreeMap sorts the keys, which gives toString a fixed order to compare against.
        final TreeMap<String, Object> properties = new TreeMap<>();
        for (final PluginProperty property : plugin.getPaymentMethodDetail(accountId, paymentMethodId, NO_PROPERTIES, context)
                .getProperties()) {
            properties.put(property.getKey(), property.getValue());
        }
        // The two timestamps differ on every run, so they are dropped before the comparison.
        properties.keySet().removeAll(Arrays.asList("created_date", "updated_date"));
        // The card number comes back with all but its last four digits replaced by asterisks,
        // twelve of them for a sixteen-digit number. The other values come back as stored.
        assertEquals("{cc_card_number=************1111, cc_exp_date=12/29, cc_holder_name=Sara Ali, token=tok_4111}",
                properties.toString());

        plugin.deletePaymentMethod(accountId, paymentMethodId, NO_PROPERTIES, context);

        // Deleting keeps the row and sets its is_deleted flag, so counting flagged rows gives 1.
        assertEquals("1", value("select count(*) from sts_payment_method where is_deleted"));
    }

    @Test
    public void purchaseStatusFollowsTheGatewayAnswer() throws Exception {
        // A purchase of 10.50 is approved, and the plugin reports PROCESSED. The stored answer
        // holds code 00000 and amount 1050, which is 10.50 × 100.
        final PaymentTransactionInfoPlugin approved = purchase(UUID.randomUUID(), UUID.randomUUID(), "10.50");
        assertEquals(PaymentPluginStatus.PROCESSED, approved.getStatus());
        // The gateway received the amount in minor units and the answer is stored.
        assertEquals("00000 1050", value("select concat(sts_status_code, ' ', json_value(sts_response, '$.amount'))"
                + " from sts_response_record where kb_transaction_id = '" + approved.getKbTransactionPaymentId() + "'"));

        // An amount of 2500 is declined. The plugin reports ERROR with the gateway's code, and the
        // gateway error is the form-encoded description with plus signs for spaces.
        final PaymentTransactionInfoPlugin declined = purchase(UUID.randomUUID(), UUID.randomUUID(), "2500");
        assertEquals(PaymentPluginStatus.ERROR, declined.getStatus());
        assertEquals("00051", declined.getGatewayErrorCode());
        assertEquals("Amount+above+approval+limit", declined.getGatewayError());

        // Saved so that the finally block can restore the base URL.
        final String baseUrl = System.getProperty("com.renleza.killbill.payment.stsBaseUrl");
        try {
            // Nothing is expected to listen on loopback port 1, so the connection is refused
            // before any request is sent, and the plugin reports CANCELED.
            System.setProperty("com.renleza.killbill.payment.stsBaseUrl", "https://127.0.0.1:1/");
            // Cleared after each URL change so that the next purchase uses a client built for the
            // new address, not the one cached for the old URL.
            StsRetrofitClient.stsRetrofitClient = null;
            assertEquals(PaymentPluginStatus.CANCELED, purchase(UUID.randomUUID(), UUID.randomUUID(), "10.50").getStatus());

            // The gateway may have charged before the connection broke, so the outcome is left open.
            System.setProperty("com.renleza.killbill.payment.stsBaseUrl", "https://127.0.0.1:" + resettingGateway() + "/");
            StsRetrofitClient.stsRetrofitClient = null;
            // This request reaches a server that reads it and then resets the connection; the
            // plugin must answer UNDEFINED, not CANCELED.
            assertEquals(PaymentPluginStatus.UNDEFINED, purchase(UUID.randomUUID(), UUID.randomUUID(), "10.50").getStatus());
        } finally {
            // Restores the URL and clears the client again, even after a failed assertion, so
            // later tests reach the usual gateway.
            System.setProperty("com.renleza.killbill.payment.stsBaseUrl", baseUrl);
            StsRetrofitClient.stsRetrofitClient = null;
        }
    }

    @Test
    public void paymentInfoComesFromTheStoredStatusElseFromTheGatewayInquiry() throws Exception {
        final UUID approvedPayment = UUID.randomUUID();
        final UUID approvedTransaction = UUID.randomUUID();
        final UUID declinedPayment = UUID.randomUUID();
        // Each purchase leaves one stored answer: one approved and one declined.
        purchase(approvedPayment, approvedTransaction, "10.50");
        purchase(declinedPayment, UUID.randomUUID(), "2500");

        // With the answer stored, the reported error code is empty, so the trimmed result holds
        // only the status.
        assertEquals("PROCESSED", paymentInfo(approvedPayment));

        // As if the gateway's answers had never been stored: the plugin asks the gateway.
        sql("update sts_response_record set sts_status_code = null, sts_status_description = null");
        // After the stored code and description are nulled, the gateway inquiry answers instead:
        // 00000 for the approved purchase and 00051 for the declined one.
        assertEquals("PROCESSED 00000", paymentInfo(approvedPayment));
        assertEquals("ERROR 00051", paymentInfo(declinedPayment));

        // Points the stored record at a transaction id the gateway never received. The inquiry's
        // answer for it maps to CANCELED with code 00023.
        sql("update sts_response_record set sts_transaction_id = 'never-sent' where kb_transaction_id = '"
                + approvedTransaction + "'");
        assertEquals("CANCELED 00023", paymentInfo(approvedPayment));
    }

    private PaymentTransactionInfoPlugin purchase(final UUID paymentId, final UUID transactionId, final String amount)
            throws Exception {
        // The mocked payment holds only this transaction, so a lookup through the mocked
        // PaymentApi by this payment id finds its id, PURCHASE type and amount.
        final PaymentTransaction transaction = mock(PaymentTransaction.class);
        when(transaction.getId()).thenReturn(transactionId);
        when(transaction.getPaymentId()).thenReturn(paymentId);
        when(transaction.getTransactionType()).thenReturn(TransactionType.PURCHASE);
        when(transaction.getAmount()).thenReturn(new BigDecimal(amount));
        final Payment payment = mock(Payment.class);
        when(payment.getTransactions()).thenReturn(Collections.singletonList(transaction));
        // Both eq(false) flags mean only a getPayment call without plugin info and without
        // attempts is stubbed; any other call returns null.
        when(paymentApi.getPayment(eq(paymentId), eq(false), eq(false), any(), any(TenantContext.class))).thenReturn(payment);

        return plugin.purchasePayment(accountId, paymentId, transactionId, paymentMethodId, new BigDecimal(amount),
                Currency.SAR, NO_PROPERTIES, context);
    }

    // A TLS server with the stand-in's certificate that reads each request and then resets the
    // connection instead of answering, as when the link breaks after the gateway got the purchase.
    private static int resettingGateway() throws Exception {
        // The key store sits next to the configured trust store and opens with the trust store's
        // password. The TLS handshake succeeds only if its certificate is one that trust store
        // accepts.
        final char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(
                Paths.get(System.getProperty("javax.net.ssl.trustStore")).resolveSibling("sts-keystore.p12"))) {
            keyStore.load(in, password);
        }
        final KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        final SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are set. The null trust managers and random source select the
        // defaults, and a server socket by default requests no client certificate.
        tls.init(keys.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free loopback port, which is returned for building the
        // base URL; at most five connections wait in the backlog.
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        final Thread gateway = new Thread(() -> {
            while (true) {
                try (Socket connection = server.accept()) {
                    // Wraps the accepted socket in TLS in server mode. false means closing the TLS
                    // layer would leave the plain socket open, but only the plain socket is closed
                    // here, by the try block.
                    final SSLSocket socket = (SSLSocket) tls.getSocketFactory().createSocket(connection, null, connection.getPort(), false);
                    socket.setUseClientMode(false);
                    final BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    // Reading forces the TLS handshake, and the loop stops at the blank line after
                    // the headers. If the stream ends first, readLine returns null, and the
                    // resulting exception moves on to the next connection.
                    while (!request.readLine().isEmpty()) {
                        // headers; the short form body follows in the same write
                    }
                    // Linger enabled with a zero timeout makes the close at the end of the try
                    // block send a reset instead of a normal close. The client therefore sees the
                    // connection break after its request went out.
                    connection.setSoLinger(true, 0);
                } catch (Exception e) {
                    // the next connection
                }
            }
        });
        // Runs as a daemon thread, so the endless accept loop does not keep the JVM running after
        // the tests.
        gateway.setDaemon(true);
        gateway.start();
        return server.getLocalPort();
    }

    private String paymentInfo(final UUID paymentId) throws Exception {
        final PaymentTransactionInfoPlugin info = plugin.getPaymentInfo(accountId, paymentId, NO_PROPERTIES, context).get(0);
        // Joins the status and the gateway code with a space; trim drops that space when the code
        // is empty.
        return (info.getStatus() + " " + info.getGatewayErrorCode()).trim();
    }

    private void sql(final String statement) {
        // Runs one statement on a handle that JDBI closes afterwards.
        dbi.withHandle(handle -> handle.update(statement));
    }

    private String value(final String query) {
        // Returns the first column of the first row as a string, for queries that yield a single
        // value.
        return dbi.withHandle(handle -> handle.createQuery(query).map((index, r, ctx) -> r.getString(1)).first());
    }
}
