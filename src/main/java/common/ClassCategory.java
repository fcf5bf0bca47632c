/*
 * Holds a category tree parsed from JSON. parse reads the top-level data array, and parseList
 * recurses into each item's sub_list, so the nesting depth follows the answer. loadDefault builds
 * a one-node tree whose single child repeats it, so both the first and the second level hold one
 * entry.
 */
package common;

import android.content.Context;

import com.quavivik.hjclass.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A class-centre category (code, name) with its sub-categories, as the category list answers them. */
public class ClassCategory {
    private final String code;
    private final String name;
    /**
     * Filled only within this class; the getter hands out this live list, so changes a caller
     * makes show in the category.
     */
    private final List<ClassCategory> subCategories = new ArrayList<ClassCategory>();

    public ClassCategory(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<ClassCategory> getSubCategories() {
        return subCategories;
    }

    /** The categories of a category-list answer: {"data":[{"code","name","sub_list":[...]}]}. */
    public static List<ClassCategory> parse(String json) throws JSONException {
        return parseList(new JSONObject(json).getJSONArray("data"));
    }

    private static List<ClassCategory> parseList(JSONArray array) throws JSONException {
        List<ClassCategory> list = new ArrayList<ClassCategory>();
        // optJSONArray gives null when sub_list is absent, and the null check ends the loop at
        // once, so a leaf gets an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            ClassCategory category = new ClassCategory(o.optString("code"), o.optString("name"));
            category.subCategories.addAll(parseList(o.optJSONArray("sub_list")));
            list.add(category);
        }
        return list;
    }

    /** The built-in choice before the list was ever fetched: all classes (code 0). */
    public static List<ClassCategory> loadDefault(Context context) {
        String all = context.getString(R.string.class_category_all);
        ClassCategory category = new ClassCategory("0", all);
        category.subCategories.add(new ClassCategory("0", all));
        List<ClassCategory> list = new ArrayList<ClassCategory>();
        list.add(category);
        return list;
    }
}
