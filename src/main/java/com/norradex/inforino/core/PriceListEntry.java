/*
 * Abstract price list item that adds images, a non-null title and a brief text to Searchable.
 */
package com.norradex.inforino.core;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class PriceListEntry extends Searchable {
    public abstract List getImages();
    @NonNull
    @Override
    public abstract String getTitle();
    public abstract String getBrief();
}
