/*
 * Loads input from semicolon-separated CSV files chosen through FileInputDialog. Read turns each
 * row into an Address, and rows with three fields become depot addresses. ReadCarsForDepos needs
 * that list: it makes one Depo per depot address, then reads a second file of depot name, car
 * type, count and capacity, adding numbered cars to the depots that match. On an error both
 * methods show ErrDialog and return null.
 */
package fei.file;

import com.opencsv.CSVReader;

import fei.address.Address;
import fei.address.TimeWindow;
import fei.address.TypeOfPackage;
import fei.depo.Depo;
import fei.depo.car.Car;
import fei.depo.car.TypeOfCar;
import fei.window.ErrDialog;
import fei.window.FileInputDialog;

import java.util.ArrayList;

import javafx.geometry.Point2D;

public class FileReader {
    /**
     * A field, so repeated Read calls on one instance append to earlier results.
     */
    private final ArrayList<Address> addressArray = new ArrayList<>();

    public ArrayList<Address> Read() {
        FileInputDialog fileInputDialog = new FileInputDialog();
        String url = fileInputDialog.openDialog();
        // An empty path skips reading and returns null.
        if(!url.isEmpty())
        {
            try (CSVReader csvReader = new CSVReader(new java.io.FileReader(url)))
            {
                String[] values;
                while ((values = csvReader.readNext()) != null)
                {
                    // opencsv splits on commas by default, so a semicolon line arrives whole in
                    // values[0] and is split here.
                    String[] splitedInput = values[0].split(";");
                    Address packet = pointParser(splitedInput);
                    addressArray.add(packet);
                }
                return addressArray;
            }
            catch (Exception ex)
            {
                // Any parse error abandons the whole file and returns null; rows already parsed
                // stay in addressArray.
                new ErrDialog(ex.fillInStackTrace().toString(), ex.fillInStackTrace().getMessage());
            }
        }
        return null;
    }

    public ArrayList<Depo> ReadCarsForDepos(ArrayList<Address> addressArrayList) {
        ArrayList<Depo> depoArrayList = createDepoList(addressArrayList);
        FileInputDialog fileInputDialog = new FileInputDialog();
        String url = fileInputDialog.openDialog();
        // Gives ids unique across all depots in the file, starting at 0.
        int carCounter = 0;
        if(!url.isEmpty())
        {
            try (CSVReader csvReader = new CSVReader(new java.io.FileReader(url)))
            {
                String[] values;
                while ((values = csvReader.readNext()) != null)
                {
                    String[] splitedInput = values[0].split(";");
                    // Strips the byte order mark, so the first row's name can still match a depot
                    // name.
                    String name = splitedInput[0].replace("\uFEFF", "");
                    // valueOf throws for an unknown name, which the catch below reports.
                    TypeOfCar carType = TypeOfCar.valueOf(splitedInput[1]);
                    int numberOfCars = Integer.parseInt(splitedInput[2]);
                    int carCapcity = Integer.parseInt(splitedInput[3]);
                    boolean existDepo = false;
                    // Every depot with that name gets the cars.
                    for (Depo depo : depoArrayList) {
                        if (depo.getDepoAddress().getName().equals(name)) {
                            existDepo = true;
                            for (int i = 0; i < numberOfCars; i++) {
                                depo.addCar(new Car(carType, carCapcity, carCounter++));
                            }
                            depo.initCar();
                        }
                    }
                    if (!existDepo){
                        // A name matching no depot aborts the whole file.
                        throw new Exception("Depo neexistuje");
                    }
                }
                return depoArrayList;
            }
            catch (Exception ex)
            {
                new ErrDialog(ex.fillInStackTrace().toString(), ex.fillInStackTrace().getMessage());
                return null;
            }
        }
        return null;
    }

    private ArrayList<Depo> createDepoList(ArrayList<Address> addressArrayList) {
        ArrayList<Depo> depoArrayList = new ArrayList<>();
        for (Address address : addressArrayList){
            if (address.getType() == TypeOfPackage.depo){
                depoArrayList.add(new Depo(address));
            }
        }
        return depoArrayList;
    }

    private Address pointParser(String[] splitedInput) {
        // The columns are name, x, y, type code, value, window start and window end. The field
        // count picks the kind: 3 gives a depot with value 0, 5 a package, and 7 a package with a
        // window. For example, A;1.5;2;CH;4;8.5;10 gives a cooled package of value 4 with a window
        // from 08:30 to 10:00.
        double x = Double.parseDouble(splitedInput[1]);
        double y = Double.parseDouble(splitedInput[2]);
        Point2D point2D = new Point2D(x, y);
        int value = 0;
        TypeOfPackage typeOfPackage;
        TimeWindow timeWindow = null;
        switch (splitedInput.length) {
            case 3 -> typeOfPackage = TypeOfPackage.depo;
            case 5 -> {
                value = Integer.parseInt(splitedInput[4]);
                typeOfPackage = getTypeFromInput(splitedInput);
            }
            case 7 -> {
                timeWindow = new TimeWindow(Double.parseDouble(splitedInput[5]), Double.parseDouble(splitedInput[6]));
                value = Integer.parseInt(splitedInput[4]);
                typeOfPackage = getTypeFromInput(splitedInput);
            }
            default -> throw new IllegalStateException("Unexpected value input length!");
        }
        return new Address(splitedInput[0].replace("\uFEFF", ""), point2D, value, typeOfPackage, timeWindow);
    }

    /**
     * Maps CH, S and M to cooled, uncooled and frozen; any other code throws.
     */
    private TypeOfPackage getTypeFromInput(String[] splitedInput) {
        return switch (splitedInput[3]) {
            case "CH" -> TypeOfPackage.cooled;
            case "S" -> TypeOfPackage.uncooled;
            case "M" -> TypeOfPackage.frozen;
            default -> throw new IllegalStateException("Unexpected value of typeOfPackage!");
        };
    }
}
