/* Stand-in for the DSP ad SDK (ad serving), which can't be had: tells ad views of a slot's measured size. */
package common;

import java.util.concurrent.CopyOnWriteArrayList;

public class SizeNotifier {

    public interface SizeListener {
        void onSizeChanged(String dspKey, int dspWidth, int dspHeight);
    }

    private static final SizeNotifier INSTANCE = new SizeNotifier();
    private final CopyOnWriteArrayList<SizeListener> listeners = new CopyOnWriteArrayList<>();

    public static SizeNotifier getInstance() {
        return INSTANCE;
    }

    public void register(SizeListener l) {
        listeners.addIfAbsent(l);
    }

    public void unregister(SizeListener l) {
        listeners.remove(l);
    }
}
