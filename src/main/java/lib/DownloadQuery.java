package lib;

/** A query of the download tasks. */
public class DownloadQuery {

    QueryCondition condition = new QueryCondition();

    public DownloadQuery setCondition(QueryCondition condition) {
        this.condition = condition;
        return this;
    }
}
