/*
 * Database entity with a boxed price and package amount, either may be null.
 */
package com.norradex.inforino.core;

public interface Purchasable extends DatabaseEntity {
    Float getPrice();
    Long getPackageAmount();
}
