/*
 * Wraps two shared Gson instances behind static helpers that convert between JSON text, JSON trees
 * and Java objects. gson covers every field, while exposeGson handles only fields annotated with
 * @Expose; toJsonTree and the Exposed methods use the latter, the other parse methods and toJson
 * the former. parseList reads a JSON array and hands the text of each element to an ItemParser
 * that the caller supplies.
 */
package cn.zensaro.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import cn.zensaro.common.log.Logger;

public final class JsonUtils {
    private static Gson gson;
    private static Gson exposeGson;

    private static final String[] STRINGS;

    /**
     * Receives one array element as JSON text; returning null makes parseList give up and return
     * null.
     */
    public interface ItemParser<T> {
        T fromJson(String json);
    }

    // Strings are stored XOR-masked; this restores them.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    static {
        STRINGS = new String[]{
                decode(""),
                decode("")
        };
        gson = (new GsonBuilder()).create();
        exposeGson = (new GsonBuilder())
                .excludeFieldsWithoutExposeAnnotation().create();
    }

    public static JsonElement toJsonTree(Object tree) {
        return exposeGson.toJsonTree(tree);
    }

    /**
     * A TypeToken keeps generic arguments such as List<Foo>, which a plain Class cannot express.
     */
    public static <T> T parseElement(JsonElement json, TypeToken<T> typeToken) {
        return gson.fromJson(json, typeToken.getType());
    }

    public static <T> T parseElementAs(JsonElement json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T parseString(String json, TypeToken<T> typeToken) {
        return gson.fromJson(json, typeToken.getType());
    }

    /**
     * Gson returns null for null or empty input rather than throwing.
     */
    public static <T> T parseStringAs(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    // If parsing fails partway, the items read so far are returned.
    public static <T> Collection<T> parseList(String json, ItemParser<T> parser) {
        Collection<T> result = null;
        try {
            JsonArray jsonArray = parseStringAs(json, JsonArray.class);
            // Null or empty input ends here with null.
            if (jsonArray == null) {
                return null;
            }

            result = new ArrayList<T>();
            for (JsonElement element : jsonArray) {
                // Each element is turned back into text so the parser sees a standalone JSON
                // value.
                T item = parser.fromJson(element.toString());
                // A null item throws away every item read so far, whereas an exception keeps them.
                if (item == null) {
                    return null;
                }
                result.add(item);
            }
            return result;
        } catch (Exception e) {
            Logger.error(STRINGS[1], STRINGS[0] + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The anonymous TypeToken subclass keeps Map<String, String> available at runtime; malformed
     * input throws JsonSyntaxException to the caller.
     */
    public static Map<String, String> parseMap(String data) throws JsonSyntaxException {
        return gson.fromJson(data, new TypeToken<Map<String, String>>() {
        }.getType());
    }


    public static <T> T parseExposed(String json, TypeToken<T> typeToken) {
        return exposeGson.fromJson(json, typeToken.getType());
    }

    public static <T> T parseExposedAs(String json, Class<T> classOfT) {
        return exposeGson.fromJson(json, classOfT);
    }

    public static String toExposedJson(Object src) {
        return exposeGson.toJson(src);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

}
