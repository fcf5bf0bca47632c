package common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A pay method the server offers: id (83 Alipay, 404 WeChat, 405 ICBC, 406 UnionPay, 407 UnionPay social), name, summary, icon. */
public class PayMethodInfo implements Serializable {
    @SerializedName("pay_method_id")
    private int payMethodId;
    @SerializedName("pay_method_name")
    private String payMethodName;
    @SerializedName("summary")
    private String summary;
    @SerializedName("icon_url")
    private String iconUrl;

    public int getPayMethodId() {
        return payMethodId;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public String getSummary() {
        return summary;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
