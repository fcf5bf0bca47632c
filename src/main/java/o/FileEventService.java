package o;

/** Receives the file events of the live classroom (registered in ServiceLocator by whoever follows them). */
public interface FileEventService {
    void post(FileEvent event);
}
