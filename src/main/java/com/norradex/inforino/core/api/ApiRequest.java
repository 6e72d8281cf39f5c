/*
 * A Builder turns a Method, a cid and query parameters into a fixed URL. The request then sends it
 * with OkHttp as a GET, or as a POST when form data is set. Both the synchronous and the callback
 * paths go through parse, which unwraps the JSON envelope, stores its status, code and message on
 * the instance, and converts the payload with the class each Method carries. Those three getters
 * hold values only after a response has been parsed, and each parse overwrites them.
 */
package com.norradex.inforino.core.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.api.dto.About;
import com.norradex.inforino.core.api.dto.ApplicationStyle;
import com.norradex.inforino.core.api.dto.Buttons;
import com.norradex.inforino.core.api.dto.GalleryDto;
import com.norradex.inforino.core.api.dto.MenuDto;
import com.norradex.inforino.core.api.dto.NewsItemDto;
import com.norradex.inforino.core.api.dto.PickupTermsDto;
import com.norradex.inforino.core.api.dto.ScheduleDto;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.Album;
import com.norradex.inforino.core.database.FreezeRule;
import com.norradex.inforino.core.database.Offer;
import com.norradex.inforino.core.database.TeamMember;
import com.norradex.inforino.core.database.Video;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import trikita.log.Log;

/**
 * Request to the legacy Inforino API (startup sync and the form posts of appointments and offer enrollment).
 * Its URL scheme is not in the first commit, so it uses the main API host with one plain path per method:
 * GET https://api.appvendor.example/legacy/{Method}?cid={cid}&{parameters}, or a POST to the same URL
 * with the setData() form string as its application/x-www-form-urlencoded body.
 * Response envelope: {"status":"ok","code":0,"message":null,"data":{payload}}; any other status is an error
 * (code and message tell why); "data" is parsed with Core's Gson into the response type of the method.
 */
public class ApiRequest {
    private static final String TAG = "ApiRequest";
    private static final String BASE_URL = "https://api.appvendor.example/legacy/";
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * Each constant's name becomes the URL path segment, and its class is the Gson target for
     * data; the form posts keep the raw JsonElement.
     */
    public enum Method {
        GetStyles(ApplicationStyle.class),
        GetButtons(Buttons.class),
        GetNews(NewsItemDto[].class),
        GetAbout(About.class),
        GetGallery(GalleryDto.class),
        GetOffers(Offer[].class),
        GetVideos(Video[].class),
        GetTeam(TeamMember[].class),
        GetFitnessFreezeRules(FreezeRule[].class),
        GetPickupTerms(PickupTermsDto.class),
        GetAddresses(Address[].class),
        GetSchedule(ScheduleDto.class),
        GetAlbums(Album[].class),
        GetMenu(MenuDto.class),
        CreateAppointment(JsonElement.class),
        EnrollOffer(JsonElement.class),
        FitnessFreeze(JsonElement.class),
        AttendEvent(JsonElement.class);

        private final Class<?> mResponseType;

        Method(Class<?> responseType) {
            mResponseType = responseType;
        }
    }

    /**
     * method receives the caller's tag, or the Method when no tag was given, so one listener can
     * tell requests apart; both callbacks run on the main thread.
     */
    public interface ResponseListener {
        void onApiCallSuccess(Object method, Object response);
        void onApiCallFailure(Object method, Exception e);
    }

    private static class Envelope {
        @SerializedName("status")
        String mStatus;

        @SerializedName("code")
        Integer mCode;

        @SerializedName("message")
        String mMessage;

        @SerializedName("data")
        JsonElement mData;
    }

    public static class Builder {
        private Integer mCid;
        private Method mMethod;
        /**
         * Insertion-ordered, so query parameters appear in the order added; adding a name twice
         * keeps its first position with the last value.
         */
        private final Map<String, String> mParameters = new LinkedHashMap<>();
        private String mData;

        public Builder cid(int cid) {
            mCid = cid;
            return this;
        }

        public Builder method(Method method) {
            mMethod = method;
            return this;
        }

        public Builder addParameter(String name, String value) {
            mParameters.put(name, value);
            return this;
        }

        public Builder setData(String data) {
            mData = data;
            return this;
        }

        public ApiRequest build() throws MalformedURLException {
            // Without cid() the application id from Core is used, e.g. GetMenu with cid 5 ends in
            // GetMenu?cid=5 followed by the parameters. method() must be called first, since
            // mMethod.name() is dereferenced here.
            int cid = mCid != null ? mCid : Core.getInstance().getInforinoAppsId();
            Uri.Builder uri = Uri.parse(BASE_URL).buildUpon()
                    .appendPath(mMethod.name())
                    .appendQueryParameter("cid", String.valueOf(cid));
            for (Map.Entry<String, String> parameter : mParameters.entrySet()) {
                uri.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
            return new ApiRequest(mMethod, new URL(uri.build().toString()), mData);
        }
    }

    private final Method mMethod;
    private final URL mUrl;
    private final String mData;
    /**
     * Set by parse from the last response's envelope; null until a response has been parsed.
     */
    private String mStatus;
    private Integer mCode;
    private String mMessage;

    private ApiRequest(Method method, URL url, String data) {
        mMethod = method;
        mUrl = url;
        mData = data;
    }

    public String getStatus() {
        return mStatus;
    }

    public Integer getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    /** Runs the request on the calling thread; returns the parsed "data" of the answer (null when it has none). */
    public Object getResponseSync() throws IOException {
        // The response is closed on return. Unlike getResponse, no status check is made here, so
        // callers compare getStatus() with ok themselves.
        try (Response response = Core.getInstance().getHttpClient().newCall(createRequest()).execute()) {
            return parse(response);
        }
    }

    /** Runs the request in the background and reports to the listener on the main thread, with the tag (or the method when the tag is null). */
    public void getResponse(Object tag, final ResponseListener listener) {
        final Object method = tag != null ? tag : mMethod;
        // A Handler on the main looper lets OkHttp's background callback hand results to the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        Core.getInstance().getHttpClient().newCall(createRequest()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final Object result = parse(response);
                    // parse has just set mStatus. Any status other than ok becomes an IOException
                    // carrying the method, status, code and message.
                    if ("ok".equals(mStatus)) {
                        handler.post(() -> listener.onApiCallSuccess(method, result));
                    } else {
                        final IOException e = new IOException(String.format("%s: %s %s (%s)", mMethod, mStatus, mCode, mMessage));
                        handler.post(() -> listener.onApiCallFailure(method, e));
                    }
                } catch (final Exception e) {
                    handler.post(() -> listener.onApiCallFailure(method, e));
                } finally {
                    // Closed in finally because this callback owns the response, whether parsing
                    // succeeded or failed.
                    response.close();
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(() -> listener.onApiCallFailure(method, e));
            }
        });
    }

    private Request createRequest() {
        Request.Builder builder = new Request.Builder().url(mUrl);
        // Any data, even an empty string, switches the request to a form POST; without data OkHttp
        // sends a GET.
        if (mData != null) {
            builder.post(RequestBody.create(FORM, mData));
        }
        return builder.build();
    }

    private Object parse(Response response) throws IOException {
        // A non-2xx status throws before the body is read, leaving status, code and message from
        // any earlier parse.
        if (!response.isSuccessful()) {
            throw new IOException(String.format("%s: HTTP %d", mMethod, response.code()));
        }
        String body = response.body().string();
        Log.d(TAG, mMethod + " -> " + body.length() + " chars");
        Envelope envelope = Core.getInstance().getGson().fromJson(body, Envelope.class);
        mStatus = envelope.mStatus;
        mCode = envelope.mCode;
        mMessage = envelope.mMessage;
        // When data is missing, Gson returns null, which is the null result getResponseSync
        // describes.
        return Core.getInstance().getGson().fromJson(envelope.mData, mMethod.mResponseType);
    }
}
