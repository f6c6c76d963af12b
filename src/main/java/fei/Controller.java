/*
 * JavaFX controller for the main window: it loads addresses, then the cars for each depot, runs
 * the route search and draws the result. Each step enables the next button, so start cannot run
 * before depots exist. start assigns every address to its nearest depot and sorts each depot's
 * addresses by polar position. It then runs the search on new depot objects, keeps the shortest
 * total in best and turns every car's route into coloured lines. rebuild draws the points and
 * lines, and the click handlers enlarge one point or one route at a time and show its data.
 */
package fei;

import fei.PSO.PSOstructures.Route;
import fei.address.Address;
import fei.address.TypeOfPackage;
import fei.depo.Depo;
import fei.depo.SaveValueDepos;
import fei.depo.car.Car;
import fei.file.FileReader;
import fei.file.FileWriter;
import fei.window.Help;
import fei.window.TreeViewOfCars;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.stage.Stage;

import javax.management.InstanceNotFoundException;

/**
 * Třída pro ovládání celého systému
 */
public class Controller {

    private static final int POINTS_SIZE = 2; //velikost bodů
    private static final int LINE_STROKE = 1; //šířka čái
    /**
     * Static, so it is shared by every Controller instance. LineMaker appends to it, and rebuild
     * adds its lines to the pane after the points.
     */
    private static ArrayList<Line> routeArray; //načtené trasy čer PSO

    /**
     * Globální proměnná pro používání změny za počátek
     */
    private static boolean usePhiChanging = false;

    @FXML
    private Button nactiAuta; //načtení vozů
    @FXML
    private Button startButton; //start PSO optimalize
    @FXML
    private MenuItem carListMenu; //okno zobrazující info o vozech
    @FXML
    private Label infoLabel; //label pro info o vozech
    @FXML
    private CheckBox CheckPhiRotation; //změna počátku
    @FXML
    private Pane pane; //základní panel grafu
    @FXML
    public MenuItem export; //exportní tlačíko
    @FXML
    public Label totalDistance; //počet celkové vzdálenosti

    /**
     * Null until start finishes and again after allReset. openCarWindow checks it to choose which
     * data to show, and openSaveWindow passes it on as it is.
     */
    private SaveValueDepos best = null; //trida s nejlepšími výsledky pro interní konzultaci
    private ArrayList<Address> addressArray; //seznam načtených předávaných adres
    /**
     * Filled only by readAddressFromFile_button. rebuild draws the points from this list, not from
     * addressArray.
     */
    private ArrayList<Address> defaultAddressArray; //zálohovací prom. pro uložení původních dat
    private ArrayList<Depo> depoArray; //zdejší uložení depa (z areálů může být jich více)

    private Image icon; //icona běhu programu

    /**
     * Its user data is the enlarged point's Circle, so the radius can be set back when the label
     * is removed.
     */
    private Label infoAboutAddress = null; //labely pro uložení informací o adresách, včetně vozů
    /**
     * Its id is the highlighted car's toString, and its user data is the list of thickened lines.
     */
    private Label infoAboutRoute = null;

    /**
     * Inicalizace GUI (grafických) prvků
     * @throws MalformedURLException načtení obrázků a či ikon
     */
    @FXML
    public void initialize() throws MalformedURLException {
        //načtení grafické ikonky aplikace
        File file = new File("./src/main/java/fei/images/icon.png");
        // Kept in a field so the car and help windows reuse the same icon. The image paths are
        // relative to the working directory, not the classpath.
        icon = new Image(file.toURI().toURL().toExternalForm());

        //načtení grafického modelu
        File file2 = new File("./src/main/java/fei/images/model.png");
        Image image = new Image(file2.toURI().toString());
        GridPane gridpane = new GridPane();
        gridpane.getChildren().add(new ImageView(image));
        pane.getChildren().add(gridpane);

        // At first only address loading is enabled. Each load that succeeds enables the next step.
        nactiAuta.setDisable(true);
        startButton.setDisable(true);
        export.setDisable(true);
        carListMenu.setDisable(true);

        addressArray = new ArrayList<>();
        routeArray = new ArrayList<>();
        depoArray = new ArrayList<>();
        defaultAddressArray = new ArrayList<>();

        // The flag is static, so a newly built controller shows the last choice made.
        CheckPhiRotation.setSelected(usePhiChanging);
    }

    /**
     * Načítání dat
     */
    @FXML
    private void readAddressFromFile_button() {
        // New lists are made before reading, so no data from an earlier file remains. If Read
        // returns null, addressArray stays null and every later button stays disabled.
        addressArray = new ArrayList<>();
        defaultAddressArray = new ArrayList<>();
        depoArray = new ArrayList<>();

        nactiAuta.setDisable(true);
        startButton.setDisable(true);
        export.setDisable(true);
        carListMenu.setDisable(true);

        FileReader fileReader = new FileReader();
        addressArray = fileReader.Read();
        if (addressArray != null) {
            // The copy is taken before allReset, which replaces each default entry with a new
            // Address. After that, the drawn points and addressArray, which the search uses, hold
            // different objects.
            defaultAddressArray.addAll(addressArray);
            allReset();
            rebuild();
            export.setDisable(false);
            nactiAuta.setDisable(false);
        }
    }

    /**
     * Načítaní dat o dostupných vozů a ohtím jak mají vypadat
     */
    @FXML
    public void readCarsFromFile_button() {
        startButton.setDisable(true);
        export.setDisable(true);
        carListMenu.setDisable(true);

        FileReader fileReader = new FileReader(); //načtení dat z filereader
        // Depots are built from the loaded addresses, so this needs a successful address load
        // first. On null, start stays disabled.
        depoArray = fileReader.ReadCarsForDepos(addressArray);
        if (depoArray != null) {
            startButton.setDisable(false);
            carListMenu.setDisable(false);
            export.setDisable(false);
        }
    }

    /**
     * START programu, potom algoritmu PSO
     */
    @FXML
    public void start() {
        allReset(); //reset na nule

        // The nearest-depot step skips addresses a depot already holds, so running start again
        // adds no duplicates.
        getAddressesForDepo(depoArray, addressArray); //přiřazení adres k nejbližším depům
        sortByPolarLocationsForDepos(depoArray); //sortrování bodů do polárních souřadnic

        // For each index i, the depot's list is rotated by moving its head to the end i times, and
        // a full search follows. For example, [a,b,c] with i = 2 becomes [c,a,b]. Rotation leaves
        // the size unchanged, so the loop visits every start position once.
        if (usePhiChanging) { //změna počátku
            for (Depo depo : depoArray) {
                for (int i = 0; i < depo.getAddressesForDepo().size(); i++) {
                    for (int j = 0; j < i; j++)
                        depo.getAddressesForDepo().add(depo.getAddressesForDepo().remove(0));
                    SaveValueDepos tmp = searchRoutesForBestValue();

                    // The lower total length wins. On a tie, the earlier rotation is kept because
                    // the comparison is strict.
                    if (best == null || tmp.getValue() < best.getValue()) {
                        best = tmp;
                    }
                    // Sorting again brings back the polar order, so each rotation count is applied
                    // to the sorted list rather than added to the previous rotation.
                    getAddressesForDepo(depoArray, addressArray);
                    sortByPolarLocationsForDepos(depoArray);
                }
            }
        } else { //nebo z 0
            best = searchRoutesForBestValue();
        }
        //zapsaní nejlepších k vozům
        finalTimeWriter();

        totalDistance.setText("Aktuální délka:\n" + Math.round(best.getValue()));
        // Lines are put into routeArray before rebuild, which adds them after the points so they
        // are drawn on top.
        LineMakerForDeposWithRandomColors(best.getBestValue()); //vykreslení k (již vypočteným) bodům vozů
        rebuild(); //přestavba GUI
    }

    /**
     * Zapsaní nejlepších časů do adres
     */
    private void finalTimeWriter() {
        // Only cars inside best receive times. depoArray keeps the depots that were never
        // searched, because the search runs on new Depo objects.
        for (Depo depo : best.getBestValue()) {
            for (Car car : depo.getCarArrayList()) {
                car.getRoute().writeTimeToAddresses();
            }
        }
    }

    /**
     * Reset hodnot na default a čist panel pro vykreslení
     */
    private void allReset() {
        pane.getChildren().clear();
        routeArray = new ArrayList<>();
        best = null;
        // Each default address is rebuilt from its name, location, value, type and time window.
        // Other state on the old object is not carried over.
        for (int i = 0; i < defaultAddressArray.size(); i++) {
            Address tmp = defaultAddressArray.get(i);
            defaultAddressArray.set(i, new Address(tmp.getName(), tmp.getLocation(), tmp.getValue(), tmp.getType(),
                    tmp.getTimeWindow()));
        }
        // The labels are dropped without restoring sizes, because the pane was already cleared.
        infoAboutAddress = null;
        infoAboutRoute = null;
    }

    /**
     * Metoda aby algoritmus pracoval nad polárními souřadnicemi
     *
     * @param depoArray - vložená seznam depo
     */
    private void sortByPolarLocationsForDepos(ArrayList<Depo> depoArray) {
        for (Depo depo : depoArray)
            depo.sortByPolarPosition();
    }

    /**
     * Přiřazuje cesty autům a konrétně jim zde dává RGB barvu pro každý vůz odděleně
     *
     * @param depoArray - již spočítaná cesta
     */
    private void LineMakerForDeposWithRandomColors(ArrayList<Depo> depoArray) {
        for (Depo depo : depoArray)
            for (Car car : depo.getCarArrayList()) {
                // nextInt(255) gives 0 to 254 for each channel. Colours are drawn separately for
                // every car, so two cars can get similar colours.
                int r = Constants.RANDOM.nextInt(255), g = Constants.RANDOM.nextInt(255), b = Constants.RANDOM.nextInt(255);
                LineMaker(car, Color.rgb(r, g, b));
            }
    }

    /**
     * Rozdělení přiřazení aut k depo a začátek výpočtu algorimu PSO. Pokud není zaškrktnuto rotování změny počitátků
     * provede se výsledek pouze jeden - spočítá se k-tý výsledný seznam
     *
     * @return k-tý výsledek
     */
    private SaveValueDepos searchRoutesForBestValue() {
        double completely = 0.0;
        // A new Depo is built from each depot, and the search runs on those, leaving depoArray
        // ready for the next rotation.
        ArrayList<Depo> depos = new ArrayList<>();
        for (Depo depo : depoArray)
            depos.add(new Depo(depo));

        for (Depo depo : depos) {
            depo.createRouteWithTW(); //výpočet PSO
            // The score compared across runs is the sum of every depot's final length. For
            // example, 120.4 and 80.1 give 200.5.
            completely += depo.getFinalLength(); //sečtení délek k-tého vstupu
        }
        System.out.println("\n\nFor Phi changing: " + completely);
        return new SaveValueDepos(depos, completely);
    }

    /**
     * Přiřazení jednotlivých adres k depo. Tzn. pokud jsou v depech jeden po vedle druhého, kterébude nejblášší n-té
     * adrese? Taktéž tato adresa nesmí být depo a duplikovaná.
     *
     * @param depos - seznamd epo
     * @param route - celková cesta
     */
    private void getAddressesForDepo(ArrayList<Depo> depos, ArrayList<Address> route) {
        for (Address address : route) {
            Depo tmpDepo = null;
            // The tmpDepo == null test makes the first depot win even at MAX_VALUE. Because the
            // comparison is strict, a tie such as distances 5 and 5 keeps the address with the
            // earlier depot.
            double distance = Double.MAX_VALUE;
            for (Depo depo : depos) {
                double computingDistance = address.getDistaceBetweenTwoAddress(depo.getDepoAddress());
                if (tmpDepo == null || distance > computingDistance) {
                    distance = computingDistance;
                    tmpDepo = depo;
                }
            }
            // This holds only when depos is non-empty, and it is checked only when assertions are
            // enabled.
            assert tmpDepo != null;
            // A depot's own address is never assigned to it, and an address already in its list is
            // not added again.
            if (!tmpDepo.getDepoAddress().equals(address))
                if (!tmpDepo.getAddressesForDepo().contains(address))
                    tmpDepo.getAddressesForDepo().add(address);
        }
    }

    /**
     * Vytvoří přímky podle nalezených tras vozů.
     *
     * @param car   - vůz
     * @param color - jeho barva (nastavena výše)
     */
    public void LineMaker(Car car, Color color) {
        // One line is made per address, and the last one joins the final address back to the first
        // to close the tour. For example, [A,B,C] gives A-B, B-C and C-A, and a single address
        // gives a zero-length line.
        Route routes = car.getRoute();
        for (int i = 0; i < routes.getAddresses().size(); i++) {
            Line line = new Line();
            Point2D start = routes.getAddresses().get(i).getLocation();
            Point2D end;

            if (i == routes.getAddresses().size() - 1)
                end = routes.getAddresses().get(0).getLocation();
            else
                end = routes.getAddresses().get(i + 1).getLocation();

            line.setStartX(start.getX());
            line.setStartY(start.getY());
            line.setEndX(end.getX());
            line.setEndY(end.getY());
            line.setStroke(color);
            // getInfoFromGraph uses the car stored here to tell route lines from points and to
            // know which car was clicked.
            line.setUserData(car); //user data obsahuje samotné auto pro následující uložení
            // getInfoFromGraph ignores nodes whose id is null, so every line needs an id.
            line.setId("routes"); //ujednocení ID uzlů pro není podmínky pro upravu Gridpane
            line.setStrokeWidth(LINE_STROKE);
            routeArray.add(line);
        }
    }

    /**
     * Vykreslení (nebo zpětné vykreslení) odlišných vlastnostní, aby se
     * odlišilo depo od zákazníků apod.
     */
    public void rebuild() {
        pane.getChildren().clear();
        for (Address address : defaultAddressArray) {
            // Depots are blue and all other addresses red. The name id and the Address user data
            // are what getInfoFromGraph checks on a click.
            Circle circle = new Circle(address.getLocation().getX(), address.getLocation().getY(), POINTS_SIZE, Color.RED);
            if (address.getType() == TypeOfPackage.depo)
                circle.setFill(Color.BLUE);
            circle.setId(address.getName());
            circle.setUserData(address);
            pane.getChildren().add(circle);
        }
        pane.getChildren().addAll(routeArray);
    }

    /**
     * Nastaví a otevře nové okno obsahující strom všech autíček
     */
    public void openCarWindow() {
        try {
            Stage stage = new Stage();
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/TreeViewOfCars.fxml"));
            Parent root = loader.load();
            TreeViewOfCars treeViewOfCars = loader.getController();
            // Before any run the tree shows the loaded depots, and after a run it shows the best
            // result.
            if (best != null)
                treeViewOfCars.createView(best);
            else
                treeViewOfCars.createView(depoArray);
            stage.getIcons().add(icon);
            stage.setTitle("Seznam vozů");
            stage.setScene(new Scene(root));
            stage.show();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Otevře okno úvodu
     */
    public void helpClick() {
        try {
            Stage stage = new Stage();
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/Help.fxml"));
            Parent root = loader.load();
            Help help = loader.getController();
            help.setImage("./src/main/java/fei/images/help.png");
            stage.setTitle("Nápověda");
            stage.getIcons().add(icon);
            stage.setScene(new Scene(root));
            stage.show();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Funkce která zvětšuje cíl pokud uživatel klikne na bod vykresleny programem.
     *
     * @param mouseEvent - kliknutí myší a jeho souřadnice na grafickém panelu
     */
    public void getInfoFromGraph(MouseEvent mouseEvent) throws InstanceNotFoundException {
        // Nodes are tested in pane order, so points, which rebuild adds first, win over lines at
        // the same spot. The zoom labels have no id, so clicks on them are ignored.
        for (Node node : pane.getChildren())
            if (node.contains(mouseEvent.getX(), mouseEvent.getY()) && node.getId() != null) {
                if (node.getUserData() instanceof Address) {
                    // A highlighted route is cleared first, so only one item is enlarged at a
                    // time.
                    if (infoAboutRoute != null)
                        removeZoomForLine();

                    if (infoAboutAddress == null) {
                        zoomPointOnTarget(node);
                        break;
                    } else {
                        if (!infoAboutAddress.getText().equals(node.getId())) {
                            pane.getChildren().remove(infoAboutAddress);
                            ((Circle) infoAboutAddress.getUserData()).setRadius(POINTS_SIZE);
                            zoomPointOnTarget(node);
                            break;
                        }
                    }
                } else if (node.getUserData() instanceof Car) {
                    // In the same way, selecting a route removes the point label and sets its
                    // radius back.
                    if (infoAboutAddress != null) {
                        pane.getChildren().remove(infoAboutAddress);
                        ((Circle) infoAboutAddress.getUserData()).setRadius(POINTS_SIZE);
                        infoAboutAddress = null;
                    }
                    if (infoAboutRoute != null) {
                        // Cars are matched by toString, which is stored as the label id. Clicking
                        // another line of the same car keeps its highlight, because
                        // zoomRouteOnTarget then does nothing.
                        if (!node.getUserData().toString().equals(infoAboutRoute.getId())) {
                            removeZoomForLine();
                        }
                    }
                    zoomRouteOnTarget(node);
                    break;
                }
            }
    }

    /**
     * Odstránění zvětšení pro přímku
     *
     * @throws InstanceNotFoundException výjímka pokud uložená data nejsou seznam přímek
     */
    private void removeZoomForLine() throws InstanceNotFoundException {
        // The user data must be the line list stored by zoomRouteOnTarget; anything else throws
        // InstanceNotFoundException. Widths are set back to LINE_STROKE, not divided, so they
        // return to 1 however they were changed.
        if (infoAboutRoute.getUserData() instanceof ArrayList<?>) {
            ArrayList<Line> lines = (ArrayList<Line>) infoAboutRoute.getUserData();
            lines.forEach(line -> line.setStrokeWidth(LINE_STROKE));
            infoAboutRoute = null;
            infoLabel.setText("");
        } else
            throw new InstanceNotFoundException();
    }

    /**
     * Zvětšení cesty daného vozu a taktéž vypsání info o vozu
     *
     * @param node - node kde se ukládají data
     */
    private void zoomRouteOnTarget(Node node) {
        Car car = (Car) node.getUserData();
        ArrayList<Line> lines = new ArrayList<>();
        // A label is made only if none exists. When the car changes, getInfoFromGraph has already
        // removed the old highlight.
        if (infoAboutRoute == null || !car.toString().equals(infoAboutRoute.getId())) {
            if (infoAboutRoute == null)
                infoAboutRoute = new Label();
            for (Node node1 : pane.getChildren()) {
                if (node1 instanceof Line) {
                    Line line = (Line) node1;
                    // A line is thickened when both of its ends are among this route's locations,
                    // whichever car drew it. Its width goes from 1 to 3.
                    Point2D start = new Point2D(line.getStartX(), line.getStartY());
                    Point2D end = new Point2D(line.getEndX(), line.getEndY());
                    ArrayList<Point2D> point2DS = new ArrayList<>();
                    car.getRoute().getAddresses().forEach(address -> point2DS.add(address.getLocation()));
                    if (point2DS.contains(start) && point2DS.contains(end)) {
                        line.setStrokeWidth(line.getStrokeWidth() * 3);
                        lines.add(line);
                        // The text is written again for each matching line, but always for the
                        // same car, so the result is the same.
                        infoLabel.setText("ID vozu: "+car.getId()+" délka: "+Math.round(car.getRoute().getFullRouteDistance())+
                               " km, zaplněno: " + car.getFilled()+"/"+car.getMaxCapacity()+", start/cil: "+
                                        car.getRoute().getStartTime()+"/"+car.getRoute().getFinishTime());
                    }
                }
            }
            infoAboutRoute.setId(car.toString());
            infoAboutRoute.setUserData(lines);
        }
    }

    /**
     * Zvětšení daného bodu
     *
     * @param node - node specifikující daný bod
     */
    private void zoomPointOnTarget(Node node) {
        Address address = (Address) node.getUserData();
        ((Circle) node).setRadius(((Circle) node).getRadius() * 2.0);
        infoAboutAddress = new Label();
        // The time window is shown only when the address has one.
        if (address.getTimeWindow() != null)
            infoAboutAddress.setText("ID: " + address.getName() + ", val: " + address.getValue() + ",\npos: " +
                    address.getLocation().getX() + ", " + address.getLocation().getY() + ",\nTW: " + address.getTimeWindow());
        else
            infoAboutAddress.setText("ID: " + address.getName() + ", val: " + address.getValue() + ",\npos: " +
                    address.getLocation().getX() + ", " + address.getLocation().getY());
        // The label is placed at the point's own coordinates.
        infoAboutAddress.setLayoutX(address.getLocation().getX());
        infoAboutAddress.setLayoutY(address.getLocation().getY());
        infoAboutAddress.setUserData(node);
        pane.getChildren().add(infoAboutAddress);
    }

    /**
     * Nastaví defaultní velikosti. Pokud by bylo zvětšení
     *
     * @throws InstanceNotFoundException výjímka pro správné uložení cesty
     */
    public void setDefaultView() throws InstanceNotFoundException {
        // Clears the point zoom first and the route zoom second. A route label holding anything
        // other than a line list makes removeZoomForLine throw.
        if (infoAboutAddress != null) {
            pane.getChildren().remove(infoAboutAddress);
            ((Circle) infoAboutAddress.getUserData()).setRadius(POINTS_SIZE);
            infoAboutAddress = null;
        }
        if (infoAboutRoute != null) {
            removeZoomForLine();
        }
    }

    /**
     * Nastaví, zda se při výpočtu hledá lepší řešení
     * změnou počátku
     */
    public void changePhiRotation() {
        // The flag only takes effect the next time start runs, not on a result already shown.
        usePhiChanging = CheckPhiRotation.isSelected();
    }

    /**
     * Otevře nového okno pro uložení souboru
     */
    public void openSaveWindow() {
        FileWriter fw = new FileWriter();
        // best is null until start has run, and it is passed to save as it is.
        fw.save(best);
    }
}
