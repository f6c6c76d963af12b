/*
 * Starts Main on a new Stage on the FX thread and checks the shown window: its title, minimum
 * size, a single icon, and that only address loading is enabled at first, while car loading, start
 * and every item of the first menu are disabled. The stage is hidden in finally so that a failed
 * assertion does not leave it open.
 */
package fei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void startShowsTheMainWindowWithOnlyAddressLoadingEnabled() throws Exception {
        Stage stage = Fx.call(() -> {
            Stage s = new Stage();
            new Main().start(s);
            return s;
        });
        try {
            assertTrue(stage.isShowing());
            assertEquals("VRP s časovými okny", stage.getTitle());
            assertEquals(570, stage.getMinWidth());
            assertEquals(390, stage.getMinHeight());
            assertEquals(1, stage.getIcons().size());
            assertFalse(stage.getScene().lookup("#nactiAdresy").isDisable());
            assertTrue(stage.getScene().lookup("#nactiAuta").isDisable());
            assertTrue(stage.getScene().lookup("#startButton").isDisable());
            // The menu bar is found by its style class, and each item's text becomes the failure
            // message.
            MenuBar menuBar = (MenuBar) stage.getScene().lookup(".menu-bar");
            for (MenuItem item : menuBar.getMenus().get(0).getItems())
                assertTrue(item.isDisable(), item.getText());
        } finally {
            Fx.call(() -> {
                stage.hide();
                return null;
            });
        }
    }
}
