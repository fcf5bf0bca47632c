/* Stand-in for the pay company's pay SDK core (a billing service), which can't be had: the parameters it hands its web page (status, message, named values) as JSON. */
package support;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public final class ParamBuilder {
    private final JsonObject params = new JsonObject();

    public static ParamBuilder builder() {
        return new ParamBuilder();
    }

    public ParamBuilder setStatus(int status) {
        params.addProperty("status", status);
        return this;
    }

    public ParamBuilder setMessage(String message) {
        params.addProperty("message", message);
        return this;
    }

    public ParamBuilder put(String name, Object value) {
        params.add(name, new Gson().toJsonTree(value));
        return this;
    }

    public JsonObject build() {
        return params;
    }
}
