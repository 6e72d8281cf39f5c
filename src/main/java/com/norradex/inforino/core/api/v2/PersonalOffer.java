/*
 * Wraps one personal offer that Gson fills from its JSON names, and tracks whether it has been
 * read and ordered. markAsRead reports the read to the API through Core's service asynchronously,
 * and sets the local flag only when a reply arrives. markAsOrdered changes local state only and
 * makes no network call. getPresent turns the present id into a PurchasableHelper marked as a
 * personal offer, using the DAO session from Core.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalOffer {
    @SerializedName("id")
    private Long mId;
    @SerializedName("offer_id")
    private Long mOfferId;
    @SerializedName("read")
    private boolean mIsRead;
    @SerializedName("read_date")
    private Date mReadDate;
    @SerializedName("ordered")
    private boolean mIsOrdered;
    @SerializedName("order_date")
    private Date mOrderDate;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("text")
    private String mBody;
    @SerializedName("present")
    private Long mPresentId;
    @SerializedName("expire_date")
    private Date mExpireDate;
    @SerializedName("delivery_type")
    private int mDeliveryType;

    /**
     * Returns at once if the offer is already read. Otherwise the flag stays false until the
     * callback runs, so a second call before the reply sends another request.
     */
    public void markAsRead() {
        if (mIsRead) return;

        Core.getInstance().getApiService().readPersonalOffer(
            Core.getInstance().getInforinoAppsId(),
            4,
            "android",
            Core.getInstance().getAndroidDeviceId(),
            getId()
        ).enqueue(new Callback<ApiResponse>() {
            // Retrofit calls onResponse for any HTTP reply, including error statuses, so the flag
            // and read date are set whenever the server answers.
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                mIsRead = true;
                mReadDate = new Date();
            }

            // Network or conversion failures leave the offer unread and only record the throwable
            // in Crashlytics.
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Sets the order date only on the first call, so repeated calls keep the first timestamp.
     */
    public void markAsOrdered() {
        if (mIsOrdered) return;
        mIsOrdered = true;
        mOrderDate = new Date();
    }

    public Long getId() {
        return mId;
    }

    public Long getOfferId() {
        return mOfferId;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public Date getReadDate() {
        return mReadDate;
    }

    public boolean isOrdered() {
        return mIsOrdered;
    }

    public Date isOrderDate() {
        return mOrderDate;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBody() {
        return mBody;
    }

    public Long getPresentId() {
        return mPresentId;
    }

    public Date getExpireDate() {
        return mExpireDate;
    }

    /**
     * Loads the menu item by mPresentId from the DAO on every call, then marks the resulting
     * helper as coming from a personal offer.
     */
    public PurchasableHelper getPresent() {
        PurchasableHelper present = PurchasableHelper.from(
            Core.getInstance().getDaoSession().getMenuItemDao().load(mPresentId)
        );
        present.setPersonalOffer(true);
        return present;
    }

    /**
     * Compares the expire date with the current time, so mExpireDate must be set. An expiry equal
     * to the current millisecond does not yet count as expired.
     */
    public boolean isExpired() {
        return mExpireDate.before(new Date());
    }

    public int getDeliveryType() {
        return mDeliveryType;
    }
}
