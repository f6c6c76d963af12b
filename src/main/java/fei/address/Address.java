/*
 * Represents one delivery stop or depot: its position, package size (value), package type,
 * optional time window, and the scheduling state set while a route is built (time of visit and a
 * wait count). The copy constructor duplicates every field, so a depot can be put into several
 * routes with separate visit times. The polar location stays null until setPolarLocation is called
 * with a depot.
 */
package fei.address;

import fei.Constants;

import java.time.LocalTime;

import javafx.geometry.Point2D;

public class Address {
    /**
     * Changing the location through setLocation does not recompute polarLocation; setPolarLocation
     * must be called again.
     */
    private Point2D location;
    private final String name;
    private final int value;
    private final TypeOfPackage typeOfPackage;
    private final TimeWindow timeWindow;
    /**
     * Null until setTimeOfVisit is called, and toString then prints "null".
     */
    private LocalTime timeOfVisit;
    /**
     * Starts at 0, and toString prints it with an "s" suffix only when it is positive.
     */
    private int localPlusTime;

    private PointPolar polarLocation;

    public Address(String name, Point2D point2D, int value, TypeOfPackage typeOfPackage, TimeWindow timeWindow) {
        this.location = point2D;
        this.name = name;
        this.value = value;
        this.typeOfPackage = typeOfPackage;
        this.timeWindow = timeWindow;
        this.localPlusTime = 0;
    }

    /**
     * Copies the per-route state too, so a copy starts with the original's visit time and wait.
     */
    public Address(Address address) {
        this.location = address.location;
        this.name = address.name;
        this.value = address.value;
        this.typeOfPackage = address.typeOfPackage;
        this.timeWindow = address.timeWindow;
        this.timeOfVisit = address.timeOfVisit;
        this.polarLocation = address.polarLocation;
        this.localPlusTime = address.localPlusTime;
    }

    public int getValue() {
        return value;
    }

    public Point2D getLocation() {
        return location;
    }

    public void setLocation(Point2D location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public PointPolar getPolarLocation() {
        return polarLocation;
    }

    /**
     * Computes from the current location, relative to the given depot's location.
     */
    public void setPolarLocation(Address depo) {
        polarLocation = new PointPolar(location, depo);
    }

    /**
     * Straight-line Euclidean distance from Point2D.distance.
     */
    public double getDistaceBetweenTwoAddress(Address nextAddress){
        return location.distance(nextAddress.getLocation());
    }

    public TypeOfPackage getType() {
        return typeOfPackage;
    }

    public TimeWindow getTimeWindow() {
        return timeWindow;
    }

    public LocalTime getTimeOfVisit() {
        return timeOfVisit;
    }

    public void setTimeOfVisit(LocalTime timeOfVisit) {
        this.timeOfVisit = timeOfVisit;
    }

    /**
     * Fixed per-package seconds plus value times the per-size seconds; with constants of 60 and
     * 10, a value of 3 gives 90.
     */
    public int getTimeOfPackageManipulation(){
        return Constants.MANIPULATION_ONE_PACKAGE_IN_SECONDES+(value*Constants.MANIPULATION_ONE_SIZE_OF_PACKAGE_IN_SECONDS);
    }

    public int getLocalPlusTime() {
        return localPlusTime;
    }

    public void setLocalPlusTime(int localPlusTime) {
        this.localPlusTime = localPlusTime;
    }

    @Override
    public String toString() {
        // Picks one of three formats: window and positive wait, window only, or neither.
        if(timeWindow != null && localPlusTime > 0)
            return "\n\t\tAddresa: " +
                "nazev: " + name +
                ", velikost: " + value +
                ", lokace: " + location +
                ", doba prijezdu: " + timeOfVisit +
                ", okno: " + timeWindow +
                ", cekani: cca " + localPlusTime + "s";
        else if (timeWindow != null)
            return "\n\t\tAddresa: " +
                "nazev: " + name +
                ", velikost: " + value +
                ", lokace: " + location +
                ", doba prijezdu: " + timeOfVisit +
                ", okno: " + timeWindow;
        else
            return "\n\t\tAddresa: " +
                    "nazev: " + name +
                    ", velikost: " + value +
                    ", lokace: " + location +
                    ", doba prijezdu: " + timeOfVisit;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares exact coordinates and name only, ignoring value, type and window, so copies
        // made by the copy constructor match; Depo's removeAll depends on this.
        if(obj.getClass() == Address.class)
            return location.getX() == ((Address) obj).location.getX() && location.getY() == ((Address) obj).location.getY() && name.equals(((Address) obj).name);
        return false;
    }
}
