/*
 * Test stand-in for the CSV chooser: it hands FileReader the path that a test has set, so no
 * window waits for a person.
 */
package fei.window;

public class FileInputDialog {
    public static String chosen = "";

    public String openDialog() {
        return chosen;
    }
}
