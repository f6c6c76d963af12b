package fei.window;

import javafx.scene.control.Alert;

public class ErrDialog {
    Alert alert;

    /**
     * Creates the error dialog with information that
     * tells the user what the error was.
     *
     * @param header headline for the user
     * @param info details shown below the headline
     */
    public ErrDialog (String header, String info) {
        alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle("Error");
        alert.setHeaderText(header);
        alert.setContentText(info);
        // The constructor blocks until the user closes the dialog, since showAndWait does not
        // return before then.
        showWindow();
    }

    private void showWindow() {
        alert.showAndWait();
    }
}
