/*
 * A write-only holder: it has setters and no getters, so its values leave only when the whole
 * object is serialized, with its snake_case names as keys. price_amount is a String of micros, so
 * "1990000" stands for 1.99.
 */
package com.common.lib.model;

import java.io.Serializable;

/**
 * The Play product being bought; its field names are the keys of the product_data request param.
 */
public class ProductData implements Serializable {
    private String id;
    private String price;
    private String title;
    /**
     * Micros.
     */
    private String price_amount;
    private String price_currency_code;

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice_amount(String price_amount) {
        this.price_amount = price_amount;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }
}
