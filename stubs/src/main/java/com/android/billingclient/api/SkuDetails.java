// Stand-in for Google Play Billing (com.android.billingclient), which is not served here.
// One product of the stand-in's catalogue (assets/brasaria_products.json).
package com.android.billingclient.api;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONObject;

public class SkuDetails {
    private final String sku;
    private final String type;
    private final BigDecimal price;
    private final String currency;
    private final String title;

    SkuDetails(JSONObject product) {
        sku = product.optString("id");
        type = product.optString("type");
        price = new BigDecimal(product.optString("price", "0"));
        currency = product.optString("currency");
        title = product.optString("title");
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    /**
     * This is always formatted in US style here; the library returns the price text that the store
     * formats.
     */
    public String getPrice() {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(currency));
        return format.format(price);
    }

    public String getOriginalPrice() {
        return getPrice();
    }

    public long getPriceAmountMicros() {
        return price.movePointRight(6).longValue();
    }

    public String getPriceCurrencyCode() {
        return currency;
    }

    public String getTitle() {
        return title;
    }

    /**
     * This gives the title here; the library's description is a text of its own.
     */
    public String getDescription() {
        return title;
    }
}
