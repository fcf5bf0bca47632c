package o;

import com.google.gson.annotations.SerializedName;

/** The H5 player turned to a page (1-based). */
public class JSPageChangedEvent {
    @SerializedName("client_key")
    private String clientKey;
    private int page;

    public String getClientKey() { return clientKey; }
    public int getPage() { return page; }
}
