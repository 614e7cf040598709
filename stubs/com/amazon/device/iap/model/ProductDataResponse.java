/*
 * Stand-in for the Amazon Appstore's in-app purchasing, whose calls only the Appstore app on a
 * device answers. Only the members this project calls.
 */
package com.amazon.device.iap.model;

import java.util.Map;

/** Only compiled: nothing asks for product data. */
public final class ProductDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final RequestStatus requestStatus;
    private final Map<String, Product> productData;

    public ProductDataResponse(RequestStatus requestStatus, Map<String, Product> productData) {
        this.requestStatus = requestStatus;
        this.productData = productData;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public Map<String, Product> getProductData() {
        return productData;
    }
}
