/*
 * Pairs a list of depots with one total distance, the form of result that FileWriter.save writes
 * out.
 */
package fei.depo;

import java.util.ArrayList;

public class SaveValueDepos {
    private final ArrayList<Depo> bestValue;
    private final double finalLength;

    public SaveValueDepos(ArrayList<Depo> bestValue, double value) {
        this.bestValue = bestValue;
        this.finalLength = value;
    }

    public ArrayList<Depo> getBestValue() {
        return bestValue;
    }

    public double getValue() {
        return finalLength;
    }
}
