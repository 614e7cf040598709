/*
 * Stand-in for the Amazon Appstore's in-app purchasing, whose calls only the Appstore app on a
 * device answers. Only the members this project calls.
 */
package com.amazon.device.iap.model;

/** Only compiled: nothing asks for product data. */
public final class Product {
}
