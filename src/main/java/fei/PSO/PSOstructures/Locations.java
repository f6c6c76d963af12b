/*
 * Holds a particle's position vector as a growable list of doubles; the copy constructor
 * duplicates the list so the copy changes independently, and the setter replaces the whole list.
 */
package fei.PSO.PSOstructures;

import java.util.ArrayList;

public class Locations {
    private ArrayList<Double> locationArrayList;


    public Locations(Locations locationPBest) {
        locationArrayList = new ArrayList<>(locationPBest.locationArrayList);
    }
    public Locations() {
        this.locationArrayList = new ArrayList<>();
    }

    public ArrayList<Double> getLocationArrayList() {
        return locationArrayList;
    }

    public void setLocationArrayList(ArrayList<Double> locationArrayList) {
        this.locationArrayList = locationArrayList;
    }
}
