package o;

/** EventBus event: the user goes on to the class (the study-abroad pre-test dialog opens the class task home). */
public class GotoClassEvent {
}
