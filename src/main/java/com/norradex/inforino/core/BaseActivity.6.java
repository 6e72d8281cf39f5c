package com.norradex.inforino.core;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.norradex.inforino.core.api.ApiRequest;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.dto.ApplicationStyle;
import com.norradex.inforino.core.api.dto.OrderTypeDetails;
import com.norradex.inforino.core.api.dto.PrivacySettingsDto;
import com.norradex.inforino.core.api.dto.ReserveTableSettings;
import com.norradex.inforino.core.api.v2.AccountDto;
import com.norradex.inforino.core.api.v2.AddressesDto;
import com.norradex.inforino.core.api.v2.AppsInforinoService;
import com.norradex.inforino.core.api.v2.ClientFields;
import com.norradex.inforino.core.api.v2.DeliveryDto;
import com.norradex.inforino.core.api.v2.DiscountCardResponseDto;
import com.norradex.inforino.core.api.v2.DiscountDto;
import com.norradex.inforino.core.api.v2.DiscountSettingsDto;
import com.norradex.inforino.core.api.v2.EventsDto;
import com.norradex.inforino.core.api.v2.FullScheduleDto;
import com.norradex.inforino.core.api.v2.LoyaltyCardSettings;
import com.norradex.inforino.core.api.v2.MenuCategoriesDto;
import com.norradex.inforino.core.api.v2.MenuPositionsDto;
import com.norradex.inforino.core.api.v2.PersonalOffer;
import com.norradex.inforino.core.api.v2.PriceListCategoriesDto;
import com.norradex.inforino.core.api.v2.PriceListUpdateDto;
import com.norradex.inforino.core.api.v2.PromoRequestDto;
import com.norradex.inforino.core.api.v2.PromoResponseDto;
import com.norradex.inforino.core.api.v2.RegionsDto;
import com.norradex.inforino.core.api.v2.SuruzGroups;
import com.norradex.inforino.core.api.v2.SuruzWeekOffset;
import com.norradex.inforino.core.database.City;
import com.norradex.inforino.core.database.Correspondent;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.NotificationChannel;
import com.norradex.inforino.core.database.Order;
import com.norradex.inforino.core.database.OrderItem;
import com.norradex.inforino.core.database.OrderTerms;
import com.norradex.inforino.core.database.OrderType;
import com.norradex.inforino.core.database.PaymentOptions;
import com.norradex.inforino.core.database.Ship;
import com.norradex.inforino.core.database.StoCar;
import com.norradex.inforino.core.database.StoOrder;
import com.norradex.inforino.core.database.TransportCompany;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.greenrobot.greendao.async.AsyncOperationListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

public abstract class BaseActivity extends AppCompatActivity
implements View.OnClickListener,
        ApiRequest.ResponseListener,
        AdapterView.OnItemClickListener,
        DatabaseHelper.DatabaseUpdateListener,
        AsyncOperationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        SaveImageTarget.SaveImageListener {

    private String mCarouselSource;

    private int mPendingApiRequests;
    private List<ApiRequest.Method> mFailedApiMethods = new ArrayList<>();

    private boolean mApiInitializing;

    private TextView mSplashProgressStatus;
    private ProgressBar mSplashProgressBar;

    private AppsInforinoService mService;
    private ArrayList<String> mDebugRequests;

    private class UpdateApplicationDataTask extends AsyncTask<Void, String, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            mApiInitializing = true;
            ApplicationStyle theme;
            try {
                final ApiRequest styles_request = new ApiRequest.Builder()
                        .cid(Core.getInstance().getInforinoAppsId())
                        .method(ApiRequest.Method.GetStyles)
                        .addParameter("device", "android")
                        .addParameter("udid", Core.getInstance().getAndroidDeviceId())
                        .build();
                theme = (ApplicationStyle)styles_request.getResponseSync();
                if(!styles_request.getStatus().equals("ok")) {
                    runOnUiThread(() ->
                        displayError(styles_request.getCode(), styles_request.getMessage())
                    );
                    return null;
                }
                Core.getInstance().applyApplicationStyle(theme);

                if(theme.getVersionCode() > Core.getInstance().getApplicationVersionCode()) {
                    runOnUiThread(() -> displayVersionError());
                    return null;
                }
                mSplashProgressBar.setIndeterminateTintList(ColorStateList.valueOf(theme.getSplashIndicatorColor()));
                mSplashProgressStatus.setTextColor(theme.getSplashStatusColor());

                if(isCancelled()) return null;
                mCarouselSource = theme.getCarouselSource();

                setRequirements(theme);
                if(isCancelled()) return null;

                preloadImages(theme);
            } catch(Exception e) {
                Log.e("BaseActivity", e.getLocalizedMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            if(Core.getInstance().getApplicationStyle() == null) {
                finish();
                return null;
            }

            mPendingApiRequests = 0;
            mFailedApiMethods.clear();

            mService = Core.getInstance().getApiService();
            if(Core.getInstance().getApplicationStyle().isAccountsEnabled()) {
                Call<ApiResponse> checkAccount = mService.checkAccount(Core.getInstance().getInforinoAppsId(),
                        4, "android", Core.getInstance().getAndroidDeviceId());
                checkAccount.enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        AccountDto account = (AccountDto) response.body().getPayload(AccountDto.class);
                        if(account != null) {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                            Core.getInstance().setAccountUid(account.getAccountUid());
                            SharedPreferences.Editor editor = PreferencesHelper.getContactPreferences().edit();
                            editor.putString("name", account.getName());
                            editor.putString("phone", account.getPhone());
                            editor.putString("email", account.getEmail());
                            editor.putString("bday", account.getBirthday() == null ? "" : sdf.format(account.getBirthday()));
                            if(account.getGender() != null)
                            editor.putString("gender", account.getGender() == 1 ? "Муж." : "Жен.");
                            else
                                editor.putString("gender", null);
                            editor.apply();
                        } else {
                            Core.getInstance().setAccountUid(null);
                        }

                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Log.e("BaseActivity", call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                    }
                });
            }

            mDebugRequests = new ArrayList<>();
            mPendingApiRequests++;
            mDebugRequests.add("getDiscount");

            if(isCancelled()) return null;
            mService.getDiscount(
                    Core.getInstance().getInforinoAppsId(),
                    2,
                    "android",
                    Core.getInstance().getAndroidDeviceId()
            ).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    if(response.body() != null) {
                        DiscountDto discount = (DiscountDto) response.body().getPayload(DiscountDto.class);
                        Core.getInstance().setDiscount(discount);
                    }
                    mPendingApiRequests--;
                    mDebugRequests.remove("getDiscount");
                    updateDiscount();
                    tryUpdateUI();
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    Log.e("BaseActivity", call.request().url().toString());
                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                    FirebaseCrashlytics.getInstance().recordException(t);
                    mPendingApiRequests--;
                    mDebugRequests.remove("getDiscount");
                    tryUpdateUI();
                }
            });
            mService.getPrivacySettings(Core.getInstance().getInforinoAppsId(), 4, "android", Core.getInstance().getAndroidDeviceId()).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    PrivacySettingsDto settings = (PrivacySettingsDto) response.body().getPayload(PrivacySettingsDto.class);
                    Core.getInstance().setPrivacySettings(settings);
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    Log.e("BaseActivity", call.request().url().toString());
                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            });
            if(isCancelled()) return null;

                List<AppType> excludeTypes = new ArrayList<>();
                excludeTypes.add(AppType.Restaurants);
                excludeTypes.add(AppType.Menu2016);
                for(final StoCar car : Core.getInstance().getDaoSession().getStoCarDao().loadAll()) {
                    mService.getStoCarDetails(Core.getInstance().getInforinoAppsId(), 1,
                            car.getClientCode(), car.getVin()).enqueue(new Callback<ApiResponse<StoOrder[]>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<StoOrder[]>> call, Response<ApiResponse<StoOrder[]>> response) {
                            Log.d(call.request().url().toString());
                            if(response.body() != null) {
                                if(response.body().isSucceeded() == true) {
                                    StoOrder[] orders = (StoOrder[]) response.body().getPayload(StoOrder[].class);
                                    DatabaseHelper.updateStoOrders(orders);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<StoOrder[]>> call, Throwable t) {
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    });
                }
                mPendingApiRequests++;
                Core.getInstance().getDaoSession().getMenuPositionModifierLinkDao().deleteAll();
                mService.getMenuCategories(Core.getInstance().getInforinoAppsId(), 8).enqueue(new Callback<ApiResponse<MenuCategoriesDto>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<MenuCategoriesDto>> call, Response<ApiResponse<MenuCategoriesDto>> response) {
                        Log.d("DBG", call.request().url().toString());
                        MenuCategoriesDto dto = (MenuCategoriesDto) response.body().getPayload(MenuCategoriesDto.class);
                        DatabaseHelper.updateMenuCategories(dto, BaseActivity.this);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<MenuCategoriesDto>> call, Throwable t) {
                        Log.e("BaseActivity", call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }
                });
            Set<String> ids = new HashSet<>();
            for(Order order : Core.getInstance().getDaoSession().getOrderDao().loadAll()) {
                for(OrderItem item : order.getContents()) {
                    int type = item.getItemType();
                    if(!(type == 1
                            || type == 4
                            || type == 6
                            || type == 10)) {
                        continue;
                    }
                    ids.add(item.getItemId().toString());
                }
            }
            if(ids.size() > 0) {
                mPendingApiRequests++;
                mService.getMenuPositions(Core.getInstance().getInforinoAppsId(), 8,
                        String.join(",", ids)).enqueue(new Callback<ApiResponse<MenuPositionsDto>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<MenuPositionsDto>> call, Response<ApiResponse<MenuPositionsDto>> response) {
                        Log.d("DBG", call.request().url().toString());
                        MenuPositionsDto dto = (MenuPositionsDto) response.body().getPayload(MenuPositionsDto.class);
                        DatabaseHelper.updateMenuPositions(dto, BaseActivity.this);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<MenuPositionsDto>> call, Throwable t) {
                        Log.e("BaseActivity", call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }
                });
            }
            mPendingApiRequests++;
            if(isCancelled()) return null;
                mService.getCompliments(
                        Core.getInstance().getInforinoAppsId(),
                        8).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        DatabaseHelper.updateCompliments(
                                (ComplimentaryPosition[]) response.body().getPayload(ComplimentaryPosition[].class));
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Log.e("BaseActivity", call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }
                });
                mPendingApiRequests++;

                if(isCancelled()) return null;
                mService.getTransportCompanies(
                        Core.getInstance().getInforinoAppsId(),
                        1
                ).enqueue(new Callback<ApiResponse<TransportCompany[]>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<TransportCompany[]>> call, Response<ApiResponse<TransportCompany[]>> response) {
                        if(response.body() != null) {
                            DatabaseHelper.updateTransportCompanies(
                                    (TransportCompany[]) response.body().getPayload(TransportCompany[].class)
                            );
                        }
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<TransportCompany[]>> call, Throwable t) {
                        addFailedRequestToQueue(ApiRequest.Method.GetMenu);
                        Log.e("BaseActivity", "Failed to fetch tcs");
                        FirebaseCrashlytics.getInstance().log("Failed to fetch tcs");
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }
                });
                mPendingApiRequests++;
            if(isCancelled()) return null;
                mService.reserveTableSettings(Core.getInstance().getInforinoAppsId(),
                        2).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        Core.getInstance().TableReserveSettings = (ReserveTableSettings) response.body().getPayload(ReserveTableSettings.class);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Log.e("BaseActivity", "Failed to fetch reserve settings");
                        FirebaseCrashlytics.getInstance().log("Failed to fetch reserve settings");
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }
                });
                mPendingApiRequests++;
            if(isCancelled()) return null;
                mService.getOrderTypes(Core.getInstance().getInforinoAppsId(),
                        3).enqueue(new Callback<ApiResponse<OrderType[]>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<OrderType[]>> call, Response<ApiResponse<OrderType[]>> response) {
                        DatabaseHelper.updateOrderTypes((OrderType[]) response.body().getPayload(OrderType[].class));
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<OrderType[]>> call, Throwable t) {
                        addFailedRequestToQueue(ApiRequest.Method.GetMenu);
                        Log.e("BaseActivity", "Failed to fetch tcs");
                        FirebaseCrashlytics.getInstance().log("Failed to fetch tcs");
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }
                });
                mPendingApiRequests++;
            if(isCancelled()) return null;
                mService.getOrderTerms(
                        Core.getInstance().getInforinoAppsId(),
                        3).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        DatabaseHelper.updateTerms((OrderTerms[]) response.body().getPayload(OrderTerms[].class));
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Log.e("BaseActivity", "Failed to fetch terms: "+call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log("Failed to fetch terms: "+call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }
                });
                mPendingApiRequests++;
            if(isCancelled()) return null;
                mService.getRegions(Core.getInstance().getInforinoAppsId(),
                        3).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        DatabaseHelper.updateRegions((RegionsDto) response.body().getPayload(RegionsDto.class));
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Log.e("BaseActivity", "Failed to fetch terms" + call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log("Failed to fetch terms" + call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }
                });
                String promoCode = PreferencesHelper.getContactPreferences()
                        .getString("promo_code", "");
            if(isCancelled()) return null;
                if(!TextUtils.isEmpty(promoCode)) {
                    mService.validatePromoCode(
                            Core.getInstance().getInforinoAppsId(),
                            4, new PromoRequestDto(
                                    Core.getInstance().getAndroidDeviceId(),
                                    String.format("RU%s", promoCode)
                            )).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            Log.d("onResponse");
                            PromoResponseDto promo = (PromoResponseDto) response.body().getPayload(PromoResponseDto.class);
                            if(promo.isValid() && !promo.hasOrders()) {
                                // promotion discount applies only to first order
                                OrderHelper.setSpecialDiscount(promo.getDiscount());
                            }
                            Core.getInstance().setPromoPhone(promo.getPhone());
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            Log.e("BaseActivity", call.request().url().toString());
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    });
                }
            if(isCancelled()) return null;
                mPendingApiRequests++;
                Log.d("BaseActivity", "updating Schedule for all addresses");
                mService.getScheduleFull(
                        Core.getInstance().getInforinoAppsId(),
                        2
                ).enqueue(new Callback<ApiResponse<FullScheduleDto>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<FullScheduleDto>> call, Response<ApiResponse<FullScheduleDto>> response) {
                        if(response.body() != null) {
                            DatabaseHelper.updateSchedule((FullScheduleDto) response.body().getPayload(FullScheduleDto.class));
                        }
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<FullScheduleDto>> call, Throwable t) {
                        addFailedRequestToQueue(ApiRequest.Method.GetSchedule);
                        Log.e("BaseActivity", call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }
                });
            if(isCancelled()) return null;
                mPendingApiRequests++;
                mService.getPersonalOffers(Core.getInstance().getInforinoAppsId(),
                        4, "android", Core.getInstance().getAndroidDeviceId()).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if(response.body() != null) {
                            Core.getInstance().setPersonalOffers((PersonalOffer[]) response.body().getPayload(PersonalOffer[].class));
                        }
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Log.e("BaseActivity", call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }
                });
            if(isCancelled()) return null;
                mPendingApiRequests++;
                mService.getDeliveryRules(
                        Core.getInstance().getInforinoAppsId(), 1
                ).enqueue(new Callback<ApiResponse<DeliveryDto>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<DeliveryDto>> call, Response<ApiResponse<DeliveryDto>> response) {
                        DeliveryDto savedDto = (DeliveryDto) response.body().getPayload(DeliveryDto.class);
                        DatabaseHelper.updateDeliveryRules(savedDto, BaseActivity.this);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<DeliveryDto>> call, Throwable t) {
                        Log.e("BaseActivity", call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests--;
                        addFailedRequestToQueue(ApiRequest.Method.GetMenu);
                        tryUpdateUI();
                    }
                });
            if(isCancelled()) return null;
                if(Core.getInstance().getApplicationStyle().getPriceListType() == 1) {
                    mPendingApiRequests++;
                    Log.d("BaseActivity", "Updating pricelist");
                    mService.getPricelistUpdate(Core.getInstance().getInforinoAppsId(),
                            1, DatabaseHelper.getVersion("PRICE_CATEGORY"),
                            DatabaseHelper.getVersion("PRICE_PRODUCT"))
                            .enqueue(new Callback<ApiResponse<PriceListUpdateDto>>() {
                                @Override
                                public void onResponse(Call<ApiResponse<PriceListUpdateDto>> call, Response<ApiResponse<PriceListUpdateDto>> response) {
                                    DatabaseHelper.updatePriceList((PriceListUpdateDto) response.body().getPayload(PriceListUpdateDto.class));
                                    mPendingApiRequests--;
                                    tryUpdateUI();
                                }

                                @Override
                                public void onFailure(Call<ApiResponse<PriceListUpdateDto>> call, Throwable t) {
                                    addFailedRequestToQueue(ApiRequest.Method.GetMenu);
                                    Log.e("BaseActivity", "Failed to fetch update");
                                    FirebaseCrashlytics.getInstance().log("Failed to fetch update");
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                    mPendingApiRequests--;
                                    tryUpdateUI();
                                }
                            });
                } else if(Core.getInstance().getApplicationStyle().getPriceListType() == 2) {
                    mPendingApiRequests++;
                    mService.getPricelistCategories(Core.getInstance().getInforinoAppsId(),
                            1, DatabaseHelper.getVersion("PRICE_CATEGORY"))
                            .enqueue(new Callback<ApiResponse<PriceListCategoriesDto>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<PriceListCategoriesDto>> call, Response<ApiResponse<PriceListCategoriesDto>> response) {
                            PriceListCategoriesDto categories = (PriceListCategoriesDto) response.body().getPayload(PriceListCategoriesDto.class);
                            DatabaseHelper.updatePriceListCategories(categories);
                            mPendingApiRequests--;
                            tryUpdateUI();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<PriceListCategoriesDto>> call, Throwable t) {
                            addFailedRequestToQueue(ApiRequest.Method.GetMenu);
                            Log.e("BaseActivity", "Failed to fetch update");
                            FirebaseCrashlytics.getInstance().log("Failed to fetch update");
                            FirebaseCrashlytics.getInstance().recordException(t);
                            mPendingApiRequests--;
                            tryUpdateUI();
                        }
                    });
                }
            if(isCancelled()) return null;
                mPendingApiRequests++;
                mService.getClientFields(Core.getInstance().getInforinoAppsId(),
                        3).enqueue(new Callback<ApiResponse<ClientFields>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<ClientFields>> call, Response<ApiResponse<ClientFields>> response) {
                        Core.getInstance().setClientFields((ClientFields) response.body().getPayload(ClientFields.class));
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<ClientFields>> call, Throwable t) {
                        addFailedRequestToQueue(null);
                        Log.e("BaseActivity", "Failed to fetch client fields");
                        FirebaseCrashlytics.getInstance().log("Failed to fetch client fields");
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }
                });
            if(isCancelled()) return null;
                mPendingApiRequests++;
                mService.getAddresses(Core.getInstance().getInforinoAppsId(),
                        3).enqueue(new Callback<ApiResponse<AddressesDto>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<AddressesDto>> call, Response<ApiResponse<AddressesDto>> response) {
                        if(response.body() != null) {
                            DatabaseHelper.updateAddresses((AddressesDto) response.body().getPayload(AddressesDto.class));
                        }
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<AddressesDto>> call, Throwable t) {
                        addFailedRequestToQueue(ApiRequest.Method.GetAddresses);
                        Log.e("BaseActivity", "Failed to fetch update");
                        FirebaseCrashlytics.getInstance().log("Failed to fetch update");
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }
                });
                if(Core.getInstance().getApplicationStyle().AddressByCity) {
                    mPendingApiRequests++;
                    mService.getCities(Core.getInstance().getInforinoAppsId(), 3)
                            .enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    DatabaseHelper.updateCities((City[]) response.body().getPayload(City[].class));
                                    mPendingApiRequests--;
                                    tryUpdateUI();
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    addFailedRequestToQueue(ApiRequest.Method.GetAddresses);
                                    Log.e("BaseActivity", "Failed to fetch update");
                                    FirebaseCrashlytics.getInstance().log("Failed to fetch update");
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                    mPendingApiRequests--;
                                    tryUpdateUI();
                                }
                            });
                }
            if(isCancelled()) return null;
                if(Core.getInstance().getApplicationStyle().hasPaymentOptions()) {
                    mPendingApiRequests++;
                    mService.getPaymentMethods(
                            Core.getInstance().getInforinoAppsId(),
                            2
                    ).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            PaymentOptions[] methods = (PaymentOptions[]) response.body().getPayload(PaymentOptions[].class);
                            DatabaseHelper.updatePaymentMethods(methods);
                            mPendingApiRequests--;
                            tryUpdateUI();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            Log.e("BaseActivity", call.request().url().toString());
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                            mPendingApiRequests--;
                            tryUpdateUI();
                        }
                    });
                }
            if(isCancelled()) return null;
                if(Core.getInstance().getApplicationStyle().isDiscountCardsEnabled()) {
                    mPendingApiRequests++;
                    mService.getDiscountCardSettings(Core.getInstance().getInforinoAppsId()
                            , 4).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            if(response.body() != null) {
                                DiscountSettingsDto dto = (DiscountSettingsDto) response.body().getPayload(DiscountSettingsDto.class);
                                DiscountCard.getInstance().updateSettings(dto.getSettings());
                                DatabaseHelper.updateDiscountCardTiers(dto.getTiers());
                            }
                            mPendingApiRequests--;
                            tryUpdateUI();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            Log.e("BaseActivity", call.request().url().toString());
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                            mPendingApiRequests--;
                            tryUpdateUI();
                        }
                    });
                    String card_number = PreferencesHelper.getContactPreferences()
                            .getString("discount_card", "");
                    if(!TextUtils.isEmpty(card_number)) {
                        mService.checkDiscountCard(Core.getInstance().getInforinoAppsId(), 4, card_number,
                                "android", Core.getInstance().getAndroidDeviceId()).enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                android.util.Log.d("BaseActivity", "onResponse: ");
                                if(response.body() != null) {
                                    DiscountCardResponseDto responseDto =
                                            (DiscountCardResponseDto) response.body().getPayload(DiscountCardResponseDto.class);
                                    if(responseDto.isValid()) {
                                        DiscountCard.getInstance().update(responseDto.getNumber(),
                                                responseDto.getPurchasesSum().floatValue(),
                                                responseDto.getPersonalDiscount(),
                                                responseDto.getDiscountTitle());
                                        Core.getInstance().setDiscountCardDto(responseDto);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                Log.e("BaseActivity", call.request().url().toString());
                                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                FirebaseCrashlytics.getInstance().recordException(t);
                            }
                        });
                    }
                }
            if(isCancelled()) return null;
                if(Core.getInstance().getApplicationStyle().isLoyaltyCardsEnabled()) {
                    mService.getLoyaltyCardSettings(Core.getInstance().getInforinoAppsId(), 2)
                            .enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    Log.d("onResponse", "LoyaltyCardSettings");
                                    if(response.body() != null) {
                                        LoyaltyCardSettings settings = (LoyaltyCardSettings) response.body().getPayload(LoyaltyCardSettings.class);
                                        Core.getInstance().setLoyaltyCardSettings(settings);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                }
                            });
                    mService.getLoyaltyCard(Core.getInstance().getInforinoAppsId(), 2, "android", Core.getInstance().getAndroidDeviceId())
                            .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            LoyaltyCard card = (LoyaltyCard) response.body().getPayload(LoyaltyCard.class);
                            Core.getInstance().setLoyaltyCard(card);
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    });
                }
            if(isCancelled()) return null;
                if(Core.getInstance().getApplicationStyle().isProductCardsEnabled(1)) {
                    mPendingApiRequests++;
                    mService.getCardData(
                            Core.getInstance().getInforinoAppsId(),
                            1
                    ).enqueue(new Callback<Card>() {
                        @Override
                        public void onResponse(Call<Card> call, Response<Card> response) {
                            Card.setInstance(1, response);
                            mPendingApiRequests--;
                            tryUpdateUI();
                        }

                        @Override
                        public void onFailure(Call<Card> call, Throwable t) {
                            Log.e("BaseActivity", call.request().url().toString());
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                            mPendingApiRequests--;
                            tryUpdateUI();
                        }
                    });
                }
            if(isCancelled()) return null;
                if(Core.getInstance().getApplicationStyle().isProductCardsEnabled(2)) {
                    mPendingApiRequests++;
                    mService.getCardData2(
                            Core.getInstance().getInforinoAppsId(),
                            1
                    ).enqueue(new Callback<Card>() {
                        @Override
                        public void onResponse(Call<Card> call, Response<Card> response) {
                            Card.setInstance(2, response);
                            mPendingApiRequests--;
                            tryUpdateUI();
                        }

                        @Override
                        public void onFailure(Call<Card> call, Throwable t) {
                            Log.e("BaseActivity", call.request().url().toString());
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                            mPendingApiRequests--;
                            tryUpdateUI();
                        }
                    });
                }
            if(isCancelled()) return null;
                if(Core.getInstance().getApplicationStyle().isProductCardsEnabled(3)) {
                    mPendingApiRequests++;
                    mService.getCardData3(
                            Core.getInstance().getInforinoAppsId(),
                            1
                    ).enqueue(new Callback<Card>() {
                        @Override
                        public void onResponse(Call<Card> call, Response<Card> response) {
                            Card.setInstance(3, response);
                            mPendingApiRequests--;
                            tryUpdateUI();
                        }

                        @Override
                        public void onFailure(Call<Card> call, Throwable t) {
                            Log.e("BaseActivity", call.request().url().toString());
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                            mPendingApiRequests--;
                            tryUpdateUI();
                        }
                    });
                }
                mPendingApiRequests++;

                mService.getDonationData(Core.getInstance().getInforinoAppsId(),
                        1).enqueue(new Callback<Card>() {
                    @Override
                    public void onResponse(Call<Card> call, Response<Card> response) {
                        Card.setInstance(1000, response);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }

                    @Override
                    public void onFailure(Call<Card> call, Throwable t) {
                        Log.e("BaseActivity", call.request().url().toString());
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mPendingApiRequests--;
                        tryUpdateUI();
                    }
                });
            if(isCancelled()) return null;
                mService.notifications(Core.getInstance().getInforinoAppsId(),
                        4, "android", Core.getInstance().getAndroidDeviceId(), Core.getInstance().getFirstInstallUnixtime())
                        .enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                android.util.Log.d("BaseActivity", "onResponse: " + response.toString());
                                if(response.body() == null) {
                                    return;
                                }
                                com.norradex.inforino.core.database.Notification notifications[] =
                                        (com.norradex.inforino.core.database.Notification[]) response.body().getPayload(com.norradex.inforino.core.database.Notification[].class);
                                DatabaseHelper.updateNotifications(notifications);
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                Log.e("BaseActivity", call.request().url().toString());
                                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                                FirebaseCrashlytics.getInstance().recordException(t);
                            }
                        });
            if(isCancelled()) return null;
                mService.getEvents(Core.getInstance().getInforinoAppsId(), 2)
                        .enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                if(response.body() == null) {
                                    return;
                                }
                                EventsDto eventsDto = (EventsDto) response.body().getPayload(EventsDto.class);
                                DatabaseHelper.updateEvents(eventsDto);
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                Log.e("BaseActivity", call.request().url().toString());
                                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                                FirebaseCrashlytics.getInstance().recordException(t);
                            }
                        });
            if(isCancelled()) return null;
                mService.getSuruzWeekOffset(Core.getInstance().getInforinoAppsId(), 3)
                        .enqueue(new Callback<ApiResponse<SuruzWeekOffset>>() {
                            @Override
                            public void onResponse(Call<ApiResponse<SuruzWeekOffset>> call, Response<ApiResponse<SuruzWeekOffset>> response) {
                                if(response.body() == null) {
                                    return;
                                }
                                SuruzWeekOffset offset = (SuruzWeekOffset) response.body().getPayload(SuruzWeekOffset.class);
                                Core.getInstance().setSuruzWeekOffset(offset);
                            }

                            @Override
                            public void onFailure(Call<ApiResponse<SuruzWeekOffset>> call, Throwable t) {
                                Log.e("BaseActivity", call.request().url().toString());
                                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                FirebaseCrashlytics.getInstance().recordException(t);
                                Core.getInstance().setSuruzWeekOffset(SuruzWeekOffset.defaultOffset());
                            }
                        });
                mService.getSuruzGroups(Core.getInstance().getInforinoAppsId(), 3)
                        .enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                if(response.body() == null) {
                                    return;
                                }
                                SuruzGroups groupsDto = (SuruzGroups) response.body().getPayload(SuruzGroups.class);
                                DatabaseHelper.updateSuruz(groupsDto);
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                Log.e("BaseActivity", call.request().url().toString());
                                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                                FirebaseCrashlytics.getInstance().recordException(t);
                            }
                        });
                if(isCancelled()) return null;
                if(Core.getInstance().getApplicationStyle().isBonusCardsEnabled()) {
                    mService.getBonusCardSettings(Core.getInstance().getInforinoAppsId(),
                            2).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            BonusCardSettings settings = (BonusCardSettings) response.body().getPayload(BonusCardSettings.class);
                            Core.getInstance().setBonusCardSettings(settings);
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            Log.e("BaseActivity", call.request().url().toString());
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    });
                    mService.getBonusCard(Core.getInstance().getInforinoAppsId(), 2,
                            "android", Core.getInstance().getAndroidDeviceId())
                            .enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    BonusCard card = (BonusCard) response.body().getPayload(BonusCard.class);
                                    Core.getInstance().setBonusCard(card);
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    Log.e("BaseActivity", call.request().url().toString());
                                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                    android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                }
                            });
                }
            if(isCancelled()) return null;
                if(Core.getInstance().getApplicationStyle().ExtendedCartEnabled) {
                    mService.getOrderTypeDetails(Core.getInstance().getInforinoAppsId(), 2)
                            .enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    OrderTypeDetails[] details = (OrderTypeDetails[]) response.body().getPayload(OrderTypeDetails[].class);
                                    Core.getInstance().OrderTypeDetails = Arrays.asList(details);
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    Log.e("BaseActivity", call.request().url().toString());
                                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                    android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                }
                            });
                }
            if(isCancelled()) return null;
                if(Core.getInstance().getApplicationStyle().ShipsEnabled) {
                    mService.getShips(Core.getInstance().getInforinoAppsId(), 1)
                            .enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    Ship[] ships = (Ship[]) response.body().getPayload(Ship[].class);
                                    Core.getInstance().getDaoSession().getShipDao().deleteAll();
                                    Core.getInstance().getDaoSession().getShipDao().insertInTx(ships);
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    Log.e("BaseActivity", call.request().url().toString());
                                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                    android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                }
                            });
                    mService.getCorrespondents(Core.getInstance().getInforinoAppsId(), 1)
                            .enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    Correspondent[] correspondents = (Correspondent[]) response.body().getPayload(Correspondent[].class);
                                    Core.getInstance().getDaoSession().getCorrespondentDao().deleteAll();
                                    Core.getInstance().getDaoSession().getCorrespondentDao().insertInTx(correspondents);
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    Log.e("BaseActivity", call.request().url().toString());
                                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                    android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                }
                            });
                }
            final ApiRequest.Method methodsToCache[] = new ApiRequest.Method[] {
                    ApiRequest.Method.GetButtons,
                    ApiRequest.Method.GetNews,
                    ApiRequest.Method.GetAbout,
                    ApiRequest.Method.GetGallery,
                    ApiRequest.Method.GetOffers,
                    ApiRequest.Method.GetVideos,
                    ApiRequest.Method.GetTeam,
                    ApiRequest.Method.GetFitnessFreezeRules,
            };
            if(isCancelled()) return null;
            if(TextUtils.isEmpty(Core.getInstance().getApplicationStyle().getLoadingText())) {
                publishProgress(getString(R.string.splash_screen_loading));
            } else {
                publishProgress(Core.getInstance().getApplicationStyle().getLoadingText());
            }
            for(ApiRequest.Method method : methodsToCache) {
                if(method == ApiRequest.Method.GetButtons) {
                    Map<String, String> params = new HashMap<>();
                    fetchApiData(method, params);
                } else {
                    fetchApiData(method);
                }
            }
            if(Core.getInstance().getApplicationStyle().isPickupAvailable()) {
                if(isCancelled()) return null;
                fetchApiData(ApiRequest.Method.GetPickupTerms);
            }
            mService.getNotificationChannels(Core.getInstance().getInforinoAppsId(), 3).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    if(response.body() == null) {
                        return;
                    }
                    NotificationChannel[] channels = (NotificationChannel[]) response.body().getPayload(NotificationChannel[].class);
                    if(channels != null) {
                        Core.getInstance().getDaoSession().getNotificationChannelDao().deleteAll();
                        Core.getInstance().getDaoSession().getNotificationChannelDao().insertInTx(channels);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    Log.e("BaseActivity", call.request().url().toString());
                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                    android.util.Log.e("BaseActivity", "onFailure: " + call.request().url().toString());
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            });
            mApiInitializing = false;
            tryUpdateUI();
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            setProgressDetails(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }
    }
}
