/*
 * Declares the Retrofit endpoints the app calls, each built from a company id and an API version
 * put into the path as /company/{company}/<area>/v{version}/<action>, so company 12 and version 2
 * give /company/12/menu/v2/full. Each method returns an unexecuted Call that sends nothing until
 * execute or enqueue, and a Call runs only once unless cloned. Many account and loyalty calls add
 * the device and udid query pair, and @Body objects are serialized by the converter set on the
 * Retrofit instance.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.BonusCardRegisterDto;
import com.norradex.inforino.core.Card;
import com.norradex.inforino.core.CardUpload;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.dto.PhoneDto;
import com.norradex.inforino.core.api.dto.PrivacySettingsDto;
import com.norradex.inforino.core.api.dto.TableReservationDto;
import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.database.OrderType;
import com.norradex.inforino.core.database.StoCar;
import com.norradex.inforino.core.database.StoOrder;
import com.norradex.inforino.core.database.TransportCompany;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AppsInforinoService {

    /**
     * Multipart upload: each map entry becomes one part named by its key with the RequestBody as
     * content, while id goes in the query string; the leading slash resolves the path against the
     * host root, dropping any path in the base URL.
     */
    @Multipart
    @POST("/company/{company}/cards/v{version}/update_photos")
    Call<ApiResponse> setCardDataImages(
            @Path("company")Integer company,
            @Path("version") Integer version,
            @Query("id") Long id,
            @PartMap Map<String, RequestBody> parts);

    /**
     * Text counterpart of setCardDataImages: CardUpload is serialized as the body, and device and
     * udid travel as query parameters; Retrofit drops a query parameter whose value is null.
     */
    @POST("/company/{company}/cards/v{version}/update")
    Call<ApiResponse> setCardDataText(@Path("company") Integer company,
                                      @Path("version") Integer version,
                                      @Query("device") String deviceToken,
                                      @Query("udid") String deviceId,
                                      @Body CardUpload cardUpload);

    /**
     * The three settings variants and donation share one shape and differ only in the last path
     * segment; the body is parsed straight into Card, not wrapped in ApiResponse.
     */
    @GET("/company/{company}/cards/v{version}/settings")
    Call<Card> getCardData(@Path("company") Integer company,
                           @Path("version") Integer version);

    @GET("/company/{company}/cards/v{version}/settings_2")
    Call<Card> getCardData2(@Path("company") Integer company,
                            @Path("version") Integer version);

    @GET("/company/{company}/cards/v{version}/settings_3")
    Call<Card> getCardData3(@Path("company") Integer company,
                            @Path("version") Integer version);

    @GET("/company/{company}/cards/v{version}/donation")
    Call<Card> getDonationData(@Path("company") Integer company,
                               @Path("version") Integer version);

    /**
     * since is a query value and a null leaves it out of the URL, so company 12, version 2 and
     * since 1500 give /company/12/menu/v2/full?since=1500.
     */
    @GET("/company/{company}/menu/v{version}/full")
    Call<ApiResponse<FullMenuDto>> getMenuFull(@Path("company")Integer company,
                                               @Path("version")Integer version,
                                               @Query("since")Integer since);

    /**
     * Two overloads share this name: this one filters by category and type ids, each omitted when
     * null, while the next one asks position_list for a given positions string.
     */
    @GET("/company/{company}/menu/v{version}/positions")
    Call<ApiResponse<MenuPositionsDto>> getMenuPositions(
            @Path("company") Integer company,
            @Path("version") Integer version,
            @Query("category") Long category,
            @Query("type") Long type);

    /**
     * The positions string is sent as one query value exactly as passed, URL-encoded by Retrofit;
     * its format is up to the caller.
     */
    @GET("/company/{company}/menu/v{version}/position_list")
    Call<ApiResponse<MenuPositionsDto>> getMenuPositions(
            @Path("company") Integer company,
            @Path("version") Integer version,
            @Query("positions") String positions);

    @GET("/company/{company}/menu/v{version}/categories")
    Call<ApiResponse<MenuCategoriesDto>> getMenuCategories(@Path("company") Integer company,
                                                           @Path("version") Integer version);
    /**
     * The response type is a plain String rather than ApiResponse, so reading it needs a converter
     * able to produce String bodies.
     */
    @GET("/company/{company}/menu/v{version}/types")
    Call<String> getMenuTypes(@Path("company") Integer company,
                              @Path("version") Integer version,
                              @Query("since") Integer since);

    /**
     * Sends the category and product data versions as two separate query values,
     * version_categories and version_products, distinct from the API version in the path.
     */
    @GET("/company/{company}/pricelist/v{version}/update")
    Call<ApiResponse<PriceListUpdateDto>> getPricelistUpdate(@Path("company") Integer company,
                                                             @Path("version") Integer version,
                                                             @Query("version_categories") Integer versionCategories,
                                                             @Query("version_products") Integer versionProducts);

    /**
     * The query name data_version takes its value from version_data, which is unrelated to the
     * path's API version.
     */
    @GET("/company/{company}/pricelist/v{version}/categories")
    Call<ApiResponse<PriceListCategoriesDto>> getPricelistCategories(@Path("company") Integer company,
                                                                     @Path("version") Integer version,
                                                                     @Query("data_version") Integer version_data);

    @GET("/company/{company}/pricelist/v{version}/products")
    Call<ApiResponse<PriceListProductsDto>> getPricelistProducts(@Path("company") Integer company,
                                                                 @Path("version") Integer version,
                                                                 @Query("category_id[]") List<Long> categoryIds,
                                                                 @Query("data_version") Integer version_data);

    @GET("/company/{company}/pricelist/v{version}/version")
    Call<ApiResponse<PriceListDataVersionsDto>> getPricelistVersion(@Path("company") Integer company,
                                                                    @Path("version") Integer version);

    /**
     * Raw ApiResponse with no type argument, as in the other raw-typed calls here: the declaration
     * fixes no payload type, so how the payload is read rests on ApiResponse and the converter.
     */
    @GET("/company/{company}/menu/v{version}/compliments")
    Call<ApiResponse> getCompliments(@Path("company") Integer company,
                                     @Path("version") Integer version);


    /**
     * The query text goes out as query, URL-encoded by Retrofit; the payload is typed as an array
     * of MenuItem.
     */
    @GET("/company/{company}/menu/v{version}/search")
    Call<ApiResponse<MenuItem[]>> searchMenu(@Path("company") Integer company,
                                             @Path("version") Integer version,
                                             @Query("query") String query);

    @GET("/company/{company}/settings/v{version}/order_terms")
    Call<ApiResponse> getOrderTerms(@Path("company") Integer company,
                                    @Path("version") Integer version);

    /**
     * Unlike the neighbouring settings calls, this one has a typed payload, AddressesDto, carrying
     * addresses, regions, farmers and work schedules together.
     */
    @GET("/company/{company}/settings/v{version}/addresses")
    Call<ApiResponse<AddressesDto>> getAddresses(@Path("company") Integer company,
                                           @Path("version") Integer version);


    @GET("/company/{company}/settings/v{version}/cities")
    Call<ApiResponse> getCities(@Path("company") Integer company,
                                @Path("version") Integer version);

    @GET("/company/{company}/settings/v{version}/delivery_regions")
    Call<ApiResponse> getRegions(@Path("company") Integer company,
                                 @Path("version") Integer version);


    /**
     * Correspondents and ships share the ships area and take only company and version.
     */
    @GET("/company/{company}/ships/v{version}/correspondents")
    Call<ApiResponse> getCorrespondents(@Path("company") Integer company,
                                        @Path("version") Integer version);

    @GET("/company/{company}/ships/v{version}/ships")
    Call<ApiResponse> getShips(@Path("company") Integer company,
                                        @Path("version") Integer version);


    /**
     * limit is a primitive int and is always sent, while a null cityId, streetId, streetName or
     * scopeHash is left out of the URL.
     */
    @GET("/company/{company}/poi/v{version}/street_search")
    Call<ApiResponse> searchStreet(@Path("company") Integer company,
                                   @Path("version") Integer version,
                                   @Query("city_id") Long cityId,
                                   @Query("street_id") String streetId,
                                   @Query("q") String streetName,
                                   @Query("scope") String scopeHash,
                                   @Query("limit") int limit
    );

    /**
     * Overloaded: this form geocodes by city, street and house text, the next one by coordinates;
     * both hit the same geocode path.
     */
    @GET("/company/{company}/poi/v{version}/geocode")
    Call<ApiResponse> geocode(@Path("company") Integer company,
                              @Path("version") Integer version,
                              @Query("city") String city,
                              @Query("street") String street,
                              @Query("house") String house);

    /**
     * lat and lng are primitive doubles, so both are always sent, e.g. lat=1.5&lng=2.25, and Java
     * picks this overload when two doubles follow the version.
     */
    @GET("/company/{company}/poi/v{version}/geocode")
    Call<ApiResponse> geocode(@Path("company") Integer company,
                              @Path("version") Integer version,
                              @Query("lat") double lat,
                              @Query("lng") double lng);

    /**
     * Full schedule with no address; getSchedule below returns the same FullScheduleDto shape
     * narrowed by address_id.
     */
    @GET("/company/{company}/schedule/v{version}/full")
    Call<ApiResponse<FullScheduleDto>> getScheduleFull(@Path("company") Integer company,
                                                       @Path("version") Integer version);

    @GET("/company/{company}/schedule/v{version}/by_address")
    Call<ApiResponse<FullScheduleDto>> getSchedule(@Path("company") Integer company,
                                                   @Path("version") Integer version,
                                                   @Query("address_id") Long addressId);

    /**
     * Events come under the schedule area with a raw ApiResponse, while enrollEvent posts an
     * enrollment under the order area.
     */
    @GET("/company/{company}/schedule/v{version}/events")
    Call<ApiResponse> getEvents(@Path("company") Integer company,
                                   @Path("version") Integer version);

    /**
     * The OrderDto body is serialized by the configured converter; the device and udid pair goes
     * alongside it in the query string.
     */
    @POST("/company/{company}/order/v{version}/create")
    Call<ApiResponse> createOrder(@Path("company") Integer company,
                                              @Path("version") Integer version,
                                              @Query("device") String deviceToken,
                                              @Query("udid") String deviceId,
                                              @Body OrderDto order);

    /**
     * Shares the order area and the device/udid query pair with createOrder but posts a
     * TableReservationDto to reserve_table.
     */
    @POST("/company/{company}/order/v{version}/reserve_table")
    Call<ApiResponse> reserveTable(@Path("company") Integer company,
                                   @Path("version") Integer version,
                                   @Query("device") String deviceToken,
                                   @Query("udid") String deviceId,
                                   @Body TableReservationDto order);

    /**
     * Posts an EventEnrollDto to enroll, keeping the same device and udid query pair as the other
     * order posts.
     */
    @POST("/company/{company}/order/v{version}/enroll")
    Call<ApiResponse> enrollEvent(@Path("company") Integer company,
                                 @Path("version") Integer version,
                                 @Query("device") String deviceToken,
                                 @Query("udid") String deviceId,
                                 @Body EventEnrollDto eventEnrollment);


    /**
     * Table reservation settings are fetched with a GET in the order area, separate from the
     * reserveTable POST.
     */
    @GET("/company/{company}/order/v{version}/reserve_table_settings")
    Call<ApiResponse>  reserveTableSettings(@Path("company") Integer company,
                                 @Path("version") Integer version);

    @GET("/company/{company}/order/v{version}/order_type_details")
    Call<ApiResponse> getOrderTypeDetails(@Path("company") Integer company,
                                          @Path("version") Integer version);

    /**
     * Lives under settings rather than order, unlike getOrderTypeDetails, and its payload is typed
     * as an array of OrderType.
     */
    @GET("/company/{company}/settings/v{version}/order_types")
    Call<ApiResponse<OrderType[]>> getOrderTypes(@Path("company") Integer company,
                                          @Path("version") Integer version);

    @GET("/company/{company}/order/v{version}/payment_methods")
    Call<ApiResponse> getPaymentMethods(@Path("company") Integer company,
                                        @Path("version") Integer version);

    /**
     * Here the Java parameters themselves are named device and udid; they map to the same query
     * names used elsewhere.
     */
    @GET("/company/{company}/order/v{version}/delivery_discount")
    Call<ApiResponse> getDiscount(@Path("company") Integer company,
                                  @Path("version") Integer version,
                                  @Query("device") String device,
                                  @Query("udid") String udid);

    /**
     * Looks up one payment by the transaction_id query value; a null id leaves the parameter out
     * entirely.
     */
    @GET("/company/{company}/payments/v{version}/check_payment")
    Call<ApiResponse> checkPayment(@Path("company") Integer company,
                                   @Path("version") Integer version,
                                   @Query("transaction_id") String transactionId);

    /**
     * check_account sends only the device and udid pair; a null one drops that query parameter.
     */
    @GET("/company/{company}/account/v{version}/check_account")
    Call<ApiResponse> checkAccount(@Path("company") Integer company,
                                   @Path("version") Integer version,
                                   @Query("device") String deviceToken,
                                   @Query("udid") String deviceId);

    @GET("/company/{company}/account/v{version}/personal_offers")
    Call<ApiResponse> getPersonalOffers(@Path("company") Integer company,
                                        @Path("version") Integer version,
                                        @Query("device") String deviceToken,
                                        @Query("udid") String deviceId);

    /**
     * Sends the offer id as a query value on a GET, with the device and udid pair alongside.
     */
    @GET("/company/{company}/account/v{version}/personal_offer_read")
    Call<ApiResponse> readPersonalOffer(@Path("company") Integer company,
                                        @Path("version") Integer version,
                                        @Query("device") String deviceToken,
                                        @Query("udid") String deviceId,
                                        @Query("id") Long offerId);

    /**
     * since is a Long here, whereas getMenuFull takes an Integer since; a null value omits the
     * parameter.
     */
    @GET("/company/{company}/account/v{version}/notifications")
    Call<ApiResponse> notifications(@Path("company") Integer company,
                                    @Path("version") Integer version,
                                    @Query("device") String deviceToken,
                                    @Query("udid") String deviceId,
                                    @Query("since") Long since);

    @GET("/company/{company}/account/v{version}/privacy_settings")
    Call<ApiResponse> getPrivacySettings(@Path("company") Integer company,
                                         @Path("version") Integer version,
                                         @Query("device") String deviceToken,
                                         @Query("udid") String deviceId);

    /**
     * Posts PrivacySettingsDto as the body; getPrivacySettings reads the same area with a GET and
     * no body.
     */
    @POST("/company/{company}/account/v{version}/update_privacy_settings")
    Call<ApiResponse> updatePrivacySettings(@Path("company") Integer company,
                                            @Path("version") Integer version,
                                            @Query("device") String deviceToken,
                                            @Query("udid") String deviceId,
                                            @Body PrivacySettingsDto privacySettings);

    /**
     * Posts an AccountAuthDto body, which Gson writes with the keys user, hash, code and action;
     * verifyConfirmCode uses the same hash and code names as query parameters instead.
     */
    @POST("/company/{company}/account/v{version}/authorize")
    Call<ApiResponse> authorize(@Path("company") Integer company,
                                @Path("version") Integer version,
                                @Query("device") String deviceToken,
                                @Query("udid") String deviceId,
                                @Body AccountAuthDto account);

    /**
     * Account-area card creation posts the same LoyaltyCardCreationDto type as createLoyaltyCard
     * in the loyalty area, but to a different path.
     */
    @POST("/company/{company}/account/v{version}/create_card")
    Call<ApiResponse> createDiscountCard(@Path("company") Integer company,
                                @Path("version") Integer version,
                                @Query("device") String deviceToken,
                                @Query("udid") String deviceId,
                                @Body LoyaltyCardCreationDto account);

    /**
     * Posts a DiscountCardAttachDto to attach_card with the usual device and udid query pair.
     */
    @POST("/company/{company}/account/v{version}/attach_card")
    Call<ApiResponse> attachDiscountCard(@Path("company") Integer company,
                                         @Path("version") Integer version,
                                         @Query("device") String deviceToken,
                                         @Query("udid") String deviceId,
                                         @Body DiscountCardAttachDto card);


    /**
     * Confirmation hash and code go in the query string of a GET, so both appear in the request
     * URL.
     */
    @GET("/company/{company}/account/v{version}/phone_confirm_verify")
    Call<ApiResponse> verifyConfirmCode(@Path("company") Integer company,
                                        @Path("version") Integer version,
                                        @Query("hash") String hash,
                                        @Query("code") String code);


    /**
     * card is sent as a query value next to the device pair; discountCardRegisterCode below pairs
     * the card with an SMS code instead.
     */
    @GET("/company/{company}/account/v{version}/discount_card")
    Call<ApiResponse> checkDiscountCard(@Path("company") Integer company,
                                      @Path("version") Integer version,
                                      @Query("card") String card,
                                      @Query("device") String deviceToken,
                                      @Query("udid") String deviceId);

    /**
     * Pairs the card with an SMS code under the query names card and code, with no device pair.
     */
    @GET("/company/{company}/account/v{version}/discount_card_code")
    Call<ApiResponse> discountCardRegisterCode(@Path("company") Integer company,
                                        @Path("version") Integer version,
                                        @Query("card") String card,
                                        @Query("code") String smsCode);

    /**
     * Only the SMS code is sent, with no device or udid parameters, unlike most account calls.
     */
    @GET("/company/{company}/account/v{version}/auth_code_verify")
    Call<ApiResponse> auth(@Path("company") Integer company,
                           @Path("version") Integer version,
                           @Query("code") String smsCode);

    /**
     * Parameter order does not matter to Retrofit: the GcmRegistration body sits before the query
     * values yet is still sent as the body, and Call<Void> discards any response body.
     */
    @POST("/company/{company}/account/v{version}/register")
    Call<Void> register(@Path("company") Integer company,
                              @Path("version") Integer version,
                              @Body GcmRegistration registration,
                              @Query("device") String deviceToken,
                              @Query("udid") String deviceId);

    /**
     * Posts NotificationStatistics with no device or udid query values; Call<Void> means the
     * caller sees only the status, not a parsed body.
     */
    @POST("/company/{company}/account/v{version}/notification")
    Call<Void> sendNotificationStatistics(@Path("company") Integer company,
                           @Path("version") Integer version,
                           @Body NotificationStatistics statistics);

    @GET("/company/{company}/settings/v{version}/notification_channels")
    Call<ApiResponse> getNotificationChannels(@Path("company") Integer company,
                                              @Path("version") Integer version);

    /**
     * Typed payload ClientFields, unlike getNotificationChannels just above, which leaves
     * ApiResponse raw.
     */
    @GET("/company/{company}/settings/v{version}/clientfields")
    Call<ApiResponse<ClientFields>> getClientFields(@Path("company") Integer company,
                                              @Path("version") Integer version);

    /**
     * Only a PromoRequestDto body is sent, with no device or udid query values.
     */
    @POST("/company/{company}/account/v{version}/promo")
    Call<ApiResponse> validatePromoCode(@Path("company") Integer company,
                                              @Path("version") Integer version,
                                                        @Body PromoRequestDto promoBody);

    /**
     * Delivery rules come back typed as DeliveryDto; transport companies below come back as an
     * array of TransportCompany.
     */
    @GET("/company/{company}/delivery/v{version}/rules")
    Call<ApiResponse<DeliveryDto>> getDeliveryRules(@Path("company") Integer company,
                                                    @Path("version") Integer version);

    @GET("/company/{company}/delivery/v{version}/transportcompanies")
    Call<ApiResponse<TransportCompany[]>> getTransportCompanies(@Path("company") Integer company,
                                                    @Path("version") Integer version);

    /**
     * The parameter names and query names cross: the argument vin is sent as code and
     * vinToFilterBy is sent as vin, so swapping the arguments changes both values.
     */
    @GET("/company/{company}/sto/v{version}/orders_by_vin")
    Call<ApiResponse<StoOrder[]>> getStoCarDetails(@Path("company") Integer company,
                                                   @Path("version") Integer version,
                                                   @Query("code") String vin,
                                                   @Query("vin") String vinToFilterBy);

    /**
     * eventId is a primitive long and is always sent; the payload is a Boolean inside ApiResponse.
     */
    @GET("/company/{company}/sto/v{version}/report_event_closed")
    Call<ApiResponse<Boolean>> reportStoEventClosed(@Path("company") Integer company,
                                                          @Path("version") Integer version,
                                                          @Query("event_id") long eventId);

    /**
     * A registration sent as a GET: car id, car number, name and phone all go in the URL query,
     * each omitted when null.
     */
    @GET("/company/{company}/sto/v{version}/register")
    Call<ApiResponse<Boolean>> stoRegister(@Path("company") Integer company,
                                           @Path("version") Integer version,
                                           @Query("car_id") String carId,
                                           @Query("car_number") String carNumber,
                                           @Query("name") String name,
                                           @Query("phone") String phone);

    @GET("/company/{company}/sto/v{version}/cars_by_phone")
    Call<ApiResponse<StoCar[]>> stoCarsByPhone(@Path("company") Integer company,
                                            @Path("version") Integer version,
                                            @Query("device") String deviceToken,
                                            @Query("udid") String deviceId,
                                            @Query("phone") String phone);

    /**
     * Posts a PhoneDto body; stoCarsByPhone above sends a phone as a plain query value instead.
     */
    @POST("/company/{company}/sto/v{version}/phone_verify")
    Call<ApiResponse> stoVerifyPhone(@Path("company") Integer company,
                                            @Path("version") Integer version,
                                            @Query("device") String deviceToken,
                                            @Query("udid") String deviceId,
                                            @Body PhoneDto phone);

    /**
     * The bonus card call sends the device pair, while bonus_card_settings below takes only
     * company and version.
     */
    @GET("/company/{company}/loyalty/v{version}/bonus_card")
    Call<ApiResponse> getBonusCard(@Path("company") Integer company,
                                            @Path("version") Integer version,
                                            @Query("device") String deviceToken,
                                            @Query("udid") String deviceId);

    @GET("/company/{company}/loyalty/v{version}/bonus_card_settings")
    Call<ApiResponse> getBonusCardSettings(@Path("company") Integer company,
                                            @Path("version") Integer version);

    @GET("/company/{company}/loyalty/v{version}/loyalty_card")
    Call<ApiResponse> getLoyaltyCard(@Path("company") Integer company,
                                           @Path("version") Integer version,
                                           @Query("device") String deviceToken,
                                           @Query("udid") String deviceId);

    /**
     * card_settings lives under loyalty while discount_card_settings below lives under account, so
     * similar names map to different areas.
     */
    @GET("/company/{company}/loyalty/v{version}/card_settings")
    Call<ApiResponse> getLoyaltyCardSettings(@Path("company") Integer company,
                                             @Path("version") Integer version);

    @GET("/company/{company}/account/v{version}/discount_card_settings")
    Call<ApiResponse> getDiscountCardSettings(@Path("company") Integer company,
                                             @Path("version") Integer version);

    /**
     * Same body type as createDiscountCard but posted under the loyalty area to create_card.
     */
    @POST("/company/{company}/loyalty/v{version}/create_card")
    Call<ApiResponse> createLoyaltyCard(@Path("company") Integer company,
                                        @Path("version") Integer version,
                                        @Query("device") String deviceToken,
                                        @Query("udid") String deviceId,
                                        @Body LoyaltyCardCreationDto cardCreationDto);

    /**
     * Attaching is a GET carrying phone, phone hash and confirmation code as query values; any
     * null one is left out.
     */
    @GET("/company/{company}/loyalty/v{version}/bonus_card_attach")
    Call<ApiResponse> attachBonusCard(@Path("company") Integer company,
                                      @Path("version") Integer version,
                                      @Query("device") String deviceToken,
                                      @Query("udid") String deviceId,
                                      @Query("phone") String phone,
                                      @Query("hash") String phoneHash,
                                      @Query("code") String phoneConfirmationCode);

    /**
     * Detach sends only the device and udid pair, with no card identifier.
     */
    @GET("/company/{company}/loyalty/v{version}/bonus_card_detach")
    Call<ApiResponse> detachBonusCards(@Path("company") Integer company,
                                      @Path("version") Integer version,
                                      @Query("device") String deviceToken,
                                      @Query("udid") String deviceId);


    @POST("/company/{company}/loyalty/v{version}/referrer")
    Call<ApiResponse> tryReferrer(@Path("company") Integer company,
                                 @Path("version") Integer version,
                                 @Query("device") String deviceToken,
                                 @Query("udid") String deviceId,
                                 @Query("referrer_code") String referredCode);

    /**
     * Overloaded with the next method on the same bonus_card_register path; this form sends no
     * hash or code query values.
     */
    @POST("/company/{company}/loyalty/v{version}/bonus_card_register")
    Call<ApiResponse> registerBonusCard(@Path("company") Integer company,
                                        @Path("version") Integer version,
                                        @Query("device") String deviceToken,
                                        @Query("udid") String deviceId,
                                        @Body BonusCardRegisterDto bonusRegister);

    /**
     * Adds the phone hash and confirmation code as query values; Java picks this form when seven
     * arguments are passed, and a null hash or code drops that parameter.
     */
    @POST("/company/{company}/loyalty/v{version}/bonus_card_register")
    Call<ApiResponse> registerBonusCard(@Path("company") Integer company,
                                        @Path("version") Integer version,
                                        @Query("device") String deviceToken,
                                        @Query("udid") String deviceId,
                                        @Query("hash") String phoneHash,
                                        @Query("code") String phoneConfirmationCode,
                                        @Body BonusCardRegisterDto bonusRegister);

    /**
     * cardType is sent as the card_type query value on a GET alongside the device pair.
     */
    @GET("/company/{company}/loyalty/v{version}/card_opened")
    Call<ApiResponse> notifyCardOpened(@Path("company") Integer company,
                                        @Path("version") Integer version,
                                        @Query("device") String deviceToken,
                                        @Query("udid") String deviceId,
                                        @Query("card_type") String cardType);

    @GET("/company/{company}/suruz/v{version}/groups")
    Call<ApiResponse> getSuruzGroups(@Path("company") Integer company,
                                     @Path("version") Integer version);

    /**
     * The only suruz call with a typed payload, SuruzWeekOffset.
     */
    @GET("/company/{company}/suruz/v{version}/week")
    Call<ApiResponse<SuruzWeekOffset>> getSuruzWeekOffset(@Path("company") Integer company,
                                                          @Path("version") Integer version);

    /**
     * These three methods hit the same schedule path and differ only in which query name carries
     * the id: group_id, subgroup_id or teacher_id.
     */
    @GET("/company/{company}/suruz/v{version}/schedule")
    Call<ApiResponse> getSuruzEventsByGroup(@Path("company") Integer company,
                                            @Path("version") Integer version,
                                            @Query("group_id") Long id);

    /**
     * Same path as getSuruzEventsByGroup; the id goes out as subgroup_id, so id 7 gives
     * ?subgroup_id=7.
     */
    @GET("/company/{company}/suruz/v{version}/schedule")
    Call<ApiResponse> getSuruzEventsBySubgroup(@Path("company") Integer company,
                                               @Path("version") Integer version,
                                               @Query("subgroup_id") Long id);

    /**
     * Same path again with teacher_id; a null id leaves the URL with no filter parameter at all.
     */
    @GET("/company/{company}/suruz/v{version}/schedule")
    Call<ApiResponse> getSuruzEventsByTeacher(@Path("company") Integer company,
                                              @Path("version") Integer version,
                                              @Query("teacher_id") Long id);


}
