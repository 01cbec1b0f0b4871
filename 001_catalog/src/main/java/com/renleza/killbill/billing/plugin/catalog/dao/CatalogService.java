/*
 * Turns a CartWheelCatalog into plan and flavor rows and writes them to the cartwheel_plans and
 * cartwheel_flavor tables. createCartWheelCatalog walks every service of every provider in
 * parallel. Subscription services yield one Plan row per plan price, usage services yield one
 * Flavor row per product flavor, and every price-list slug seen is collected. A second pass copies
 * default-price-list flavors into each other price list. Rows already in the database, judged by
 * entity equality, move into update sets while the rest stay as inserts, and updateCatalogDB
 * writes both inside one transaction.
 */
package com.renleza.killbill.billing.plugin.catalog.dao;

import com.renleza.killbill.billing.plugin.catalog.dao.entity.Flavor;
import com.renleza.killbill.billing.plugin.catalog.dao.entity.Plan;
import com.renleza.killbill.billing.plugin.catalog.model.CartWheelCatalog;
import com.renleza.killbill.billing.plugin.catalog.model.Service;
import com.renleza.killbill.billing.plugin.catalog.model.ServiceProvider;
import com.renleza.killbill.billing.plugin.catalog.util.CartWheelConvertor;
import com.renleza.killbill.billing.plugin.catalog.util.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.osgi.service.log.LogService;
import org.skife.jdbi.v2.DBI;
import org.skife.jdbi.v2.sqlobject.CreateSqlObject;
import org.skife.jdbi.v2.sqlobject.Transaction;

public abstract class CatalogService {

    @CreateSqlObject
    abstract PlanRepository planDao();

    @CreateSqlObject
    abstract FlavorRepository flavorDao();

    /**
     * Billing types are compared with case-sensitive equals; a service whose type is neither value
     * adds no rows.
     */
    static String SERVICE_TYPE_USAGE = "usage";
    static String SERVICE_TYPE_SUBSCRIPTION = "subscriptions";

    public List<Plan> getPlans() {
        final PlanRepository planDao = planDao();
        return planDao.getAllPlans();
    }

    public List<Flavor> getFlavors() {
        final FlavorRepository flavorDao = flavorDao();
        return flavorDao.getAllFlavors();
    }

    @Transaction
    public void updateCatalogDB(final Set<Plan> newPlans, final Set<Flavor> newFlavors, final Set<Plan> updatedPlans,
            final Set<Flavor> updatedFlavors) {

        final PlanRepository planDao = planDao();
        final FlavorRepository flavorDao = flavorDao();

        // The update statements find rows by slug columns, not by id.
        planDao.update(updatedPlans.iterator());
        flavorDao.update(updatedFlavors.iterator());
        planDao.insert(newPlans.iterator());
        flavorDao.insert(newFlavors.iterator());

    }

    public void createCartWheelCatalog(final DBI cartWheelDBI, final CartWheelCatalog cartWheelCatalog,
            final LogService logService) {

        logService.log(LogService.LOG_INFO, "STARTED POPULATING CATALOG INFO INTO THE TABLES AT " + new Date());

        // Holds the model flavors priced on the default price list; the second pass uses them as
        // templates for every other price list.
        final List<com.renleza.killbill.billing.plugin.catalog.model.Flavor> flavorListDefault = Collections
                .synchronizedList(new ArrayList<com.renleza.killbill.billing.plugin.catalog.model.Flavor>());
        final Set<Plan> plans = Collections.synchronizedSet(new HashSet<Plan>());
        final Set<Flavor> flavors = Collections.synchronizedSet(new HashSet<Flavor>());

        final Set<String> priceList = Collections.synchronizedSet(new HashSet<String>());
        // Nested parallel streams add to the shared collections from many threads, which is why
        // each of them is a synchronized wrapper.
        cartWheelCatalog.getService_providers().parallelStream()
                .forEach(serviceProvider -> serviceProvider.getServices().parallelStream().forEach(service -> {
                    if (service.getBillingType().equals(SERVICE_TYPE_SUBSCRIPTION)) {
                        createPlanCatalog(serviceProvider, service, plans, priceList);
                    } else if (service.getBillingType().equals(SERVICE_TYPE_USAGE)) {
                        createFlavorCatalog(serviceProvider, service, flavorListDefault, priceList, flavors);
                    }

                }));

        // Derive flavors for each non-default price list from the default-price-list flavors
        priceList.parallelStream().filter(all -> !all.equalsIgnoreCase(CartWheelConvertor.DEFAULT_PRICE_LIST))
                .forEach(list -> {
                    // This pass reads priceList and flavorListDefault, so it must run only after
                    // the first pass has fully filled them.
                    cartWheelCatalog.getService_providers().parallelStream()
                            .forEach(serviceProvider -> serviceProvider.getServices().parallelStream().forEach(service -> {
                                if (service.getBillingType().equals(SERVICE_TYPE_USAGE)) {
                                    // For one non-default price list, every usage product gets a
                                    // copy of each default flavor that belongs to it.
                                    createFlavorCatalogForOverrideFlavor(service, flavorListDefault, serviceProvider,
                                            list, flavors);
                                }
                            }));
                });
        logService.log(LogService.LOG_INFO, "try saving into DB " + new Date() + " no of plans:" + plans.size()
                + " , no of falvors  :" + flavors.size());

        // The stored rows are loaded only after both passes; the contains checks below rely on the
        // entity classes' equals.
        final List<Flavor> dbFlavors = getFlavors();
        final List<Plan> dbPlans = getPlans();

        final Set<Plan> plansUpdated = Collections.synchronizedSet(new HashSet<Plan>());
        final Set<Flavor> flavorsUpdated = Collections.synchronizedSet(new HashSet<Flavor>());

        // The stream iterates a copy because addOrUpdate removes from plans during the run. If
        // plans holds A and B and only A is stored, plansUpdated ends as {A} and plans as {B}.
        new ArrayList<Plan>(plans).parallelStream()
                .forEach(plan -> addOrUpdate(plans, plansUpdated, plan, dbPlans.contains(plan)));

        new ArrayList<Flavor>(flavors).parallelStream()
                .forEach(flv -> addOrUpdate(flavors, flavorsUpdated, flv, dbFlavors.contains(flv)));

        // After the split, plans and flavors hold only rows not yet stored, and these are passed
        // as the inserts.
        updateCatalogDB(plans, flavors, plansUpdated, flavorsUpdated);

        logService.log(LogService.LOG_INFO, "FINISHED POPULATING CATALOG INFO INTO THE TABLES." + new Date());

    }

    /**
     * Moves obj from source to update when it is already stored and otherwise leaves it in source,
     * so source ends up as the insert set.
     */
    public static <T> void addOrUpdate(final Collection<T> source, final Collection<T> update, final T obj,
            final boolean isInDb) {
        if (isInDb) {
            update.add(obj);
            source.remove(obj);
        }
    }

    private static void createPlanCatalog(final ServiceProvider serviceProvider, final Service service,
            final Set<Plan> plans,
            final Set<String> priceList) {

        // Every price of every plan becomes one Plan row. The first map records the price's
        // price-list slug before the row is built.
        service.getPlans().parallelStream()
                .forEach(plan -> plan.getPrices().parallelStream()
                        .map(price -> {
                            priceList.add(price.getPriceList().getSlug());
                            return price;
                        })
                        .map(price -> new Plan(null, serviceProvider.getAccount().getId(), service.getId(),
                                service.getSlug(), plan.getId(), plan.getSlug(), plan.getCategoryType(), price.getId(), price.getSlug(),
                                plan.getStcsChartOfAccountsCategory()))
                        .forEach(planEntity -> {
                            // On a duplicate, remove then add replaces the kept element with the
                            // newer object. Under parallel streams, which duplicate is processed
                            // last is not fixed.
                            if (!plans.add(planEntity)) {
                                plans.remove(planEntity);
                                plans.add(planEntity);
                            }
                        }));
    }

    /**
     * Gives the product slug for a non-default price list and an empty string for the default one,
     * so only overridden rows carry an original product slug.
     */
    private static String getOriginalProductSlug(final String priceList, final String productSlug) {
        if (!priceList.equals(CartWheelConvertor.DEFAULT_PRICE_LIST)) {
            return productSlug;
        }
        return "";
    }

    private static void createFlavorCatalogForOverrideFlavor(final Service service,
            final List<com.renleza.killbill.billing.plugin.catalog.model.Flavor> flavorListDefault,
            final ServiceProvider serviceProvider,
            final String list, final Set<Flavor> flavors) {

        service.getProducts().parallelStream().forEach(product -> {

            final String productSlug = Utility.getOverriddenProductSlug(product.getSlug(), list);

            flavorListDefault.forEach(defaultFlavor -> {

                // Default flavors are matched to this product by product id; the new row keeps the
                // flavor's id and slug but uses the product slug overridden for this price list.
                if (defaultFlavor.getProduct() == product.getId()) {
                    final Flavor overriddenFlavor = new Flavor(null, serviceProvider.getAccount().getId(),
                            service.getId(), service.getSlug(), product.getId(), productSlug,
                            product.getCategoryType(), defaultFlavor.getId(), defaultFlavor.getSlug(),
                            getOriginalProductSlug(list, product.getSlug()), product.getStcsChartOfAccountsCategory());
                    // Duplicates follow the same replace rule as in createPlanCatalog.
                    if (!flavors.add(overriddenFlavor)) {
                        flavors.remove(overriddenFlavor);
                        flavors.add(overriddenFlavor);
                    }
                }
            });

        });
    }

    private static void createFlavorCatalog(final ServiceProvider serviceProvider, final Service service,
            final List<com.renleza.killbill.billing.plugin.catalog.model.Flavor> flavorListDefault,
            final Set<String> priceList, final Set<Flavor> flavors) {
        service.getProducts().parallelStream()
                .forEach(product -> product.getFlavors().parallelStream().forEach(flavor -> {
                    String productSlug = product.getSlug();
                    priceList.add(flavor.getPriceList().getSlug());
                    // A default-price-list flavor keeps the plain product slug and is kept as a
                    // template for the second pass; any other price list gets an overridden
                    // product slug.
                    if (!flavor.getPriceList().getSlug().equals(CartWheelConvertor.DEFAULT_PRICE_LIST)) {
                        productSlug = Utility.getOverriddenProductSlug(productSlug, flavor.getPriceList().getSlug());
                    } else {
                        flavorListDefault.add(flavor);
                    }
                    final Flavor toBePersistedFlavor = new Flavor(null, serviceProvider.getAccount().getId(),
                            service.getId(), service.getSlug(), product.getId(), productSlug, product.getCategoryType(),
                            flavor.getId(), flavor.getSlug(), getOriginalProductSlug(flavor.getPriceList().getSlug(),
                                    product.getSlug()),
                            product.getStcsChartOfAccountsCategory());
                    if (!flavors.add(toBePersistedFlavor)) {
                        flavors.remove(toBePersistedFlavor);
                        flavors.add(toBePersistedFlavor);
                    }

                }));
    }

}
