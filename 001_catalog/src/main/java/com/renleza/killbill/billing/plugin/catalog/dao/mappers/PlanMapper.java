/*
 * Turns each result row into a Plan by reading named columns and passing them by position to the
 * all-argument constructor.
 */
package com.renleza.killbill.billing.plugin.catalog.dao.mappers;

import com.renleza.killbill.billing.plugin.catalog.dao.entity.Plan;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.skife.jdbi.v2.StatementContext;
import org.skife.jdbi.v2.tweak.ResultSetMapper;

public class PlanMapper implements ResultSetMapper<Plan> {

	@Override
	public Plan map(int index, ResultSet resultSet, StatementContext ctx) throws SQLException {
		// Argument order must follow Plan's field order, and numeric columns that are SQL NULL
		// come through as 0 because JDBC getInt and getLong return 0 for them.
		return new Plan(resultSet.getLong("id"), resultSet.getInt("service_provider_id"),
				resultSet.getInt("service_id"), resultSet.getString("service_slug"), resultSet.getInt("plan_id"),
				resultSet.getString("plan_slug"), resultSet.getString("plan_category"),
				resultSet.getInt("plan_price_id"), resultSet.getString("plan_price_slug"),
				resultSet.getString("stcs_chart_of_accounts_category"));
	}

}
