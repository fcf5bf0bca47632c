/* Stand-in for the WeChat pay SDK's order (a billing service), which can't be had: number, amount and subject. */
package common;

public class WxPayOrder {
    final String orderId;
    final double price;
    String subject;

    private WxPayOrder(String orderId, double price) {
        this.orderId = orderId;
        this.price = price;
    }

    public static Builder newBuilder(String orderId, double price) {
        return new Builder(new WxPayOrder(orderId, price));
    }

    public static class Builder {
        private final WxPayOrder order;

        Builder(WxPayOrder order) {
            this.order = order;
        }

        public Builder setSubject(String subject) {
            order.subject = subject;
            return this;
        }

        public WxPayOrder build() {
            return order;
        }
    }
}
