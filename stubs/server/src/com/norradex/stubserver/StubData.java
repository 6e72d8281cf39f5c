package com.norradex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the Inforino server and DaData, for running and testing the app here:
 * the data folder of the stand-in, read once at start. Every *.json file is kept under its path relative
 * to the folder without the extension ("menu/positions", "legacy/GetButtons").
 * Two conventions of the data files (see stubs/server/README.md):
 * - a string "@day", "@day+N", "@day-N", optionally followed by " HH:MM", is a date: the unix time (seconds)
 *   of Moscow midnight of today +/- N days (+ that time of day), so the sample data never gets stale;
 * - keys starting with "_" are for the stand-in only (e.g. "_phone" of a known card) and never sent to the app.
 */
class StubData {
    static final ZoneOffset MOSCOW = ZoneOffset.ofHours(3);
    private static final Pattern DAY = Pattern.compile("@day(?:([+-]\\d+))?(?: (\\d{1,2}):(\\d{2}))?");

    private final Map<String, JsonElement> mFiles = new HashMap<>();

    StubData(Path dir) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir)) {
            files = walk.filter(p -> p.toString().endsWith(".json")).collect(Collectors.toList());
        }
        for (Path file : files) {
            String name = dir.relativize(file).toString().replace('\\', '/');
            name = name.substring(0, name.length() - ".json".length());
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            mFiles.put(name, resolveDates(JsonParser.parseString(text)));
        }
    }

    boolean has(String name) {
        return mFiles.containsKey(name);
    }

    /** A copy of a data file (callers may change it), or JsonNull when the folder has no such file. */
    JsonElement get(String name) {
        JsonElement element = mFiles.get(name);
        return element == null ? JsonNull.INSTANCE : element.deepCopy();
    }

    JsonObject object(String name) {
        JsonElement element = get(name);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    JsonArray array(String name) {
        JsonElement element = get(name);
        return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    // region JSON helpers

    static long today() {
        return LocalDate.now(MOSCOW).atStartOfDay().toEpochSecond(MOSCOW);
    }

    private static JsonElement resolveDates(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(resolveDates(entry.getValue()));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolveDates(array.get(i)));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            Matcher m = DAY.matcher(element.getAsString());
            if (m.matches()) {
                long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
                long time = m.group(2) == null ? 0 : Long.parseLong(m.group(2)) * 3600 + Long.parseLong(m.group(3)) * 60;
                return new JsonPrimitive(today() + days * 86400 + time);
            }
        }
        return element;
    }

    /** A copy without the "_" keys of the stand-in: what goes to the app. */
    static JsonElement strip(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject result = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (!entry.getKey().startsWith("_")) {
                    result.add(entry.getKey(), strip(entry.getValue()));
                }
            }
            return result;
        }
        if (element.isJsonArray()) {
            JsonArray result = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                result.add(strip(item));
            }
            return result;
        }
        return element;
    }

    static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> result = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement item : array.getAsJsonArray()) {
                result.add(item.getAsJsonObject());
            }
        }
        return result;
    }

    static JsonArray filter(JsonElement array, Predicate<JsonObject> keep) {
        JsonArray result = new JsonArray();
        for (JsonObject item : objects(array)) {
            if (keep.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    static JsonObject find(JsonElement array, Predicate<JsonObject> which) {
        for (JsonObject item : objects(array)) {
            if (which.test(item)) {
                return item;
            }
        }
        return null;
    }

    static Set<Long> ids(JsonElement array, String field) {
        Set<Long> result = new HashSet<>();
        for (JsonObject item : objects(array)) {
            Long id = number(item, field);
            if (id != null) {
                result.add(id);
            }
        }
        return result;
    }

    static Long number(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsLong();
    }

    static String string(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static boolean flag(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    // endregion
}
