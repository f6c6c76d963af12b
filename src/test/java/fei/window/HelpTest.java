package fei.window;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import fei.Fx;

import java.nio.file.Path;

import javafx.fxml.FXMLLoader;

import org.junit.jupiter.api.Test;

class HelpTest {

    @Test
    void setImageShowsTheImageAtThatPath() throws Exception {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/Help.fxml"));
        Fx.call(loader::load);
        Help help = loader.getController();
        help.setImage(Path.of("src", "main", "java", "fei", "images", "help.png").toString());

        assertFalse(help.helpImage.getImage().isError());
        assertEquals(400, help.helpImage.getImage().getWidth());
    }
}
