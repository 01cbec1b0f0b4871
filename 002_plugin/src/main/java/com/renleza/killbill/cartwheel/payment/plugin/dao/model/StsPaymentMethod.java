/*
 * Holds a Kill Bill payment method backed by a stored STS row, in the shape Kill Bill's
 * PaymentMethodPlugin expects. StsPaymentMethodMapper fills it through the setters. The interface
 * getters then derive their values from those fields.
 */
package com.renleza.killbill.cartwheel.payment.plugin.dao.model;

import java.util.List;
import java.util.UUID;

import org.killbill.billing.payment.api.PaymentMethodPlugin;
import org.killbill.billing.payment.api.PluginProperty;

public class StsPaymentMethod implements PaymentMethodPlugin {

    private int recordId;
    private String kbAccountId;
    private String kbPaymentMethodId;
    /**
     * The token and card details live only in this list, keyed by column name.
     */
    private List<PluginProperty> pluginProperty;
    private boolean is_default;

    public StsPaymentMethod() {

    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setKbAccountId(String kbAccountId) {
        this.kbAccountId = kbAccountId;
    }

    public void setKbPaymentMethodId(String kbPaymentMethodId) {
        this.kbPaymentMethodId = kbPaymentMethodId;
    }

    public void setPluginProperty(List<PluginProperty> pluginProperty) {
        this.pluginProperty = pluginProperty;
    }

    public boolean getIsDefault() {
        return is_default;
    }

    public void setIsDefault(boolean is_default) {
        this.is_default = is_default;
    }

    @Override
    public UUID getKbPaymentMethodId() {
        // The id is stored as text and parsed on each call. A value that is not in UUID form makes
        // fromString throw IllegalArgumentException.
        return UUID.fromString(kbPaymentMethodId);
    }

    @Override
    public String getExternalPaymentMethodId() {
        // The database record id is used as the external id. For example, recordId 42 gives "42".
        return String.valueOf(recordId);
    }

    @Override
    public boolean isDefaultPaymentMethod() {
        return is_default;
    }

    @Override
    public List<PluginProperty> getProperties() {
        // Returns the stored list itself, so callers see changes made through it.
        return pluginProperty;
    }

    public String getToken() {
        // Scans the list for the first entry keyed "token" and returns null if there is none.
        // setPluginProperty must have run first, or the loop fails on a null list.
        for(PluginProperty pluginProperty : pluginProperty) {
            if(pluginProperty.getKey().equals("token")) {
                return (String)pluginProperty.getValue();
            }
        }
        return null;
    }
}
