/*
 * Exposes a menu category's id, positions value, image URL and title.
 */
package com.norradex.inforino.core;

public interface MenuCategoryEntry {
    Long getId();
    int getPositions();
    String getImageUrl();
    String getTitle();
}
