package com.adjust.sdk;

/**
 * Stand-in for an Adjust ad revenue report: source, amount, network and ad unit.
 */
public class AdjustAdRevenue {
    final String source;
    Double revenue;
    String currency;
    String network;
    String unit;

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueNetwork(String network) {
        this.network = network;
    }

    public void setAdRevenueUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        return source + " " + revenue + " " + currency + " network " + network + " unit " + unit;
    }
}
