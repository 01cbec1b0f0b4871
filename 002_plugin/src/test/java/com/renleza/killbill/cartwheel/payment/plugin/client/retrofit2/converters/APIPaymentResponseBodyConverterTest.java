/*
 * Checks that the gateway response converter accepts a form-encoded answer only when its
 * SecureHash matches the other fields. The test signs a fixed answer with the configured secret
 * key and converts it with the signature attached. It then converts a copy whose status code was
 * changed after signing, which must be refused with the converter's error message.
 */
package com.renleza.killbill.cartwheel.payment.plugin.client.retrofit2.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.renleza.killbill.cartwheel.payment.plugin.client.Utils;
import com.renleza.killbill.cartwheel.payment.plugin.client.models.APIPaymentResponse;

import java.net.URLEncoder;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

public class APIPaymentResponseBodyConverterTest {

    private static final String FIELDS = "Response.Amount=1050&Response.CurrencyISOCode=682&Response.MerchantID=CARTWHEEL01"
            + "&Response.MessageID=11&Response.StatusCode=00000&Response.StatusDescription=Transaction approved"
            + "&Response.TransactionID=ad880db91fc5cda691c7";

    @Test
    public void answersAreReadOnlyWhenTheirSecureHashHolds() throws Exception {
        final APIPaymentResponse response = convert(FIELDS + "&Response.SecureHash=" + hash(FIELDS));
        // The amount and currency come back as the digits that were sent. The description comes
        // back form-encoded, with a plus sign where the body had a space.
        assertEquals("00000 1050 682 Transaction+approved",
                response.getStatusCode() + " " + response.getAmount() + " " + response.getCurrencyISOCode() + " "
                        + response.getStatusDescription());

        try {
            // The hash of the original fields no longer matches once StatusCode reads 00051, so
            // the conversion throws.
            convert(FIELDS.replace("StatusCode=00000", "StatusCode=00051") + "&Response.SecureHash=" + hash(FIELDS));
            fail("a tampered answer was accepted");
        } catch (final RuntimeException expected) {
            assertEquals("Secure hash is not matched.", expected.getMessage());
        }
    }

    // Signed as the gateway signs: the secret key, then the values in key order, descriptions URL-encoded.
    private static String hash(final String fields) throws Exception {
        final TreeMap<String, String> values = new TreeMap<>();
        for (final String pair : fields.split("&")) {
            final String[] nameValue = pair.split("=");
            // Splitting on "=" gives the field name and value. Only fields whose name ends in
            // Description are URL-encoded before signing, which is the form the converter's check
            // accepts, since the untampered answer passes.
            values.put(nameValue[0], nameValue[0].endsWith("Description") ? URLEncoder.encode(nameValue[1], "UTF-8") : nameValue[1]);
        }
        return Utils.generateSecureHash(System.getProperty("com.renleza.killbill.payment.secretKey"), values);
    }

    private static APIPaymentResponse convert(final String body) throws Exception {
        return APIPaymentResponseBodyConverter.INSTANCE.convert(
                ResponseBody.create(MediaType.parse("application/x-www-form-urlencoded"), body));
    }
}
