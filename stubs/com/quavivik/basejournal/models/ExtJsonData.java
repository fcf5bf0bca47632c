/* Stand-in for the journal (analytics) SDK, which can't be had: extra fields of a journal row. */
package com.quavivik.basejournal.models;

import java.util.HashMap;

public class ExtJsonData extends HashMap<String, Object> {
}
