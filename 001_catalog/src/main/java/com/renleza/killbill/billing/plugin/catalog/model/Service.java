package com.renleza.killbill.billing.plugin.catalog.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * billing_type is "subscriptions" (sold through plans) or "usage" (sold through products and
 * their flavors).
 */
@Data
public class Service {
    Integer id;
    String slug;
    @SerializedName("billing_type")
    String billingType;
    List<Plan> plans;
    List<Product> products;
}
