/*
 * Enumerates four kinds of update: notifications, news, offers, personal offers.
 */
package com.norradex.inforino.core;

public enum UpdateType {
    Notifications,
    News,
    Offers,
    PersonalOffers
}
