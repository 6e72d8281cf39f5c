/*
 * Wraps any payload with a signature, computed once in the constructor as HashUtil.md5 of the
 * payload's JSON from the shared Gson instance. Both are serialised under the keys payload and
 * signature.
 */
package com.norradex.inforino.core.loyalty;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.HashUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignedContainer {
    @Expose
    @SerializedName("payload")
    private final Object mPayload;

    @Expose
    @SerializedName("signature")
    private final String mSignature;

    public SignedContainer(Object payload) {
        mPayload = payload;
        mSignature = HashUtil.md5(Core.getInstance().getGson().toJson(mPayload));
    }
}
