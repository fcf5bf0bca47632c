package o;

/** Told (when registered in the ServiceLocator) that the live's study record was added. */
public interface LiveRecordService {
    void notifyFinished();
}
