/*
 * Test stand-in for the error dialog: it keeps the message that the program would show, so no
 * dialog waits for a person.
 */
package fei.window;

public class ErrDialog {
    public static String shown;

    public ErrDialog(String header, String info) {
        shown = info;
    }
}
