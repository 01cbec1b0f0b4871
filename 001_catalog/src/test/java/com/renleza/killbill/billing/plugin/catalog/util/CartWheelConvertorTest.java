/*
 * Converts the test catalog.json once into Kill Bill catalog XML with CartWheelConvertor, parses
 * it into a DOM and checks it with XPath. One test feeds the XML to Kill Bill's own loader, so
 * schema or validation errors fail the test. The others check how subscription plans become
 * products with phased plans, how usage services get one plan per price list with overridden
 * flavor prices, and that a usage service without flavors gets a product but no plan.
 */
package com.renleza.killbill.billing.plugin.catalog.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.renleza.killbill.billing.plugin.catalog.model.CartWheelCatalog;
import com.renleza.killbill.billing.plugin.catalog.model.Service;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.killbill.billing.catalog.StandaloneCatalog;
import org.killbill.xmlloader.XMLLoader;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class CartWheelConvertorTest {

    /**
     * Filled once by convert and shared read-only by every test.
     */
    private static String json;
    private static String xml;
    private static Document catalog;
    /**
     * One XPath reused for every query; the tests run one after another.
     */
    private static final XPath XPATH = XPathFactory.newInstance().newXPath();

    @BeforeClass
    public static void convert() throws Exception {
        json = new String(Files.readAllBytes(Paths.get(CartWheelConvertorTest.class.getResource("/catalog.json").toURI())),
                StandardCharsets.UTF_8);
        // Gson maps the JSON onto CartWheelCatalog, and the convertor turns that into XML text.
        xml = new CartWheelConvertor().convertJsonToCatalogXml(new Gson().fromJson(json, CartWheelCatalog.class));
        catalog = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * Passes if the loader returns without throwing.
     */
    @Test
    public void killBillAcceptsTheConvertedCatalog() throws Exception {
        // Kill Bill 0.18's own loader: its schema plus its catalog validation.
        XMLLoader.getObjectFromStream(new URI("/catalog"), new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                StandaloneCatalog.class);
    }

    @Test
    public void subscriptionPlansBecomeProductsAndPhasedPlans() throws Exception {
        // The BASE plan's product lists the addon plan's product as an available add-on.
        assertEquals("BASE", text("//product[@name='hosting-basic']/category"));
        assertEquals("hosting-backup", text("//product[@name='hosting-basic']/available/addonProduct"));
        // Plan type ADDON becomes the ADD_ON category.
        assertEquals("ADD_ON", text("//product[@name='hosting-backup']/category"));
        assertEquals("hosting-basic", text("//plan[@name='hosting-basic-monthly']/product"));
        // The trial phase lasts 14 DAYS with a fixed price of 0, joined into one string by concat.
        assertEquals("TRIAL DAYS 14 0", text("concat(//plan[@name='hosting-basic-monthly']/initialPhases/phase/@type, ' ',"
                + " //plan[@name='hosting-basic-monthly']/initialPhases/phase/duration/unit, ' ',"
                + " //plan[@name='hosting-basic-monthly']/initialPhases/phase/duration/number, ' ',"
                + " //plan[@name='hosting-basic-monthly']/initialPhases/phase/fixed/fixedPrice/price/value)"));
        // The evergreen phase has an UNLIMITED duration, a fixed price of 50 and a MONTHLY
        // recurring price of 99.00.
        final String evergreen = "//plan[@name='hosting-basic-monthly']/finalPhase";
        assertEquals("EVERGREEN UNLIMITED 50 MONTHLY 99.00", text("concat(" + evergreen + "/@type, ' ', " + evergreen
                + "/duration/unit, ' ', " + evergreen + "/fixed/fixedPrice/price/value, ' ', " + evergreen
                + "/recurring/billingPeriod, ' ', " + evergreen + "/recurring/recurringPrice/price/value)"));
        // An UNLIMITED duration has no number element, so the XPath string value is empty.
        assertEquals("", text(evergreen + "/duration/number"));
    }

    @Test
    public void usageServicesGetAPlanPerPriceListWithOverriddenFlavorPrices() throws Exception {
        // The usage service becomes a STANDALONE product named after the service slug.
        assertEquals("STANDALONE", text("//product[@name='messaging']/category"));
        // Units come from DEFAULT flavors only.
        assertEquals("3 0", text("concat(count(//units/unit), ' ', count(//units/unit[@name='sms-local-gold']))"));
        // In the DEFAULT plan, usage sms has two blocks priced 0.05 and 0.25.
        assertEquals("0.05 0.25", blockPrices("messaging_plan", "sms"));
        // In GOLD the overriding flavor replaces the price of the DEFAULT flavor it names.
        assertEquals("0.03 0.25", blockPrices("messaging_plan_GOLD_p", "sms_GOLD"));
        // The GOLD email usage gets one block at 0.01.
        assertEquals("0.01", blockPrices("messaging_plan_GOLD_p", "email_GOLD"));
        // Three plans in the default list, the third being the usage plan after the two hosting
        // plans.
        assertEquals("3 messaging_plan", text("concat(count(//defaultPriceList[@name='DEFAULT']/plans/plan), ' ',"
                + " //defaultPriceList/plans/plan[3])"));
        // The GOLD plan, with suffix _p, sits in the GOLD child price list.
        assertEquals("messaging_plan_GOLD_p", text("//childPriceList[@name='GOLD']/plans/plan"));
    }

    @Test
    public void aUsageServiceWithoutDefaultFlavorsGetsAProductButNoPlan() throws Exception {
        // A fresh parse, so the shared catalog built in convert stays unchanged.
        final CartWheelCatalog input = new Gson().fromJson(json, CartWheelCatalog.class);
        // A usage service with no products, and so no DEFAULT flavors.
        final Service fax = new Service();
        fax.setSlug("fax");
        fax.setBillingType("usage");
        fax.setPlans(Collections.emptyList());
        fax.setProducts(Collections.emptyList());
        // Added to the first provider's services.
        input.getService_providers().get(0).getServices().add(fax);

        final String convertedXml = new CartWheelConvertor().convertJsonToCatalogXml(input);
        // The catalog must still load with the flavor-less service.
        XMLLoader.getObjectFromStream(new URI("/catalog"), new ByteArrayInputStream(convertedXml.getBytes(StandardCharsets.UTF_8)),
                StandaloneCatalog.class);
        final Document converted = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(convertedXml)));
        // fax gets a STANDALONE product but no fax_plan, and the default list still holds only the
        // three plans.
        assertEquals("STANDALONE 0 3", XPATH.evaluate("concat(//product[@name='fax']/category, ' ', count(//plan[@name='fax_plan']),"
                + " ' ', count(//defaultPriceList/plans/plan))", converted));
    }

    /**
     * Joins the price values of every block of one usage in one plan, in document order and
     * separated by spaces, for example "0.05 0.25".
     */
    private static String blockPrices(final String plan, final String usage) throws Exception {
        final String blocks = "//plan[@name='" + plan + "']/finalPhase/usages/usage[@name='" + usage
                + "']/tiers/tier/blocks/tieredBlock";
        final StringBuilder prices = new StringBuilder();
        // XPath positions start at 1, so i runs from 1 through the block count.
        for (int i = 1; i <= Integer.parseInt(text("count(" + blocks + ")")); i++) {
            prices.append(i > 1 ? " " : "").append(text(blocks + "[" + i + "]/prices/price/value"));
        }
        return prices.toString();
    }

    /**
     * Evaluates against the shared catalog; a path matching no node yields an empty string.
     */
    private static String text(final String expression) throws Exception {
        return XPATH.evaluate(expression, catalog);
    }
}
