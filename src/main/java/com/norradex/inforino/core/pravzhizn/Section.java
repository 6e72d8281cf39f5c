/*
 * Catalog category that Gson reads from JSON and that extends PriceListEntry. Its element count is
 * folded into the displayed title. It has no brief or search text, and the XML_ID value is exposed
 * through getParent.
 */
package com.norradex.inforino.core.pravzhizn;

import com.norradex.inforino.core.PriceListEntry;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Section extends PriceListEntry {
    @SerializedName("ID")
    public Long id;
    @SerializedName("XML_ID")
    public String parent;
    @SerializedName("NAME")
    public String title;
    @SerializedName("SECTION_PAGE_URL")
    public String url;
    @SerializedName("DETAIL_PICTURE")
    public String image;
    @SerializedName("ELEMENT_CNT")
    public Integer childrenCount;

    public Section()
    {
        super();
    }

    public String getTitle() {
        // Appends the count in brackets when it is positive, e.g. Books with 12 elements gives
        // "Books [12]"; a null or zero count leaves the title unchanged.
        return (childrenCount != null && childrenCount > 0)? String.format("%s [%d]", title, childrenCount) : title;
    }

    /**
     * Always returns exactly one Photo, even when image is null or empty, unlike Item.getImages.
     */
    public List getImages() {
        List images = new ArrayList<Photo>();
        images.add(new Photo(image));
        return images;
    }

    public Long getId() {
        return id;
    }

    public String getParent() {
        return parent;
    }

    public String getBrief() {
        return null;
    }

    @Override
    public String getSearchable() {
        return null;
    }
}
