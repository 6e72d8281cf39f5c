/*
 * Each request is routed under one lock, by matching its path against the patterns below, to a
 * handler. The handler reads JSON files through StubData and keeps in-memory maps of what the app
 * posted, SMS confirmations, accounts, cards, orders and payment transactions. Test code drives it
 * through start, markPaid, failRoute, lastSmsCode and posted.
 */
package com.norradex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static com.norradex.stubserver.StubData.filter;
import static com.norradex.stubserver.StubData.find;
import static com.norradex.stubserver.StubData.flag;
import static com.norradex.stubserver.StubData.ids;
import static com.norradex.stubserver.StubData.number;
import static com.norradex.stubserver.StubData.objects;
import static com.norradex.stubserver.StubData.string;

/**
 * Stand-in for the Inforino server and DaData, for running and testing the app here.
 * One HTTP server (the JDK's com.sun.net.httpserver) answers, from the data folder it is started with
 * (see StubData and stubs/server/README.md) and from what the app posted since:
 * - /company/{appId}/{area}/v{n}/{name}: the REST API of api/v2/AppsInforinoService, envelope
 *   {"success","message","payload"} (cards/v1 settings answer a bare Card);
 * - /legacy/{Method}?cid=..: the legacy API of api/ApiRequest, envelope {"status","code","message","data"};
 * - /company/{appId}/pricelist_live/v1/api/[mobile/]...: the live price list API (pravzhizn.Api, ApiMobile);
 * - /company/{appId}/payments/v2/payment|donation|success|failure|cancel_order: plain payment pages;
 * - DaData: /suggestions/api/4_1/rs/suggest/address, /suggestions/api/4_1/rs/geolocate/address, /api/v1/clean/address;
 * - /images/{name}.png: small generated pictures for the image URLs of the data.
 * The app reaches it through the system property inforino.server (Core.serverUrl).
 * Not rebuilt: the bank (a transaction is paid only after markPaid) and the SMS gateway (codes go to System.out).
 */
public class StubServer {
    private static final String LOG = "[stub-server] ";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Pattern COMPANY = Pattern.compile("/company/(\\d+)/(\\w+)/v(\\d+)/(\\w+)/?");
    private static final Pattern LIVE = Pattern.compile("/company/(\\d+)/pricelist_live/v1/api/(?:mobile/)?(\\w+/\\w+)/?");
    private static final Pattern PAYMENT_PAGE = Pattern.compile("/company/(\\d+)/payments/v2/(payment|donation|success|failure|cancel_order)/?");
    private static final Pattern LEGACY = Pattern.compile("/legacy/(\\w+)/?");
    private static final Pattern IMAGE = Pattern.compile("/images/([\\w-]+)\\.png");
    private static final String DADATA_SUGGEST = "/suggestions/api/4_1/rs/suggest/address";
    private static final String DADATA_GEOLOCATE = "/suggestions/api/4_1/rs/geolocate/address";
    private static final String DADATA_CLEAN = "/api/v1/clean/address";

    private interface Route {
        JsonElement answer(Request request);
    }

    /** Thrown by a route to answer {"success":false,"message":...}. */
    private static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private static class Confirmation {
        final String mPhone;
        final String mCode;
        final String mUdid;

        Confirmation(String phone, String code, String udid) {
            mPhone = phone;
            mCode = code;
            mUdid = udid;
        }
    }

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(8);
    private final StubData mData;
    private final Addresses mAddresses;
    private final long mAppId;
    private final Map<String, Route> mRoutes = new HashMap<>();
    /** Endpoints that answer their object itself, without the ApiResponse envelope (Call<Card>). */
    private final Set<String> mBareRoutes = new HashSet<>(Arrays.asList("cards/settings", "cards/settings_2", "cards/settings_3", "cards/donation"));
    private final Set<String> mFailingRoutes = new HashSet<>();
    private final Random mRandom = new Random();
    private long mNextId = 900001;

    // region state: what the app posted
    private final Map<String, List<JsonObject>> mPosted = new LinkedHashMap<>();
    private final Map<String, Confirmation> mConfirmations = new HashMap<>();
    private final Map<String, String> mSmsCodes = new HashMap<>();
    private final Map<String, String> mVerifiedPhones = new HashMap<>();
    private final Map<String, JsonObject> mAccountsByPhone = new LinkedHashMap<>();
    private final Map<String, String> mDeviceAccounts = new HashMap<>();
    private final Map<String, JsonObject> mDiscountCards = new LinkedHashMap<>();
    private final List<JsonObject> mBonusCards;
    private final Map<String, JsonObject> mDeviceBonusCards = new HashMap<>();
    private final List<JsonObject> mLoyaltyCards;
    private final Map<String, JsonObject> mDeviceLoyaltyCards = new HashMap<>();
    private final Map<String, List<Long>> mDeviceOrders = new HashMap<>();
    private final Map<String, Boolean> mTransactions = new HashMap<>();
    private final Map<String, JsonObject> mPrivacySettings = new HashMap<>();
    private final Map<String, Set<Long>> mReadNotifications = new HashMap<>();
    private final Map<String, Set<Long>> mReadOffers = new HashMap<>();
    private final Map<String, Set<Long>> mOrderedOffers = new HashMap<>();
    private final Map<Long, JsonObject> mCardUploads = new HashMap<>();
    private final List<JsonObject> mStoCars;
    private final Set<Long> mClosedStoEvents = new HashSet<>();
    // endregion

    private StubServer(Path dataDir, int port) throws IOException {
        mData = new StubData(dataDir);
        mAppId = number(mData.object("app"), "app_id");
        mAddresses = new Addresses(mData.array("dadata/addresses"));
        for (JsonObject account : objects(mData.array("account/accounts"))) {
            mAccountsByPhone.put(phone(string(account, "phone")), account);
        }
        for (JsonObject card : objects(mData.array("account/discount_cards"))) {
            mDiscountCards.put(string(card, "number"), card);
        }
        mBonusCards = objects(mData.object("loyalty/bonus_cards").get("cards"));
        mLoyaltyCards = objects(mData.array("loyalty/loyalty_cards"));
        mStoCars = objects(mData.array("sto/cars"));
        addRoutes();

        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    // region API

    /** Starts the stand-in on 127.0.0.1 with the data of dataDir; port 0 takes a free port. */
    public static StubServer start(Path dataDir, int port) throws IOException {
        StubServer server = new StubServer(dataDir, port);
        log("app %d, data %s, listening on http://127.0.0.1:%d", server.mAppId, dataDir, server.getPort());
        return server;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The bank confirms the payment of a transaction (the order's external_payment_params.method_key). */
    public synchronized void markPaid(String transactionId) {
        mTransactions.put(transactionId, true);
    }

    /** From now on a REST route ("area/name", e.g. "menu/categories") fails with HTTP 500, as a server fault does. */
    public synchronized void failRoute(String key) {
        mFailingRoutes.add(key);
    }

    /** The last SMS code sent to a phone (any format: only its digits count), or null. */
    public synchronized String lastSmsCode(String phone) {
        return mSmsCodes.get(phone(phone));
    }

    /**
     * What the app posted to an endpoint, oldest first: "area/name" of the REST API (e.g. "order/create",
     * "order/reserve_table", "order/enroll", "cards/update", "loyalty/bonus_card_register") or "legacy/Method"
     * (e.g. "legacy/CreateAppointment"). JSON bodies as sent, form bodies as nested objects, and for the GET
     * requests that change something (e.g. "sto/register") their query parameters.
     */
    public synchronized List<JsonObject> posted(String name) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject body : mPosted.getOrDefault(name, Collections.emptyList())) {
            result.add(body.deepCopy());
        }
        return result;
    }

    /** Arguments: the data folder (default stubs/server/data) and the port (default 0, a free port). */
    public static void main(String[] args) throws IOException {
        Path dataDir = Paths.get(args.length > 0 ? args[0] : "stubs/server/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        start(dataDir, port);
    }

    // endregion

    // region HTTP

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Request request = new Request(exchange);
            Object answer;
            synchronized (this) {
                answer = dispatch(request);
            }
            if (answer == null) {
                status = 404;
                body = "{\"error\":\"Not found\"}".getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                type = "image/png";
                body = (byte[]) answer;
            } else if (answer instanceof String) {
                type = "text/html; charset=utf-8";
                body = ((String) answer).getBytes(StandardCharsets.UTF_8);
            } else {
                body = GSON.toJson(StubData.strip((JsonElement) answer)).getBytes(StandardCharsets.UTF_8);
            }
            log("%s %s -> %d", exchange.getRequestMethod(), exchange.getRequestURI(), status);
        } catch (Exception e) {
            log("%s %s -> 500 %s", exchange.getRequestMethod(), exchange.getRequestURI(), e);
            status = 500;
            body = ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to a request: a JsonElement, an HTML String, PNG bytes, or null for 404. */
    private Object dispatch(Request request) throws IOException {
        String path = request.mPath;
        Matcher m;
        if ((m = LEGACY.matcher(path)).matches()) {
            return legacy(request, m.group(1));
        }
        if ((m = LIVE.matcher(path)).matches()) {
            if (Long.parseLong(m.group(1)) != mAppId) {
                return envelope(false, String.format("Компания %s не найдена", m.group(1)), JsonNull.INSTANCE);
            }
            try {
                return envelope(true, null, livePriceList(request, m.group(2)));
            } catch (Refusal refusal) {
                return envelope(false, refusal.getMessage(), JsonNull.INSTANCE);
            }
        }
        if ((m = PAYMENT_PAGE.matcher(path)).matches()) {
            return paymentPage(request, m.group(2));
        }
        if ((m = IMAGE.matcher(path)).matches()) {
            return image(m.group(1));
        }
        if ((m = COMPANY.matcher(path)).matches()) {
            String key = m.group(2) + "/" + m.group(4);
            Route route = mRoutes.get(key);
            if (route == null) {
                return null;
            }
            if (mFailingRoutes.contains(key)) {
                throw new IllegalStateException("route " + key + " set to fail");
            }
            if (Long.parseLong(m.group(1)) != mAppId) {
                return envelope(false, String.format("Компания %s не найдена", m.group(1)), JsonNull.INSTANCE);
            }
            try {
                JsonElement payload = route.answer(request);
                return mBareRoutes.contains(key) ? payload : envelope(true, null, payload);
            } catch (Refusal refusal) {
                return envelope(false, refusal.getMessage(), JsonNull.INSTANCE);
            }
        }
        // The DaData paths answer without checking the Authorization token header, and clean also
        // answers without the X-Secret header. The real DaData API requires both.
        switch (path) {
            case DADATA_SUGGEST:
                return mAddresses.suggest(request.json().getAsJsonObject());
            case DADATA_GEOLOCATE:
                return mAddresses.geolocate(request.json().getAsJsonObject());
            case DADATA_CLEAN:
                return mAddresses.clean(request.json().getAsJsonArray());
            default:
                return null;
        }
    }

    private static JsonObject envelope(boolean success, String message, JsonElement payload) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", success);
        envelope.addProperty("message", message);
        envelope.add("payload", payload);
        return envelope;
    }

    // endregion

    // region legacy API

    private JsonObject legacy(Request request, String method) {
        JsonObject answer = new JsonObject();
        String cid = request.query("cid");
        JsonElement data = JsonNull.INSTANCE;
        if (cid == null || !cid.equals(String.valueOf(mAppId))) {
            answer.addProperty("status", "error");
            answer.addProperty("code", 404);
            answer.addProperty("message", String.format("Приложение с идентификатором %s не найдено", cid));
        } else if (request.mBody.length > 0) {
            // form posts: CreateAppointment, EnrollOffer and any other legacy form
            remember("legacy/" + method, request.form());
            data = idObject(nextId());
        } else if (method.equals("GetStyles")) {
            JsonObject style = mData.object("legacy/GetStyles");
            style.addProperty("has_orders", !orders(request.udid()).isEmpty());
            data = style;
        } else if (method.equals("GetAddresses")) {
            // the legacy Address carries its work schedule
            JsonObject addresses = mData.object("settings/addresses");
            for (JsonObject address : objects(addresses.get("addresses"))) {
                JsonElement schedule = addresses.getAsJsonObject("work_schedules").get(string(address, "id"));
                address.add("schedule", schedule == null ? new JsonArray() : schedule);
            }
            data = addresses.get("addresses");
        } else if (method.equals("GetAlbums")) {
            data = mData.object("legacy/GetGallery").get("albums");
        } else if (mData.has("legacy/" + method)) {
            data = mData.get("legacy/" + method);
        } else {
            answer.addProperty("status", "error");
            answer.addProperty("code", 400);
            answer.addProperty("message", String.format("Метод %s не поддерживается", method));
        }
        if (!answer.has("status")) {
            answer.addProperty("status", "ok");
            answer.addProperty("code", 0);
            answer.add("message", JsonNull.INSTANCE);
        }
        answer.add("data", data);
        return answer;
    }

    // endregion

    // region REST API routes

    private void addRoutes() {
        // answered with the data file of the same name
        for (String file : Arrays.asList("cards/settings", "cards/settings_2", "cards/settings_3", "cards/donation",
                "menu/categories", "menu/compliments", "settings/order_terms", "settings/addresses", "settings/cities",
                "settings/delivery_regions", "settings/order_types", "settings/notification_channels", "settings/clientfields",
                "ships/ships", "ships/correspondents", "schedule/full", "schedule/events", "order/reserve_table_settings",
                "order/order_type_details", "order/payment_methods", "account/discount_card_settings", "delivery/rules",
                "delivery/transportcompanies", "loyalty/bonus_card_settings", "loyalty/card_settings", "suruz/groups")) {
            mRoutes.put(file, r -> mData.get(file));
        }
        // menu
        mRoutes.put("menu/positions", r -> positions(p -> matchesMenu(p, r.number("category"), r.number("type"))));
        mRoutes.put("menu/position_list", r -> {
            Set<Long> ids = new HashSet<>();
            for (String id : r.query("positions").split(",")) {
                ids.add(Long.parseLong(id.trim()));
            }
            return positions(p -> ids.contains(number(p, "id")));
        });
        mRoutes.put("menu/search", r -> {
            String query = r.query("query").toLowerCase(Locale.ROOT);
            return filter(mData.object("menu/positions").get("positions"),
                    p -> (string(p, "title") + " " + string(p, "descr")).toLowerCase(Locale.ROOT).contains(query));
        });
        mRoutes.put("menu/full", r -> {
            JsonObject full = mData.object("menu/categories");
            JsonObject positions = mData.object("menu/positions");
            full.add("positions", positions.get("positions"));
            full.add("position_values", positions.get("position_values"));
            full.add("variants", positions.get("variants"));
            return full;
        });
        mRoutes.put("menu/types", r -> mData.object("menu/categories").get("types"));
        // price list
        mRoutes.put("pricelist/update", this::priceListUpdate);
        mRoutes.put("pricelist/categories", this::priceListCategories);
        mRoutes.put("pricelist/products", this::priceListProducts);
        mRoutes.put("pricelist/version", r -> {
            JsonObject catalog = mData.object("pricelist/catalog");
            JsonObject versions = new JsonObject();
            versions.addProperty("version_categories", maxVersion(catalog.get("categories")));
            versions.addProperty("version_products", maxVersion(catalog.get("products")));
            return versions;
        });
        // places and schedules
        mRoutes.put("poi/street_search", r -> mAddresses.kladr(r.query("city_id"), r.query("street_id"), r.query("q"),
                r.query("scope"), Integer.parseInt(r.query("limit"))));
        mRoutes.put("poi/geocode", r -> {
            JsonObject address = r.query("lat") != null
                    ? mAddresses.geocode(Double.parseDouble(r.query("lat")), Double.parseDouble(r.query("lng")))
                    : mAddresses.geocode(r.query("city"), r.query("street"), r.query("house"));
            if (address == null) {
                throw new Refusal("Адрес не найден");
            }
            return address;
        });
        mRoutes.put("schedule/by_address", r -> {
            JsonObject schedule = mData.object("schedule/full");
            long addressId = r.number("address_id");
            schedule.add("schedule", filter(schedule.get("schedule"),
                    e -> number(e, "address_id") == addressId || number(e, "address_id") == 0));
            return schedule;
        });
        mRoutes.put("suruz/week", r -> {
            LocalDate today = LocalDate.now(StubData.MOSCOW);
            int week = today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
            int offset = mData.object("suruz/week").get("offset").getAsInt();
            JsonObject answer = new JsonObject();
            answer.addProperty("week", week);
            answer.addProperty("offset", offset);
            answer.addProperty("is_odd", (week + offset) % 2 == 1);
            answer.addProperty("date", today.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
            return answer;
        });
        mRoutes.put("suruz/schedule", this::suruzSchedule);
        // orders and payments
        mRoutes.put("order/create", this::createOrder);
        mRoutes.put("order/reserve_table", r -> {
            remember("order/reserve_table", r.json().getAsJsonObject());
            return new JsonPrimitive(nextId());
        });
        mRoutes.put("order/enroll", r -> {
            remember("order/enroll", r.json().getAsJsonObject());
            return new JsonPrimitive(nextId());
        });
        mRoutes.put("order/delivery_discount", r -> {
            JsonObject discount = mData.object("order/delivery_discount");
            List<Long> orders = orders(r.udid());
            discount.addProperty("order_count", orders.size());
            discount.add("order_first", orders.isEmpty() ? new JsonPrimitive(0) : new JsonPrimitive(orders.get(0)));
            discount.add("order_previous", orders.size() < 2 ? new JsonPrimitive(0) : new JsonPrimitive(orders.get(orders.size() - 2)));
            discount.add("order_last", orders.isEmpty() ? new JsonPrimitive(0) : new JsonPrimitive(orders.get(orders.size() - 1)));
            return discount;
        });
        mRoutes.put("payments/check_payment", r -> {
            Boolean paid = mTransactions.get(r.query("transaction_id"));
            JsonObject status = new JsonObject();
            status.addProperty("success", paid != null && paid);
            status.addProperty("response", paid == null ? "Транзакция не найдена" : paid ? "Оплачено" : "Ожидает оплаты");
            return status;
        });
        // account
        mRoutes.put("account/check_account", r -> {
            String phone = mDeviceAccounts.get(r.udid());
            return phone == null ? JsonNull.INSTANCE : account(phone, false);
        });
        mRoutes.put("account/authorize", this::authorize);
        mRoutes.put("account/phone_confirm_verify", r -> {
            Confirmation confirmation = mConfirmations.get(r.query("hash"));
            boolean valid = confirmation != null && confirmation.mCode.equals(r.query("code"));
            if (valid && confirmation.mUdid != null) {
                mVerifiedPhones.put(confirmation.mUdid, confirmation.mPhone);
            }
            return new JsonPrimitive(valid);
        });
        mRoutes.put("account/discount_card", r -> discountCard(r.query("card")));
        mRoutes.put("account/discount_card_code", r -> {
            remember("account/discount_card_code", r.queryObject());
            JsonObject card = mDiscountCards.get(r.query("card"));
            return new JsonPrimitive(card != null && r.query("code").equals(mSmsCodes.get(phone(string(card, "_phone")))));
        });
        mRoutes.put("account/create_card", this::createDiscountCard);
        mRoutes.put("account/attach_card", this::attachDiscountCard);
        mRoutes.put("account/auth_code_verify", r -> new JsonPrimitive(mData.array("account/auth_codes").contains(new JsonPrimitive(r.query("code")))));
        mRoutes.put("account/register", r -> {
            remember("account/register", r.json().getAsJsonObject());
            return JsonNull.INSTANCE;
        });
        mRoutes.put("account/notification", r -> {
            JsonObject statistics = remember("account/notification", r.json().getAsJsonObject());
            mReadNotifications.computeIfAbsent(string(statistics, "udid"), k -> new HashSet<>()).add(number(statistics, "id"));
            return JsonNull.INSTANCE;
        });
        mRoutes.put("account/notifications", r -> {
            long since = r.number("since") == null ? 0 : r.number("since");
            Set<Long> read = mReadNotifications.getOrDefault(r.udid(), Collections.emptySet());
            // the notifications of the last week before the install reach a new device too
            JsonArray notifications = filter(mData.array("account/notifications"), n -> number(n, "date") >= since - 7 * 86400);
            for (JsonObject notification : objects(notifications)) {
                notification.addProperty("read", read.contains(number(notification, "id")));
            }
            return notifications;
        });
        mRoutes.put("account/personal_offers", r -> {
            JsonArray offers = mData.array("account/personal_offers");
            for (JsonObject offer : objects(offers)) {
                boolean read = mReadOffers.getOrDefault(r.udid(), Collections.emptySet()).contains(number(offer, "id"));
                boolean ordered = mOrderedOffers.getOrDefault(r.udid(), Collections.emptySet()).contains(number(offer, "id"));
                offer.addProperty("read", read || flag(offer, "read"));
                offer.addProperty("ordered", ordered || flag(offer, "ordered"));
            }
            return offers;
        });
        mRoutes.put("account/personal_offer_read", r -> {
            remember("account/personal_offer_read", r.queryObject());
            mReadOffers.computeIfAbsent(r.udid(), k -> new HashSet<>()).add(r.number("id"));
            return new JsonPrimitive(true);
        });
        mRoutes.put("account/privacy_settings", r -> mPrivacySettings.getOrDefault(r.udid(), mData.object("account/privacy_settings")));
        mRoutes.put("account/update_privacy_settings", r -> {
            JsonObject settings = mData.object("account/privacy_settings");
            for (Map.Entry<String, JsonElement> entry : remember("account/update_privacy_settings", r.json().getAsJsonObject()).entrySet()) {
                if (entry.getKey().startsWith("privacy_")) {
                    settings.add(entry.getKey(), entry.getValue());
                }
            }
            mPrivacySettings.put(r.udid(), settings);
            return settings;
        });
        mRoutes.put("account/promo", r -> {
            JsonObject promo = remember("account/promo", r.json().getAsJsonObject());
            String code = string(promo, "promo_code");
            JsonObject known = find(mData.array("account/promo_codes"),
                    c -> code != null && (code.equalsIgnoreCase(string(c, "code")) || code.equalsIgnoreCase("RU" + string(c, "code"))));
            JsonObject answer = new JsonObject();
            answer.addProperty("is_valid", known != null);
            answer.addProperty("discount", known == null ? 0 : known.get("discount").getAsFloat());
            answer.addProperty("has_orders", !orders(string(promo, "device_id")).isEmpty());
            answer.add("phone", known == null ? JsonNull.INSTANCE : known.get("phone"));
            return answer;
        });
        // cards (forms) and loyalty
        mRoutes.put("cards/update", r -> {
            JsonObject upload = remember("cards/update", r.json().getAsJsonObject());
            long id = nextId();
            mCardUploads.put(id, upload);
            return new JsonPrimitive(id);
        });
        mRoutes.put("cards/update_photos", r -> {
            if (!mCardUploads.containsKey(r.number("id"))) {
                throw new Refusal("Анкета не найдена");
            }
            JsonObject photos = r.queryObject();
            photos.add("files", r.multipartFiles());
            remember("cards/update_photos", photos);
            return new JsonPrimitive(true);
        });
        mRoutes.put("loyalty/bonus_card", r -> {
            JsonObject card = mDeviceBonusCards.get(r.udid());
            return card != null ? card : noCard(false);
        });
        mRoutes.put("loyalty/bonus_card_register", this::registerBonusCard);
        mRoutes.put("loyalty/bonus_card_attach", r -> {
            remember("loyalty/bonus_card_attach", r.queryObject());
            String phone = phone(r.query("phone"));
            if (r.query("hash") == null) {
                JsonObject pending = noCard(false);
                pending.addProperty("confirmation", confirm(phone, r.udid()));
                return pending;
            }
            checkConfirmation(r.query("hash"), r.query("code"), phone);
            JsonObject card = find(select(mBonusCards), c -> phone.equals(phone(string(c, "_phone"))));
            if (card == null) {
                throw new Refusal("Карта с этим номером телефона не найдена");
            }
            mDeviceBonusCards.put(r.udid(), card);
            return card;
        });
        mRoutes.put("loyalty/bonus_card_detach", r -> {
            remember("loyalty/bonus_card_detach", r.queryObject());
            return new JsonPrimitive(mDeviceBonusCards.remove(r.udid()) != null);
        });
        mRoutes.put("loyalty/card_opened", r -> {
            remember("loyalty/card_opened", r.queryObject());
            return new JsonPrimitive(true);
        });
        mRoutes.put("loyalty/referrer", r -> {
            remember("loyalty/referrer", r.queryObject());
            String code = r.query("referrer_code").replaceAll("\\D", "");
            for (JsonElement known : mData.array("loyalty/referrer_codes")) {
                if (known.getAsString().replaceAll("\\D", "").equals(code)) {
                    return new JsonPrimitive(true);
                }
            }
            return new JsonPrimitive(false);
        });
        mRoutes.put("loyalty/loyalty_card", r -> mDeviceLoyaltyCards.getOrDefault(r.udid(), noCard(true)));
        mRoutes.put("loyalty/create_card", r -> {
            JsonObject request = remember("loyalty/create_card", r.json().getAsJsonObject());
            JsonObject user = request.has("user") && request.get("user").isJsonObject() ? request.getAsJsonObject("user") : new JsonObject();
            // the phone of the form, else the phone this device confirmed
            String phone = string(user, "phone") != null ? phone(string(user, "phone")) : nonNull(mVerifiedPhones.get(r.udid()));
            JsonObject card = find(select(mLoyaltyCards), c -> !phone.isEmpty() && phone.equals(phone(string(c, "_phone"))));
            if (card == null) {
                card = noCard(true);
                card.addProperty("card_id", nextId());
            }
            mDeviceLoyaltyCards.put(r.udid(), card);
            return card;
        });
        // car service
        mRoutes.put("sto/orders_by_vin", r -> {
            JsonObject car = find(select(mStoCars), c -> r.query("vin").equalsIgnoreCase(string(c, "vin"))
                    && (r.query("code") == null || r.query("code").isEmpty() || r.query("code").equals(string(c, "client_code"))));
            if (car == null) {
                throw new Refusal("Автомобиль не найден");
            }
            JsonArray orders = filter(mData.array("sto/orders"), o -> number(o, "car_id").equals(number(car, "id")));
            for (JsonObject order : objects(orders)) {
                for (JsonObject event : objects(order.get("events"))) {
                    if (mClosedStoEvents.contains(number(event, "id"))) {
                        event.addProperty("status", "Выполнено");
                    }
                }
            }
            return orders;
        });
        mRoutes.put("sto/report_event_closed", r -> {
            remember("sto/report_event_closed", r.queryObject());
            mClosedStoEvents.add(r.number("event_id"));
            return new JsonPrimitive(true);
        });
        mRoutes.put("sto/register", r -> {
            remember("sto/register", r.queryObject());
            JsonObject car = find(select(mStoCars), c -> r.query("car_id") != null && r.query("car_id").equals(string(c, "car_id")));
            if (car != null) {
                car.addProperty("number", r.query("car_number"));
                car.addProperty("name", r.query("name"));
                car.addProperty("phone", r.query("phone"));
            }
            return new JsonPrimitive(true);
        });
        mRoutes.put("sto/cars_by_phone", r -> {
            String phone = r.query("phone") == null || r.query("phone").isEmpty() ? mVerifiedPhones.get(r.udid()) : phone(r.query("phone"));
            if (phone == null) {
                throw new Refusal("Номер телефона не подтверждён");
            }
            return filter(select(mStoCars), c -> phone.equals(phone(string(c, "phone"))));
        });
        mRoutes.put("sto/phone_verify", r -> {
            String phone = phone(string(remember("sto/phone_verify", r.json().getAsJsonObject()), "phone"));
            JsonObject answer = new JsonObject();
            answer.addProperty("phone", phone);
            answer.addProperty("confirmation_hash", confirm(phone, r.udid()));
            return answer;
        });
    }

    // region menu and price list

    private static boolean matchesMenu(JsonObject position, Long category, Long type) {
        return (category == null || category.equals(number(position, "menu_cat_id")))
                && (type == null || type == 0 || type.equals(number(position, "menu_type_id")));
    }

    /** A MenuPositionsDto of some positions with their param values, variants, modifier links and modifier positions. */
    private JsonObject positions(Predicate<JsonObject> which) {
        JsonObject all = mData.object("menu/positions");
        JsonArray positions = filter(all.get("positions"), which);
        Set<Long> ids = ids(positions, "id");
        JsonArray links = filter(all.get("position_modifiers"), l -> ids.contains(number(l, "position_id")));
        Set<Long> modifierCategories = ids(links, "modifier_category_id");
        JsonObject answer = new JsonObject();
        answer.add("positions", positions);
        answer.add("position_values", filter(all.get("position_values"), v -> ids.contains(number(v, "position_id"))));
        answer.add("position_modifiers", links);
        answer.add("position_modifiers_positions", filter(all.get("position_modifiers_positions"),
                p -> modifierCategories.contains(number(p, "menu_cat_id"))));
        answer.add("variants", filter(all.get("variants"), v -> ids.contains(number(v, "position_id"))));
        return answer;
    }

    private static long maxVersion(JsonElement items) {
        long max = 0;
        for (JsonObject item : objects(items)) {
            max = Math.max(max, number(item, "mdate"));
        }
        return max;
    }

    private static JsonObject photosOf(JsonElement photos, Set<Long> ids) {
        JsonObject result = new JsonObject();
        if (photos != null && photos.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : photos.getAsJsonObject().entrySet()) {
                if (ids.contains(Long.parseLong(entry.getKey()))) {
                    result.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }

    /** pricelist/update: the categories and products changed since the versions (mdate) the app has. */
    private JsonObject priceListUpdate(Request r) {
        JsonObject catalog = mData.object("pricelist/catalog");
        long categoriesVersion = r.number("version_categories") == null ? 0 : r.number("version_categories");
        long productsVersion = r.number("version_products") == null ? 0 : r.number("version_products");
        JsonArray categories = filter(catalog.get("categories"), c -> number(c, "mdate") > categoriesVersion);
        JsonArray products = filter(catalog.get("products"), p -> number(p, "mdate") > productsVersion);
        Set<Long> categoryIds = ids(categories, "id");
        Set<Long> productIds = ids(products, "id");
        JsonObject answer = new JsonObject();
        answer.add("categories", categories);
        answer.add("products", products);
        answer.add("product_properties", filter(catalog.get("product_properties"), p -> productIds.contains(number(p, "product_id"))));
        answer.add("category_photos", photosOf(catalog.get("category_photos"), categoryIds));
        answer.add("product_photos", photosOf(catalog.get("product_photos"), productIds));
        answer.add("relations", filter(catalog.get("relations"), rel -> productIds.contains(number(rel, "product_id"))));
        answer.add("properties", catalog.get("properties"));
        return answer;
    }

    /** pricelist/categories: the categories changed since data_version, with all relations and properties. */
    private JsonObject priceListCategories(Request r) {
        JsonObject catalog = mData.object("pricelist/catalog");
        long version = r.number("data_version") == null ? 0 : r.number("data_version");
        JsonArray categories = filter(catalog.get("categories"), c -> number(c, "mdate") > version);
        JsonObject answer = new JsonObject();
        answer.add("categories", categories);
        answer.add("category_photos", photosOf(catalog.get("category_photos"), ids(categories, "id")));
        answer.add("relations", catalog.get("relations"));
        answer.add("properties", catalog.get("properties"));
        return answer;
    }

    /** pricelist/products: the products of the categories category_id[] changed since data_version. */
    private JsonObject priceListProducts(Request r) {
        JsonObject catalog = mData.object("pricelist/catalog");
        long version = r.number("data_version") == null ? 0 : r.number("data_version");
        Set<Long> categoryIds = new HashSet<>();
        for (String id : r.queryAll("category_id[]")) {
            categoryIds.add(Long.parseLong(id));
        }
        Set<Long> inCategories = new HashSet<>();
        for (JsonObject relation : objects(catalog.get("relations"))) {
            if (categoryIds.contains(number(relation, "category_id"))) {
                inCategories.add(number(relation, "product_id"));
            }
        }
        JsonArray products = filter(catalog.get("products"), p -> inCategories.contains(number(p, "id")) && number(p, "mdate") > version);
        Set<Long> productIds = ids(products, "id");
        JsonObject answer = new JsonObject();
        answer.add("products", products);
        answer.add("product_properties", filter(catalog.get("product_properties"), p -> productIds.contains(number(p, "product_id"))));
        answer.add("product_photos", photosOf(catalog.get("product_photos"), productIds));
        return answer;
    }

    /** The live price list API (pravzhizn): sections and products of data/pricelist_live/catalog.json. */
    private JsonElement livePriceList(Request r, String call) {
        JsonObject catalog = mData.object("pricelist_live/catalog");
        JsonArray sections = catalog.getAsJsonArray("sections");
        JsonArray products = catalog.getAsJsonArray("products");
        JsonObject answer = new JsonObject();
        switch (call) {
            case "category/list": {
                long parent = r.number("parent_id") == null ? 0 : r.number("parent_id");
                JsonArray children = filter(sections, s -> number(s, "_parent_id") == parent);
                for (JsonObject section : objects(children)) {
                    section.addProperty("ELEMENT_CNT", countProducts(sections, products, number(section, "ID")));
                }
                answer.add("sections", children);
                answer.add("breadcrumbs", breadcrumbs(sections, parent));
                return answer;
            }
            case "product/list": {
                Long section = r.number("category_id") != null ? r.number("category_id") : r.number("section_id");
                if (r.query("section_uid") != null) {
                    JsonObject bySection = find(sections, s -> r.query("section_uid").equals(string(s, "XML_ID")));
                    section = bySection == null ? -1L : number(bySection, "ID");
                }
                long id = section == null ? 0 : section;
                answer.add("products", page(r, filter(products, p -> number(p, "_section_id") == id)));
                answer.add("breadcrumbs", breadcrumbs(sections, id));
                return answer;
            }
            case "product/view": {
                JsonObject item = find(products, p -> number(p, "ID").equals(r.number("id")));
                if (item == null) {
                    throw new Refusal("Товар не найден");
                }
                answer.add("ELEMENT", item);
                answer.add("PROPERTIES", item.get("PROPERTIES"));
                answer.add("MORE_PHOTO", item.get("PHOTOS"));
                return answer;
            }
            case "catalog/search": {
                String query = r.query("q").toLowerCase(Locale.ROOT);
                answer.add("products", page(r, filter(products, p -> (string(p, "NAME") + " " + string(p, "DETAIL_TEXT"))
                        .toLowerCase(Locale.ROOT).contains(query))));
                answer.add("breadcrumbs", new JsonArray());
                return answer;
            }
            case "product/filter": {
                JsonPrimitive type = new JsonPrimitive(r.query("type"));
                answer.add("products", page(r, filter(products, p -> p.has("_types") && p.getAsJsonArray("_types").contains(type))));
                answer.add("breadcrumbs", new JsonArray());
                return answer;
            }
            default:
                throw new Refusal("Неизвестный метод " + call);
        }
    }

    /** The products of a section and of its subsections. */
    private static int countProducts(JsonArray sections, JsonArray products, long section) {
        int count = filter(products, p -> number(p, "_section_id") == section).size();
        for (JsonObject child : objects(filter(sections, s -> number(s, "_parent_id") == section))) {
            count += countProducts(sections, products, number(child, "ID"));
        }
        return count;
    }

    private static JsonArray breadcrumbs(JsonArray sections, long id) {
        List<JsonObject> chain = new ArrayList<>();
        JsonObject section = find(sections, s -> number(s, "ID") == id);
        while (section != null) {
            JsonObject crumb = new JsonObject();
            crumb.add("ID", section.get("ID"));
            crumb.add("NAME", section.get("NAME"));
            chain.add(0, crumb);
            long parent = number(section, "_parent_id");
            section = find(sections, s -> number(s, "ID") == parent);
        }
        JsonArray result = new JsonArray();
        chain.forEach(result::add);
        return result;
    }

    private static JsonArray page(Request r, JsonArray items) {
        int page = r.number("page") == null ? 1 : r.number("page").intValue();
        int size = r.number("page_size") == null ? items.size() : r.number("page_size").intValue();
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            result.add(items.get(i));
        }
        return result;
    }

    // endregion

    /** suruz/schedule: the lessons of a group, a subgroup or a teacher, with their links. */
    private JsonObject suruzSchedule(Request r) {
        JsonObject all = mData.object("suruz/schedule");
        Set<Long> events;
        if (r.query("group_id") != null) {
            events = ids(filter(all.get("event_groups"), l -> number(l, "group_id").equals(r.number("group_id"))), "event_id");
        } else if (r.query("subgroup_id") != null) {
            events = ids(filter(all.get("event_subgroups"), l -> number(l, "subgroup_id").equals(r.number("subgroup_id"))), "event_id");
        } else {
            events = ids(filter(all.get("event_teachers"), l -> number(l, "teacher_id").equals(r.number("teacher_id"))), "event_id");
        }
        JsonObject answer = new JsonObject();
        answer.add("events", filter(all.get("events"), e -> events.contains(number(e, "id"))));
        // a single event (an exam) falls on the weekday of its date, which moves with today
        for (JsonObject event : objects(answer.get("events"))) {
            if ("ONCE".equals(string(event, "recurrence"))) {
                event.addProperty("weekday", Instant.ofEpochSecond(number(event, "start_date")).atZone(StubData.MOSCOW).getDayOfWeek().toString());
            }
        }
        for (String links : new String[]{"event_groups", "event_subgroups", "event_teachers"}) {
            answer.add(links, filter(all.get(links), l -> events.contains(number(l, "event_id"))));
        }
        return answer;
    }

    // region orders

    private JsonObject createOrder(Request r) {
        JsonObject order = r.json().getAsJsonObject();
        JsonArray positions = order.has("data_order_raw") && order.get("data_order_raw").isJsonArray()
                ? order.getAsJsonArray("data_order_raw") : new JsonArray();
        JsonObject response = new JsonObject();
        if (positions.size() == 0 && !order.has("personal_offer")) {
            response.addProperty("success", false);
            response.addProperty("error", 1);
            response.addProperty("message", "Заказ пуст");
        } else {
            remember("order/create", order);
            long id = nextId();
            mDeviceOrders.computeIfAbsent(r.udid(), k -> new ArrayList<>()).add(Instant.now().getEpochSecond());
            if (order.has("personal_offer") && !order.get("personal_offer").isJsonNull()) {
                mOrderedOffers.computeIfAbsent(r.udid(), k -> new HashSet<>()).add(order.get("personal_offer").getAsLong());
            }
            JsonObject summary = new JsonObject();
            summary.add("order_price", order.get("total"));
            summary.add("delivery_price", order.has("delivery_price") ? order.get("delivery_price") : new JsonPrimitive(0));
            summary.add("discount_percent", order.has("discount") ? order.get("discount") : new JsonPrimitive(0));
            response.addProperty("success", true);
            response.addProperty("message", String.format("Заказ №%d принят", id));
            response.add("data", summary);
            if ("online".equals(string(order, "payform"))) {
                String transaction = "T" + id;
                mTransactions.put(transaction, false);
                JsonObject params = new JsonObject();
                params.addProperty("method_key", transaction);
                response.addProperty("external_payment", "inforino");
                response.add("external_payment_params", params);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        answer.add("debug", JsonNull.INSTANCE);
        return answer;
    }

    private List<Long> orders(String udid) {
        return mDeviceOrders.getOrDefault(udid, Collections.emptyList());
    }

    // endregion

    // region accounts, confirmations and cards

    /** Sends a new SMS code to a phone; returns the confirmation hash the app checks it with. */
    private String confirm(String phone, String udid) {
        String code = String.format("%04d", mRandom.nextInt(10000));
        String hash = UUID.randomUUID().toString().replace("-", "");
        mConfirmations.put(hash, new Confirmation(phone, code, udid));
        mSmsCodes.put(phone, code);
        log("SMS %s: %s", phone, code);
        return hash;
    }

    private void checkConfirmation(String hash, String code, String phone) {
        Confirmation confirmation = mConfirmations.get(hash);
        if (confirmation == null || !confirmation.mCode.equals(code) || (phone != null && !phone.equals(confirmation.mPhone))) {
            throw new Refusal("Неверный код подтверждения");
        }
    }

    /** account/authorize: without hash and code it sends an SMS code; with them it signs the device in. */
    private JsonObject authorize(Request r) {
        JsonObject auth = remember("account/authorize", r.json().getAsJsonObject());
        JsonObject user = auth.has("user") && auth.get("user").isJsonObject() ? auth.getAsJsonObject("user") : new JsonObject();
        String phone = phone(string(user, "phone"));
        if (phone.isEmpty()) {
            throw new Refusal("Не указан номер телефона");
        }
        boolean known = mAccountsByPhone.containsKey(phone);
        if (string(auth, "hash") == null || string(auth, "code") == null) {
            JsonObject pending = new JsonObject();
            pending.addProperty("phone", phone);
            pending.addProperty("phone_hash", confirm(phone, r.udid()));
            pending.addProperty("phone_confirmed", false);
            pending.addProperty("authorized", false);
            pending.addProperty("new_account", !known);
            return pending;
        }
        checkConfirmation(string(auth, "hash"), string(auth, "code"), phone);
        JsonObject account = known ? mAccountsByPhone.get(phone) : new JsonObject();
        if (!known) {
            account.addProperty("uid", UUID.randomUUID().toString());
            account.addProperty("phone", phone);
            mAccountsByPhone.put(phone, account);
        }
        String name = (nonNull(string(user, "name_first")) + " " + nonNull(string(user, "name_last"))).trim();
        if (!name.isEmpty()) {
            account.addProperty("name", name);
        }
        if (string(user, "email") != null && !string(user, "email").isEmpty()) {
            account.addProperty("email", string(user, "email"));
        }
        if (string(user, "birthday") != null && string(user, "birthday").matches("\\d{2}\\.\\d{2}\\.\\d{4}")) {
            LocalDate birthday = LocalDate.parse(string(user, "birthday"), DateTimeFormatter.ofPattern("dd.MM.yyyy"));
            account.addProperty("birthday", birthday.atStartOfDay().toEpochSecond(StubData.MOSCOW));
        }
        if (string(user, "gender") != null && !string(user, "gender").isEmpty()) {
            account.addProperty("gender", string(user, "gender").startsWith("Ж") ? 2 : 1);
        }
        if ("discount_cards".equals(string(auth, "action")) && string(account, "additional") == null) {
            account.addProperty("additional", string(cardOfPhone(phone, true), "number"));
        }
        mDeviceAccounts.put(r.udid(), phone);
        mVerifiedPhones.put(r.udid(), phone);
        return account(phone, !known);
    }

    private JsonObject account(String phone, boolean isNew) {
        JsonObject account = mAccountsByPhone.get(phone).deepCopy();
        account.addProperty("phone_confirmed", true);
        account.addProperty("authorized", true);
        account.addProperty("new_account", isNew);
        return account;
    }

    private JsonObject discountCard(String number) {
        JsonObject card = mDiscountCards.get(number);
        if (card == null) {
            JsonObject invalid = new JsonObject();
            invalid.addProperty("valid", false);
            invalid.addProperty("number", number);
            return invalid;
        }
        return card;
    }

    /** The discount card of a phone; with create, a new one is issued when the phone has none. */
    private JsonObject cardOfPhone(String phone, boolean create) {
        for (JsonObject card : mDiscountCards.values()) {
            if (phone.equals(phone(string(card, "_phone")))) {
                return card;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject settings = mData.object("account/discount_card_settings").getAsJsonObject("settings");
        JsonObject card = new JsonObject();
        card.addProperty("valid", true);
        card.addProperty("number", ean13("20", nextId()));
        card.addProperty("sum", 0);
        card.add("personal_discount", settings.get("discount"));
        card.addProperty("discount_title", String.format("Скидка %s%%", settings.get("discount").getAsString()));
        card.add("discounts", new JsonArray());
        card.addProperty("_phone", phone);
        mDiscountCards.put(string(card, "number"), card);
        return card;
    }

    /** account/create_card: issues a discount card to a confirmed phone (first call sends the SMS code). */
    private JsonObject createDiscountCard(Request r) {
        JsonObject request = remember("account/create_card", r.json().getAsJsonObject());
        JsonObject user = request.has("user") ? request.getAsJsonObject("user") : new JsonObject();
        String phone = phone(string(user, "phone"));
        if (string(request, "confirmation_hash") == null) {
            JsonObject pending = new JsonObject();
            pending.addProperty("valid", false);
            pending.addProperty("confirmation_hash", confirm(phone, r.udid()));
            return pending;
        }
        checkConfirmation(string(request, "confirmation_hash"), string(request, "confirmation_code"), phone);
        return cardOfPhone(phone, true);
    }

    /** account/attach_card: finds the discount card of a confirmed phone (first call sends the SMS code). */
    private JsonObject attachDiscountCard(Request r) {
        JsonObject request = remember("account/attach_card", r.json().getAsJsonObject());
        String phone = phone(string(request, "phone"));
        if (string(request, "confirmation_hash") == null) {
            JsonObject pending = new JsonObject();
            pending.addProperty("valid", false);
            pending.addProperty("confirmation_hash", confirm(phone, r.udid()));
            return pending;
        }
        checkConfirmation(string(request, "confirmation_hash"), string(request, "confirmation_code"), phone);
        JsonObject card = cardOfPhone(phone, false);
        if (card == null) {
            throw new Refusal("Карта с этим номером телефона не найдена");
        }
        return card;
    }

    /** loyalty/bonus_card_register: first call sends the SMS code, the call with hash and code issues the card. */
    private JsonObject registerBonusCard(Request r) {
        JsonObject request = remember("loyalty/bonus_card_register", r.json().getAsJsonObject());
        JsonObject user = request.has("user") ? request.getAsJsonObject("user") : new JsonObject();
        String phone = phone(string(user, "phone"));
        if (phone.isEmpty()) {
            throw new Refusal("Не указан номер телефона");
        }
        if (r.query("hash") == null) {
            JsonObject pending = noCard(false);
            pending.addProperty("confirmation", confirm(phone, r.udid()));
            return pending;
        }
        checkConfirmation(r.query("hash"), r.query("code"), phone);
        JsonObject card = null;
        for (JsonObject known : mBonusCards) {
            if (phone.equals(phone(string(known, "_phone")))) {
                card = known;
            }
        }
        if (card == null) {
            card = mData.object("loyalty/bonus_cards").getAsJsonObject("welcome");
            long id = nextId();
            card.addProperty("card_id", id);
            card.addProperty("identificator", String.valueOf(id));
            card.addProperty("card_track", ean13("29", id));
            card.addProperty("_phone", phone);
            mBonusCards.add(card);
        }
        mDeviceBonusCards.put(r.udid(), card);
        mVerifiedPhones.put(r.udid(), phone);
        return card;
    }

    private static JsonObject noCard(boolean loyalty) {
        JsonObject card = new JsonObject();
        card.addProperty("card_id", 0);
        if (loyalty) {
            card.add("actions", new JsonArray());
        } else {
            card.addProperty("active", false);
            card.addProperty("balance", 0);
        }
        return card;
    }

    /** An EAN-13 number: prefix, the id, the check digit. */
    private static String ean13(String prefix, long id) {
        String digits = prefix + String.format("%010d", id);
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (digits.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        return digits + (10 - sum % 10) % 10;
    }

    // endregion

    // region pages and pictures

    private String paymentPage(Request r, String page) {
        String body;
        switch (page) {
            case "payment":
                String transaction = r.query("transaction_id");
                body = mTransactions.containsKey(transaction)
                        ? String.format("<h1>Оплата заказа</h1><p>Транзакция %s</p><p><a href=\"success?transaction_id=%s\">Оплатить картой</a></p>"
                        + "<p><a href=\"cancel_order\">Отменить</a></p>", transaction, transaction)
                        : "<h1>Транзакция не найдена</h1>";
                break;
            case "donation":
                String card = r.query("card_id");
                body = card != null && mCardUploads.containsKey(Long.parseLong(card))
                        ? String.format("<h1>Пожертвование</h1><p>Анкета %s</p><p><a href=\"success?card_id=%s\">Оплатить картой</a></p>"
                        + "<p><a href=\"cancel_order\">Отменить</a></p>", card, card)
                        : "<h1>Анкета не найдена</h1>";
                break;
            case "success":
                body = "<h1>Спасибо! Платёж отправлен в банк</h1>";
                break;
            case "failure":
                body = "<h1>Платёж не прошёл</h1>";
                break;
            default:
                body = "<h1>Заказ отменён</h1>";
                break;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Оплата</title></head><body>" + body + "</body></html>";
    }

    /** A 64x64 PNG of one colour derived from the name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.5f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // endregion

    // region helpers

    private JsonObject remember(String name, JsonObject body) {
        mPosted.computeIfAbsent(name, k -> new ArrayList<>()).add(body);
        return body;
    }

    /** The objects of a list as a JsonArray of the same (not copied) objects. */
    private static JsonArray select(List<JsonObject> objects) {
        JsonArray result = new JsonArray();
        objects.forEach(result::add);
        return result;
    }

    private static JsonObject idObject(long id) {
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        return result;
    }

    private long nextId() {
        return mNextId++;
    }

    /** A phone as its digits, with the Russian 8 prefix written as 7. */
    private static String phone(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        if (digits.length() == 11 && digits.startsWith("8")) {
            digits = "7" + digits.substring(1);
        } else if (digits.length() == 10) {
            digits = "7" + digits;
        }
        return digits;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    private static void log(String format, Object... args) {
        System.out.println(LOG + String.format(format, args));
    }

    // endregion

    /** One HTTP request: path, query, body. */
    private static class Request {
        final String mPath;
        final Map<String, List<String>> mQuery = new LinkedHashMap<>();
        final byte[] mBody;
        final String mContentType;

        Request(HttpExchange exchange) throws IOException {
            mPath = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                    mQuery.computeIfAbsent(name, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            mBody = readAll(exchange.getRequestBody());
            mContentType = exchange.getRequestHeaders().getFirst("Content-Type");
        }

        String query(String name) {
            List<String> values = mQuery.get(name);
            return values == null ? null : values.get(0);
        }

        List<String> queryAll(String name) {
            return mQuery.getOrDefault(name, Collections.emptyList());
        }

        Long number(String name) {
            String value = query(name);
            return value == null || value.isEmpty() ? null : Long.parseLong(value);
        }

        String udid() {
            return query("udid");
        }

        JsonObject queryObject() {
            JsonObject result = new JsonObject();
            for (Map.Entry<String, List<String>> entry : mQuery.entrySet()) {
                result.addProperty(entry.getKey(), entry.getValue().get(0));
            }
            return result;
        }

        JsonElement json() {
            return JsonParser.parseString(new String(mBody, StandardCharsets.UTF_8));
        }

        /** An application/x-www-form-urlencoded body as an object; "a[b]=c" becomes {"a":{"b":"c"}}. */
        JsonObject form() {
            JsonObject result = new JsonObject();
            for (String pair : new String(mBody, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                Matcher m = Pattern.compile("(\\w+)\\[(\\w*)]").matcher(name);
                if (m.matches()) {
                    if (!result.has(m.group(1))) {
                        result.add(m.group(1), new JsonObject());
                    }
                    result.getAsJsonObject(m.group(1)).addProperty(m.group(2), value);
                } else {
                    result.addProperty(name, value);
                }
            }
            return result;
        }

        /** The files of a multipart/form-data body: [{"name","filename","size"}]. */
        JsonArray multipartFiles() {
            JsonArray files = new JsonArray();
            String boundary = "--" + mContentType.substring(mContentType.indexOf("boundary=") + "boundary=".length());
            String body = new String(mBody, StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
                Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
                JsonObject file = new JsonObject();
                file.addProperty("name", name.find() ? name.group(1) : null);
                file.addProperty("filename", filename.find() ? filename.group(1) : null);
                file.addProperty("size", part.length() - headerEnd - 4 - 2);
                files.add(file);
            }
            return files;
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
