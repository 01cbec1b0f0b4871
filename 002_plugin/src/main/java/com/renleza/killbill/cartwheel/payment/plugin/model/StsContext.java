package com.renleza.killbill.cartwheel.payment.plugin.model;

import java.util.UUID;

import org.killbill.billing.plugin.api.PluginTenantContext;

/**
 * The tenant context the listener reads Kill Bill data under, taken from an event's tenant id.
 */
public class StsContext extends PluginTenantContext {

    public StsContext(final UUID tenantId) {
        super(tenantId);
    }
}
