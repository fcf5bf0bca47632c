package o;

/** Told by the avatar picker (SelectHeadActivity) whether the new avatar was uploaded. */
public interface HeadUpdateCallback {
    void updateHeadSuccess(String imgUrl);

    void updateHeadFail(String errorMessage);
}
