package common;

import java.io.Serializable;

/** The server's answer to setting an order's pay method. */
public class UpdatePayMethodResult implements Serializable {
    private int status = -1;
    private String message;

    public UpdatePayMethodResult() {
    }

    UpdatePayMethodResult(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return status == 0;
    }

    public String getMessage() {
        return message;
    }
}
