/*
 * Carries a catalog name, its service providers and an effective date kept as text, and turns that
 * text into a Date when asked.
 */
package com.renleza.killbill.billing.plugin.catalog.model;

import java.text.ParseException;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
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
   * Expects a date and time, a fraction of one to nine digits, then an offset such as Z or +01:00.
   */
  public Date getEffectiveDate() throws ParseException {
    // The one to nine digits after the point are a fraction of a second, so six digits are
    // microseconds, not a count of milliseconds.
    DateTimeFormatter formatter = new DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd'T'HH:mm:ss")
        .appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true).appendPattern("XXX").toFormatter();

    try {
      // The offset is applied when converting to an instant, and Date keeps only milliseconds, so
      // a fraction of .1234567 keeps 123 ms; a null effective_date throws NullPointerException
      // rather than ParseException.
      return Date.from(OffsetDateTime.parse(effective_date, formatter).toInstant());
    } catch (DateTimeParseException e) {
      // Rethrows as the checked ParseException with the parser's error index, so callers handle a
      // single exception type for bad text.
      throw new ParseException(e.getMessage(), e.getErrorIndex());
    }
  }
}
