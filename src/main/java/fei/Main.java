/*
 * Starts the JavaFX application. main calls launch, which builds the primary stage and hands it to
 * start. start loads the main window layout from the MainWindow.fxml classpath resource, failing
 * early if it is missing. It then sets the icon and title and a minimum size of 570 by 390 before
 * showing the window.
 */
package fei;

import java.io.File;
import java.util.Objects;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class Main extends Application {

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) throws Exception {

        //load UI from fxml file and show it
        Parent root = FXMLLoader.load(
                Objects.requireNonNull(getClass().getResource("/MainWindow.fxml")));
        // Unlike the layout, the icon is read from a path relative to the working directory.
        File file = new File("./src/main/java/fei/images/icon.png");
        Image i = new Image(file.toURI().toURL().toExternalForm());
        primaryStage.getIcons().add(i);
        primaryStage.setTitle("VRP s časovými okny");
        primaryStage.setScene(new Scene(root));
        primaryStage.setMinWidth(570);
        primaryStage.setMinHeight(390);
        primaryStage.show();
    }
}
