package common;

import java.io.Serializable;

/** An order to pay: its number, amount in yuan and subject. */
public class OrderInfo implements Serializable {
    public String orderId;
    public double price;
    public String subject;

    public OrderInfo(String orderId, double price, String subject) {
        this.orderId = orderId;
        this.price = price;
        this.subject = subject;
    }
}
