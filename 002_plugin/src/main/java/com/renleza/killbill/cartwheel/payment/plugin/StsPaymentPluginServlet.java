/*
 * Serves the plugin's HTTP endpoint, and every GET gets a fixed body. The constructor stores the
 * logger and the DBI handle and prepares one Joda-aware mapper that the servlet reuses.
 */
package com.renleza.killbill.cartwheel.payment.plugin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.killbill.billing.plugin.core.PluginServlet;
import org.osgi.service.log.LogService;
import org.skife.jdbi.v2.DBI;

public class StsPaymentPluginServlet extends PluginServlet {

    private final LogService logService;
    private DBI cartWheelDBI;

    private ObjectMapper mapper = new ObjectMapper();

    public StsPaymentPluginServlet(final LogService logService,
                                   DBI cartWheelDBI) {
        this.logService = logService;
        this.cartWheelDBI = cartWheelDBI;
        mapper.registerModule(new JodaModule());
    }

    @Override
    protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {

        // Jackson writes a Java String as a JSON string, so the body is "yess" with the quotes,
        // not the bare word.
        buildOKResponse(mapper.writeValueAsBytes("yess"), response);
    }

}
