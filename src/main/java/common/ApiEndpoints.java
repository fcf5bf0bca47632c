package common;

/** The note service's addresses, on the app's API host (see ApiUrls). */
public final class ApiEndpoints {
    public static final String BASE_URL = ApiUrls.host();
    /** Private notes of a class: the user's changes go up, the server's list comes back. */
    public static final String SYNC_URL = BASE_URL + "/note/sync";
    /** Public notes of a class that contain a text. */
    public static final String SEARCH_URL = BASE_URL + "/note/search";
    /** Public notes of a class (or one of its lessons), a page at a time. */
    public static final String PUB_LIST_URL = BASE_URL + "/note/list";
    /** Recommends (likes) a public note. */
    public static final String RECOMMEND_URL = BASE_URL + "/note/recommend";

    private ApiEndpoints() {
    }
}
