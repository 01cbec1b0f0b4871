/*
 * Holds one plan price row. Lombok adds accessors and both a no-argument and an all-argument
 * constructor, and the all-argument one takes fields in declaration order, which PlanMapper's
 * positional call depends on.
 */
package com.renleza.killbill.billing.plugin.catalog.dao.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

public @Data @NoArgsConstructor @AllArgsConstructor class Plan {
	Long id;
	Integer serviceProviderId;
	Integer serviceId;
	String serviceSlug;
	Integer planId;
	String planSlug;
	String planCategory;
	int planPriceId;
	String planPriceSlug;
	String stcsChartOfAccountsCategory;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only planPriceSlug decides equality and hash, so plans that differ only in id or plan
		// slug are treated as one, and a null slug hashes to 31.
		result = prime * result + ((this.planPriceSlug == null) ? 0 : this.planPriceSlug.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final Plan other = (Plan) obj;
		if (this.planPriceSlug == null) {
			if (other.planPriceSlug != null) {
				return false;
			}
		} else if (!this.planPriceSlug.equals(other.planPriceSlug)) {
			return false;
		}
		return true;
	}

}
