package shared;

/** The popups of the courseware player. The player view holds one; it asks nothing of it. */
public class PopupManager {
}
