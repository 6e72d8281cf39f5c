/*
 * Chooses image URLs for a schedule event from its first parameters entry, preferring catalog data
 * and falling back to the parameters' own image.
 */
package com.norradex.inforino.core;

import android.text.TextUtils;

import com.norradex.inforino.core.database.ScheduleEvent;
import com.norradex.inforino.core.database.ScheduleEventCatalog;
import com.norradex.inforino.core.database.ScheduleEventParams;

public class ScheduleEventHelper {

    /**
     * Prefers a non-empty getAfisha value, then the first catalog image, then the parameters
     * image; with no catalog, the parameters image is used directly.
     */
    public static String getTitlePhotoUrl(ScheduleEvent item) {
        ScheduleEventParams parameters = getParameters(item);
        if (parameters == null) {
            return null;
        }

        ScheduleEventCatalog catalog = parameters.getCatalog();

        if (catalog == null) {
            return parameters.getImage();
        } else {
            if (!TextUtils.isEmpty(catalog.getAfisha())) {
                return catalog.getAfisha();
            } else if (catalog.getImages().size() > 0) {
                return catalog.getImages().get(0).getUrl();
            } else {
                return parameters.getImage();
            }
        }
    }

    /**
     * Uses the same sources as getTitlePhotoUrl in a different order: the first catalog image wins
     * over getAfisha, which still beats the parameters image.
     */
    public static String getFirstPhoto(ScheduleEvent item) {
        ScheduleEventParams parameters = getParameters(item);
        if (parameters == null) {
            return null;
        }
        ScheduleEventCatalog catalog = parameters.getCatalog();
        if (catalog == null) {
            return parameters.getImage();
        } else {
            if (catalog.getImages().size() > 0) {
                return catalog.getImages().get(0).getUrl();
            } else if (!TextUtils.isEmpty(catalog.getAfisha())) {
                return catalog.getAfisha();
            } else {
                return parameters.getImage();
            }
        }
    }



    /**
     * Only the first entry is used. A null or empty list yields null, which both callers pass on
     * as no URL.
     */
    public static ScheduleEventParams getParameters(ScheduleEvent item) {
        if (item.getParams() == null || item.getParams().size() <= 0) {
            return null;
        }
        return item.getParams().get(0);
    }
}
