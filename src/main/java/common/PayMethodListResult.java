package common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The server's answer with the pay methods offered. */
public class PayMethodListResult implements Serializable {
    private int status = -1;
    private String message;
    private ArrayList<PayMethodInfo> items;

    public List<PayMethodInfo> getItems() {
        return items;
    }

    boolean isSuccess() {
        return status == 0 && items != null;
    }
}
