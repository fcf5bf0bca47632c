package common;

/** The player that hosts the note and question panels: it opens a detail or the search, and takes the panel back. */
public interface GotoDetailListener {
    void gotoDetail(String id, boolean isOurNote);

    void gotoSearchFragment();

    void noteListBack();
}
