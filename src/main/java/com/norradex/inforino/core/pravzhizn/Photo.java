/*
 * Wraps a single image address as a PhotoEntry; it carries no id or title, so both of those
 * getters return null.
 */
package com.norradex.inforino.core.pravzhizn;

import com.norradex.inforino.core.PhotoEntry;

public class Photo extends PhotoEntry {
    private String mImage;

    public Photo(String image) {
        super();
        mImage = image;
    }

    public String getUrl() {
        return mImage;
    }

    public Long getId() {
        return null;
    }

    public String getTitle() {
        return null;
    }
}
