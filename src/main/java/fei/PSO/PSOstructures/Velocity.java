/*
 * Holds a particle's velocity vector as a list that callers fill and update in place.
 */
package fei.PSO.PSOstructures;

import java.util.ArrayList;

public class Velocity {
    private final ArrayList<Double> velocityArrayList;

    public Velocity() {
        this.velocityArrayList = new ArrayList<>();
    }

    public ArrayList<Double> getVelocity() {
        return velocityArrayList;
    }
}
