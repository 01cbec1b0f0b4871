/*
 * Drives the listener against a real message broker, while every Kill Bill API it touches is a
 * Mockito mock. setUp opens a broker connection from the activator's factory, binds a fresh
 * server-named queue to the configured topic exchange, and builds the listener with the mocks and
 * a clock fixed to one day. Each test stubs accounts, invoices, tags, blocking states and bundles,
 * then fires one event through handleKillbillEvent. It then checks the blocking states the
 * listener adds and the messages that published() drains from the queue.
 */
package com.renleza.killbill.cartwheel.payment.plugin;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.GetResponse;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.killbill.billing.OrderingType;
import org.killbill.billing.account.api.Account;
import org.killbill.billing.account.api.AccountUserApi;
import org.killbill.billing.catalog.api.Currency;
import org.killbill.billing.entitlement.api.BlockingState;
import org.killbill.billing.entitlement.api.BlockingStateType;
import org.killbill.billing.entitlement.api.Subscription;
import org.killbill.billing.entitlement.api.SubscriptionApi;
import org.killbill.billing.entitlement.api.SubscriptionBundle;
import org.killbill.billing.invoice.api.Invoice;
import org.killbill.billing.invoice.api.InvoiceItem;
import org.killbill.billing.invoice.api.InvoiceItemType;
import org.killbill.billing.invoice.api.InvoiceUserApi;
import org.killbill.billing.notification.plugin.api.ExtBusEvent;
import org.killbill.billing.notification.plugin.api.ExtBusEventType;
import org.killbill.billing.osgi.libs.killbill.OSGIKillbillAPI;
import org.killbill.billing.osgi.libs.killbill.OSGIKillbillClock;
import org.killbill.billing.osgi.libs.killbill.OSGIKillbillLogService;
import org.killbill.billing.security.api.SecurityApi;
import org.killbill.billing.util.api.TagUserApi;
import org.killbill.billing.util.callcontext.CallContext;
import org.killbill.billing.util.callcontext.TenantContext;
import org.killbill.billing.util.tag.ControlTagType;
import org.killbill.billing.util.tag.Tag;
import org.killbill.clock.Clock;
import org.mockito.ArgumentCaptor;

public class StsPaymentListenerTest {

    /**
     * The mocked clock reports this fixed day. Invoice dates in the suspension test are counted
     * back from it, so the grace-period check sees the same invoice ages on every run.
     */
    private static final LocalDate TODAY = new LocalDate(2027, 1, 15);

    /**
     * Every mocked invoice and event carries this account id, and the blocking-state and tag stubs
     * match on it. A read under any other account gets only Mockito's defaults.
     */
    private final UUID accountId = UUID.randomUUID();
    private final OSGIKillbillAPI killbillAPI = mock(OSGIKillbillAPI.class);
    private final AccountUserApi accountUserApi = mock(AccountUserApi.class);
    private final InvoiceUserApi invoiceUserApi = mock(InvoiceUserApi.class);
    private final TagUserApi tagUserApi = mock(TagUserApi.class);
    private final SubscriptionApi subscriptionApi = mock(SubscriptionApi.class);
    /**
     * The Joda module lets the LocalDate fields of invoice items serialize. The same mapper is
     * handed to the listener and used to parse message bodies in the assertions.
     */
    private final ObjectMapper mapper = new ObjectMapper().registerModule(new JodaModule());
    private Connection connection;
    private Channel channel;
    private String queue;
    private StsPaymentListener listener;

    @Before
    public void setUp() throws Exception {
        // Uses the activator's own connection factory, so the test reaches the broker the plugin
        // itself would use.
        connection = StsPaymentPluginActivator.prepareConnectionFactory().newConnection();
        channel = connection.createChannel();
        final String exchange = System.getProperty("com.renleza.killbill.billing.plugin.broker.topic");
        // Declares a durable topic exchange. In RabbitMQ, redeclaring an existing exchange with
        // the same type and durability changes nothing, so it does not matter who declares it
        // first.
        channel.exchangeDeclare(exchange, "topic", true);
        // The no-argument declare creates a server-named, exclusive, auto-delete queue. Each run
        // therefore gets its own queue, which goes away when tearDown closes the connection.
        queue = channel.queueDeclare().getQueue();
        // The kb.# pattern matches every routing key whose first word is kb, which covers the
        // invoice payment and subscription keys asserted below. A message published before this
        // bind never reaches the queue.
        channel.queueBind(queue, exchange, "kb.#");

        when(killbillAPI.getAccountUserApi()).thenReturn(accountUserApi);
        when(killbillAPI.getInvoiceUserApi()).thenReturn(invoiceUserApi);
        when(killbillAPI.getTagUserApi()).thenReturn(tagUserApi);
        when(killbillAPI.getSubscriptionApi()).thenReturn(subscriptionApi);
        // Returned as a bare mock; no test checks how it is used.
        when(killbillAPI.getSecurityApi()).thenReturn(mock(SecurityApi.class));
        final Clock clock = mock(Clock.class);
        when(clock.getUTCToday()).thenReturn(TODAY);
        final OSGIKillbillClock killbillClock = mock(OSGIKillbillClock.class);
        when(killbillClock.getClock()).thenReturn(clock);
        listener = new StsPaymentListener(mock(OSGIKillbillLogService.class), killbillAPI, connection, mapper, killbillClock);
    }

    @After
    public void tearDown() throws Exception {
        // Closing the connection also closes the channel and removes the exclusive queue.
        connection.close();
    }

    @Test
    public void invoicePaymentEventsArePublishedUnlessAFailureIsOnAnAutoPayOffAccount() throws Exception {
        // Stubs the account, the invoice and one item's subscription, the data a payment event is
        // published with. Tags stay Mockito's empty list until the failure cases below stub them.
        when(accountUserApi.getAccountById(eq(accountId), any(TenantContext.class))).thenReturn(account());
        final UUID subscriptionId = UUID.randomUUID();
        // Two items: a recurring one tied to a subscription and an external charge with none. The
        // published items therefore show both a looked-up external key and an empty one.
        final Invoice invoice = invoice(new LocalDate(2027, 1, 1), item(InvoiceItemType.RECURRING, UUID.randomUUID(), subscriptionId),
                item(InvoiceItemType.EXTERNAL_CHARGE, UUID.randomUUID(), null));
        when(invoiceUserApi.getInvoice(eq(invoice.getId()), any(TenantContext.class))).thenReturn(invoice);
        final Subscription subscription = mock(Subscription.class);
        when(subscription.getExternalKey()).thenReturn("bundle-b1");
        when(subscriptionApi.getSubscriptionForEntitlementId(eq(subscriptionId), any(TenantContext.class))).thenReturn(subscription);

        listener.handleKillbillEvent(event(ExtBusEventType.INVOICE_PAYMENT_SUCCESS, invoice.getId()));

        final List<String> published = published();
        assertEquals(1, published.size());
        final String[] message = published.get(0).split(" ", 2);
        assertEquals("kb.invoice.payment.success", message[0]);
        assertEquals("Riyadh Shop", mapper.readTree(message[1]).at("/account/name").asText());
        assertEquals(invoice.getId().toString(), mapper.readTree(message[1]).at("/invoice/id").asText());
        // Joins the two items' keys with a space. "bundle-b1 " means the first item got its
        // subscription's external key and the second, having no subscription, got an empty key.
        assertEquals("bundle-b1 ", mapper.readTree(message[1]).at("/invoice/items/0/subscriptionExternalKey").asText() + " "
                + mapper.readTree(message[1]).at("/invoice/items/1/subscriptionExternalKey").asText());

        // A tag is recognised by its definition id, so the mock only needs to return the
        // AUTO_PAY_OFF control tag's id.
        final Tag autoPayOff = mock(Tag.class);
        when(autoPayOff.getTagDefinitionId()).thenReturn(ControlTagType.AUTO_PAY_OFF.getId());
        when(tagUserApi.getTagsForAccount(eq(accountId), eq(false), any(TenantContext.class)))
                .thenReturn(Collections.singletonList(autoPayOff));
        listener.handleKillbillEvent(event(ExtBusEventType.INVOICE_PAYMENT_FAILED, invoice.getId()));
        // With that tag on the account, a failed payment yields no message. The success message
        // was already drained by the earlier published() call, so the queue must be empty here.
        assertEquals(Collections.emptyList(), published());

        when(tagUserApi.getTagsForAccount(eq(accountId), eq(false), any(TenantContext.class))).thenReturn(Collections.emptyList());
        listener.handleKillbillEvent(event(ExtBusEventType.INVOICE_PAYMENT_FAILED, invoice.getId()));
        // The same failure without the tag is published under its own routing key; only the key is
        // checked.
        assertEquals("kb.invoice.payment.failed", published().get(0).split(" ")[0]);
    }

    @Test
    public void blockedAccountSuspendsBundlesBilledOnUnpaidInvoicesPastTheGracePeriod() throws Exception {
        final UUID lateBundle = UUID.randomUUID();
        final UUID recentBundle = UUID.randomUUID();
        // The latest account-level state blocks changes, which starts the suspension of overdue
        // bundles.
        states(BlockingStateType.ACCOUNT, state(accountId, true));
        // Invoice ages are counted from the fixed day: the first invoice is seven days old and the
        // second six. Only the seven-day invoice's bundle is suspended, so the grace period ends
        // between these ages. That invoice's second item, which has no bundle, adds nothing.
        final List<Invoice> unpaid = Arrays.asList(
                invoice(TODAY.minusDays(7), item(InvoiceItemType.EXTERNAL_CHARGE, lateBundle, null),
                        item(InvoiceItemType.EXTERNAL_CHARGE, null, null)),
                invoice(TODAY.minusDays(6), item(InvoiceItemType.EXTERNAL_CHARGE, recentBundle, null)));
        // The second argument is matched as null. A call made with any other value would fall back
        // to Mockito's empty list, and then no bundle would be suspended.
        when(invoiceUserApi.getUnpaidInvoicesByAccountId(eq(accountId), isNull(), any(TenantContext.class))).thenReturn(unpaid);
        // Only the late bundle is stubbed, and its external key becomes the message body.
        bundle(lateBundle, "bundle-late");

        // The event's object id is random and matches no stub. The outcome therefore comes from
        // the account's stored states, not from the object named in the event.
        listener.handleKillbillEvent(event(ExtBusEventType.BLOCKING_STATE, UUID.randomUUID()));

        final ArgumentCaptor<BlockingState> added = ArgumentCaptor.forClass(BlockingState.class);
        // times(1) shows that neither the six-day-old bundle nor the item without a bundle got a
        // state. Both null arguments must be passed exactly as null.
        verify(subscriptionApi, times(1)).addBlockingState(added.capture(), isNull(), isNull(), any(CallContext.class));
        // The suspension blocks change, entitlement and billing together, under the
        // overdue-service name and the SUSPENDED state.
        assertEquals(lateBundle + " SUSPENDED SUBSCRIPTION_BUNDLE overdue-service true true true", describe(added.getValue()));
        // The body is the Subscription model as JSON, so only its externalKey field appears.
        assertEquals(Collections.singletonList("kb.subscription.suspended {\"externalKey\":\"bundle-late\"}"), published());
    }

    @Test
    public void unblockedAccountResumesBlockedBundles() throws Exception {
        final UUID suspendedBundle = UUID.randomUUID();
        // The account no longer blocks changes. Of the two bundle states that follow, only the one
        // that blocks changes is undone.
        states(BlockingStateType.ACCOUNT, state(accountId, false));
        states(BlockingStateType.SUBSCRIPTION_BUNDLE, state(suspendedBundle, true), state(UUID.randomUUID(), false));
        bundle(suspendedBundle, "bundle-late");

        listener.handleKillbillEvent(event(ExtBusEventType.BLOCKING_STATE, UUID.randomUUID()));

        final ArgumentCaptor<BlockingState> added = ArgumentCaptor.forClass(BlockingState.class);
        verify(subscriptionApi, times(1)).addBlockingState(added.capture(), isNull(), isNull(), any(CallContext.class));
        // Resuming adds a new ACTIVE state that lifts all three blocks; the suspension is not
        // deleted.
        assertEquals(suspendedBundle + " ACTIVE SUBSCRIPTION_BUNDLE overdue-service false false false", describe(added.getValue()));
        assertEquals(Collections.singletonList("kb.subscription.resumed {\"externalKey\":\"bundle-late\"}"), published());
    }

    @Test
    public void blockingEventsWithoutTheStatesTheyReadChangeNothing() throws Exception {
        // A bundle blocked on an account that never had an account-level state.
        states(BlockingStateType.ACCOUNT);
        // With no account-level state returned, this event must neither add a state nor publish.
        listener.handleKillbillEvent(event(ExtBusEventType.BLOCKING_STATE, UUID.randomUUID()));

        // An account unblocked before any of its bundles was suspended.
        states(BlockingStateType.ACCOUNT, state(accountId, false));
        // The account is unblocked, but there is no bundle state to undo.
        states(BlockingStateType.SUBSCRIPTION_BUNDLE);
        listener.handleKillbillEvent(event(ExtBusEventType.BLOCKING_STATE, UUID.randomUUID()));

        // The any() matchers cover every argument, so an addBlockingState call of any shape during
        // either event would fail the check.
        verify(subscriptionApi, never()).addBlockingState(any(), any(), any(), any(CallContext.class));
        assertEquals(Collections.emptyList(), published());
    }

    // The latest states of that type that Kill Bill returns for the account.
    private void states(final BlockingStateType type, final BlockingState... states) throws Exception {
        // Matches only a one-type list, descending order and a limit of one. A request shaped any
        // other way gets Mockito's empty list and so appears to find no state.
        when(subscriptionApi.getBlockingStates(eq(accountId), eq(Collections.singletonList(type)), isNull(),
                eq(OrderingType.DESCENDING), eq(1), any(TenantContext.class))).thenReturn(Arrays.asList(states));
    }

    /**
     * Stubs the bundle lookup for this id only; a bundle not stubbed here comes back null from the
     * mock.
     */
    private void bundle(final UUID id, final String externalKey) throws Exception {
        final SubscriptionBundle bundle = mock(SubscriptionBundle.class);
        when(bundle.getId()).thenReturn(id);
        when(bundle.getExternalKey()).thenReturn(externalKey);
        when(subscriptionApi.getSubscriptionBundle(eq(id), any(TenantContext.class))).thenReturn(bundle);
    }

    /**
     * The tests vary only the blocked id and blockChange; the other getters return Mockito
     * defaults such as null and false.
     */
    private static BlockingState state(final UUID blockedId, final boolean blockChange) {
        final BlockingState state = mock(BlockingState.class);
        when(state.getBlockedId()).thenReturn(blockedId);
        when(state.isBlockChange()).thenReturn(blockChange);
        return state;
    }

    /**
     * Renders a captured state as one line, so a single assertEquals checks seven values in this
     * order: blocked id, state name, type, service, then the change, entitlement and billing
     * blocks.
     */
    private static String describe(final BlockingState state) {
        return state.getBlockedId() + " " + state.getStateName() + " " + state.getType() + " " + state.getService() + " "
                + state.isBlockChange() + " " + state.isBlockEntitlement() + " " + state.isBlockBilling();
    }

    /**
     * Each call yields a new random invoice id in SAR, owned by the test account.
     */
    private Invoice invoice(final LocalDate invoiceDate, final InvoiceItem... items) {
        final Invoice invoice = mock(Invoice.class);
        when(invoice.getId()).thenReturn(UUID.randomUUID());
        when(invoice.getAccountId()).thenReturn(accountId);
        when(invoice.getInvoiceDate()).thenReturn(invoiceDate);
        when(invoice.getCurrency()).thenReturn(Currency.SAR);
        when(invoice.getInvoiceItems()).thenReturn(Arrays.asList(items));
        return invoice;
    }

    /**
     * Only the id, type, bundle and subscription are stubbed. Amounts, dates and names return
     * null, so those fields are null in the published items.
     */
    private static InvoiceItem item(final InvoiceItemType type, final UUID bundleId, final UUID subscriptionId) {
        final InvoiceItem item = mock(InvoiceItem.class);
        when(item.getId()).thenReturn(UUID.randomUUID());
        when(item.getInvoiceItemType()).thenReturn(type);
        when(item.getBundleId()).thenReturn(bundleId);
        when(item.getSubscriptionId()).thenReturn(subscriptionId);
        return item;
    }

    /**
     * Each event carries a new random tenant id. The stubs accept any TenantContext, so they match
     * whatever context the listener builds from it.
     */
    private ExtBusEvent event(final ExtBusEventType type, final UUID objectId) {
        final ExtBusEvent event = mock(ExtBusEvent.class);
        when(event.getEventType()).thenReturn(type);
        when(event.getObjectId()).thenReturn(objectId);
        when(event.getAccountId()).thenReturn(accountId);
        when(event.getTenantId()).thenReturn(UUID.randomUUID());
        return event;
    }

    // A plain account, as Jackson serializes it into the published message.
    private Account account() {
        // Builds a JDK proxy in which getId and getName return the test values and every other
        // method returns null. Methods returning a primitive boolean get false, because a proxy
        // handler that returns null for a primitive return type throws NullPointerException.
        return (Account) Proxy.newProxyInstance(Account.class.getClassLoader(), new Class[] {Account.class},
                (proxy, method, args) -> method.getName().equals("getId") ? accountId
                        : method.getName().equals("getName") ? "Riyadh Shop"
                        : method.getReturnType() == boolean.class ? false : null);
    }

    // "routingKey body" of each message on the exchange since the last call.
    private List<String> published() throws Exception {
        final List<String> messages = new ArrayList<>();
        // basicGet with auto-ack removes each message as it is read and returns null once the
        // queue is empty. The loop therefore drains the queue, and the next call starts from
        // nothing.
        for (GetResponse message = channel.basicGet(queue, true); message != null; message = channel.basicGet(queue, true)) {
            // Joins the routing key and the UTF-8 body with one space, which the tests split apart
            // again with split(" ", 2).
            messages.add(message.getEnvelope().getRoutingKey() + " " + new String(message.getBody(), "UTF-8"));
        }
        return messages;
    }
}
