/*
 * Three constants whose ordinals are 0, 1 and 2 in declared order.
 */
package com.bravotra.recharge.offers;

public enum OfferTab {
    LATEST_OFFERS,

    IN_PROGRESS,
    
    COMPLETED, 
}
