package o;

public class ContactIds {
    public boolean contains(int a0) {
        return false;
    }
}
