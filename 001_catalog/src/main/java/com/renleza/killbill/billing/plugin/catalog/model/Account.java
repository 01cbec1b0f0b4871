package com.renleza.killbill.billing.plugin.catalog.model;

import lombok.Data;

/**
 * The service provider's account; its id is stored as service_provider_id.
 */
@Data
public class Account {
    Integer id;
}
