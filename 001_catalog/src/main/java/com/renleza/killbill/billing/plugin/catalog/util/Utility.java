package com.renleza.killbill.billing.plugin.catalog.util;

import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

public class Utility {

    /**
     * Reads the body through the input stream: Kill Bill's plugin router has already opened the
     * request as a stream, so getReader would be refused.
     */
    public static String getBody(final HttpServletRequest request) throws IOException {
        return CharStreams.toString(new InputStreamReader(request.getInputStream(), StandardCharsets.UTF_8));
    }

    /**
     * The slug a product gets in a non-default price list, for example "sms_GOLD"; it names the
     * usage and the stored flavor rows of that list.
     */
    public static String getOverriddenProductSlug(final String productSlug, final String priceList) {
        return productSlug + "_" + priceList;
    }
}
