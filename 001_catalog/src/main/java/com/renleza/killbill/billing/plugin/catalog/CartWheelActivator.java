/*
 * Plugs the catalog servlet into Kill Bill when the OSGi bundle starts. After the base activator
 * starts, it wraps the bundle's data source in a JDBI handle and builds the servlet with that
 * handle, the Kill Bill API and the log service. It then registers the servlet as a Servlet
 * service tagged with the plugin name.
 */
package com.renleza.killbill.billing.plugin.catalog;

import java.util.Hashtable;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServlet;

import org.killbill.billing.osgi.libs.killbill.KillbillActivatorBase;
import org.osgi.framework.BundleContext;
import org.skife.jdbi.v2.DBI;

public class CartWheelActivator extends KillbillActivatorBase {

    public static final String PLUGIN_NAME = "killbill-cartwheel";

    @Override
    public void start(final BundleContext context) throws Exception {
        // The inherited dataSource, killbillAPI, logService and registrar fields are read only
        // after this call.
        super.start(context);

        final DBI dbi = new DBI(this.dataSource.getDataSource());

        final CartWheelServlet cartWheelServlet = new CartWheelServlet(dbi, this.killbillAPI, this.logService);
        registerServlet(context, cartWheelServlet);
    }

    @Override
    public void stop(final BundleContext context) throws Exception {
        super.stop(context);
    }

    private void registerServlet(final BundleContext context, final HttpServlet servlet) {
        final Hashtable<String, String> props = new Hashtable<>();
        // The plugin name property is the tag that ties this servlet to the plugin name.
        props.put("killbill.pluginName", PLUGIN_NAME);
        this.registrar.registerService(context, Servlet.class, servlet, props);
    }
}
