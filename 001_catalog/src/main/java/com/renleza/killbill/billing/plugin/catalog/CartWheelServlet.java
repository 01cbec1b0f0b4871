/*
 * Handles catalog requests over HTTP for a tenant resolved from the request. POST parses a JSON
 * body into a CartWheelCatalog and hands it to CatalogService, which records its plans and flavors
 * in the plugin tables. PUT on the update-catalog path parses the same JSON and logs into Kill
 * Bill with admin credentials from system properties. It then compares the new catalog's effective
 * date with the tenant's current catalog and uploads a converted XML catalog only when the new one
 * is not older. Both methods throw ServletException when no tenant is found.
 */
package com.renleza.killbill.billing.plugin.catalog;

import com.google.gson.Gson;
import com.renleza.killbill.billing.plugin.catalog.dao.CatalogService;
import com.renleza.killbill.billing.plugin.catalog.model.CartWheelCatalog;
import com.renleza.killbill.billing.plugin.catalog.util.CartWheelConvertor;
import com.renleza.killbill.billing.plugin.catalog.util.Constants;
import com.renleza.killbill.billing.plugin.catalog.util.Utility;

import java.io.IOException;
import java.text.ParseException;
import java.util.regex.Matcher;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.datatype.DatatypeConfigurationException;

import org.joda.time.DateTime;
import org.killbill.billing.catalog.api.CatalogApiException;
import org.killbill.billing.catalog.api.StaticCatalog;
import org.killbill.billing.osgi.libs.killbill.OSGIKillbillAPI;
import org.killbill.billing.plugin.api.PluginCallContext;
import org.killbill.billing.plugin.core.PluginServlet;
import org.killbill.billing.tenant.api.Tenant;
import org.osgi.service.log.LogService;
import org.skife.jdbi.v2.DBI;

public class CartWheelServlet extends PluginServlet {
    private LogService logService;
    private DBI cartWheelDBI;
    private OSGIKillbillAPI killbillApi;

    public CartWheelServlet(final DBI cartWheelDBI, final OSGIKillbillAPI killbillApi, final LogService logService) {
        this.cartWheelDBI = cartWheelDBI;
        this.killbillApi = killbillApi;
        this.logService = logService;

    }

    @Override
    protected void doPost(final HttpServletRequest req, final HttpServletResponse resp)
            throws ServletException, IOException {

        // getTenant comes from PluginServlet; a null result stops the request before any body is
        // read or stored.
        final Tenant tenant = getTenant(req);
        if (tenant == null) {
            this.logService.log(LogService.LOG_INFO, "is not authorize");
            throw new ServletException("Error authorizing tenant");
        }

        final String catalogJson = Utility.getBody(req);
        final Gson gson = new Gson();
        final CartWheelCatalog cartWheelCatalog = gson.fromJson(catalogJson, CartWheelCatalog.class);
        // onDemand gives a CatalogService SQL object whose repository calls run against this DBI.
        final CatalogService catalogService = this.cartWheelDBI.onDemand(CatalogService.class);
        catalogService.createCartWheelCatalog(this.cartWheelDBI, cartWheelCatalog, this.logService);
        this.logService.log(LogService.LOG_INFO, "Catalog Updated");
    }

    @Override
    protected void doPut(final HttpServletRequest req, final HttpServletResponse resp)
            throws ServletException, IOException {

        final Tenant tenant = getTenant(req);
        if (tenant == null) {
            this.logService.log(LogService.LOG_INFO, "is not authorize");
            throw new ServletException("Error authorizing tenant");
        }

        // matches() must cover the whole path info; any other path falls to the not-found branch
        // at the end.
        final Matcher updateCatalogMatcher = Constants.PUT_UPDATE_CATALOG.matcher(req.getPathInfo());
        this.logService.log(LogService.LOG_INFO, String.format("this request path matches %s ? %s",
                Constants.PUT_UPDATE_CATALOG.toString(), updateCatalogMatcher.matches()));
        if (updateCatalogMatcher.matches()) {

            String catalogXml = "";
            final String catalogJson = Utility.getBody(req);
            final Gson gson = new Gson();
            final CartWheelCatalog cartWheelCatalog = gson.fromJson(catalogJson, CartWheelCatalog.class);

            try {

                // One call context, holding the plugin name, the current time and the tenant id,
                // is shared by the catalog read and the upload so both act on the same tenant.
                final PluginCallContext pluginCallContext = new PluginCallContext(CartWheelActivator.PLUGIN_NAME,
                        DateTime.now(), tenant.getId());
                // Credentials come from JVM system properties, and login happens before the
                // catalog API calls below.
                this.killbillApi.getSecurityApi().login(System.getProperty("com.renleza.killbill.adminUser"),
                        System.getProperty("com.renleza.killbill.adminPassword"));
                // Looks up the tenant's current catalog by the catalog name given in the JSON.
                final StaticCatalog catalog = this.killbillApi.getCatalogUserApi()
                        .getCurrentCatalog(cartWheelCatalog.getCatalog_name(), pluginCallContext);

                this.logService.log(LogService.LOG_INFO, "Checking if the new catalog have latest effective Date");
                // A missing effective date counts as newest. A date equal to or later than the
                // current catalog's passes, so the same instant uploads while one a second earlier
                // is skipped.
                if (cartWheelCatalog.getEffectiveDate() == null
                        || !cartWheelCatalog.getEffectiveDate().before(catalog.getEffectiveDate())) {
                    this.logService.log(LogService.LOG_INFO, "New catalog have latest effective Date");

                    // Checked failures during conversion are caught below and rethrown as
                    // ServletException with the cause kept.
                    catalogXml = new CartWheelConvertor().convertJsonToCatalogXml(cartWheelCatalog);

                    this.killbillApi.getCatalogUserApi()
                            .uploadCatalog(catalogXml, pluginCallContext);
                } else {
                    this.logService.log(LogService.LOG_INFO,
                            "Ignoring New catalog because it have old effective Date.");
                    // An older catalog is not an error: the request ends with status 200 and Kill
                    // Bill's catalog is left as it was.
                    resp.setStatus(HttpServletResponse.SC_OK);
                    return;
                }
            } catch (final CatalogApiException e) {
                this.logService.log(LogService.LOG_INFO, "Error uploading catalog", e);
                throw new ServletException("Error calling killbill catalog api", e);

            } catch (final DatatypeConfigurationException e) {
                this.logService.log(LogService.LOG_ERROR, "Converting to xml error", e);
                throw new ServletException("Error parsing json", e);
            } catch (final ParseException e) {
                this.logService.log(LogService.LOG_ERROR, "parsing error", e);
                throw new ServletException("Error parsing json", e);
            }

        }

        else {
            // PluginServlet's not-found response answers a non-matching path without reading the
            // body.
            this.logService.log(LogService.LOG_INFO, "this request path is wrong");
            buildNotFoundResponse("wrong path", resp);
        }
    }

}
