package o;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/** The H5 player's message to the room: the player's key and the message. */
public class JSSendMessageEvent {
    @SerializedName("client_key")
    private String clientKey;
    private JsonElement data;

    public String getClientKey() { return clientKey; }
    public JsonElement getData() { return data; }
}
