/* Stand-in for an SDK class that can't be had; plain members only. */
package o;

public class PowerObservable {
    public void addObserver(java.util.Observer a0) {}
    public void deleteObserver(java.util.Observer a0) {}
}
