/*
 * Records an analytics event through BIUtils.onEvent, using the app context from
 * EnvironmentProvider. The widget's BIParameter pairs are appended after the caller's own keys and
 * values.
 */
package com.quavivik.widget.bi;

import com.quavivik.bi.utils.BIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.EnvironmentProvider;

/** Widget analytics events, with the widget's parameters, recorded through BIUtils. */
public class WidgetBI {

    public static void statisticsEvent(String event, BIParameter parameter) {
        statisticsEvent(event, new String[0], new String[0], parameter);
    }

    public static void statisticsEvent(String event, String[] keys, String[] values, BIParameter parameter) {
        // Copies into ArrayLists because Arrays.asList lists have a fixed size, and addAll would
        // throw on them. keys and values must be the same length for the pairs to line up.
        List<String> k = new ArrayList<>(Arrays.asList(keys));
        List<String> v = new ArrayList<>(Arrays.asList(values));
        if (parameter != null) {
            k.addAll(Arrays.asList(parameter.keys()));
            v.addAll(Arrays.asList(parameter.values()));
        }
        BIUtils.onEvent(EnvironmentProvider.getInstance().getContext(), event, k.toArray(new String[0]), v.toArray(new String[0]));
    }
}
