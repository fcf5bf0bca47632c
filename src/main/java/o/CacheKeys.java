package o;

/** Keys of the study-home caches in CacheStore, per account. */
public final class CacheKeys {

    private CacheKeys() {
    }

    /** The study-home structure (card list) JSON. */
    public static String homeKey() {
        return "study_structure_" + AccountManager2.getUserId();
    }

    /** One card's JSON. */
    public static String cardKey(String cardType) {
        return "study_card_" + cardType + "_" + AccountManager2.getUserId();
    }

    /** The first page of the info flow. */
    public static String infoFlowKey() {
        return "study_info_flow_" + AccountManager2.getUserId();
    }

    /** The class-select centre's tag bar (user labels and picture ad). */
    public static String userLabelKey(String userId) {
        return "class_select_center_labels_" + userId;
    }

    /** The dsp id of the class-select centre's top quick entry ("0" for none). */
    public static String quickEntryDspIdKey(String userId) {
        return "class_select_center_quick_entry_" + userId;
    }
}
