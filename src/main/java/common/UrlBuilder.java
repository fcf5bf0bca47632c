package common;

import android.net.Uri;

/**
 * Builds a URL or a bare query: a base, then parameters in order. Mode 0 gives the query alone
 * when the base is empty ("a=1&b=2"); otherwise the parameters follow the base after '?' or '&'.
 */
public class UrlBuilder {
    private int mode;
    private String base = "";
    private final StringBuilder query = new StringBuilder();

    public static UrlBuilder create() {
        return new UrlBuilder();
    }

    public UrlBuilder withMode(int mode) {
        this.mode = mode;
        return this;
    }

    public UrlBuilder withBase(String base) {
        this.base = base == null ? "" : base;
        return this;
    }

    public UrlBuilder addParam(String name, Object value) {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(Uri.encode(name)).append('=').append(Uri.encode(String.valueOf(value)));
        return this;
    }

    public String build() {
        if (base.isEmpty() && mode == 0) {
            return query.toString();
        }
        if (query.length() == 0) {
            return base;
        }
        return base + (base.contains("?") ? "&" : "?") + query;
    }
}
