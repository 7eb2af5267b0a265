package com.bravotra.recharge.model;

import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.AnalyticsLabel;

/**
 * Holds a category, action and label taken from an analytics event or given directly. Constructors
 * that don't take a label leave it as an empty string.
 */
public final class ProductSelection {
    private String category = "";
    private String action = "";
    private String label = "";
    /**
     * Stays -1 unless a constructor that takes a timestamp is used.
     */
    private long timestamp = -1;

    /**
     * Parameters map in order to category, action and label.
     */
    public ProductSelection(String category, String action, String label) {
        this.category = category;
        this.action = action;
        this.label = label;
    }

    /**
     * The event must be non-null, because its category and action are read at once. Label stays
     * empty here.
     */
    public ProductSelection(AnalyticsEvent event) {
        this.category = event.category;
        this.action = event.action;
    }

    public ProductSelection(AnalyticsEvent event, String label) {
        this.category = event.category;
        this.action = event.action;
        this.label = label;
    }

    public ProductSelection(AnalyticsEvent event, String label, long timestamp) {
        this.category = event.category;
        this.action = event.action;
        this.label = label;
        this.timestamp = timestamp;
    }

    /**
     * The label must be non-null; its value becomes the label.
     */
    public ProductSelection(AnalyticsEvent event, AnalyticsLabel label) {
        this.category = event.category;
        this.action = event.action;
        this.label = label.value;
    }

    private ProductSelection(AnalyticsEvent event, AnalyticsLabel label, long timestamp) {
        this.category = event.category;
        this.action = event.action;
        this.label = label.value;
        this.timestamp = timestamp;
    }

    /**
     * The product key goes through resolveCategory, so any key outside 1 to 4 records the mobile
     * label.
     */
    public ProductSelection(final AnalyticsEvent event, final int productKey) {
        this.category = event.category;
        this.action = event.action;
        this.label = resolveCategory(productKey).value;
    }

    public ProductSelection(final AnalyticsEvent event, final int productKey, long timestamp) {
        this.category = event.category;
        this.action = event.action;
        this.label = resolveCategory(productKey).value;
        this.timestamp = timestamp;
    }

    private ProductSelection(String category, String action, String label, long timestamp) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.timestamp = timestamp;
    }

    // Maps a product key to its label; unknown keys fall back to mobile
    private static AnalyticsLabel resolveCategory(int recentKey) {
        AnalyticsLabel label;
        switch (recentKey) {
            case 1:
                label = AnalyticsLabel.Mobile;
                break;
            case 2:
                label = AnalyticsLabel.Dth;
                break;
            case 3:
                label = AnalyticsLabel.DC;
                break;
            case 4:
                label = AnalyticsLabel.LL;
                break;
            // Reached for 0, negative keys and anything above 4.
            default:
                label = AnalyticsLabel.Mobile;
                break;
        }
        return label;
    }

    public String getCategory() {
        return category;
    }

    private void setCategory(String category) {
        this.category = category;
    }

    public String getAction() {
        return action;
    }

    private void setAction(String action) {
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    private long getTimestamp() {
        return timestamp;
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
