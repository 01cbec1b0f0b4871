package com.renleza.killbill.billing.plugin.catalog.util;

import java.util.regex.Pattern;

public class Constants {

    // Path info of the PUT that uploads the catalog to Kill Bill.
    public static final Pattern PUT_UPDATE_CATALOG = Pattern.compile("/catalog");
}
