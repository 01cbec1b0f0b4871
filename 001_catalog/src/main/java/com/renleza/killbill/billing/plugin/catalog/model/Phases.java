/*
 * Holds one pricing phase and its list of prices. Every scalar, including duration_number and the
 * created and modified values, is kept as the raw string it was given, with no parsing or checks
 * here.
 */
package com.renleza.killbill.billing.plugin.catalog.model;

import java.util.List;

public class Phases {
  String id;
  List<PhasesPrices> prices;
  String created;
  String modified;
  String type;
  String duration_unit;
  /**
   * Kept as text, so callers must convert it before doing arithmetic and must handle a non-numeric
   * value themselves.
   */
  String duration_number;
  String billing_period;
  String plan_price;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public List<PhasesPrices> getPrices() {
    return prices;
  }

  /**
   * Stores the caller's list itself, so later changes to that list show through getPrices.
   */
  public void setPrices(List<PhasesPrices> prices) {
    this.prices = prices;
  }

  public String getCreated() {
    return created;
  }

  public void setCreated(String created) {
    this.created = created;
  }

  public String getModified() {
    return modified;
  }

  public void setModified(String modified) {
    this.modified = modified;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getDuration_unit() {
    return duration_unit;
  }

  public void setDuration_unit(String duration_unit) {
    this.duration_unit = duration_unit;
  }

  public String getDuration_number() {
    return duration_number;
  }

  public void setDuration_number(String duration_number) {
    this.duration_number = duration_number;
  }

  public String getBilling_period() {
    return billing_period;
  }

  public void setBilling_period(String billing_period) {
    this.billing_period = billing_period;
  }

  public String getPlan_price() {
    return plan_price;
  }

  public void setPlan_price(String plan_price) {
    this.plan_price = plan_price;
  }
}
