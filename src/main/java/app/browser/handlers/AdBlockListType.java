/*
 * A Gson TypeToken that captures the generic type ArrayList<FilterList>, so JSON can be parsed
 * into that list type.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import app.data.FilterList;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class AdBlockListType extends TypeToken<ArrayList<FilterList>> {
    public AdBlockListType(UpdateManager manager) {
    }
}
