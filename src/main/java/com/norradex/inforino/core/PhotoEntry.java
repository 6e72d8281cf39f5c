/*
 * Abstract database entity exposing a photo's id and URL.
 */
package com.norradex.inforino.core;

public abstract class PhotoEntry implements DatabaseEntity {
    public abstract Long getId();

    public abstract String getUrl();
}
