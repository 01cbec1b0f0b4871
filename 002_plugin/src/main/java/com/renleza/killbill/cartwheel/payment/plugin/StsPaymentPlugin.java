/*
 * Implements Kill Bill's payment plugin interface for a token-based card gateway, and most
 * operations other than purchases and payment-method storage throw UnsupportedOperationException.
 * addPaymentMethod stores a token and masked card details per payment method and tenant.
 * purchasePayment reads that token, writes a row under a newly generated gateway transaction id,
 * sends a hashed request through the Retrofit client, and saves the gateway's answer in the same
 * row. getPaymentInfo later settles each purchase from that row and calls the gateway's inquiry
 * endpoint when no status code was saved. The merchant id, secret key and server IP come from JVM
 * system properties that are read on every call.
 */
package com.renleza.killbill.cartwheel.payment.plugin;

import com.google.common.base.Strings;
import com.renleza.killbill.cartwheel.payment.plugin.client.StsRetrofitClient;
import com.renleza.killbill.cartwheel.payment.plugin.client.Utils;
import com.renleza.killbill.cartwheel.payment.plugin.client.models.APIPaymentResponse;
import com.renleza.killbill.cartwheel.payment.plugin.client.models.APIPaymentResponseStatusCode;
import com.renleza.killbill.cartwheel.payment.plugin.client.models.InquiryResponse;
import com.renleza.killbill.cartwheel.payment.plugin.client.models.InquiryResponseStatusCode;
import com.renleza.killbill.cartwheel.payment.plugin.dao.StsPaymentPluginDao;
import com.renleza.killbill.cartwheel.payment.plugin.dao.StsRecordPaymentResponseDao;
import com.renleza.killbill.cartwheel.payment.plugin.dao.model.StsPaymentMethod;
import com.renleza.killbill.cartwheel.payment.plugin.dao.model.StsRecordPaymentResponse;
import com.renleza.killbill.cartwheel.payment.plugin.model.StsPaymentTransaction;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.joda.time.DateTime;
import org.killbill.billing.catalog.api.Currency;
import org.killbill.billing.osgi.libs.killbill.OSGIKillbillAPI;
import org.killbill.billing.payment.api.Payment;
import org.killbill.billing.payment.api.PaymentApiException;
import org.killbill.billing.payment.api.PaymentMethodPlugin;
import org.killbill.billing.payment.api.PaymentTransaction;
import org.killbill.billing.payment.api.PluginProperty;
import org.killbill.billing.payment.api.TransactionType;
import org.killbill.billing.payment.plugin.api.GatewayNotification;
import org.killbill.billing.payment.plugin.api.HostedPaymentPageFormDescriptor;
import org.killbill.billing.payment.plugin.api.PaymentMethodInfoPlugin;
import org.killbill.billing.payment.plugin.api.PaymentPluginApi;
import org.killbill.billing.payment.plugin.api.PaymentPluginApiException;
import org.killbill.billing.payment.plugin.api.PaymentPluginStatus;
import org.killbill.billing.payment.plugin.api.PaymentTransactionInfoPlugin;
import org.killbill.billing.util.callcontext.CallContext;
import org.killbill.billing.util.callcontext.TenantContext;
import org.killbill.billing.util.entity.Pagination;
import org.osgi.service.log.LogService;
import org.skife.jdbi.v2.DBI;

import retrofit2.Call;
import retrofit2.Response;

public class StsPaymentPlugin implements PaymentPluginApi {

    public static String MESSAGE_ID = "11";
    /**
     * These values are sent unchanged in every purchase request and also go into its hash; VERSION
     * is used by the inquiry request as well.
     */
    public static String ITEM_ID = "90";
    public static String QUANTITY = "1";
    public static String CHANNEL = "0";
    public static String VERSION = "1.0";
    final LogService logService;
    /**
     * Supplies the on-demand DAOs for both tables: the stored payment methods and the per-purchase
     * gateway responses.
     */
    private DBI stsPaymentPluginDBI;
    /**
     * Used only by getPaymentInfo, to read back the payment and its transactions from Kill Bill.
     */
    private final OSGIKillbillAPI killbillAPI;

    public StsPaymentPlugin(LogService logService, DBI stsPaymentPluginDBI, OSGIKillbillAPI killbillAPI) {
        this.logService = logService;
        this.stsPaymentPluginDBI = stsPaymentPluginDBI;
        this.killbillAPI = killbillAPI;
    }

    @Override
    public PaymentTransactionInfoPlugin authorizePayment(UUID kbAccountId, UUID kbPaymentId, UUID kbTransactionId,
                                                         UUID kbPaymentMethodId, BigDecimal amount, Currency currency,
                                                         Iterable<PluginProperty> properties, CallContext context)
            throws PaymentPluginApiException {
        // Authorization is not offered, so Kill Bill receives an unchecked exception here rather
        // than a PaymentPluginApiException.
        throw new UnsupportedOperationException();
    }

    @Override
    public PaymentTransactionInfoPlugin capturePayment(UUID kbAccountId, UUID kbPaymentId, UUID kbTransactionId,
                                                       UUID kbPaymentMethodId, BigDecimal amount, Currency currency,
                                                       Iterable<PluginProperty> properties, CallContext context)
            throws PaymentPluginApiException {
        throw new UnsupportedOperationException();
    }

    @Override
    public PaymentTransactionInfoPlugin purchasePayment(UUID kbAccountId, UUID kbPaymentId, UUID kbTransactionId,
                                                        UUID kbPaymentMethodId, BigDecimal amount, Currency currency,
                                                        Iterable<PluginProperty> properties, CallContext context)
            throws PaymentPluginApiException {

        // Charges the stored token once and maps the gateway's HTTP and status codes onto a plugin
        // status, which is returned as a StsPaymentTransaction.
        logService.log(LogService.LOG_DEBUG, "sts purchase ");
        PaymentTransactionInfoPlugin paymentTransactionInfoPlugin = null;
        // The gateway takes the amount in minor units as an integer string, and toBigInteger
        // truncates any extra decimals: 12.34 becomes "1234" and 12.345 becomes "1234".
        String amountString = amount.multiply(new BigDecimal(100)).toBigInteger().toString();
        java.sql.Timestamp requestTimestamp = new java.sql.Timestamp(System.currentTimeMillis());
        // This id links the stored row, the outgoing request and any later inquiry, which passes
        // it as OriginalTransactionID.
        String stsTransactionId = Utils.getStsTransactionId();
        logService.log(LogService.LOG_DEBUG, "amount: " + amountString);
        StsRecordPaymentResponseDao stsRecordPaymentResponseDao =
                stsPaymentPluginDBI.onDemand(StsRecordPaymentResponseDao.class);
        // The row is written before the gateway is called. If the call then throws or returns no
        // body, the row still exists without a status code, so getPaymentInfo can find it and
        // inquire.
        stsRecordPaymentResponseDao.insert(kbAccountId.toString(), kbPaymentMethodId.toString(), kbTransactionId.toString(),
                stsTransactionId, requestTimestamp, context.getTenantId().toString());

        StsPaymentPluginDao stsPaymentPluginDao = stsPaymentPluginDBI.onDemand(StsPaymentPluginDao.class);
        // The token is looked up by Kill Bill payment method id and tenant. It is the row that
        // addPaymentMethod wrote.
        StsPaymentMethod stsPaymentMethod = stsPaymentPluginDao.findByPaymentMethodId(kbPaymentMethodId.toString(),
                context.getTenantId().toString());

        StsRetrofitClient stsRetrofitClient = StsRetrofitClient.getInstance();

        // The TreeMap yields its entries in ascending key order, so the hash input has a fixed
        // order. Each value must equal the matching argument of the purchase call below, because
        // the hash is built from this map alone.
        TreeMap<String, String> keyValue = new TreeMap();
        // The same IP value goes into both the hash map and the request.
        String clientIp = System.getProperty("com.renleza.killbill.server.ip");
        keyValue.put("TransactionID", stsTransactionId);
        keyValue.put("MerchantID",System.getProperty("com.renleza.killbill.payment.merchantID"));
        keyValue.put("Amount", amountString);
        keyValue.put("CurrencyISOCode", Utils.getStsCurrencyCode(Currency.SAR));
        keyValue.put("ClientIPaddress", clientIp);
        // The RECURRING message id is used both in the hashed fields and in the request.
        // MESSAGE_ID is not read here.
        keyValue.put("MessageID", StsMessageId.RECURRING.toString());
        keyValue.put("Token", stsPaymentMethod.getToken());
        keyValue.put("ItemID", ITEM_ID);
        keyValue.put("Quantity", QUANTITY);
        keyValue.put("Channel", CHANNEL);
        keyValue.put("Version", VERSION);

        String stsSetSecretKey = System.getProperty("com.renleza.killbill.payment.secretKey");
        // The secret key signs the sorted fields. The resulting hash is sent as its own request
        // argument and is never part of the map.
        String hashToBeSent = Utils.generateSecureHash(stsSetSecretKey, keyValue);

        logService.log(LogService.LOG_INFO,hashToBeSent);

        // Arguments are positional and must follow the order of the Retrofit service method. Here
        // the hash sits between the message id and the token.
        Call<APIPaymentResponse> paymentCall = stsRetrofitClient.service.purchase(
                stsTransactionId,
                System.getProperty("com.renleza.killbill.payment.merchantID"),
                amountString,
                Utils.getStsCurrencyCode(Currency.SAR),
                clientIp,
                StsMessageId.RECURRING.toString(),
                hashToBeSent,
                stsPaymentMethod.getToken(),
                ITEM_ID,
                QUANTITY,
                CHANNEL,
                VERSION
        );


        try {
            logService.log(LogService.LOG_DEBUG, "calling sts endpoint ");
            // execute() is synchronous, so the Kill Bill thread blocks until the gateway answers
            // or an IOException is thrown.
            Response<APIPaymentResponse> paymentResponse = paymentCall.execute();
            // Retrofit gives no body for non-2xx responses
            if (paymentResponse.body() != null) {
                logService.log(LogService.LOG_DEBUG, "call ended " + paymentResponse.body().toJson());

                // The raw JSON, status code and description are stored against the gateway
                // transaction id and tenant. The saved status code is what
                // getPaymentTransactionInfoPlugin reads later to skip the inquiry call.
                stsRecordPaymentResponseDao.updateResponseMessage(
                        paymentResponse.body().toJson(),
                        paymentResponse.body().getStatusCode(),
                        paymentResponse.body().getStatusDescription(),
                        stsTransactionId,
                        context.getTenantId().toString());
            }

            // isSuccessful covers HTTP 200 to 299. Only inside that range does the gateway status
            // code decide between PROCESSED and ERROR.
            if (paymentResponse.isSuccessful()) {
                // With HTTP 200 and the successful status code, the purchase is PROCESSED with
                // empty gateway error fields. HTTP 200 with any other code gives ERROR, with the
                // gateway's description and code as the error fields.
                if (paymentResponse.body().getStatusCode().equals(APIPaymentResponseStatusCode.TRANSACTION_SUCCESSFUL.statusCode)) {
                    paymentTransactionInfoPlugin = new StsPaymentTransaction(kbPaymentId, kbTransactionId, TransactionType.PURCHASE,
                            amount, Currency.SAR, DateTime.now(), DateTime.now(), PaymentPluginStatus.PROCESSED, "",
                            "");
                } else {
                    paymentTransactionInfoPlugin = new StsPaymentTransaction(kbPaymentId, kbTransactionId, TransactionType.PURCHASE,
                            amount, Currency.SAR, DateTime.now(), DateTime.now(), PaymentPluginStatus.ERROR, paymentResponse.body().getStatusDescription(),
                            paymentResponse.body().getStatusCode());
                }
            }
            else if (paymentResponse.code()>=300 && paymentResponse.code()<= 499){
                // Redirects and client errors, such as a 404, are reported as CANCELED. The
                // gateway fields are copied from the body when there is one and left empty
                // otherwise.
                logService.log(LogService.LOG_INFO, "calling STS API - HTTP Status code is between 300 and 499");
                paymentTransactionInfoPlugin = new StsPaymentTransaction(kbPaymentId, kbTransactionId, TransactionType.PURCHASE,
                        amount, Currency.SAR, DateTime.now(), DateTime.now(), PaymentPluginStatus.CANCELED,
                        paymentResponse.body() != null ? paymentResponse.body().getStatusDescription() : "",
                        paymentResponse.body() != null ? paymentResponse.body().getStatusCode() : "");

            } else {
                // The remaining codes, mainly 5xx such as a 503, are reported as UNDEFINED. The
                // outcome is unknown, so Kill Bill will later ask getPaymentInfo, which inquires
                // if no status code was saved.
                logService.log(LogService.LOG_INFO, "calling STS API Purchase was not successful");
                paymentTransactionInfoPlugin = new StsPaymentTransaction(kbPaymentId, kbTransactionId, TransactionType.PURCHASE,
                        amount, Currency.SAR, DateTime.now(), DateTime.now(), PaymentPluginStatus.UNDEFINED,
                        paymentResponse.body() != null ? paymentResponse.body().getStatusDescription() : "",
                        paymentResponse.body() != null ? paymentResponse.body().getStatusCode() : "");

            }
        } catch (SocketException | SSLException | UnknownHostException e ){
            logService.log(LogService.LOG_ERROR, "sts purchase error ", e);
            // Socket, TLS and DNS failures are all IOException subclasses, which is why this catch
            // must precede the plain IOException catch. A failure before the request was sent (no
            // connection, unknown host, failed handshake) is reported as CANCELED; a later one, such
            // as a reset after the gateway got the purchase, as UNDEFINED, so that Kill Bill asks
            // getPaymentInfo again, which inquires. The gateway fields stay empty.
            paymentTransactionInfoPlugin = new StsPaymentTransaction(kbPaymentId, kbTransactionId, TransactionType.PURCHASE,
                    amount, Currency.SAR, DateTime.now(), DateTime.now(),
                    e instanceof ConnectException || e instanceof UnknownHostException || e instanceof SSLHandshakeException
                            ? PaymentPluginStatus.CANCELED : PaymentPluginStatus.UNDEFINED, "", "");
        } catch (IOException e) {
            // SocketTimeoutException extends InterruptedIOException, not SocketException, so a
            // read timeout lands here rather than in the branch above. It is rethrown
            // unchecked, and the row stays without a status code, so a later getPaymentInfo will
            // inquire.
            logService.log(LogService.LOG_ERROR, "sts purchase error ", e);
            throw new RuntimeException(e);
        }
        // Every path that reaches this line has assigned the value, so a purchase never returns
        // null.
        return paymentTransactionInfoPlugin;


    }

    @Override
    public PaymentTransactionInfoPlugin voidPayment(UUID kbAccountId, UUID kbPaymentId, UUID kbTransactionId, UUID kbPaymentMethodId, Iterable<PluginProperty> properties, CallContext context) throws PaymentPluginApiException {
        // Voids, credits and refunds are not offered and throw unchecked.
        throw new UnsupportedOperationException();
    }

    @Override
    public PaymentTransactionInfoPlugin creditPayment(UUID kbAccountId, UUID kbPaymentId, UUID kbTransactionId, UUID kbPaymentMethodId, BigDecimal amount, Currency currency, Iterable<PluginProperty> properties, CallContext context) throws PaymentPluginApiException {
        throw new UnsupportedOperationException();
    }

    @Override
    public PaymentTransactionInfoPlugin refundPayment(UUID kbAccountId, UUID kbPaymentId, UUID kbTransactionId, UUID kbPaymentMethodId, BigDecimal amount, Currency currency, Iterable<PluginProperty> properties, CallContext context) throws PaymentPluginApiException {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<PaymentTransactionInfoPlugin> getPaymentInfo(UUID kbAccountId, UUID kbPaymentId,
                                                             Iterable<PluginProperty> properties, TenantContext context) throws PaymentPluginApiException {
        // Rebuilds the plugin view of a payment from Kill Bill's own record of its transactions
        // plus this plugin's stored responses.
        logService.log(LogService.LOG_DEBUG, "sts getPaymentInfo ");
        try {
            List<PaymentTransactionInfoPlugin> transactionInfoPlugins = new ArrayList<PaymentTransactionInfoPlugin>();
            // The payment is read back through the Kill Bill API to get its transaction list. Its
            // PaymentApiException is rethrown unchecked below.
            Payment kbPayment = killbillAPI.getPaymentApi().getPayment(kbPaymentId, false, false, properties, context);
            List<PaymentTransaction> kbTransactions = kbPayment.getTransactions();
            for (PaymentTransaction kbTransaction : kbTransactions
            ) {
                // Only PURCHASE transactions are considered, since purchasePayment is the only
                // operation that writes a response row.
                if (kbTransaction.getTransactionType() == TransactionType.PURCHASE) {
                    PaymentTransactionInfoPlugin paymentTransactionInfoPlugin =
                            getPaymentTransactionInfoPlugin(context.getTenantId().toString(), kbTransaction);
                    transactionInfoPlugins.add(paymentTransactionInfoPlugin);
                }
            }
            // Removes every null entry. A null comes from a purchase whose inquiry returned a
            // non-2xx response, so that purchase is left out of the result rather than reported.
            transactionInfoPlugins.removeAll(Collections.singleton(null));
            return transactionInfoPlugins;
        } catch (PaymentApiException e) {
            logService.log(LogService.LOG_ERROR, "killbill getPaymentInfo error  ", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Decides one purchase's status from the stored response row for its Kill Bill transaction id
     * and tenant. It calls the gateway only when the row has no status code.
     */
    private PaymentTransactionInfoPlugin getPaymentTransactionInfoPlugin(String tenantId, PaymentTransaction kbTransaction) {
        PaymentTransactionInfoPlugin paymentTransactionInfoPlugin = null;
        StsRecordPaymentResponseDao stsRecordPaymentResponseDao =
                stsPaymentPluginDBI.onDemand(StsRecordPaymentResponseDao.class);
        StsRecordPaymentResponse stsResponse = stsRecordPaymentResponseDao.findByKbTransactionIdAndKbTenantId(kbTransaction.getId().toString(),
                tenantId);
        /*
         * If a status code is saved in our db, return paymentTransactionInfoPlugin with PROCESSED for success and ERROR otherwise.
         * If no status code is saved in our db, call STS inquiry API.
         * */
        if (!Strings.isNullOrEmpty(stsResponse.getStsStatusCode())) {
            // A non-empty stored code is treated as final, so no network call is made for it.
            PaymentPluginStatus paymentPluginStatus;
            // The saved successful code maps to PROCESSED. Any other saved code, for example a
            // declined one, maps to ERROR.
            if (stsResponse.getStsStatusCode().equals(APIPaymentResponseStatusCode.TRANSACTION_SUCCESSFUL.statusCode)) {
                paymentPluginStatus = PaymentPluginStatus.PROCESSED;
            } else {
                paymentPluginStatus = PaymentPluginStatus.ERROR;
            }
            String gatewayError = "";
            String gatewayErrorCode = "";
            // The gateway error fields are copied from the plugin info Kill Bill holds for the
            // transaction when present, and left empty otherwise.
            if (kbTransaction.getPaymentInfoPlugin() != null) {
                gatewayError = kbTransaction.getPaymentInfoPlugin().getGatewayError();
                gatewayErrorCode = kbTransaction.getPaymentInfoPlugin().getGatewayErrorCode();
            }
            // The dates come from the Kill Bill transaction rather than the current time, so
            // repeated calls report the same created and effective dates.
            paymentTransactionInfoPlugin = new StsPaymentTransaction(kbTransaction.getPaymentId(), kbTransaction.getId(),
                    TransactionType.PURCHASE, kbTransaction.getAmount(), Currency.SAR,
                    kbTransaction.getCreatedDate(), kbTransaction.getEffectiveDate(), paymentPluginStatus,
                    gatewayError, gatewayErrorCode);
        } else {
            /*
            if status code is not defined in our db, we will call STS inquiry API to get a definitive status for the transaction.
             */
            InquiryResponse stsInquiryResponse = inquireTransactionInfoFromSts(stsResponse.getStsTransactionId());
            // A null inquiry result, from a non-2xx response, makes this method return null, and
            // getPaymentInfo then drops the entry.
            if (stsInquiryResponse != null) {
                paymentTransactionInfoPlugin = handleStsInquiryResponse(stsInquiryResponse, kbTransaction);
            }
        }
        return paymentTransactionInfoPlugin;
    }

    private PaymentTransactionInfoPlugin handleStsInquiryResponse(InquiryResponse stsInquiryResponse,
                                                                  PaymentTransaction kbTransaction) {
        // PENDING is the fallback for any combination not matched below, so an unrecognised answer
        // keeps the transaction open for a later query.
        PaymentPluginStatus paymentPluginStatus = PaymentPluginStatus.PENDING;
        // These empty-string copies are used for the comparisons below and for the returned gateway
        // error fields.
        String statusCode = Strings.isNullOrEmpty(stsInquiryResponse.getStatusCode()) ? "" : stsInquiryResponse.getStatusCode();
        String statusDescription = Strings.isNullOrEmpty(stsInquiryResponse.getStatusDescription()) ? "" : stsInquiryResponse.getStatusDescription();
        /*
        First we handle the inquiry message status, which tells whether a transaction was found for the given
        OriginalTransactionID.
        Message status successful and payment status code successful: the transaction was successfully processed
        Message status successful and payment status code not successful: the transaction was unsuccessfully processed
        Message status original transaction id not found: the OriginalTransactionID was not found
        Any other outcome leaves the transaction pending.
         */
        if (stsInquiryResponse.getMessageStatus()!=null) {
            // Example: the message status is successful and the status code is a decline code, so
            // the result is ERROR, with that code and its description as the gateway error fields.
            if (stsInquiryResponse.getMessageStatus().equals(InquiryResponseStatusCode.TRANSACTION_SUCCESSFUL.statusCode)) {
                if (statusCode.equals(APIPaymentResponseStatusCode.TRANSACTION_SUCCESSFUL.statusCode)) {
                    paymentPluginStatus = PaymentPluginStatus.PROCESSED;
                } else {
                    paymentPluginStatus = PaymentPluginStatus.ERROR;
                }
            } else if (stsInquiryResponse.getMessageStatus().equals(InquiryResponseStatusCode.ORIGINAL_TRANSACTION_ID_NOT_FOUND.statusCode)) {
                // A message status that is neither successful nor not-found leaves the status
                // PENDING.
                paymentPluginStatus = PaymentPluginStatus.CANCELED;
            }
        }
        // Without a message status, the status code alone decides the outcome.
        else {
            // Here the status code is compared with the purchase success code and also with the
            // inquiry not-found code. Any other code stays PENDING.
            if (statusCode.equals(APIPaymentResponseStatusCode.TRANSACTION_SUCCESSFUL.statusCode)) {
                paymentPluginStatus = PaymentPluginStatus.PROCESSED;
            }
            else if (statusCode.equals(InquiryResponseStatusCode.ORIGINAL_TRANSACTION_ID_NOT_FOUND.statusCode)) {
                paymentPluginStatus = PaymentPluginStatus.CANCELED;
            }
        }
        // The inquiry's description and code are returned as the gateway error fields whatever the
        // status, so a PROCESSED result carries them too.
        return new StsPaymentTransaction(kbTransaction.getPaymentId(), kbTransaction.getId(),
                TransactionType.PURCHASE, kbTransaction.getAmount(), Currency.SAR,
                kbTransaction.getCreatedDate(), kbTransaction.getEffectiveDate(), paymentPluginStatus,
                statusDescription, statusCode);
    }

    /**
     * Sends a signed inquiry for an earlier purchase's gateway transaction id. It returns the
     * parsed body on HTTP 2xx and null on other HTTP codes.
     */
    private InquiryResponse inquireTransactionInfoFromSts(String originalStsTransactionID) {
        StsRetrofitClient stsRetrofitClient = StsRetrofitClient.getInstance();

        // Only four fields are hashed for an inquiry, and they must equal the request arguments
        // below for the hash to match the request.
        TreeMap<String, String> keyValue = new TreeMap();
        keyValue.put("OriginalTransactionID", originalStsTransactionID);
        keyValue.put("MerchantID",System.getProperty("com.renleza.killbill.payment.merchantID"));
        keyValue.put("MessageID", StsMessageId.INQUIRY.toString());
        keyValue.put("Version", VERSION);

        String stsSetSecretKey = System.getProperty("com.renleza.killbill.payment.secretKey");
        String hashToBeSent = Utils.generateSecureHash(stsSetSecretKey, keyValue);

        logService.log(LogService.LOG_INFO,hashToBeSent);

        // The hash is the last positional argument here, unlike in the purchase call.
        Call<InquiryResponse> inquiryCall = stsRetrofitClient.service.inquiry(
                originalStsTransactionID,
                System.getProperty("com.renleza.killbill.payment.merchantID"),
                StsMessageId.INQUIRY.toString(),
                VERSION,
                hashToBeSent
        );
        try {
            logService.log(LogService.LOG_DEBUG, "calling sts endpoint for inquiry");
            Response<InquiryResponse> inquiryCallResponse = inquiryCall.execute();
            if (inquiryCallResponse.body() != null) {
                logService.log(LogService.LOG_DEBUG, "call ended " + inquiryCallResponse.body().toJson());
            }

            // A 2xx response may still report a not-found or failed transaction in its body.
            // handleStsInquiryResponse interprets those.
            if (inquiryCallResponse.isSuccessful()) {
                return inquiryCallResponse.body();
            } else {
                logService.log(LogService.LOG_DEBUG, "calling STS Inquiry endpoint was not successful");
                // Returning null rather than throwing lets getPaymentInfo skip just this
                // transaction.
                return null;
            }
        } catch (IOException e) {
            logService.log(LogService.LOG_ERROR, "sts error STS inquiry call ", e);
            // Network failures are rethrown unchecked. getPaymentInfo catches only
            // PaymentApiException, so this exception propagates out of it.
            throw new RuntimeException(e);
        }
    }


    @Override
    public Pagination<PaymentTransactionInfoPlugin> searchPayments(String searchKey, Long offset, Long limit,
                                                                   Iterable<PluginProperty> properties, TenantContext context) throws PaymentPluginApiException {
        // Searching payments is not offered and throws unchecked.
        throw new UnsupportedOperationException();
    }

    @Override
    public void addPaymentMethod(UUID kbAccountId, UUID kbPaymentMethodId, PaymentMethodPlugin paymentMethodProps,
                                 boolean setDefault, Iterable<PluginProperty> properties, CallContext context)
            throws PaymentPluginApiException {
        // Stores the gateway token and card display details that Kill Bill passes as plugin
        // properties on the payment-method object.
        logService.log(LogService.LOG_INFO, "Adding STS Payment method...");
        String token = "";
        String cc_holder_name = "";
        String cc_card_number = "";
        String cc_exp_date = "";
        // The properties read are those on paymentMethodProps; the separate properties argument is
        // not used.
        logService.log(LogService.LOG_INFO, "plugin size " + paymentMethodProps.getProperties().size());
        StsPaymentPluginDao stsPaymentPluginDao = stsPaymentPluginDBI.onDemand(StsPaymentPluginDao.class);
        // Unknown keys are ignored, a repeated key keeps its last value, and a key that never
        // appears leaves its field as an empty string.
        for (PluginProperty p : paymentMethodProps.getProperties()
        ) {
            if (p.getKey().equals("token")) {
                token = String.valueOf(p.getValue());
            } else if (p.getKey().equals("cc_holder_name")) {
                cc_holder_name = String.valueOf(p.getValue());
            } else if (p.getKey().equals("cc_card_number")) {
                // Only the masked form of the card number reaches the database.
                cc_card_number = maskCardNumber(String.valueOf(p.getValue()));
            } else if (p.getKey().equals("cc_exp_date")) {
                cc_exp_date = String.valueOf(p.getValue());
            }
        }
        java.sql.Timestamp time_stamp = new java.sql.Timestamp(System.currentTimeMillis());
        logService.log(LogService.LOG_INFO, "Insert STS Payment method...");
        // The same timestamp is stored as both creation and update time.
        stsPaymentPluginDao.insert(kbAccountId.toString(), kbPaymentMethodId.toString(),
                token, cc_holder_name, cc_card_number, cc_exp_date, time_stamp, time_stamp,
                context.getTenantId().toString());
        // The DAO is closed once the insert is done.
        stsPaymentPluginDBI.close(stsPaymentPluginDao);
    }

    /**
     * Replaces every character except the last four with '*'. For example, "4111111111111111"
     * becomes "************1111". Null, and strings of four characters or fewer such as "1234",
     * are returned unchanged.
     */
    private static String maskCardNumber(String cardNumber) {
        if (cardNumber == null || cardNumber.length() <= 4) {
            return cardNumber;
        }
        // For a 16-digit number, visibleFrom is 12, so 12 stars are followed by the last 4 digits.
        int visibleFrom = cardNumber.length() - 4;
        StringBuilder masked = new StringBuilder(cardNumber.length());
        for (int i = 0; i < visibleFrom; i++) {
            masked.append('*');
        }
        masked.append(cardNumber.substring(visibleFrom));
        return masked.toString();
    }

    @Override
    public void deletePaymentMethod(UUID kbAccountId, UUID kbPaymentMethodId, Iterable<PluginProperty> properties,
                                    CallContext context) throws PaymentPluginApiException {
        logService.log(LogService.LOG_INFO, "deleting STS Payment method...");

        StsPaymentPluginDao stsPaymentPluginDao = stsPaymentPluginDBI.onDemand(StsPaymentPluginDao.class);
        // Rows are matched by payment method id and tenant; the account id is not used.
        stsPaymentPluginDao.delete(kbPaymentMethodId.toString(), context.getTenantId().toString());
        stsPaymentPluginDBI.close(stsPaymentPluginDao);
    }

    @Override
    public PaymentMethodPlugin getPaymentMethodDetail(UUID kbAccountId, UUID kbPaymentMethodId,
                                                      Iterable<PluginProperty> properties, TenantContext context) throws PaymentPluginApiException {
        logService.log(LogService.LOG_INFO, "searching STS Payment method...");
        StsPaymentPluginDao stsPaymentPluginDao = stsPaymentPluginDBI.onDemand(StsPaymentPluginDao.class);
        // The DAO returns the stored method as the PaymentMethodPlugin directly, looked up by
        // payment method id and tenant.
        return stsPaymentPluginDao.findByPaymentMethodId(kbPaymentMethodId.toString(), context.getTenantId().toString());
    }

    /**
     * Nothing is stored here, so this call does not change the plugin's tables.
     */
    @Override
    public void setDefaultPaymentMethod(UUID kbAccountId, UUID kbPaymentMethodId, Iterable<PluginProperty> properties,
                                        CallContext context) throws PaymentPluginApiException {

    }

    @Override
    public List<PaymentMethodInfoPlugin> getPaymentMethods(UUID kbAccountId, boolean refreshFromGateway,
                                                           Iterable<PluginProperty> properties, CallContext context) throws PaymentPluginApiException {
        // Listing, searching and resetting payment methods are not offered and throw unchecked.
        throw new UnsupportedOperationException();
    }

    @Override
    public Pagination<PaymentMethodPlugin> searchPaymentMethods(String searchKey, Long offset, Long limit,
                                                                Iterable<PluginProperty> properties, TenantContext context) throws PaymentPluginApiException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void resetPaymentMethods(UUID kbAccountId, List<PaymentMethodInfoPlugin> paymentMethods, Iterable<PluginProperty> properties, CallContext context) throws PaymentPluginApiException {
        throw new UnsupportedOperationException();
    }

    @Override
    public HostedPaymentPageFormDescriptor buildFormDescriptor(UUID kbAccountId, Iterable<PluginProperty> customFields, Iterable<PluginProperty> properties, CallContext context) throws PaymentPluginApiException {
        // Hosted payment pages are not offered.
        throw new UnsupportedOperationException();
    }

    @Override
    public GatewayNotification processNotification(String notification, Iterable<PluginProperty> properties, CallContext context) throws PaymentPluginApiException {
        // Gateway notifications are not processed. Status comes only from the purchase response
        // and the inquiry call.
        throw new UnsupportedOperationException();
    }

}
