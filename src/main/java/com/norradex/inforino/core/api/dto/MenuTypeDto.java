/*
 * Holds one menu type as Gson parses it: its id, menu category id, address id, title, image URL
 * and "field_order" position. All of them are read-only through getters.
 */
package com.norradex.inforino.core.api.dto;

import com.google.gson.annotations.SerializedName;

public class MenuTypeDto {
    private static final String TAG = MenuTypeDto.class.getSimpleName();

    @SerializedName("id")
    private long mId;

    @SerializedName("menu_cat_id")
    private long mMenuCatId;

    @SerializedName("address_id")
    private long mAddressId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("image")
    private String mImageUrl;

    @SerializedName("field_order")
    private long mPosition;

    public long getId()                 { return mId;           }
    public long getMenuCatId()          { return mMenuCatId;    }
    public long getAddressId()          { return mAddressId;    }
    public String getTitle()            { return mTitle;        }
    public String getImageUrl()         { return mImageUrl;     }
    public long getPosition()           { return mPosition;     }
}
