package o;

import com.google.gson.annotations.SerializedName;

/** The H5 player loaded its courseware, of this size. */
public class JSPPTLoadedEvent {
    @SerializedName("client_key")
    private String clientKey;
    private PPTSize size;

    public String getClientKey() { return clientKey; }
    public PPTSize getSize() { return size; }
}
