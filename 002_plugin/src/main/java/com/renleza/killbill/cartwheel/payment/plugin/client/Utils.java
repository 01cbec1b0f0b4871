/*
 * Helpers for STS messages: computing a SHA-256 secure hash over the parameters, mapping
 * currencies to numeric codes, making random transaction IDs, and checking the hash on a response.
 */
package com.renleza.killbill.cartwheel.payment.plugin.client;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.killbill.billing.catalog.api.Currency;

public class Utils {

    /**
     * Concatenates the secret key and then the values in ascending key order; the keys themselves
     * are left out. Example: key "k" with {"Amount":"100","MerchantID":"M1"} hashes "k100M1" to 64
     * lowercase hex characters. A null value is appended as the text "null".
     */
    public static String generateSecureHash(String secretKey, TreeMap <String, String> parameters)
    {
        StringBuilder orderedString = new StringBuilder();

        orderedString.append(secretKey);

        for(String key: parameters.keySet())
        {
            orderedString.append(parameters.get(key));
        }

        return DigestUtils.sha256Hex(orderedString.toString());
    }

    // Only SAR is mapped so far; other currencies yield null.
    public static String getStsCurrencyCode(Currency currency) {
        // 682 is the ISO 4217 numeric code for SAR. The map is rebuilt on each call.
        Map<Currency, String> currencyCodesMap = new HashMap<>();
        currencyCodesMap.put(Currency.SAR, "682");

        return currencyCodesMap.get(currency);
    }

    public static String getStsTransactionId() {
        SecureRandom secureRandom = new SecureRandom();
        // 10 random bytes encode to 20 lowercase hex characters.
        byte[] b = new byte[10];
        secureRandom.nextBytes(b);
        return Hex.encodeHexString(b);
    }

    /**
     * Mutates the caller's map. If Response.SecureHash is absent, the comparison throws
     * NullPointerException instead of the mismatch exception.
     */
    public static void validateResponseSecureHash(TreeMap<String, String> responseMap) {

        final String secretKey = System.getProperty("com.renleza.killbill.payment.secretKey");

        String stsResponseSecureHash = responseMap.get("Response.SecureHash");
        responseMap.remove("Response.SecureHash");
        // Removing through the values view deletes every entry whose value is the literal string
        // "null", so those fields are left out of the recomputed hash.
        responseMap.values().removeAll(Collections.singleton("null"));
        String responseSecureHash = Utils.generateSecureHash(secretKey, responseMap);

        if(!stsResponseSecureHash.equals(responseSecureHash)) {
            throw new RuntimeException("Secure hash is not matched.");
        }
    }
}
