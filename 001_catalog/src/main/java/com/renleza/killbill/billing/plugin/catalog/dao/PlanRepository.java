/*
 * Batch SQL access to the cartwheel_plans table through JDBI SQL object annotations. A query loads
 * every row through PlanMapper, and two batches insert or update rows by binding Plan bean
 * properties to named parameters. CatalogService creates this class with @CreateSqlObject.
 */
package com.renleza.killbill.billing.plugin.catalog.dao;

import com.renleza.killbill.billing.plugin.catalog.dao.entity.Plan;
import com.renleza.killbill.billing.plugin.catalog.dao.mappers.PlanMapper;

import java.io.Closeable;
import java.util.Iterator;
import java.util.List;

import org.skife.jdbi.v2.sqlobject.BindBean;
import org.skife.jdbi.v2.sqlobject.SqlBatch;
import org.skife.jdbi.v2.sqlobject.SqlQuery;
import org.skife.jdbi.v2.sqlobject.customizers.Mapper;

public abstract class PlanRepository implements Closeable {

    /**
     * id is omitted from the column list, leaving it to the database; each plan in the iterator is
     * one batched insert.
     */
    @SqlBatch("insert into cartwheel_plans (service_provider_id, service_id, service_slug, plan_id, plan_slug, "
            + "plan_category, plan_price_id, plan_price_slug, stcs_chart_of_accounts_category ) "
            + "values (:serviceProviderId, :serviceId, :serviceSlug, :planId, "
            + ":planSlug, :planCategory, :planPriceId, :planPriceSlug, :stcsChartOfAccountsCategory )")
    protected abstract void insert(@BindBean final Iterator<Plan> plans);

    @SqlQuery("select id , plan_price_slug , service_provider_id, service_id, service_slug, plan_id "
            + " , plan_slug, plan_category, plan_price_id, stcs_chart_of_accounts_category from cartwheel_plans ")
    @Mapper(PlanMapper.class)
    protected abstract List<Plan> getAllPlans();

    /**
     * Rows are keyed by plan_price_slug alone, so every row sharing that slug takes the new
     * values, and the slug itself never changes.
     */
    @SqlBatch("update cartwheel_plans set service_provider_id = :serviceProviderId, "
            + " service_id=:serviceId, service_slug=:serviceSlug, plan_id=:planId, plan_slug=:planSlug,"
            + " plan_category=:planCategory, plan_price_id=:planPriceId , stcs_chart_of_accounts_category=:stcsChartOfAccountsCategory where plan_price_slug = :planPriceSlug")
    protected abstract void update(@BindBean Iterator<Plan> plans);

}
