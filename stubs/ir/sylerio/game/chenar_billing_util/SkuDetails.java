// Stands in for the store's (Cafe Bazaar) billing helper SkuDetails: a product's price as the store writes it.
package ir.sylerio.game.chenar_billing_util;

public class SkuDetails {
    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
