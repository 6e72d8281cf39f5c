/*
 * Declares the Retrofit endpoints for the catalog: category lists, paged product lists, single
 * product views, search, and filtering by type. Retrofit builds the implementation from this
 * interface. Each method returns an unexecuted Call whose body is read as ApiResponse, and the
 * caller chooses whether to run it or enqueue it. Every request sends i_w and i_h image size
 * parameters. Most endpoints come in pairs, where the second form adds a key parameter.
 */
package com.norradex.inforino.core.pravzhizn;

import com.norradex.inforino.core.api.ApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Api {
    /**
     * Retrofit leaves null boxed arguments out of the query string. For example, a null categoryId
     * sends the request with no parent_id at all, and a null addressId drops address_id.
     */
    @GET("api/category/list/")
    Call<ApiResponse> getCategoryList(
            @Query("address_id") Long addressId,
            @Query("parent_id") Long categoryId,
            @Query("i_w") Integer imagesWidth,
            @Query("i_h") Integer imagesHeight
    );
    /**
     * Sends the same query as the form above plus key, so two calls that differ only in cacheKey
     * produce distinct URLs.
     */
    @GET("api/category/list/")
    Call<ApiResponse> getCategoryList(
            @Query("address_id") Long addressId,
            @Query("parent_id") Long categoryId,
            @Query("i_w") Integer imagesWidth,
            @Query("i_h") Integer imagesHeight,
            @Query("key") String cacheKey
    );
    @GET("api/product/list/")
    Call<ApiResponse> getProducts(
            @Deprecated @Query("section_id") Long section,
            @Query("category_id") Long category,
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize,
            @Query("i_w") Integer imagesWidth,
            @Query("i_h") Integer imagesHeight
    );
    @GET("api/product/list/")
    Call<ApiResponse> getProducts(
            @Deprecated @Query("section_id") Long section,
            @Query("category_id") Long category,
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize,
            @Query("i_w") Integer imagesWidth,
            @Query("i_h") Integer imagesHeight,
            @Query("key") String cacheKey
    );
    /**
     * Uses the same path as getProducts but selects by the string section_uid instead of numeric
     * ids, and has no keyed form.
     */
    @GET("api/product/list/")
    Call<ApiResponse> getProductsByParent(
            @Query("section_uid") String category,
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize,
            @Query("i_w") Integer imagesWidth,
            @Query("i_h") Integer imagesHeight
    );
    /**
     * Fetches one product by id, with images sized to i_w by i_h.
     */
    @GET("api/product/view/")
    Call<ApiResponse> getProduct(
            @Query("id") Long id,
            @Query("i_w") Integer imagesWidth,
            @Query("i_h") Integer imagesHeight
    );
    @GET("api/product/view/")
    Call<ApiResponse> getProduct(
            @Query("id") Long id,
            @Query("i_w") Integer imagesWidth,
            @Query("i_h") Integer imagesHeight,
            @Query("key") String cacheKey
    );
    /**
     * Search exists only in the keyed form; pass null for cacheKey to leave key out.
     */
    @GET("api/catalog/search/")
    Call<ApiResponse> search(
            @Query("q") String term,
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize,
            @Query("i_w") Integer imagesWidth,
            @Query("i_h") Integer imagesHeight,
            @Query("key") String cacheKey
    );
    /**
     * Filters products by a type string on a separate filter path, in plain and keyed forms.
     */
    @GET("api/product/filter/")
    Call<ApiResponse> getProductsByType(
            @Query("type") String type,
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize,
            @Query("i_w") Integer imagesWidth,
            @Query("i_h") Integer imagesHeight
    );
    @GET("api/product/filter/")
    Call<ApiResponse> getProductsByType(
            @Query("type") String type,
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize,
            @Query("i_w") Integer imagesWidth,
            @Query("i_h") Integer imagesHeight,
            @Query("key") String cacheKey
    );

}
