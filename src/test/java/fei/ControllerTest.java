/*
 * Loads MainWindow.fxml afresh before each test and drives its controls by fx:id through the
 * loader's namespace, firing buttons and menu items on the JavaFX thread through Fx.call. Any
 * chooser the controller opens takes FileInputDialog.chosen, which fire(id, name, content) points
 * at a CSV written into the per-test temp directory. ErrDialog.shown keeps the last error text, so
 * it is cleared before each load. Assertions read the Circle, Line and Label children of the
 * drawing pane, whose userData carries the Address or Car they draw. Every open window is hidden
 * after each test, so lookups by title only find windows that test opened.
 */
package fei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fei.address.Address;
import fei.depo.car.Car;
import fei.window.ErrDialog;
import fei.window.FileInputDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the main window as its layout wires it: buttons and menu items are fired, and the
 * choosers hand over files written here.
 */
class ControllerTest {
    /**
     * Starts with a byte order mark before the first row. Three-field rows are the depots Praha
     * and Brno, five-field rows are parcels without a time window, and seven-field rows add the
     * window's start and end in decimal hours. Nine parcels and two depots give the eleven points
     * asserted below.
     */
    static final String ADDRESSES = "\uFEFFPraha;100;100\nBrno;400;300\nA1;150;80;S;5\nA2;180;140;CH;3;8;12\n"
            + "A3;60;170;M;4\nA4;220;60;S;2;9;14.5\nA5;350;250;S;6\nA6;450;350;CH;2;10;16\nA7;420;220;M;3\n"
            + "A8;300;380;S;4;8.5;11\nA9;90;40;S;3\n";
    /**
     * Each row names a depot that must exist among the loaded addresses. The car list test shows
     * Praha getting two cars of capacity 10 and Brno one of capacity 20, which makes the three
     * cars the start test expects.
     */
    static final String CARS = "Praha;LorryA;2;10\nBrno;LorryB;1;20\n";

    /**
     * JUnit gives each test a fresh empty directory for the CSV files that fire writes.
     */
    @TempDir
    Path dir;
    /**
     * Kept so that ui can look controls up by fx:id in the loader's namespace after load.
     */
    FXMLLoader loader;

    @BeforeEach
    void load() throws Exception {
        // The field is static, so without this a message from an earlier test would break the
        // assertNull checks.
        ErrDialog.shown = null;
        // Building FXML controls happens on the FX thread. The loaded root is not placed in a
        // stage here, because tests call handlers directly.
        loader = Fx.call(() -> {
            FXMLLoader l = new FXMLLoader(getClass().getResource("/MainWindow.fxml"));
            l.load();
            return l;
        });
    }

    @AfterEach
    void closeWindows() throws Exception {
        Fx.call(() -> {
            // Hiding a window removes it from Window.getWindows, so the list is copied first to
            // avoid changing it during forEach.
            List.copyOf(Window.getWindows()).forEach(Window::hide);
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    <T> T ui(String id) {
        // The cast is unchecked to whatever type the caller assigns. An unknown id gives null, and
        // a wrong type fails with ClassCastException at the caller.
        return (T) loader.getNamespace().get(id);
    }

    /**
     * Writes the content to a file in the temp directory and sets FileInputDialog.chosen to its
     * path before firing, so the control's chooser opens that file.
     */
    void fire(String id, String fileName, String content) throws Exception {
        Path file = dir.resolve(fileName);
        Files.writeString(file, content);
        FileInputDialog.chosen = file.toString();
        fire(id);
    }

    void fire(String id) throws Exception {
        Fx.call(() -> {
            Object control = ui(id);
            // MenuItem is neither a Node nor a ButtonBase, so it needs its own branch. Every other
            // id is cast to ButtonBase.
            if (control instanceof MenuItem item)
                item.fire();
            else
                ((ButtonBase) control).fire();
            return null;
        });
    }

    boolean disabled(String id) {
        Object control = ui(id);
        // Reads the control's own disable flag rather than isDisabled, so a control that is
        // disabled only through a parent still reads false.
        return control instanceof MenuItem item ? item.isDisable() : ((Node) control).isDisable();
    }

    List<Circle> points() {
        return children(Circle.class);
    }

    List<Line> lines() {
        return children(Line.class);
    }

    <T> List<T> children(Class<T> type) {
        // Points, route lines and the point label are all added as children of the pane with fx:id
        // pane, so filtering its children by class finds each kind.
        Pane pane = ui("pane");
        return pane.getChildren().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    Circle point(String name) {
        // Points carry the address name as their node id. orElseThrow fails the test when no point
        // has that name.
        return points().stream().filter(c -> c.getId().equals(name)).findFirst().orElseThrow();
    }

    /**
     * Follows the order the window enforces: loading addresses enables car loading, and loading
     * cars then enables the start button.
     */
    void loadAndStart() throws Exception {
        fire("nactiAdresy", "adresy.csv", ADDRESSES);
        fire("nactiAuta", "auta.csv", CARS);
        fire("startButton");
    }

    void click(double x, double y) throws Exception {
        Pane pane = ui("pane");
        // Builds a primary single click with the still-since-press flag set and hands it straight
        // to the pane's click handler, so no shown stage or hit testing is needed. Scene and
        // screen coordinates equal the local ones.
        MouseEvent event = new MouseEvent(MouseEvent.MOUSE_CLICKED, x, y, x, y, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, false, false, true, null);
        Fx.call(() -> {
            pane.getOnMouseClicked().handle(event);
            return null;
        });
    }

    /**
     * Clicks the middle of the first route line that has a length, and returns its car.
     */
    Car clickOnRoute() throws Exception {
        // Lines whose start and end x are equal are skipped. The midpoint of the chosen line lies
        // strictly between its two end points, away from the circles drawn there.
        Line line = lines().stream().filter(l -> l.getStartX() != l.getEndX()).findFirst().orElseThrow();
        click((line.getStartX() + line.getEndX()) / 2, (line.getStartY() + line.getEndY()) / 2);
        // Route lines carry the Car they belong to as userData.
        return (Car) line.getUserData();
    }

    Stage window(String title) {
        // Returns the first open stage with this title, and throws when none is open.
        return (Stage) Window.getWindows().stream()
                .filter(w -> w instanceof Stage s && title.equals(s.getTitle())).findFirst().orElseThrow();
    }

    @Test
    void addressFileIsDrawnAndEnablesCarLoading() throws Exception {
        // Before any addresses are loaded, car loading is off.
        assertTrue(disabled("nactiAuta"));
        fire("nactiAdresy", "adresy.csv", ADDRESSES);

        // Eleven circles are drawn at the file's coordinates, with depots in blue and parcels in
        // red.
        assertEquals(11, points().size());
        Circle depot = point("Praha");
        assertEquals(Color.BLUE, depot.getFill());
        assertEquals(100, depot.getCenterX());
        Circle parcel = point("A2");
        assertEquals(Color.RED, parcel.getFill());
        assertEquals(180, parcel.getCenterX());
        assertEquals(140, parcel.getCenterY());
        assertFalse(disabled("nactiAuta"));
        assertFalse(disabled("export"));
        // Start stays off until cars are loaded too.
        assertTrue(disabled("startButton"));
        assertNull(ErrDialog.shown);
    }

    @Test
    void malformedAddressRowShowsErrorAndLoadsNothing() throws Exception {
        // X is not a known package type, so the row fails and the whole file is dropped: no points
        // are drawn and car loading stays off.
        fire("nactiAdresy", "adresy.csv", "Praha;100;100\nA1;150;80;X;5\n");
        assertEquals("Unexpected value of typeOfPackage!", ErrDialog.shown);
        assertTrue(points().isEmpty());
        assertTrue(disabled("nactiAuta"));
    }

    @Test
    void carFileEnablesStartAndRejectsUnknownDepot() throws Exception {
        fire("nactiAdresy", "adresy.csv", ADDRESSES);
        fire("nactiAuta", "auta.csv", CARS);
        assertFalse(disabled("startButton"));
        assertFalse(disabled("carListMenu"));
        assertNull(ErrDialog.shown);

        // Ostrava is not among the loaded addresses, so this second car file reports an error and
        // turns start off again, even though the previous good file had enabled it.
        fire("nactiAuta", "auta.csv", "Praha;LorryA;2;10\nOstrava;LorryB;1;20\n");
        assertEquals("Depo neexistuje", ErrDialog.shown);
        assertTrue(disabled("startButton"));
    }

    @Test
    void startDrawsEachCarsRouteFromItsNearestDepot() throws Exception {
        loadAndStart();

        Label total = ui("totalDistance");
        Set<Car> cars = new HashSet<>();
        lines().forEach(line -> cars.add((Car) line.getUserData()));
        // Every one of the three cars must own at least one line for this count to hold.
        assertEquals(3, cars.size());
        Address praha = (Address) point("Praha").getUserData();
        Address brno = (Address) point("Brno").getUserData();
        double sum = 0;
        for (Car car : cars) {
            List<Address> route = car.getRoute().getAddresses();
            List<Line> carLines = lines().stream().filter(l -> l.getUserData() == car).collect(Collectors.toList());
            // A route of n addresses, with the depot first, is drawn as n lines, all in one colour
            // per car.
            assertEquals(route.size(), carLines.size());
            assertEquals(1, carLines.stream().map(Line::getStroke).distinct().count());
            assertTrue(car.getFilled() <= car.getMaxCapacity());
            Address depot = route.get(0);
            Address other = depot.equals(praha) ? brno : praha;
            // Each parcel on a car's route must be strictly closer to that route's depot than to
            // the other one, so every parcel belongs to its nearest depot.
            for (Address address : route.subList(1, route.size()))
                assertTrue(address.getDistaceBetweenTwoAddress(depot) < address.getDistaceBetweenTwoAddress(other));
            sum += car.getRoute().getFullRouteDistance();
        }
        // The label shows a fixed heading and then the sum of every car's full route distance,
        // rounded to a whole number.
        assertEquals("Aktuální délka:\n" + Math.round(sum), total.getText());
        assertEquals(11, points().size());
    }

    @Test
    void changeOfStartKeepsTheShortestRotation() throws Exception {
        // Turns the CheckPhiRotation option on before the run. The second fire in finally turns it
        // back off.
        fire("CheckPhiRotation");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures standard output, where the run prints one "For Phi changing: " line with a
        // total for each rotation it tries.
        System.setOut(new PrintStream(printed, true));
        try {
            loadAndStart();
        } finally {
            System.setOut(out);
            fire("CheckPhiRotation");
        }
        List<Double> totals = printed.toString().lines().filter(l -> l.startsWith("For Phi changing: "))
                .map(l -> Double.parseDouble(l.substring(18))).collect(Collectors.toList());
        // With this data nine rotations are tried, and the displayed length must be the smallest
        // of them, rounded.
        assertEquals(9, totals.size());
        Label total = ui("totalDistance");
        assertEquals("Aktuální délka:\n" + Math.round(totals.stream().min(Double::compare).orElseThrow()), total.getText());
    }

    @Test
    void carListShowsLoadedCarsThenTheirRoutes() throws Exception {
        fire("nactiAdresy", "adresy.csv", ADDRESSES);
        fire("nactiAuta", "auta.csv", CARS);
        fire("carListMenu");
        TreeItem<String> root = ((TreeView<String>) window("Seznam vozů").getScene().getRoot()).getRoot();
        // Before start, the tree lists depots in file order with their loaded cars. Brno's car is
        // reported with id 2, so ids continue after Praha's two cars.
        assertEquals(List.of("Depo ID: Praha", "Depo ID: Brno"),
                root.getChildren().stream().map(TreeItem::getValue).collect(Collectors.toList()));
        assertEquals(2, root.getChildren().get(0).getChildren().size());
        assertTrue(root.getChildren().get(1).getChildren().get(0).getValue().endsWith("id: 2, kapacita: 20"));

        Fx.call(() -> {
            // Hiding the first list window makes the later lookup under the same title find the
            // new window, since window returns the first match.
            window("Seznam vozů").hide();
            return null;
        });
        fire("startButton");
        fire("carListMenu");
        TreeItem<String> best = ((TreeView<String>) window("Seznam vozů").getScene().getRoot()).getRoot();
        // After start, the car entries show their routes.
        assertTrue(best.getChildren().get(1).getChildren().get(0).getValue().contains("Trasa {adresy: ["));
    }

    @Test
    void clickOnPointEnlargesItAndShowsItsDetail() throws Exception {
        loadAndStart();
        // 180, 140 is the centre of A2.
        click(180, 140);
        // The selected point grows to radius 4, and a label with its id, value, position and time
        // window is placed at its x.
        assertEquals(4, point("A2").getRadius());
        Label info = children(Label.class).get(0);
        assertEquals("ID: A2, val: 3,\npos: 180.0, 140.0,\nTW: od: 08:00, do: 12:00", info.getText());
        assertEquals(180, info.getLayoutX());

        // Clicking another point shrinks the previous one back to 2 and replaces the label instead
        // of adding a second one.
        click(150, 80);
        assertEquals(2, point("A2").getRadius());
        assertEquals(1, children(Label.class).size());
        assertTrue(children(Label.class).get(0).getText().startsWith("ID: A1, val: 5,\npos: 150.0, 80.0"));
    }

    @Test
    void clickOnRouteThickensItAndShowsTheCar() throws Exception {
        loadAndStart();
        // A point is selected first so the test can show that a route click clears it.
        click(180, 140);
        Car car = clickOnRoute();

        assertTrue(children(Label.class).isEmpty());
        assertEquals(2, point("A2").getRadius());
        // Only the clicked car's lines are widened to 3, and all other lines stay at 1.
        assertTrue(lines().stream().filter(l -> l.getUserData() == car).allMatch(l -> l.getStrokeWidth() == 3));
        assertTrue(lines().stream().filter(l -> l.getUserData() != car).allMatch(l -> l.getStrokeWidth() == 1));
        Label info = ui("infoLabel");
        // The info label shows the car id, its rounded route length, filled over maximum capacity,
        // and the route's start and finish times.
        assertEquals("ID vozu: " + car.getId() + " délka: " + Math.round(car.getRoute().getFullRouteDistance())
                + " km, zaplněno: " + car.getFilled() + "/" + car.getMaxCapacity() + ", start/cil: "
                + car.getRoute().getStartTime() + "/" + car.getRoute().getFinishTime(), info.getText());
    }

    @Test
    void defaultViewUndoesPointAndRouteZoom() throws Exception {
        loadAndStart();
        click(180, 140);
        // vychoziZobrazeni shrinks a selected point back to radius 2 and removes its label. After
        // a route click it sets every line width back to 1 and empties infoLabel.
        fire("vychoziZobrazeni");
        assertEquals(2, point("A2").getRadius());
        assertTrue(children(Label.class).isEmpty());

        clickOnRoute();
        fire("vychoziZobrazeni");
        assertTrue(lines().stream().allMatch(l -> l.getStrokeWidth() == 1));
        assertEquals("", ((Label) ui("infoLabel")).getText());
    }

    @Test
    void helpOpensItsWindowWithTheHelpImage() throws Exception {
        fire("napoveda");
        // The help window's root has the ImageView as its first child. The image must come from a
        // file ending in help.png, load without error and be 400 pixels wide.
        ImageView view = (ImageView) window("Nápověda").getScene().getRoot().getChildrenUnmodifiable().get(0);
        assertTrue(view.getImage().getUrl().endsWith("help.png"));
        assertFalse(view.getImage().isError());
        assertEquals(400, view.getImage().getWidth());
    }
}
