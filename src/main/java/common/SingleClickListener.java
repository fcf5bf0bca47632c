package common;

import butterknife.internal.DebouncingOnClickListener;

/** ButterKnife's click listener that drops a second click in the same frame. */
public abstract class SingleClickListener extends DebouncingOnClickListener {
}
