/*
 * Tests CartWheelServlet against a real database reached through JDBI and a mocked Kill Bill API.
 * A POST stores the catalog's plan and flavor rows, and posting again updates those rows instead
 * of adding new ones. A PUT on /catalog converts the catalog and uploads it only when it is not
 * older than the current catalog; any other path gets 404. A request with no tenant attribute is
 * refused with a ServletException. setUp empties both tables before each test, so the row
 * assertions see only that test's data.
 */
package com.renleza.killbill.billing.plugin.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Before;
import org.junit.Test;
import org.killbill.billing.catalog.api.CatalogUserApi;
import org.killbill.billing.catalog.api.StaticCatalog;
import org.killbill.billing.osgi.libs.killbill.OSGIKillbillAPI;
import org.killbill.billing.security.api.SecurityApi;
import org.killbill.billing.tenant.api.Tenant;
import org.killbill.billing.util.callcontext.CallContext;
import org.killbill.billing.util.callcontext.TenantContext;
import org.mockito.ArgumentCaptor;
import org.osgi.service.log.LogService;
import org.skife.jdbi.v2.DBI;

public class CartWheelServletTest {

    /**
     * Loaded once for the class; a missing resource throws from read and fails class
     * initialisation.
     */
    private static final String CATALOG_JSON = read("catalog.json");

    /**
     * A real database whose URL comes from the test.db.url system property; the tests cannot run
     * without it.
     */
    private final DBI dbi = new DBI(System.getProperty("test.db.url"), "killbill", "killbill");
    private final OSGIKillbillAPI killbillApi = mock(OSGIKillbillAPI.class);
    private final CatalogUserApi catalogUserApi = mock(CatalogUserApi.class);
    /**
     * The effective date of this mock is what a PUT compares the uploaded catalog against.
     */
    private final StaticCatalog currentCatalog = mock(StaticCatalog.class);
    private final Tenant tenant = mock(Tenant.class);
    private final HttpServletResponse response = mock(HttpServletResponse.class);
    private CartWheelServlet servlet;

    @Before
    public void setUp() throws Exception {
        // Emptying both tables first makes every row list and count below exact.
        dbi.withHandle(handle -> {
            handle.execute("delete from cartwheel_plans");
            handle.execute("delete from cartwheel_flavor");
            return null;
        });
        // A new tenant id for each test.
        when(tenant.getId()).thenReturn(UUID.randomUUID());
        when(killbillApi.getSecurityApi()).thenReturn(mock(SecurityApi.class));
        when(killbillApi.getCatalogUserApi()).thenReturn(catalogUserApi);
        // Any catalog name and context return the same mock, so tests steer the comparison through
        // currentCatalog alone.
        when(catalogUserApi.getCurrentCatalog(anyString(), any(TenantContext.class))).thenReturn(currentCatalog);
        // The servlet gets the real database and the mocked API; its log service is a mock that
        // records nothing.
        servlet = new CartWheelServlet(dbi, killbillApi, mock(LogService.class));
    }

    @Test
    public void postFillsPlanAndFlavorTablesAndUpdatesStoredRows() throws Exception {
        // A POST on path "/" with the test catalog.
        servlet.doPost(request(tenant, "/", CATALOG_JSON), response);

        // One row per plan price, sorted by the joined text: both plans are in category hosting,
        // with price ids 101 and 100.
        assertEquals("[hosting-backup-monthly/hosting-backup/hosting/101, hosting-basic-monthly/hosting-basic/hosting/100]",
                rows("select concat(plan_price_slug, '/', plan_slug, '/', plan_category, '/', plan_price_id) from cartwheel_plans order by 1"));
        // Every DEFAULT flavor, the GOLD flavor under the GOLD product slug, and every DEFAULT flavor
        // derived again for GOLD, keeping the original product slug.
        assertEquals("[email/email-send/, email_GOLD/email-send/email, sms/sms-intl/, sms/sms-local/, "
                + "sms_GOLD/sms-intl/sms, sms_GOLD/sms-local-gold/sms, sms_GOLD/sms-local/sms]",
                rows("select concat(product_slug, '/', flavor_slug, '/', original_product_slug) from cartwheel_flavor order by 1"));

        // The same catalog again with only the category_type values changed, to show that stored
        // rows are updated.
        servlet.doPost(request(tenant, "/", CATALOG_JSON.replace("\"category_type\": \"hosting\"", "\"category_type\": \"cloud\"")
                .replace("\"category_type\": \"messaging\"", "\"category_type\": \"sms\"")), response);

        // Still two plan rows, now both cloud, so the second POST replaced values instead of
        // inserting duplicates.
        assertEquals("[cloud, cloud]", rows("select plan_category from cartwheel_plans"));
        // Still seven flavor rows, all now carrying the new category.
        assertEquals("[sms, sms, sms, sms, sms, sms, sms]", rows("select product_category from cartwheel_flavor"));
    }

    @Test
    public void putUploadsOnlyACatalogNotOlderThanTheCurrentOne() throws Exception {
        // The current catalog is older than the one in the JSON, so this PUT must upload.
        when(currentCatalog.getEffectiveDate()).thenReturn(new Date(1_600_000_000_000L)); // 2020-09-13
        servlet.doPut(request(tenant, "/catalog", CATALOG_JSON), response);

        // Captures the XML handed to uploadCatalog so its content can be checked.
        final ArgumentCaptor<String> xml = ArgumentCaptor.forClass(String.class);
        verify(catalogUserApi).uploadCatalog(xml.capture(), any(CallContext.class));
        // The generated XML names its catalog CartWheel.
        assertTrue(xml.getValue().contains("<catalogName>CartWheel</catalogName>"));

        // Now the current catalog is newer than the JSON's date.
        when(currentCatalog.getEffectiveDate()).thenReturn(new Date(1_800_000_000_000L)); // 2027-01-15
        final HttpServletResponse olderResponse = mock(HttpServletResponse.class);
        servlet.doPut(request(tenant, "/catalog", CATALOG_JSON), olderResponse);

        // Refusing an older catalog is not an error: the response is still 200.
        verify(olderResponse).setStatus(HttpServletResponse.SC_OK);
        // A plain verify means exactly one call in total, so the second PUT did not upload.
        verify(catalogUserApi).uploadCatalog(anyString(), any(CallContext.class));

        // Six digits after the point are microseconds: 00:00:00.999999 is older than 00:05.
        when(currentCatalog.getEffectiveDate()).thenReturn(new Date(1_704_067_500_000L)); // 2024-01-01T00:05:00Z
        // Only the time of the catalog's date changes, to 00:00:00.999999.
        servlet.doPut(request(tenant, "/catalog", CATALOG_JSON.replace("00:00:00.000000", "00:00:00.999999")), response);
        // Still one upload overall: the fractional digits must not carry the date past the current
        // 00:05.
        verify(catalogUserApi).uploadCatalog(anyString(), any(CallContext.class));
    }

    @Test
    public void putOnAnotherPathIsNotFound() throws Exception {
        // "/catalogs" contains "/catalog", so this expects the path to match the pattern as a
        // whole.
        servlet.doPut(request(tenant, "/catalogs", CATALOG_JSON), response);

        // 404 with the message "wrong path", and no upload.
        verify(response).sendError(HttpServletResponse.SC_NOT_FOUND, "wrong path");
        verify(catalogUserApi, never()).uploadCatalog(anyString(), any(CallContext.class));
    }

    @Test
    public void requestsWithoutTenantAreRefused() throws Exception {
        // Both verbs must refuse a request with no tenant.
        for (final String method : new String[] {"POST", "PUT"}) {
            try {
                if (method.equals("POST")) {
                    // A null killbill_tenant attribute stands for a request with no tenant.
                    servlet.doPost(request(null, "/", CATALOG_JSON), response);
                } else {
                    servlet.doPut(request(null, "/catalog", CATALOG_JSON), response);
                }
                // Reached only if the servlet accepted the request.
                throw new AssertionError(method + " without tenant was accepted");
            } catch (final ServletException expected) {
                // The exact message both verbs must give.
                assertEquals("Error authorizing tenant", expected.getMessage());
            }
        }
        // The refused POST wrote no plan rows.
        assertEquals("[0]", rows("select count(*) from cartwheel_plans"));
        verify(catalogUserApi, never()).uploadCatalog(anyString(), any(CallContext.class));
    }

    /**
     * Builds a mocked request carrying the tenant attribute, the path info and a body stream.
     */
    private static HttpServletRequest request(final Tenant tenant, final String path, final String body) throws Exception {
        final HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getAttribute("killbill_tenant")).thenReturn(tenant);
        when(request.getPathInfo()).thenReturn(path);
        // ServletInputStream is abstract, so the mock forwards reads to a byte stream of the UTF-8
        // body; each request gets its own stream, which can be read once.
        final ServletInputStream in = mock(ServletInputStream.class,
                delegatesTo(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))));
        when(request.getInputStream()).thenReturn(in);
        return request;
    }

    /**
     * Maps the first column of each row to a string and returns the list's toString, for example
     * "[cloud, cloud]".
     */
    private String rows(final String sql) {
        return dbi.withHandle(handle -> {
            final List<String> values = handle.createQuery(sql).map((index, r, ctx) -> r.getString(1)).list();
            return values.toString();
        });
    }

    /**
     * Reads a classpath resource from the root as UTF-8 text.
     */
    static String read(final String resource) {
        try {
            return new String(Files.readAllBytes(Paths.get(CartWheelServletTest.class.getResource("/" + resource).toURI())),
                    StandardCharsets.UTF_8);
        } catch (final Exception e) {
            // Wraps checked failures so the static field initialiser can call this.
            throw new IllegalStateException(e);
        }
    }
}
