package com.customer.entity;

public class MetricItem {
    public SalesMetric metricsEnum;
    public int number;
    public int icon;

    /**
     * The constructor takes icon before number, unlike the field order.
     */
    public MetricItem(SalesMetric metricsEnum, int icon, int number) {
        this.metricsEnum = metricsEnum;
        this.number = number;
        this.icon = icon;
    }
}
