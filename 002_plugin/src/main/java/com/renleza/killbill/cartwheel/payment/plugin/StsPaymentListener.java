/*
 * Forwards Kill Bill bus events to a RabbitMQ topic exchange as JSON, and suspends or resumes
 * subscriptions from account blocking states. Invoice payment success and failure events load the
 * account and invoice, add subscription external keys to the invoice items through
 * generateInvoiceItems, and publish both together. A failure on an account tagged AUTO_PAY_OFF is
 * dropped first by isNotValidEvent. A blocking-state event reads the latest account state: if it
 * blocks, unpaid invoices past the grace period suspend their bundles through
 * changeSubscriptionStatus; if it does not, a blocked bundle is set back to active. Each such
 * change writes a blocking state before publishing a message.
 */
package com.renleza.killbill.cartwheel.payment.plugin;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.renleza.killbill.cartwheel.payment.plugin.model.InvoiceItem;
import com.renleza.killbill.cartwheel.payment.plugin.model.StsBlockingState;
import com.renleza.killbill.cartwheel.payment.plugin.model.StsContext;
import com.renleza.killbill.cartwheel.payment.plugin.model.Subscription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.killbill.billing.BillingExceptionBase;
import org.killbill.billing.OrderingType;
import org.killbill.billing.account.api.Account;
import org.killbill.billing.entitlement.api.BlockingState;
import org.killbill.billing.entitlement.api.BlockingStateType;
import org.killbill.billing.entitlement.api.EntitlementApiException;
import org.killbill.billing.entitlement.api.SubscriptionApiException;
import org.killbill.billing.entitlement.api.SubscriptionBundle;
import org.killbill.billing.invoice.api.Invoice;
import org.killbill.billing.invoice.api.InvoiceItemType;
import org.killbill.billing.notification.plugin.api.ExtBusEvent;
import org.killbill.billing.notification.plugin.api.ExtBusEventType;
import org.killbill.billing.osgi.libs.killbill.OSGIKillbillAPI;
import org.killbill.billing.osgi.libs.killbill.OSGIKillbillClock;
import org.killbill.billing.osgi.libs.killbill.OSGIKillbillEventDispatcher;
import org.killbill.billing.osgi.libs.killbill.OSGIKillbillLogService;
import org.killbill.billing.plugin.api.PluginCallContext;
import org.killbill.billing.util.tag.ControlTagType;
import org.killbill.billing.util.tag.Tag;
import org.osgi.service.log.LogService;

/**
 * Fields are assigned only in the constructor; each event builds its own tenant context and each
 * publish its own channel, so nothing per-event is kept between calls.
 */
public class StsPaymentListener implements OSGIKillbillEventDispatcher.OSGIKillbillEventHandler {

    private final LogService logService;
    public final Connection connection;
    ObjectMapper mapper;
    private final OSGIKillbillAPI killbillAPI;
    private final OSGIKillbillClock clock;

    /**
     * Routing keys used on the topic exchange; a queue receives these messages only if its binding
     * pattern matches the exact string.
     */
    private static final String KILLBILL_INVOICE_PAYMENT_SUCCESS = "kb.invoice.payment.success";
    private static final String KILLBILL_INVOICE_PAYMENT_FAILED = "kb.invoice.payment.failed";
    private static final String KILLBILL_SUBSCRIPTION_SUSPENDED = "kb.subscription.suspended";
    private static final String KILLBILL_SUBSCRIPTION_RESUMED = "kb.subscription.resumed";
    /**
     * Read once when the class loads. The property must hold an integer, otherwise parseInt
     * throws, the class cannot initialize and no listener can be built.
     */
    private static final int GRACE_PERIOD_IN_DAYS = Integer.parseInt(System.getProperty("com.renleza.killbill.payment.gracePeriod"));
    /**
     * JSON content type with delivery mode 2, which marks messages persistent so a durable queue
     * keeps them across a broker restart, and priority 0.
     */
    private static final AMQP.BasicProperties BASIC_PROPERTIES = new AMQP.BasicProperties("application/json", null, null, 2, 0, null, null, null, null, null, null, null, null, null);

    public  StsPaymentListener(final OSGIKillbillLogService logService, final OSGIKillbillAPI killbillAPI, Connection connection, ObjectMapper mapper, OSGIKillbillClock clock) {
        this.logService = logService;
        this.connection = connection;
        this.killbillAPI = killbillAPI;
        this.mapper = mapper;
        this.clock = clock;
    }

    @Override
    public void handleKillbillEvent(final ExtBusEvent killbillEvent) {

        logService.log(LogService.LOG_INFO, "%%%%%%%%%%%%%%% RECEIVED Event in StsPaymentPlugin %%%%%%%%%%%");
        // Carries the event's tenant id into the account, invoice, tag and subscription lookups
        // below.
        StsContext context = new StsContext(killbillEvent.getTenantId());

        // Only a payment failure on an account tagged AUTO_PAY_OFF stops here, which is why the
        // warning always names INVOICE_PAYMENT_FAILED.
        if(isNotValidEvent(killbillEvent, context)){
            logService.log(LogService.LOG_WARNING, "Ignoring further processing on event " + ExtBusEventType.INVOICE_PAYMENT_FAILED
                    + " because the account " + killbillEvent.getAccountId() + " is marked with AutoPayOff flags.");
            return;
        }

        // Success and failure share one path and differ only in the routing key; any other event
        // type skips this block.
        if(killbillEvent.getEventType().equals(ExtBusEventType.INVOICE_PAYMENT_SUCCESS) ||
            killbillEvent.getEventType().equals(ExtBusEventType.INVOICE_PAYMENT_FAILED) ){
            logService.log(LogService.LOG_INFO, "Received event " + killbillEvent.getEventType() + " for object id " + killbillEvent.getObjectId() + " for account id " + killbillEvent.getAccountId() + " of type "+ killbillEvent.getObjectType() );
            try {
                Account account = killbillAPI.getAccountUserApi().getAccountById(killbillEvent.getAccountId(), context);
                Invoice invoice = killbillAPI.getInvoiceUserApi().getInvoice(killbillEvent.getObjectId(), context);
                // Each recurring, fixed or usage item costs one subscription lookup here, so large
                // invoices mean more API calls before anything is published.
                List<InvoiceItem> stsInvoiceItems = generateInvoiceItems(invoice, context);
                com.renleza.killbill.cartwheel.payment.plugin.model.Invoice stsInvoice = new com.renleza.killbill.cartwheel.payment.plugin.model.Invoice(invoice, stsInvoiceItems);

                String routingKey;
                if (killbillEvent.getEventType().equals(ExtBusEventType.INVOICE_PAYMENT_SUCCESS)) {
                    routingKey = KILLBILL_INVOICE_PAYMENT_SUCCESS;
                } else {
                    routingKey =  KILLBILL_INVOICE_PAYMENT_FAILED;
                }

                // Serialized as one JSON object with the keys account and invoice; a serialization
                // error ends up as a RuntimeException and nothing is published.
                Map<String, Object> map = new HashMap();
                map.put("account", account);
                map.put("invoice", stsInvoice);
                publish(mapper.writeValueAsBytes(map), routingKey);
            } catch (BillingExceptionBase e) {
                logService.log(LogService.LOG_ERROR, "Exception ", e);
                throw new RuntimeException(e);
            } catch (JsonProcessingException e) {
                logService.log(LogService.LOG_ERROR, "Json Parsing exception ", e);
                throw new RuntimeException(e);
            }
        }

        if(killbillEvent.getEventType().equals(ExtBusEventType.BLOCKING_STATE)){
            logService.log(LogService.LOG_INFO, "Received event " + killbillEvent.getEventType() + " for object id " + killbillEvent.getObjectId() + " for account id " + killbillEvent.getAccountId() + " of type "+ killbillEvent.getObjectType() );
            try {
                List<BlockingStateType> blockingStateTypes = new ArrayList<>();
                blockingStateTypes.add(BlockingStateType.ACCOUNT);
                // Descending order makes the first element the latest account-level state; only
                // that element is inspected, and an account without one is left as it is.
                Iterable<BlockingState> blockingStates = killbillAPI.getSubscriptionApi().getBlockingStates(killbillEvent.getAccountId(), blockingStateTypes, null, OrderingType.DESCENDING,1,context);
                logService.log(LogService.LOG_INFO, "is blocking change " + (blockingStates.iterator().hasNext() && blockingStates.iterator().next().isBlockChange()) );
                // A blocking latest account state starts the suspension path; an account with no
                // stored state falls through both branches and nothing happens.
                if(blockingStates.iterator().hasNext() && blockingStates.iterator().next().isBlockChange()) {
                    Collection<Invoice> unpaidInvoices = killbillAPI.getInvoiceUserApi().getUnpaidInvoicesByAccountId(killbillEvent.getAccountId(),null,context);
                    Iterator<Invoice> unpaidInvoicesIterator = unpaidInvoices.iterator();
                    while (unpaidInvoicesIterator.hasNext()){
                        Invoice unpaidInvoice =  unpaidInvoicesIterator.next();
                        logService.log(LogService.LOG_INFO, "days different between now and invoice date is: " + Days.daysBetween(unpaidInvoice.getInvoiceDate(), clock.getClock().getUTCToday()).getDays());
                        // Age in whole days from invoice date to today on the Kill Bill clock:
                        // with a grace period of 7, an invoice dated 10 days ago gives 10 >= 7 and
                        // is suspended, while one dated 6 days ago is left alone.
                        if (Days.daysBetween(unpaidInvoice.getInvoiceDate(), clock.getClock().getUTCToday()).getDays() >= GRACE_PERIOD_IN_DAYS){
                            logService.log(LogService.LOG_INFO, "suspend invoice " + unpaidInvoice.getId());
                            // Runs once per overdue invoice, so a bundle that appears on several
                            // overdue invoices is suspended and announced once for each of them.
                            changeSubscriptionStatus(unpaidInvoice.getInvoiceItems(), context, true);
                        }
                    }
                } else if(blockingStates.iterator().hasNext() && !blockingStates.iterator().next().isBlockChange()) {
                    blockingStateTypes = new ArrayList<>();
                    blockingStateTypes.add(BlockingStateType.SUBSCRIPTION_BUNDLE);
                    // Same descending query as above, now restricted to bundle-level states; the
                    // loop below acts on whatever it returns.
                    blockingStates = killbillAPI.getSubscriptionApi().getBlockingStates(killbillEvent.getAccountId(), blockingStateTypes, null, OrderingType.DESCENDING, 1, context);
                    logService.log(LogService.LOG_INFO, "is blocking change " + (blockingStates.iterator().hasNext() && blockingStates.iterator().next().isBlockChange()));
                    Iterator<BlockingState> subscriptionBundleIterator = blockingStates.iterator();
                    // Logs in as the admin user from system properties before any blocking state
                    // is written.
                    killbillAPI.getSecurityApi().login(System.getProperty("com.renleza.killbill.adminUser"), System.getProperty("com.renleza.killbill.adminPassword"));
                    // One call context serves all resumes in this event, stamped by DateTime.now()
                    // rather than by the Kill Bill clock used for the grace check.
                    PluginCallContext pluginCallContext = new PluginCallContext(StsPaymentPluginActivator.PLUGIN_NAME, DateTime.now(), context.getTenantId() );
                    while (subscriptionBundleIterator.hasNext()) {
                        BlockingState blockingState = subscriptionBundleIterator.next();
                        // Only a bundle state that still blocks is reversed; the resume writes
                        // ACTIVE with the blocking flag false before publishing.
                        if (blockingState.isBlockChange()) {
                            SubscriptionBundle subscription = killbillAPI.getSubscriptionApi().getSubscriptionBundle(blockingState.getBlockedId(), context);
                            killbillAPI.getSubscriptionApi().addBlockingState(generateStsBlockingState(subscription.getId(), false, "ACTIVE", "Payment success"), null, null, pluginCallContext);
                            publish(mapper.writeValueAsBytes(new Subscription(subscription.getExternalKey())), KILLBILL_SUBSCRIPTION_RESUMED);
                        }
                    }
                }

            } catch (BillingExceptionBase e) {
                logService.log(LogService.LOG_ERROR, "Exception ", e);
                throw new RuntimeException(e);
            } catch (JsonProcessingException e) {
               logService.log(LogService.LOG_ERROR, "Json Parsing exception ", e);
               throw new RuntimeException(e);
            }
        }
    }

    /**
     * Returns true only for a payment failure whose account carries the AUTO_PAY_OFF control tag;
     * every other event type returns false without reading tags.
     */
    private boolean isNotValidEvent(ExtBusEvent killbillEvent, StsContext context){
        if(!killbillEvent.getEventType().equals(ExtBusEventType.INVOICE_PAYMENT_FAILED)){
            return false;
        }

        List<Tag> tagsForAccount = killbillAPI.getTagUserApi().getTagsForAccount(killbillEvent.getAccountId(), false, context);
        List<UUID> tagUUIDs = tagsForAccount.stream().map(tag -> {return tag.getTagDefinitionId();}).collect(Collectors.toList());
        return ControlTagType.isAutoPayOff(tagUUIDs);
    }

    /**
     * Walks an invoice's items and, for each item with a bundle id, writes a SUSPENDED bundle
     * blocking state and publishes the bundle's external key; the state name and description are
     * fixed to suspension values whatever isBlocking is.
     */
    private void changeSubscriptionStatus(List<org.killbill.billing.invoice.api.InvoiceItem> invoiceItems , StsContext context, boolean isBlocking) throws EntitlementApiException, SubscriptionApiException, JsonProcessingException {
        killbillAPI.getSecurityApi().login(System.getProperty("com.renleza.killbill.adminUser"), System.getProperty("com.renleza.killbill.adminPassword"));
        for (org.killbill.billing.invoice.api.InvoiceItem invoiceItem : invoiceItems ) {
            PluginCallContext pluginCallContext = new PluginCallContext(StsPaymentPluginActivator.PLUGIN_NAME, DateTime.now(), context.getTenantId() );
            // Items without a bundle id are skipped; a bundle on several items is blocked and
            // announced once per item.
            if (invoiceItem.getBundleId() != null) {
                SubscriptionBundle subscription = killbillAPI.getSubscriptionApi().getSubscriptionBundle(invoiceItem.getBundleId(), context);
                killbillAPI.getSubscriptionApi().addBlockingState(generateStsBlockingState(invoiceItem.getBundleId(), isBlocking, "SUSPENDED", "payment failed"), null, null, pluginCallContext);
                publish(mapper.writeValueAsBytes(new Subscription(subscription.getExternalKey())), KILLBILL_SUBSCRIPTION_SUSPENDED);
            }
        }
    }

    /**
     * Always targets a subscription bundle under the service name overdue-service, and passes
     * isBlocking to all three boolean arguments of StsBlockingState.
     */
    private BlockingState generateStsBlockingState(UUID id, boolean isBlocking, String stateName, String description){
        return new StsBlockingState(stateName, BlockingStateType.SUBSCRIPTION_BUNDLE, isBlocking, isBlocking, isBlocking, description, "overdue-service", id);
    }

    /**
     * Converts each invoice item to the plugin's model in invoice order, pairing it with its
     * subscription's external key.
     */
    private List<InvoiceItem> generateInvoiceItems(Invoice invoice, StsContext stsContext) throws SubscriptionApiException {
        List<InvoiceItem> stsInvoiceItems = new ArrayList<>();
        for (org.killbill.billing.invoice.api.InvoiceItem invoiceItem : invoice.getInvoiceItems()) {
            // Items of other types are not looked up and carry an empty key.
            String subscriptionExternalKey = "";
            if(invoiceItem.getInvoiceItemType() == InvoiceItemType.RECURRING || invoiceItem.getInvoiceItemType() == InvoiceItemType.FIXED || invoiceItem.getInvoiceItemType()  == InvoiceItemType.USAGE ) {
                 // The item's subscription id is used as the entitlement id for this lookup.
                 subscriptionExternalKey = killbillAPI.getSubscriptionApi().getSubscriptionForEntitlementId(invoiceItem.getSubscriptionId(), stsContext).getExternalKey();
            }
            InvoiceItem stsInvoiceItem = new InvoiceItem(invoiceItem, subscriptionExternalKey);
            stsInvoiceItems.add(stsInvoiceItem);
        }
        return stsInvoiceItems;
    }

    /**
     * Opens a channel, declares the exchange, publishes and closes the channel on every call; any
     * failure, including the declaration, is logged and rethrown as a RuntimeException.
     */
    public void publish(byte[] body, String routingKey){
        try
        {
            logService.log(LogService.LOG_INFO, "start publishing " + routingKey);
            Channel ch = connection.createChannel();
            // Declares a durable topic exchange named by the broker.topic system property; the
            // broker accepts a repeated declaration with the same arguments, so it can run before
            // every message.
            ch.exchangeDeclare(System.getProperty("com.renleza.killbill.billing.plugin.broker.topic"), "topic", true);
            // Mandatory is true, so the broker returns a message that no queue binding matches
            // instead of dropping it silently.
            ch.basicPublish(System.getProperty("com.renleza.killbill.billing.plugin.broker.topic"), routingKey, true, BASIC_PROPERTIES, body);
            ch.close();
            logService.log(LogService.LOG_INFO, "finish publishing " + routingKey);
        }
        catch (Exception e)
        {
            logService.log(LogService.LOG_ERROR, "Unable to publish " + routingKey, e);
            throw new RuntimeException("Unable to publish " + routingKey, e);
        }
    }
}
