package com.renleza.killbill.cartwheel.payment.plugin.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Body of the suspended and resumed messages: the subscription bundle's external key.
 */
@Data
@AllArgsConstructor
public class Subscription {

    private String externalKey;
}
