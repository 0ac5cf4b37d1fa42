package com.ixvadex.weather.clock.library;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Store-neutral view of a product for ActivityBuyPro. Type 1 is a one-time product, type 2 a
 * subscription.
 */
public class ProductInfoMR {

    private final ProductDetails productDetails;

    public ProductInfoMR(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public String getProductId() {
        return productDetails.getProductId();
    }

    public int getType() {
        return "inapp".equals(productDetails.getProductType()) ? 1 : 2;
    }

    /**
     * Period of the first pricing phase, e.g. "P3D" for a free trial or "P1M"/"P1Y"; "" for a
     * one-time product.
     */
    public String getSubscriptionPeriod() {
        ProductDetails.PricingPhase pricingPhase = getFirstPricingPhase();
        return pricingPhase == null ? "" : pricingPhase.getBillingPeriod();
    }

    /**
     * The formatted price that is charged again and again (the last pricing phase of a
     * subscription), or the one-time price.
     */
    public String getPrice() {
        if (getType() == 1) {
            ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
            return offer == null ? "" : offer.getFormattedPrice();
        }
        List<ProductDetails.PricingPhase> phases = getPricingPhases();
        return phases == null || phases.isEmpty() ? "" : phases.get(phases.size() - 1).getFormattedPrice();
    }

    private ProductDetails.PricingPhase getFirstPricingPhase() {
        List<ProductDetails.PricingPhase> phases = getPricingPhases();
        return phases == null || phases.isEmpty() ? null : phases.get(0);
    }

    private List<ProductDetails.PricingPhase> getPricingPhases() {
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) {
            return null;
        }
        return offers.get(0).getPricingPhases().getPricingPhaseList();
    }
}
