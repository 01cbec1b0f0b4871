/*
 * Calls the servlet's GET handler directly with a mocked request and response. It checks that the
 * handler sets status 200 and writes the JSON string yess, quotes included.
 */
package com.renleza.killbill.cartwheel.payment.plugin;

import static org.junit.Assert.assertEquals;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.osgi.service.log.LogService;
import org.skife.jdbi.v2.DBI;

public class StsPaymentPluginServletTest {

    @Test
    public void getAnswersTheJsonStringYess() throws Exception {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        final HttpServletResponse response = mock(HttpServletResponse.class);
        // The mocked output stream forwards the calls the servlet makes to the byte buffer, so the
        // written body can be read back as UTF-8 text.
        when(response.getOutputStream()).thenReturn(mock(ServletOutputStream.class, delegatesTo(body)));

        new StsPaymentPluginServlet(mock(LogService.class), mock(DBI.class)).doGet(mock(HttpServletRequest.class), response);

        verify(response).setStatus(HttpServletResponse.SC_OK);
        assertEquals("\"yess\"", body.toString("UTF-8"));
    }
}
