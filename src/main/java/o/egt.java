// gen:ralnotor
package o;

public class egt {
    public Object ˊ() {
        return null;
    }
    public int ˋ() {
        return 0;
    }
}
