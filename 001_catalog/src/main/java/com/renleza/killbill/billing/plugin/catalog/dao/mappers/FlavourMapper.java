/*
 * Turns each result row into a Flavor by reading named columns and passing them to its constructor
 * in order; the row index and statement context go unused.
 */
package com.renleza.killbill.billing.plugin.catalog.dao.mappers;

import com.renleza.killbill.billing.plugin.catalog.dao.entity.Flavor;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.skife.jdbi.v2.StatementContext;
import org.skife.jdbi.v2.tweak.ResultSetMapper;

public class FlavourMapper implements ResultSetMapper<Flavor> {

	@Override
	public Flavor map(int index, ResultSet resultSet, StatementContext ctx) throws SQLException {
		// JDBC getInt and getLong return 0 for SQL NULL, so a missing id or other numeric value
		// arrives as 0, never null.
		return new Flavor(resultSet.getLong("id"), resultSet.getInt("service_provider_id"),
				resultSet.getInt("service_id"), resultSet.getString("service_slug"), resultSet.getInt("product_id"),
				resultSet.getString("product_slug"), resultSet.getString("product_category"),
				resultSet.getInt("flavor_id"), resultSet.getString("flavor_slug"),
				resultSet.getString("original_product_slug"), resultSet.getString("stcs_chart_of_accounts_category"));
	}

}
