/*
 * Holds one catalog flavor row built by the row mapper, with Lombok adding accessors while
 * equality and hashing are written by hand. Two flavors count as the same when both flavorSlug and
 * productSlug match, whatever their id or other fields, so sets and map keys collapse rows that
 * share both slugs.
 */
package com.renleza.killbill.billing.plugin.catalog.dao.entity;

import lombok.Data;

public @Data class Flavor {
    Long id;
    Integer serviceProviderId;
    Integer serviceId;
    String serviceSlug;
    Integer productId;
    String productSlug;
    String productCategory;
    int flavorId;
    String flavorSlug;
    String originalProductSlug;
    String stcsChartOfAccountsCategory;

    /**
     * All eleven values are assigned in parameter order, and FlavourMapper passes them by
     * position, so reordering parameters of the same type here would silently swap columns.
     */
    public Flavor(Long id, Integer serviceProviderId, Integer serviceId, String serviceSlug, Integer productId,
            String productSlug, String productCategory, int flavorId, String flavorSlug, String originalProductSlug,
            String stcsChartOfAccountsCategory) {
        this.id = id;
        this.serviceProviderId = serviceProviderId;
        this.serviceId = serviceId;
        this.serviceSlug = serviceSlug;
        this.productId = productId;
        this.productSlug = productSlug;
        this.productCategory = productCategory;
        this.flavorId = flavorId;
        this.flavorSlug = flavorSlug;
        this.originalProductSlug = originalProductSlug;
        this.stcsChartOfAccountsCategory = stcsChartOfAccountsCategory;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mixes the same two slugs that equals compares and counts a null slug as 0: with
        // flavorSlug null and productSlug "x" the result is 31 * 31 + 120 = 1081.
        result = prime * result + ((this.flavorSlug == null) ? 0 : this.flavorSlug.hashCode());
        result = prime * result + ((this.productSlug == null) ? 0 : this.productSlug.hashCode());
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
        final Flavor other = (Flavor) obj;
        if (this.flavorSlug == null) {
            if (other.flavorSlug != null) {
                return false;
            }
        } else if (!this.flavorSlug.equals(other.flavorSlug)) {
            return false;
        }
        if (this.productSlug == null) {
            if (other.productSlug != null) {
                return false;
            }
        } else if (!this.productSlug.equals(other.productSlug)) {
            return false;
        }
        return true;
    }

}
