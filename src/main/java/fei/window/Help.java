package fei.window;

import java.io.File;
import java.net.MalformedURLException;

import javafx.fxml.FXML;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * Shows the help image in its own window.
 */
public class Help {

    @FXML
    public ImageView helpImage;

    /**
     * Loads the image from a file path relative to the working directory, the same way the
     * controller loads the icon.
     */
    public void setImage(String path) throws MalformedURLException {
        File file = new File(path);
        helpImage.setImage(new Image(file.toURI().toURL().toExternalForm()));
    }
}
