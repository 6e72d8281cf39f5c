/*
 * Holds one menu item as Gson fills it from JSON. Each private field takes the value of the key in
 * its @SerializedName, and the getters only hand values back, so nothing here changes an item
 * after parsing.
 */
package com.norradex.inforino.core.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuItemDto {
    private static final String TAG = MenuItemDto.class.getSimpleName();

    @SerializedName("menu_item_id")
    private long mId;

    @SerializedName("menu_cat_id")
    private long mMenuCategoryId;

    @SerializedName("menu_type_id")
    private long mMenuTypeId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("descr")
    private String mDescription;

    /**
     * Calories and weight stay as the raw strings the JSON sends, not numbers, so any parsing
     * happens wherever they are used.
     */
    @SerializedName("kcal")
    private String mCalories;

    /**
     * The JSON key is spelled "devider" and the annotation must keep that spelling to match
     * incoming data; a different key would leave the field at 0.
     */
    @SerializedName("devider")
    private int mDivider;

    @SerializedName("weight")
    private String mWeight;

    /**
     * Prices and portions arrive as two separate JSON arrays, and nothing here ties their lengths
     * together. Code that pairs price i with portion i has to check both sizes.
     */
    @SerializedName("price")
    private List<Float> mPrices;

    @SerializedName("portion")
    private List<String> mPortions;

    @SerializedName("image")
    private String mImageUrl;

    /**
     * Sort position, taken from the "field_order" key.
     */
    @SerializedName("field_order")
    private long mPosition;

    @SerializedName("address")
    private long mAddress;

    public long getId()                   { return mId;             }
    public long getAddress()                   { return mAddress;             }
    public long getMenuCategoryId()       { return mMenuCategoryId; }
    public long getMenuTypeId()           { return mMenuTypeId;     }
    public String getTitle()              { return mTitle;          }
    public String getDescription()                { return mDescription;           }
    public List<Float> getPrices()           { return mPrices;           }
    public List<String> getPortions()            { return mPortions;              }
    public String getCalories()                 { return mCalories;               }
    public int getDivider()                 { return mDivider;               }
    public String getWeight()                 { return mWeight;               }
    public String getImageUrl()           { return mImageUrl;       }
    public long getPosition()             { return mPosition;       }
}
