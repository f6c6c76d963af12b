/*
 * Lets the user pick a CSV file through an open dialog on a fresh stage and returns the chosen
 * file's absolute path.
 */
package fei.window;

import java.io.File;

import javafx.stage.FileChooser;
import javafx.stage.Stage;

public class FileInputDialog {

    FileChooser fileChooser;

    public FileInputDialog() {
        fileChooser = new FileChooser();
        fileChooser.getExtensionFilters()
                .addAll(new FileChooser.ExtensionFilter("CSV File", "*.csv"));
    }

    public String openDialog() {
        File selectedFile = fileChooser.showOpenDialog(new Stage());
        if (selectedFile != null) {
            return selectedFile.getAbsolutePath();
        }
        // A cancelled dialog yields the empty string rather than null, so callers must test for
        // it.
        return "";
    }
}
