/*
 * Supplies Retrofit with the form-encoded body converters for the two STS response types. Retrofit
 * asks each registered factory in turn; this one answers only for APIPaymentResponse and
 * InquiryResponse.
 */
package com.renleza.killbill.cartwheel.payment.plugin.client.retrofit2.converters;

import com.renleza.killbill.cartwheel.payment.plugin.client.models.APIPaymentResponse;
import com.renleza.killbill.cartwheel.payment.plugin.client.models.InquiryResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands Retrofit the form-encoded body converters of the STS answers; any other type is left to
 * the next factory.
 */
public class FormUrlEncodedConverter extends Converter.Factory {

    /**
     * Static factory in the form Retrofit builders expect.
     */
    public static FormUrlEncodedConverter create() {
        return new FormUrlEncodedConverter();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, final Annotation[] annotations,
            final Retrofit retrofit) {
        // Compares exact class identity, so a subclass or a generic wrapper of these types falls
        // through to null.
        if (type == APIPaymentResponse.class) {
            return APIPaymentResponseBodyConverter.INSTANCE;
        }
        if (type == InquiryResponse.class) {
            return InquiryResponseBodyConverter.INSTANCE;
        }
        // Null tells Retrofit to try the next registered converter factory.
        return null;
    }
}
