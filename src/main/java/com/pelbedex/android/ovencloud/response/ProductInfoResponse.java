/*
 * Holds the product list from result, with a presence check and a lookup by product_id that
 * ignores case.
 */
package com.pelbedex.android.ovencloud.response;

import com.pelbedex.android.ovencloud.models.Product;

import java.util.List;

public class ProductInfoResponse extends BaseResponse {
    public Result result;

    class Result {
        List<Product> products;
    }

    public boolean hasProducts() {
        return (result.products != null && result.products.size() > 0) ;
    }

    public Product getProduct(String productID) {
        // Returns the first match, or null when none matches. Call hasProducts first, because a
        // null list is not checked here.
        for(Product product : result.products) {
            if(product.product_id.equalsIgnoreCase(productID)) return product;
        }
        return null;
    }
}
