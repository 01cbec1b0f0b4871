/*
 * Sets up the payment plugin when the OSGi bundle starts. It opens a JDBI handle over the platform
 * data source, registers the payment API and an HTTP servlet under the same plugin name, and opens
 * one RabbitMQ connection configured from system properties. That connection and a Joda-aware
 * ObjectMapper go to a listener that is registered for Kill Bill events. On stop, the base class
 * shuts down first and then the listener's broker connection is closed.
 */
package com.renleza.killbill.cartwheel.payment.plugin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.util.Hashtable;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServlet;

import org.killbill.billing.osgi.libs.killbill.KillbillActivatorBase;
import org.killbill.billing.payment.plugin.api.PaymentPluginApi;
import org.osgi.framework.BundleContext;
import org.skife.jdbi.v2.DBI;

public class StsPaymentPluginActivator extends KillbillActivatorBase {

    public static final String PLUGIN_NAME = "kb-sts-payment-plugin";

    private StsPaymentListener stsPaymentListener;


    @Override
    public void start(final BundleContext context) throws Exception {
        // Must stay first: the inherited fields used below (dataSource, logService, killbillAPI,
        // dispatcher, registrar, clock) are set up by the base class during start.
        super.start(context);
        final DBI dbi = new DBI(dataSource.getDataSource());

        final PaymentPluginApi paymentPluginApi =
                new StsPaymentPlugin(logService, dbi, killbillAPI);
        registerPaymentPluginApi(context, paymentPluginApi);

        final ConnectionFactory connectionFactory = prepareConnectionFactory();

        // A missing property or an unreachable broker makes this throw, so start fails here after
        // the payment API is already registered.
        final Connection connection = connectionFactory.newConnection();

        final ObjectMapper objectMapper = new ObjectMapper();
        // Without the Joda module, Jackson cannot write or read the Joda date-time types that the
        // listener's objects may carry.
        objectMapper.registerModule(new JodaModule());

        final StsPaymentPluginServlet stsPaymentPluginServlet =
                new StsPaymentPluginServlet(logService, dbi);
        stsPaymentListener = new StsPaymentListener(logService, killbillAPI, connection,
                    objectMapper, clock);
        // The listener keeps the connection, and stop reaches it through the listener's connection
        // field.
        dispatcher.registerEventHandlers(stsPaymentListener);

        registerServlet(context, stsPaymentPluginServlet);
    }

    @Override
    public void stop(final BundleContext context) throws Exception {
        super.stop(context);

        // If start threw before the listener was assigned, this field is still null and this line
        // throws NullPointerException.
        stsPaymentListener.connection.close();
    }

    /**
     * The killbill.pluginName property is how Kill Bill ties this servlet to the plugin's HTTP
     * path.
     */
    private void registerServlet(final BundleContext context, final HttpServlet servlet) {
        final Hashtable<String, String> props = new Hashtable<String, String>();
        props.put("killbill.pluginName", PLUGIN_NAME);
        registrar.registerService(context, Servlet.class, servlet, props);
    }

    private void registerPaymentPluginApi(final BundleContext context, final PaymentPluginApi api) {
        final Hashtable<String, String> props = new Hashtable<String, String>();
        props.put("killbill.pluginName", PLUGIN_NAME);
        registrar.registerService(context, PaymentPluginApi.class, api, props);
    }

    /**
     * Public and static, so other code can build a broker configuration identical to the one start
     * uses. Automatic recovery lets the client reconnect after a network failure. A missing port
     * property makes parseInt throw NumberFormatException.
     */
    public static ConnectionFactory prepareConnectionFactory() {
        ConnectionFactory connectionFactory = new ConnectionFactory();
        connectionFactory.setAutomaticRecoveryEnabled(true);
        connectionFactory.setUsername(
                System.getProperty("com.renleza.killbill.billing.plugin.broker.username"));
        connectionFactory.setPassword(
                System.getProperty("com.renleza.killbill.billing.plugin.broker.password"));
        connectionFactory.setVirtualHost(
                System.getProperty("com.renleza.killbill.billing.plugin.broker.vhost"));
        connectionFactory.setHost(
                System.getProperty("com.renleza.killbill.billing.plugin.broker.hostname"));
        connectionFactory.setPort(
                Integer.parseInt(System.getProperty("com.renleza.killbill.billing.plugin.broker.port")));
        return connectionFactory;
    }

}
