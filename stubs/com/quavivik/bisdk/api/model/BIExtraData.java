/* Stand-in for the BI SDK's extra data of an event (analytics SDK, which can't be had): name/value pairs. */
package com.quavivik.bisdk.api.model;

import java.util.HashMap;

public class BIExtraData extends HashMap<String, String> {
}
