// gen:ralnotor
package o;

public class eor {

}
