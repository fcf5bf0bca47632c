package o;

/** EventBus event: the study home asks for the student-card dialog. */
public class ShowStudentCardEvent {
}
