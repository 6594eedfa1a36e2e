// Stand-in for the OneStore IAP SDK's ProductDetail (a product's details; only named, kept as JSON by Gson).
package com.onestore.iap.api;

public class ProductDetail {
}
