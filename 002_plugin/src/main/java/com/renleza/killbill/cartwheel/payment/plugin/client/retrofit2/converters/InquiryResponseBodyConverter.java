/*
 * Parses the gateway's URL-form inquiry reply into an InquiryResponse, in the same order as the
 * purchase converter. It splits the reply into a sorted map, re-encodes the description fields,
 * passes the map to Utils.validateResponseSecureHash, then reads fields by key. It differs by also
 * reading Response.MessageStatus and by treating the literal text "null" as an absent amount or
 * currency.
 */
package com.renleza.killbill.cartwheel.payment.plugin.client.retrofit2.converters;

import com.renleza.killbill.cartwheel.payment.plugin.client.Utils;
import com.renleza.killbill.cartwheel.payment.plugin.client.models.InquiryResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.TreeMap;
import java.util.logging.Logger;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class InquiryResponseBodyConverter implements Converter<ResponseBody, InquiryResponse> {
    /**
     * Shared by all calls; convert holds no state outside its locals.
     */
    static final InquiryResponseBodyConverter INSTANCE = new InquiryResponseBodyConverter();
    private final static Logger LOGGER = Logger.getLogger(InquiryResponseBodyConverter.class.getName());

    @Override
    public InquiryResponse convert(ResponseBody responseBody) throws IOException {
        // string() reads the whole body at once, so the body cannot be read again afterwards.
        String response = responseBody.string();
        System.out.println("Response from inquity is:");
        System.out.println(response);
        String[] pairs = response.split("&");
        TreeMap<String, String> responseMap = new TreeMap<>();
        for (String pair : pairs) {
            // A pair is kept only if it splits into exactly two parts, so "Response.Amount=" is
            // dropped and its amount falls back to 0. Later duplicates overwrite earlier ones.
            String[] nameValue = pair.split("=");
            if (nameValue.length == 2) {
                String name = nameValue[0];
                String value = nameValue[1];
                // Description fields are URL-encoded again before the secure hash check
                if (name.equals("Response.StatusDescription") || name.equals("Response.GatewayStatusDescription") || name.equals("Response.PaymentDescription")) {
                    value = URLEncoder.encode(value, "UTF-8");
                }
                responseMap.put(name, value);
            }
        }
        // Validation sees the map after re-encoding and before any value is parsed.
        Utils.validateResponseSecureHash(responseMap);

        int amount = 0;
        String responseAmount = responseMap.get("Response.Amount");
        // The literal "null" is guarded as well as a missing key, so "Response.Amount=null" yields
        // amount 0 rather than a NumberFormatException.
        if (responseAmount != null && !responseAmount.equals("null") && !responseAmount.isEmpty()) {
            amount = Integer.parseInt(responseAmount);
        }
        String currencyISOCodeString = responseMap.get("Response.CurrencyISOCode");
        int currencyISOCode = 0;
        if (currencyISOCodeString != null && !currencyISOCodeString.equals("null") && !currencyISOCodeString.isEmpty()) {
            currencyISOCode = Integer.parseInt(currencyISOCodeString);
        }

        String gatewayName = responseMap.get("Response.GatewayName");
        String gatewayStatusCode = responseMap.get("Response.GatewayStatusCode");
        String gatewayStatusDescription = responseMap.get("Response.GatewayStatusDescription");
        String merchantID = responseMap.get("Response.MerchantID");
        String messageID = responseMap.get("Response.MessageID");
        String RRN = responseMap.get("Response.RRN");
        String secureHash = responseMap.get("Response.SecureHash");
        String statusCode = responseMap.get("Response.StatusCode");
        String statusDescription = responseMap.get("Response.StatusDescription");
        String transactionID = responseMap.get("Response.TransactionID");
        String messageStatus = responseMap.get("Response.MessageStatus");


        // Arguments go in status-first order, unlike the amount-first order used for
        // APIPaymentResponse; each must sit where InquiryResponse's constructor expects it.
        return new InquiryResponse(statusCode, statusDescription, gatewayStatusCode, gatewayStatusDescription, gatewayName, RRN, amount, currencyISOCode, merchantID, transactionID, secureHash, messageID, messageStatus);
    }
}
