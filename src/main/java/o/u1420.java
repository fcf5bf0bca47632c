package o;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** ButterKnife's debounced click listener (one click per frame) whose click method is named ˋ. */
public abstract class u1420 extends DebouncingOnClickListener {

    public abstract void ˋ(View view);

    @Override
    public final void doClick(View view) {
        ˋ(view);
    }
}
