/*
 * Turns one sts_payment_method row into a StsPaymentMethod for JDBI. The id columns and is_default
 * go into fields. The token, card and date columns go into a list of PluginProperty entries, and
 * that list is what getProperties and getToken later read.
 */
package com.renleza.killbill.cartwheel.payment.plugin.dao.mapper;

import com.renleza.killbill.cartwheel.payment.plugin.dao.model.StsPaymentMethod;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.killbill.billing.payment.api.PluginProperty;
import org.skife.jdbi.v2.StatementContext;
import org.skife.jdbi.v2.tweak.ResultSetMapper;

public class StsPaymentMethodMapper implements ResultSetMapper<StsPaymentMethod> {
    @Override
    public StsPaymentMethod map(int index, ResultSet r, StatementContext ctx) throws SQLException {
        final StsPaymentMethod stsPaymentMethod = new StsPaymentMethod();
        // getInt gives 0 when record_id is SQL NULL.
        stsPaymentMethod.setRecordId(r.getInt("record_id"));
        stsPaymentMethod.setKbAccountId(r.getString("kb_account_id"));
        stsPaymentMethod.setKbPaymentMethodId(r.getString("kb_payment_method_id"));
        // getBoolean gives false for SQL NULL. This can happen because insert never writes
        // is_default.
        stsPaymentMethod.setIsDefault(r.getBoolean("is_default"));
        // The third PluginProperty argument, false, marks each entry as not updatable. The key
        // strings match the column names, and getToken looks up the key "token".
        final List<PluginProperty> pluginProperties = new ArrayList<PluginProperty>();
        PluginProperty pluginProperty = new PluginProperty("token", r.getString("token"), false);
        pluginProperties.add(pluginProperty);
        pluginProperty = new PluginProperty("cc_holder_name", r.getString("cc_holder_name"), false);
        pluginProperties.add(pluginProperty);
        pluginProperty = new PluginProperty("cc_card_number", r.getString("cc_card_number"), false);
        pluginProperties.add(pluginProperty);
        pluginProperty = new PluginProperty("cc_exp_date", r.getString("cc_exp_date"), false);
        pluginProperties.add(pluginProperty);
        // The dates are read with getString, so the properties hold their text form and not
        // Timestamp objects.
        pluginProperty = new PluginProperty("created_date", r.getString("created_date"), false);
        pluginProperties.add(pluginProperty);
        pluginProperty = new PluginProperty("updated_date", r.getString("updated_date"), false);
        pluginProperties.add(pluginProperty);
        stsPaymentMethod.setPluginProperty(pluginProperties);

        return stsPaymentMethod;
    }
}
