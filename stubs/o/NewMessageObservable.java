/* Stand-in for an SDK class that can't be had; plain members only. */
package o;

public class NewMessageObservable {
    public void addObserver(Object a0) {}
    public void deleteObserver(Object a0) {}
}
