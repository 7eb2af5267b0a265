package com.bravotra.recharge.model;

import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.AnalyticsLabel;

/**
 * Holds a name, code and category taken from an analytics event or given directly. Constructors
 * that don't take a category leave it as an empty string.
 */
public final class ProductSelection {
    private String name = "";
    private String code = "";
    private String category = "";
    /**
     * Stays -1 unless a constructor that takes a timestamp is used.
     */
    private long timestamp = -1;

    /**
     * Parameters map in order: what to name, operator to code, countryState to category.
     */
    public ProductSelection(String what, String operator, String countryState) {
        this.name = what;
        this.code = operator;
        this.category = countryState;
    }

    /**
     * The event must be non-null, because its category and action are read at once. Category stays
     * empty here.
     */
    public ProductSelection(AnalyticsEvent event) {
        this.name = event.category;
        this.code = event.action;
    }

    public ProductSelection(AnalyticsEvent event, String countryState) {
        this.name = event.category;
        this.code = event.action;
        this.category = countryState;
    }

    public ProductSelection(AnalyticsEvent event, String countryState, long timestamp) {
        this.name = event.category;
        this.code = event.action;
        this.category = countryState;
        this.timestamp = timestamp;
    }

    /**
     * The label must be non-null; its value becomes the category.
     */
    public ProductSelection(AnalyticsEvent event, AnalyticsLabel label) {
        this.name = event.category;
        this.code = event.action;
        this.category = label.value;
    }

    private ProductSelection(AnalyticsEvent event, AnalyticsLabel label, long timestamp) {
        this.name = event.category;
        this.code = event.action;
        this.category = label.value;
        this.timestamp = timestamp;
    }

    /**
     * The product key goes through resolveCategory, so any key outside 1 to 4 records the mobile
     * label.
     */
    public ProductSelection(final AnalyticsEvent event, final int productKey) {
        this.name = event.category;
        this.code = event.action;
        this.category = resolveCategory(productKey).value;
    }

    public ProductSelection(final AnalyticsEvent event, final int productKey, long timestamp) {
        this.name = event.category;
        this.code = event.action;
        this.category = resolveCategory(productKey).value;
        this.timestamp = timestamp;
    }

    private ProductSelection(String what, String value, String category, long timestamp) {
        this.name = what;
        this.code = value;
        this.category = category;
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

    public String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    private void setCode(String code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    private void setCategory(String category) {
        this.category = category;
    }

    private long getTimestamp() {
        return timestamp;
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
