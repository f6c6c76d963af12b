/*
 * Owns a depot's cars and the pool of addresses not yet served. sortByPolarPosition orders the
 * pool by angle around the depot. createRouteWithTW then takes the cars in descending capacity,
 * which addCar maintains, and gives each one the leading run of the pool that fits. It orders that
 * run with PSOptimization, adjusts it for time windows, and removes the served addresses, so the
 * next car continues the angular sweep. finalLength sums the route distance of each car.
 */
package fei.depo;

import fei.PSO.PSOptimization;
import fei.PSO.PSOstructures.Route;
import fei.address.Address;
import fei.depo.car.Car;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Depo {
    private final ArrayList<Car> carArrayList;
    private final Address depoAddress;
    private final ArrayList<Address> addressesForDepo;
    private double finalLength;

    /**
     * The address pool list and the depot address are shared with the source, so building routes
     * on the copy empties the source's pool too. The cars are fresh, with no route.
     */
    public Depo(Depo depo){
        this.addressesForDepo = depo.addressesForDepo;
        this.depoAddress = depo.depoAddress;
        this.carArrayList = new ArrayList<>();
        for (Car car : depo.getCarArrayList()){
            this.carArrayList.add(new Car(car.getCarType(), car.getMaxCapacity(), car.getId()));
        }
        this.finalLength = 0;
        initCar();
    }

    public Depo(Address depoAddress) {
        this.depoAddress = depoAddress;
        carArrayList = new ArrayList<>();
        this.finalLength = 0;
        addressesForDepo = new ArrayList<>();
    }

    /**
     * Each car gets its own copy of the depot as a stop, so visit times set on one route leave the
     * others untouched.
     */
    public void initCar(){
        for (Car car : carArrayList){
            car.addAddress(new Address(this.depoAddress));
        }
    }

    /**
     * Takes addresses in pool order while their running total fits the car's free capacity, and
     * stops at the first one that does not fit. For example, with free capacity 10 and values 4,
     * 5, 3, it takes 4 and 5, and stops because 9+3 exceeds 10.
     */
    private ArrayList<Address> getSectorForCar(Car car){
        ArrayList<Address> inSector = new ArrayList<>();
        int size = 0;
        for (Address address : addressesForDepo){
            if (car.getMaxCapacity() - car.getFilled() < size + address.getValue()){
                break;
            }
            inSector.add(address);
            size += address.getValue();
        }
        return inSector;
    }

    public void createRouteWithTW(){
        for(Car car : carArrayList) {
            ArrayList<Address> addressesForCar = getSectorForCar(car);
            car.addAddressList(addressesForCar);
            PSOptimization optimization = new PSOptimization(car.getRoute());
            Route carRoute = optimization.findShortestRoute();
            carRoute.setDepoToFirstPosition();
            changeRouteByTimeWindows(carRoute, car);
        }
    }

    /**
     * Only addresses held by the stored route leave the pool, so any the route no longer contains
     * stay for the later cars.
     */
    private void changeRouteByTimeWindows(Route carRoute, Car car) {
        carRoute = checkTimeWindows(carRoute);
        car.setRoute(carRoute);
        finalLength += car.getAktualDistance();
        addressesForDepo.removeAll(car.getRoute().getAddresses());
    }

    /**
     * The reversed copy is taken before the forward route is modified, so both start from the same
     * order. The reverse is kept only if it retains more addresses; on a tie the forward route
     * stays.
     */
    private Route checkTimeWindows(Route carRoute){
        if (carRoute.hasTimeWindows()){
            Route reverseRoute = new Route(carRoute);
            carRoute.modifyTimeWindows();
            tryReverseTravel(reverseRoute);
            if (reverseRoute.getAddresses().size() > carRoute.getAddresses().size()){
                carRoute = reverseRoute;
            }
        }
        return carRoute;
    }
    
    /**
     * Reverses the stops after the depot in place and keeps the depot at index 0.
     */
    private void tryReverseTravel(Route tmpRoute) {
        Address depo = tmpRoute.getAddresses().remove(0);
        Collections.reverse(tmpRoute.getAddresses());
        tmpRoute.getAddresses().add(0, depo);
        tmpRoute.modifyTimeWindows();
    }

    public void addCar(Car car) {
        carArrayList.add(car);
        // Sorting after every add keeps the largest cars first, and List.sort is stable for equal
        // capacities.
        carArrayList.sort(Comparator.comparingInt(Car::getMaxCapacity).reversed());
    }

    public void createPolarPositions(){
        for (Address address : addressesForDepo){
            address.setPolarLocation(depoAddress);
        }
    }

    public void sortByPolarPosition(){
        createPolarPositions();
        addressesForDepo.sort(Comparator.comparingDouble(value -> value.getPolarLocation().getPhi()));
    }

    public ArrayList<Car> getCarArrayList() {
        return carArrayList;
    }

    public Address getDepoAddress() {
        return depoAddress;
    }

    public ArrayList<Address> getAddressesForDepo() {
        return addressesForDepo;
    }

    public double getFinalLength() {
        return finalLength;
    }

    @Override
    public String toString() {
        return "Depo: " + "\n" +
                "\tnazev: " + this.depoAddress.getName() + ", adresa: " + this.depoAddress.getLocation() + "," +
                "\n\tvzdalenost pro depo: " + finalLength + "," +
                "\n\tseznam vozů: " + carArrayList;
    }
}
