/* Stand-in for the journal SDK's task counter (base journal SDK, which can't be had): tasks in flight. */
package common;

import java.util.concurrent.atomic.AtomicInteger;

public class TaskCounter {
    private final AtomicInteger mCount = new AtomicInteger();

    public int getCount() {
        return mCount.get();
    }

    public void increase() {
        mCount.incrementAndGet();
    }

    public void decrease() {
        mCount.decrementAndGet();
    }
}
