/*
 * Gson deserializer that turns a JSON array shaped like [query, [s1, s2, ...]] into a
 * BlacklistedSites holding one QueryFeedItem per string in the second element. Any mismatch in
 * shape leaves sites unset rather than throwing.
 */
package app.lanvilin;

import app.model.QueryFeedItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BlacklistDeserializer implements JsonDeserializer<BlacklistedSites> {

    @Override
    public BlacklistedSites deserialize(JsonElement jsonArr, Type type,
                                                             JsonDeserializationContext context) throws JsonParseException {

        BlacklistedSites entity = new BlacklistedSites();

        if (jsonArr.isJsonArray()) {

            JsonArray jsonVal = jsonArr.getAsJsonArray();

            if ( jsonVal.size() > 0 && jsonVal.get(0) != null) {

                // The first element must be a primitive before the second element is even looked
                // at.
                if (jsonVal.get(0).isJsonPrimitive()) {
                    String blackQuery = jsonVal.get(0).getAsString();

                    if (jsonVal.size() > 1 && jsonVal.get(1) != null && jsonVal.get(1).isJsonArray()) {

                        JsonArray suggArr = jsonVal.get(1).getAsJsonArray();

                        ArrayList<QueryFeedItem> suggestions = new ArrayList<>(suggArr.size());

                        for (int i = 0; i < suggArr.size(); i++) {
                            // Nested arrays, objects and JSON nulls are skipped, so the list can
                            // be shorter than suggArr; e.g. ["q", ["a", {}, "b"]] yields items a
                            // and b.
                            if (suggArr.get(i) != null && suggArr.get(i).isJsonPrimitive()) {
                                suggestions.add(new QueryFeedItem(suggArr.get(i).getAsString()));
                            }//inner if
                        }//for

                        entity.sites = suggestions;
                    }//if
                }//if
            }//if
        }//if

        // The entity itself is never null; sites stays null unless both elements had the expected
        // shape.
        return entity;
    }
}
