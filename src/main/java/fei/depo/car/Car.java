/*
 * A vehicle with fixed capacity and id carrying one Route. Adding addresses appends them to the
 * route and raises filled by their values, and setRoute recomputes filled from the new route.
 * aktualDistance is a cached copy read only by toString, while getAktualDistance always asks the
 * route.
 */
package fei.depo.car;

import fei.Constants;
import fei.PSO.PSOstructures.Route;
import fei.address.Address;

import java.util.ArrayList;

public class Car {
    private final int maxCapacity;
    private final TypeOfCar carType;
    private final int id;
    private double aktualDistance;
    private int filled;
    private Route route;

    public Car(TypeOfCar carType, int maxCapacity, int id) {
        this.maxCapacity = maxCapacity;
        this.carType = carType;
        this.route = new Route();
        this.id = id;
        this.filled = 0;
    }

    public static double getSpeed(){
        return Constants.CAR_SPEED;
    }

    public TypeOfCar getCarType() {
        return carType;
    }

    /**
     * Capacity is not checked here; callers such as Depo.getSectorForCar must keep filled within
     * maxCapacity.
     */
    public void addAddress(Address address){
        route.addAddressToRoute(address);
        this.aktualDistance = route.getFullRouteDistance();
        this.filled += address.getValue();
    }

    public void addAddressList(ArrayList<Address> addresses) {
        for (Address address : addresses){
            addAddress(address);
        }
    }

    public int getId()
    {
        return this.id;
    }

    public double getAktualDistance() {
        return this.route.getFullRouteDistance();
    }

    public int getFilled() {
        return filled;
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }

    public Route getRoute() {
        return route;
    }

    /**
     * filled is rebuilt from scratch because the replacement route may hold different addresses
     * than those added.
     */
    public void setRoute(Route route) {
        this.route = route;
        this.aktualDistance = route.getFullRouteDistance();
        this.filled = 0;
        route.getAddresses().forEach(address -> filled += address.getValue());
    }

    @Override
    public String toString() {
        // A car with zero distance prints only its id and capacity.
        if(aktualDistance > 0)
            return "\n\n\tCar: " +
                "id: " + id +
                ", ujeta vzdalenost: " + Math.round(aktualDistance) +
                ", obsazeno: " + filled +
                ", kapacita: " + maxCapacity +
                ", " + route;
        else
            return "\n\n\tCar: " +
                "id: " + id +
                ", kapacita: " + maxCapacity;
    }
}
