/*
 * Declares the three remote address calls as Retrofit POST requests with JSON bodies. The two
 * relative paths resolve against the client's base URL, while geocode names a full URL that is
 * used in its place.
 */
package com.norradex.inforino.core.dadata;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

interface DaDataApi {

    @POST("/suggestions/api/4_1/rs/geolocate/address")
    Call<DaDataSuggestionResponse> reverseGeocode(@Body DaDataPoint point);

    @POST("/suggestions/api/4_1/rs/suggest/address")
    Call<DaDataSuggestionResponse> suggestion(@Body DaDataQuery data);

    @POST("https://cleaner.dadata.ru/api/v1/clean/address")
    Call<List<DaDataGeocodeResponse>> geocode(@Body List<String> address);
}
