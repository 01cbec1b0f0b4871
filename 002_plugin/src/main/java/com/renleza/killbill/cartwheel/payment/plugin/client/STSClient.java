/*
 * Retrofit interface for the STS gateway. Both calls POST form-encoded fields to the same relative
 * path, SRMsgHandler, under the base URL, and differ only in their field sets and response types.
 */
package com.renleza.killbill.cartwheel.payment.plugin.client;

import com.renleza.killbill.cartwheel.payment.plugin.client.models.APIPaymentResponse;
import com.renleza.killbill.cartwheel.payment.plugin.client.models.InquiryResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface STSClient {

    /**
     * Every field is a String, so callers must format amounts, currency codes and quantities
     * themselves. Utils.generateSecureHash can build SecureHash from a secret key and field values
     * taken in key order.
     */
    @FormUrlEncoded
    @POST("SRMsgHandler")
    Call<APIPaymentResponse> purchase(
            @Field("TransactionID") String transactionId,
            @Field("MerchantID") String merchantId,
            @Field("Amount") String amount,
            @Field("CurrencyISOCode") String currencyISOCode,
            @Field("ClientIPaddress") String clientIPAddress,
            @Field("MessageID") String messageID,
            @Field("SecureHash") String secureHash,
            @Field("Token") String token,
            @Field("ItemID") String itemId,
            @Field("Quantity") String quantity,
            @Field("Channel") String channel,
            @Field("Version") String version);

    /**
     * Looks up an earlier transaction by OriginalTransactionID. InquiryResponseStatusCode lists
     * the codes to check, including "00023" for an unknown ID.
     */
    @FormUrlEncoded
    @POST("SRMsgHandler")
    Call<InquiryResponse> inquiry(
            @Field("OriginalTransactionID") String originalTransactionId,
            @Field("MerchantID") String merchantId,
            @Field("MessageID") String messageID,
            @Field("Version") String version,
            @Field("SecureHash") String secureHash
    );
}
