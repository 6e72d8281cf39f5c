/*
 * Single shared client for the remote address service: it builds one Retrofit API over an OkHttp
 * client and turns raw responses into app types. Initialize stores the two keys in static fields,
 * and the interceptor reads them on every request. They must therefore be set before the first
 * request goes out, though not necessarily before getInstance. Each public call is asynchronous
 * and reports through a Result callback, either onSuccess or onError.
 */
package com.norradex.inforino.core.dadata;

import android.location.Address;
import android.text.TextUtils;

import com.norradex.inforino.core.Core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DaDataProvider {

    public static void Initialize(String apiKey, String secretKey) {
        sApiKey = apiKey;
        sSecretKey = secretKey;
    }

    /**
     * Created lazily on first call and then reused, so all callers share one OkHttp client and its
     * connection pool.
     */
    public static DaDataProvider getInstance() {
        if (sInstance == null)
            sInstance = new DaDataProvider();
        return sInstance;
    }

    private static String sApiKey;
    private static String sSecretKey;
    private static DaDataProvider sInstance;

    private final DaDataApi mApi;

    private DaDataProvider() {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder()
                            .url(Core.serverUrl(request.url()))
                            .header("Content-Type", "application/json")
                            .header("Authorization", "Token " + sApiKey)
                            .header("X-Secret", sSecretKey);
                    builder.method(request.method(), request.body());
                    return chain.proceed(builder.build());
                })
                .build();
        // Raises the limit of concurrent requests to one host from OkHttp's default of 5 to 16.
        // Calls beyond that wait in the dispatcher queue.
        client.dispatcher().setMaxRequestsPerHost(16);

        // Relative paths in DaDataApi resolve against this base URL before the interceptor
        // rewrites them.
        mApi = new Retrofit.Builder()
                .baseUrl("https://suggestions.dadata.ru/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DaDataApi.class);
    }

    /**
     * Looks up the address at a point and reports it as an android.location.Address, using only
     * the first suggestion. Each of these goes to onError: a missing body (as in any non-2xx
     * reply), a null or empty suggestion list, or a first suggestion with no street.
     */
    public void reverseGeocode(double latitude, double longitude, Result<Address> result) {
        mApi.reverseGeocode(new DaDataPoint(latitude, longitude)).enqueue(new Callback<DaDataSuggestionResponse>() {
            @Override
            public void onResponse(Call<DaDataSuggestionResponse> call, Response<DaDataSuggestionResponse> response) {
                if (response.body() == null || response.body().getSuggestions() == null || response.body().getSuggestions().size() == 0) {
                    result.onError(new Throwable("Not found at " + latitude + ", " + longitude));
                    return;
                }

                DaDataSuggestionData address = response.body().getSuggestions().get(0).getData();

                if (TextUtils.isEmpty(address.getStreet())) {
                    result.onError(new Throwable("Not found at " + latitude + ", " + longitude));
                    return;
                }

                Address addr = new Address(Locale.getDefault());
                addr.setLocality(address.getCity());
                // Joins street type and name with a space and trims the outer spaces. For example,
                // "st" and "Main" give "st Main".
                addr.setThoroughfare(String.format(Locale.getDefault(), "%s %s", address.getStreetType(), address.getStreet()).trim());

                // Builds the house number, a space, then the block type and block when a block
                // exists. House "5", type "k" and block "2" give "5 k 2". With no block the value
                // is "5 " and keeps its trailing space.
                StringBuilder house = new StringBuilder();
                house.append(address.getHouse());
                house.append(" ");
                if (!TextUtils.isEmpty(address.getBlock())) {
                    house.append(address.getBlockType());
                    house.append(" ");
                    house.append(address.getBlock());
                }
                addr.setSubThoroughfare(house.toString());
                result.onSuccess(addr);
            }

            @Override
            public void onFailure(Call<DaDataSuggestionResponse> call, Throwable t) {
                result.onError(t);
            }
        });
    }

    /**
     * Sends the address as a one-element list and uses the first element of the reply as the
     * point. A missing body or an empty list goes to onError.
     */
    public void geocode(String address, Result<DaDataPoint> result) {
        mApi.geocode(Collections.singletonList(address)).enqueue(new Callback<List<DaDataGeocodeResponse>>() {
            @Override
            public void onResponse(Call<List<DaDataGeocodeResponse>> call, Response<List<DaDataGeocodeResponse>> response) {
                if (response.body() == null || response.body().size() == 0) {
                    result.onError(new Throwable("Not found at " + address));
                    return;
                }

                DaDataGeocodeResponse data = response.body().get(0);

                DaDataPoint point = new DaDataPoint(data.getLatitude(), data.getLongitude());
                result.onSuccess(point);
            }

            @Override
            public void onFailure(Call<List<DaDataGeocodeResponse>> call, Throwable t) {
                result.onError(t);
            }
        });
    }

    /**
     * Suggests streets, and possibly houses since the bounds run from street to house, limited to
     * a region pair chosen by app id. Street, House and Block carry their type prefixes, and House
     * and Block stay null when empty. The activity reads a null House as a street-level item. A
     * missing body still reports an empty list through onSuccess.
     */
    public void searchStreet(String query, Result<List<DaDataAddress>> result) {
        DaDataQuery data = new DaDataQuery(query);
        // App id 74905 selects the Saint Petersburg and Leningrad region names; any other id
        // selects the Moscow pair.
        if (Core.getInstance().getInforinoAppsId() == 74905)
            data.setLocations("санкт-петербург", "Ленинградская");
        else
            data.setLocations("москва", "Московская");
        data.setBounds("street");
        mApi.suggestion(data).enqueue(new Callback<DaDataSuggestionResponse>() {
            @Override
            public void onResponse(Call<DaDataSuggestionResponse> call, Response<DaDataSuggestionResponse> response) {
                List<DaDataAddress> addresses = new ArrayList<>();

                if (response.body() != null) {
                    for (DaDataSuggestion suggestion : response.body().getSuggestions()) {
                        DaDataAddress address = new DaDataAddress();
                        address.City = suggestion.getData().getCity();
                        address.Street = String.format(Locale.getDefault(), "%s %s", suggestion.getData().getStreetType(), suggestion.getData().getStreet());
                        if (!TextUtils.isEmpty(suggestion.getData().getHouse()))
                            address.House = String.format(Locale.getDefault(), "%s %s", suggestion.getData().getHouseType(), suggestion.getData().getHouse());
                        if (!TextUtils.isEmpty(suggestion.getData().getBlock()))
                            address.Block = String.format(Locale.getDefault(), "%s %s", suggestion.getData().getBlockType(), suggestion.getData().getBlock());
                        address.Latitude = suggestion.getData().getLatitude();
                        address.Longitude = suggestion.getData().getLongitude();

                        addresses.add(address);
                    }
                }

                result.onSuccess(addresses);
            }

            @Override
            public void onFailure(Call<DaDataSuggestionResponse> call, Throwable t) {
                result.onError(t);
            }
        });
    }

    /**
     * Same request as searchStreet but bounded to house level. Suggestions without a house are
     * skipped, so every returned item has a House. That House is the bare number without its type,
     * "5" rather than "h 5".
     */
    public void searchHouse(String query, Result<List<DaDataAddress>> result) {
        DaDataQuery data = new DaDataQuery(query);
        if (Core.getInstance().getInforinoAppsId() == 74905)
            data.setLocations("санкт-петербург", "Ленинградская");
        else
            data.setLocations("москва", "Московская");
        data.setBounds("house");

        mApi.suggestion(data).enqueue(new Callback<DaDataSuggestionResponse>() {
            @Override
            public void onResponse(Call<DaDataSuggestionResponse> call, Response<DaDataSuggestionResponse> response) {
                List<DaDataAddress> addresses = new ArrayList<>();

                if (response.body() != null) {
                    for (DaDataSuggestion suggestion : response.body().getSuggestions()) {
                        DaDataAddress address = new DaDataAddress();

                        address.City = suggestion.getData().getCity();
                        address.Street = String.format(Locale.getDefault(), "%s %s",
                                suggestion.getData().getStreetType(),
                                suggestion.getData().getStreet());
                        if (!TextUtils.isEmpty(suggestion.getData().getHouse())) {
                            address.House = suggestion.getData().getHouse();
                        } else {
                            continue;
                        }
                        if (!TextUtils.isEmpty(suggestion.getData().getBlock()))
                            address.Block = String.format(Locale.getDefault(), "%s %s",
                                    suggestion.getData().getBlockType(),
                                    suggestion.getData().getBlock());
                        address.Latitude = suggestion.getData().getLatitude();
                        address.Longitude = suggestion.getData().getLongitude();

                        addresses.add(address);
                    }
                }

                result.onSuccess(addresses);
            }

            @Override
            public void onFailure(Call<DaDataSuggestionResponse> call, Throwable t) {
                result.onError(t);
            }
        });
    }

    /**
     * Callback pair for the asynchronous calls above. Retrofit on Android runs enqueue callbacks
     * on the main thread, so implementations may touch views.
     */
    public interface Result<T> {

        void onSuccess(T response);

        void onError(Throwable t);
    }
}
