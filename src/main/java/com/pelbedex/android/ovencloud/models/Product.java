/*
 * Holds a purchasable product's id with its day count and storage size; the constructor sets all
 * three, and all stay public and mutable.
 */
package com.pelbedex.android.ovencloud.models;

public class Product
{
    public Product(String product_id,
          Number days,
          Number storage_size)
    {
        this.product_id = product_id;
        this.days = days;
        this.storage_size = storage_size;
    }

    public String product_id;
    public Number days;
    public Number storage_size;
}
