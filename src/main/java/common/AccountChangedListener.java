// gen:ralnotor
package common;

public class AccountChangedListener {
    public AccountChangedListener(int a0) {
    }
    public AccountChangedListener() {
    }
}
