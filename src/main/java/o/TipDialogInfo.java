// gen:ralnotor
package o;

public class TipDialogInfo {

}
