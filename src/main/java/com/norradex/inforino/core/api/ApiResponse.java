package com.norradex.inforino.core.api;

import com.norradex.inforino.core.Core;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every AppsInforinoService answer:
 * {"success":true,"message":null,"payload":<any JSON: object, array, number, boolean or null>}.
 * The payload is kept as JSON and read with Core's Gson (unix-time Date adapters) by getPayload().
 * The type parameter only names the payload in the service declarations.
 */
public class ApiResponse<T> extends ApiEnvelope {
}

/**
 * Members of ApiResponse. They sit in a non-generic superclass so that the many callers holding a raw
 * ApiResponse still get getPayload(X.class) typed as X (members of a raw type are erased, inherited ones are not).
 */
class ApiEnvelope {
    @SerializedName("success")
    private boolean mSucceeded;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("payload")
    private JsonElement mPayload;

    public boolean isSucceeded() {
        return mSucceeded;
    }

    public String getMessage() {
        return mMessage;
    }

    public <P> P getPayload(Class<P> cls) {
        return Core.getInstance().getGson().fromJson(mPayload, cls);
    }
}
