// Stands in for the store's (Cafe Bazaar) billing helper Purchase: a bought, not yet consumed product.
package ir.sylerio.game.chenar_billing_util;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
