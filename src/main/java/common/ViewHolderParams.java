package common;

/** Keys of the extras a class list hands its rows (BaseViewHolder2.bindExtras). */
public class ViewHolderParams {
    /** The header's callback (ClassHeaderViewHolder.ClassHeaderCallback). */
    public static final String CALLBACK = "callback";
}
