package com.renleza.killbill.billing.plugin.catalog.model;

import java.util.List;

import lombok.Data;

/**
 * One entry of service_providers: the provider's account and the services it sells.
 */
@Data
public class ServiceProvider {
    Account account;
    List<Service> services;
}
