package com.renleza.killbill.billing.plugin.catalog.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CartWheelCatalog {
  List<ServiceProvider> service_providers;
  String effective_date;
  String catalog_name;

  public String getCatalog_name() {
    return catalog_name;
  }

  public void setCatalog_name(String catalog_name) {
    this.catalog_name = catalog_name;
  }

  public List<ServiceProvider> getService_providers() {
    return service_providers;
  }

  public void setService_providers(List<ServiceProvider> service_providers) {
    this.service_providers = service_providers;
  }

  public String getEffective_date() {
    return effective_date;
  }

  public void setEffective_date(String effective_date) {
    this.effective_date = effective_date;
  }

  /**
   * A null effective_date throws NullPointerException, and text not matching the pattern throws
   * ParseException. XXX accepts offsets such as Z or +03:00.
   */
  public Date getEffectiveDate() throws ParseException {
    // A new formatter is created on each call because SimpleDateFormat is not thread-safe.
    SimpleDateFormat simpleDateFormat =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX");

    Date date = simpleDateFormat.parse(effective_date);
    return date;
  }
}
