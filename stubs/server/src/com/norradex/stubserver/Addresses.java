/*
 * Builds an in-memory address book from the house records and derives one street record for each
 * distinct pair of city and street KLADR ids. It answers suggest, geolocate, clean, street search
 * and geocode queries over that book. Matching uses plain lower-cased words, and distance uses the
 * haversine formula.
 */
package com.norradex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Inforino server and DaData, for running and testing the app here: the address book
 * behind DaData (suggest, geolocate, clean) and the server's poi/street_search (KLADR) and poi/geocode.
 * Its data is data/dadata/addresses.json: house addresses in DaData's suggestion format
 * ({value, unrestricted_value, data: {region, city, city_kladr_id, street, street_type, street_kladr_id, house, ...}}).
 * Streets are derived from the houses.
 */
class Addresses {
    private static final int DEFAULT_COUNT = 10;

    private final List<JsonObject> mHouses;
    private final List<JsonObject> mStreets = new ArrayList<>();

    Addresses(JsonArray houses) {
        mHouses = StubData.objects(houses);
        Map<String, JsonObject> streets = new LinkedHashMap<>();
        for (JsonObject house : mHouses) {
            JsonObject data = house.getAsJsonObject("data");
            String key = text(data, "city_kladr_id") + "|" + text(data, "street_kladr_id");
            if (!streets.containsKey(key)) {
                JsonObject streetData = data.deepCopy();
                for (String field : Arrays.asList("house", "house_type", "house_kladr_id", "block", "block_type")) {
                    streetData.add(field, JsonNull.INSTANCE);
                }
                String value = String.format("%s %s, %s %s", text(data, "city_type"), text(data, "city"),
                        text(data, "street_type"), text(data, "street"));
                JsonObject street = new JsonObject();
                street.addProperty("value", value);
                street.addProperty("unrestricted_value", value);
                street.add("data", streetData);
                streets.put(key, street);
            }
        }
        mStreets.addAll(streets.values());
    }

    // region DaData

    /** suggestions/api/4_1/rs/suggest/address: houses and streets whose words start with every word of the query. */
    JsonObject suggest(JsonObject query) {
        String text = StubData.string(query, "query");
        List<String> words = words(text == null ? "" : text);
        String toBound = bound(query, "to_bound");
        boolean housesFirst = words.stream().anyMatch(w -> Character.isDigit(w.charAt(0)));
        List<JsonObject> candidates = new ArrayList<>();
        if (housesFirst && !"street".equals(toBound)) {
            candidates.addAll(mHouses);
        }
        candidates.addAll(mStreets);
        if (!housesFirst && !"street".equals(toBound)) {
            candidates.addAll(mHouses);
        }
        // Any count is used as given, whereas DaData caps count at 20.
        int count = query.has("count") ? query.get("count").getAsInt() : DEFAULT_COUNT;
        JsonArray suggestions = new JsonArray();
        for (JsonObject candidate : candidates) {
            if (suggestions.size() < count && inLocations(candidate, query.get("locations"))
                    && matches(StubData.string(candidate, "value"), words)) {
                suggestions.add(candidate);
            }
        }
        return suggestions(suggestions);
    }

    /** suggestions/api/4_1/rs/geolocate/address: the houses around a point, nearest first. */
    JsonObject geolocate(JsonObject point) {
        double lat = point.get("lat").getAsDouble();
        double lon = point.get("lon").getAsDouble();
        double radius = point.has("radius_meters") ? Math.min(point.get("radius_meters").getAsDouble(), 1000) : 100;
        int count = point.has("count") ? point.get("count").getAsInt() : DEFAULT_COUNT;
        JsonArray suggestions = new JsonArray();
        for (JsonObject house : nearest(lat, lon)) {
            if (suggestions.size() < count && distance(house, lat, lon) <= radius) {
                suggestions.add(house);
            }
        }
        return suggestions(suggestions);
    }

    /** cleaner api/v1/clean/address: each address string cleaned to its house with coordinates, or with qc_geo 5 when unknown. */
    JsonArray clean(JsonArray sources) {
        JsonArray result = new JsonArray();
        for (JsonElement source : sources) {
            // This is not DaData's free-form parsing: the house sharing the most words with the
            // source wins, and only if its house number is among those words.
            JsonObject house = best(words(source.getAsString()));
            JsonObject cleaned = new JsonObject();
            cleaned.addProperty("source", source.getAsString());
            if (house == null) {
                cleaned.add("result", JsonNull.INSTANCE);
                cleaned.add("geo_lat", JsonNull.INSTANCE);
                cleaned.add("geo_lon", JsonNull.INSTANCE);
                cleaned.addProperty("qc_geo", 5);
            } else {
                JsonObject data = house.getAsJsonObject("data");
                cleaned.addProperty("result", StubData.string(house, "value"));
                // Only these fields are copied. DaData's clean answer carries many more, so the
                // app gets absent values for the rest.
                for (String field : Arrays.asList("postal_code", "region", "city", "street_type", "street", "house_type", "house", "geo_lat", "geo_lon")) {
                    cleaned.add(field, data.has(field) ? data.get(field) : JsonNull.INSTANCE);
                }
                cleaned.addProperty("qc_geo", 0);
            }
            result.add(cleaned);
        }
        return result;
    }

    // endregion

    // region Inforino poi

    /** poi/street_search: KLADR records of the streets of a city (scope "street") or the houses of a street (scope "building"). */
    JsonArray kladr(String cityId, String streetId, String query, String scope, int limit) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        boolean buildings = "building".equals(scope);
        JsonArray result = new JsonArray();
        for (JsonObject entry : buildings ? mHouses : mStreets) {
            JsonObject data = entry.getAsJsonObject("data");
            boolean inPlace = buildings ? text(data, "street_kladr_id").equals(streetId)
                    : cityId == null || text(data, "city_kladr_id").equals(cityId);
            String name = text(data, buildings ? "house" : "street");
            if (result.size() < limit && inPlace && name.toLowerCase(Locale.ROOT).contains(q)) {
                JsonObject record = new JsonObject();
                record.addProperty("id", buildings ? text(data, "street_kladr_id") + "-" + name : text(data, "street_kladr_id"));
                record.addProperty("name", name);
                record.addProperty("type", buildings ? "Дом" : text(data, "street_type_full"));
                record.addProperty("typeShort", buildings ? "д" : text(data, "street_type"));
                record.addProperty("zip", Integer.parseInt(text(data, "postal_code")));
                record.addProperty("contentType", buildings ? "building" : "street");
                record.addProperty("okato", text(data, "okato"));
                record.addProperty("fullName", String.format("%s %s", buildings ? "д" : text(data, "street_type"), name));
                result.add(record);
            }
        }
        return result;
    }

    /** poi/geocode by city, street and house: the matching house, or null. */
    JsonObject geocode(String city, String street, String house) {
        JsonObject found = best(words(String.format("%s %s %s", city == null ? "" : city, street, house)));
        return found == null ? null : geoAddress(found);
    }

    /** poi/geocode by a point: the nearest house. */
    JsonObject geocode(double lat, double lon) {
        List<JsonObject> nearest = nearest(lat, lon);
        return nearest.isEmpty() ? null : geoAddress(nearest.get(0));
    }

    private static JsonObject geoAddress(JsonObject house) {
        JsonObject data = house.getAsJsonObject("data");
        String street = String.format("%s %s", text(data, "street_type"), text(data, "street"));
        JsonObject result = new JsonObject();
        result.addProperty("name", String.format("%s, %s %s", street, text(data, "house_type"), text(data, "house")));
        result.addProperty("city", text(data, "city"));
        result.addProperty("street", street);
        result.addProperty("house", text(data, "house"));
        result.add("latitude", data.get("geo_lat"));
        result.add("longitude", data.get("geo_lon"));
        return result;
    }

    // endregion

    private JsonObject best(List<String> words) {
        JsonObject best = null;
        int bestScore = 0;
        for (JsonObject house : mHouses) {
            List<String> houseWords = words(StubData.string(house, "value"));
            int score = 0;
            for (String word : words) {
                if (houseWords.contains(word)) {
                    score++;
                }
            }
            // the house number has to be among the words
            if (score > bestScore && words.contains(text(house.getAsJsonObject("data"), "house").toLowerCase(Locale.ROOT))) {
                best = house;
                bestScore = score;
            }
        }
        return best;
    }

    private List<JsonObject> nearest(double lat, double lon) {
        List<JsonObject> sorted = new ArrayList<>(mHouses);
        sorted.sort(Comparator.comparingDouble(house -> distance(house, lat, lon)));
        return sorted;
    }

    /** Metres between a house and a point. */
    private static double distance(JsonObject house, double lat, double lon) {
        JsonObject data = house.getAsJsonObject("data");
        double lat2 = data.get("geo_lat").getAsDouble();
        double lon2 = data.get("geo_lon").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat);
        double dLon = Math.toRadians(lon2 - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean inLocations(JsonObject candidate, JsonElement locations) {
        if (locations == null || !locations.isJsonArray() || locations.getAsJsonArray().size() == 0) {
            return true;
        }
        JsonObject data = candidate.getAsJsonObject("data");
        for (JsonObject location : StubData.objects(locations)) {
            for (Map.Entry<String, JsonElement> entry : location.entrySet()) {
                if (text(data, entry.getKey()).equalsIgnoreCase(entry.getValue().getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matches(String value, List<String> words) {
        List<String> valueWords = words(value);
        for (String word : words) {
            if (valueWords.stream().noneMatch(v -> v.startsWith(word))) {
                return false;
            }
        }
        return true;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[\\s,.]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private static String bound(JsonObject query, String name) {
        JsonElement bound = query.get(name);
        return bound != null && bound.isJsonObject() ? StubData.string(bound.getAsJsonObject(), "value") : null;
    }

    private static JsonObject suggestions(JsonArray suggestions) {
        JsonObject result = new JsonObject();
        result.add("suggestions", suggestions);
        return result;
    }

    private static String text(JsonObject data, String field) {
        String value = StubData.string(data, field);
        return value == null ? "" : value;
    }
}
