package com.renleza.killbill.cartwheel.payment.plugin.model;

import java.util.UUID;

import org.joda.time.DateTime;
import org.killbill.billing.entitlement.api.BlockingState;
import org.killbill.billing.entitlement.api.BlockingStateType;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A blocking state the plugin asks Kill Bill to add. Kill Bill gives it its id and dates when it
 * stores it, and the effective date passed beside it (none: now) decides when it applies.
 */
@Data
@AllArgsConstructor
public class StsBlockingState implements BlockingState {

    private String stateName;
    private BlockingStateType type;
    private boolean blockChange;
    private boolean blockEntitlement;
    private boolean blockBilling;
    private String description;
    private String service;
    private UUID blockedId;

    @Override
    public UUID getId() {
        return null;
    }

    @Override
    public DateTime getEffectiveDate() {
        return null;
    }

    @Override
    public DateTime getCreatedDate() {
        return null;
    }

    @Override
    public DateTime getUpdatedDate() {
        return null;
    }

    @Override
    public int compareTo(final BlockingState other) {
        final int byBlockedId = blockedId.compareTo(other.getBlockedId());
        return byBlockedId != 0 ? byBlockedId : stateName.compareTo(other.getStateName());
    }
}
