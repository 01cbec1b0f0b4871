/*
 * Batch SQL access to the cartwheel_flavor table through JDBI SQL object annotations. One query
 * loads every row through FlavourMapper, and two batches insert or update rows by binding each
 * Flavor bean's properties to the named parameters. CatalogService obtains this class with
 * @CreateSqlObject and calls it inside its transaction.
 */
package com.renleza.killbill.billing.plugin.catalog.dao;

import com.renleza.killbill.billing.plugin.catalog.dao.entity.Flavor;
import com.renleza.killbill.billing.plugin.catalog.dao.mappers.FlavourMapper;

import java.io.Closeable;
import java.util.Iterator;
import java.util.List;

import org.skife.jdbi.v2.sqlobject.BindBean;
import org.skife.jdbi.v2.sqlobject.SqlBatch;
import org.skife.jdbi.v2.sqlobject.SqlQuery;
import org.skife.jdbi.v2.sqlobject.customizers.Mapper;

public abstract class FlavorRepository implements Closeable {

    /**
     * The id column is left out, so the database supplies it; each element of the iterator becomes
     * one batched insert.
     */
    @SqlBatch("insert into cartwheel_flavor (service_provider_id, service_id, service_slug, product_id, product_slug, product_category, flavor_id, flavor_slug, original_product_slug, stcs_chart_of_accounts_category ) "
            + "values (:serviceProviderId, :serviceId, :serviceSlug, :productId, :productSlug, :productCategory, :flavorId, :flavorSlug , :originalProductSlug , :stcsChartOfAccountsCategory )")
    protected abstract void insert(@BindBean final Iterator<Flavor> flavors);

    @SqlQuery("select id , product_slug , flavor_slug , service_provider_id, service_id,  service_slug,"
            + " product_id, product_category, flavor_id , original_product_slug, stcs_chart_of_accounts_category  from cartwheel_flavor ")
    @Mapper(FlavourMapper.class)
    protected abstract List<Flavor> getAllFlavors();

    /**
     * Rows are located by flavor_slug together with product_slug, so those columns and
     * original_product_slug are never changed here, and every row matching the pair is rewritten.
     */
    @SqlBatch("update cartwheel_flavor set service_provider_id=:serviceProviderId, service_id=:serviceId, service_slug=:serviceSlug,"
            + " product_id=:productId, product_category=:productCategory, flavor_id=:flavorId,  stcs_chart_of_accounts_category=:stcsChartOfAccountsCategory"
            + " where flavor_slug = :flavorSlug and product_slug=:productSlug")
    protected abstract void update(@BindBean Iterator<Flavor> flavors);

}
