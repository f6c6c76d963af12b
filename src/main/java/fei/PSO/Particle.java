/*
 * Represents one swarm member: a tour order plus a numeric position vector, a personal-best
 * position and a velocity. The tour is changed in place in two ways. The first is random pairwise
 * swaps, whose count PSOptimization derives from each position move. The second is
 * removeIntersections, which reverses stretches wherever two legs cross and rewrites the position
 * vector as the leg lengths. Particles compare by tour length, so the swarm sorts shortest first.
 */
package fei.PSO;

import com.sun.javafx.geom.Line2D;

import fei.Constants;
import fei.PSO.PSOstructures.Locations;
import fei.PSO.PSOstructures.Route;
import fei.PSO.PSOstructures.Velocity;
import fei.address.Address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javafx.geometry.Point2D;

public class Particle implements Comparable<Particle>{
    /**
     * Static, so it holds the address count of the most recently built particle and bounds every
     * particle's random swaps.
     */
    protected static int numberOfAddresses;
    protected Route route;
    protected Locations location;
    protected Velocity velocity;
    protected Route pBest;
    /**
     * Filled once with the starting positions and read as this particle's attractor in each
     * velocity update.
     */
    protected Locations locationPBest;

    /**
     * Částice pro particlesList
     * @param route trasa této částice
     */
    public Particle(Route route) {
        this.route = route;
        // pBest and route are the same object, so swaps on pBest also change route, and
        // removeIntersections works on that same list.
        this.pBest = route;
        this.location = new Locations();
        this.locationPBest = new Locations();
        this.velocity = new Velocity();
        // Each construction overwrites the shared static count.
        numberOfAddresses = route.getAddresses().size();
    }

    /**
     * Zadaný počet náhodných prohození adres v pBest
     * @param numberOfSwaps počet prohození
     */
    public void swapLocations(int numberOfSwaps) {

        // A count of 0 leaves the tour unchanged.
        for (int i = 0; i < numberOfSwaps; i++) {
            swapTwoRandomAddress(pBest);
        }
    }

    /**
     * Prohození dvou náhodných různých adres v trase
     * @param route trasa, ve které se adresy prohodí
     */
    public void swapTwoRandomAddress(Route route) {
        int rand1 = 0;
        int rand2 = 0;

        // Draws index pairs until they differ, so the route needs at least two addresses; the two
        // addresses then trade places.
        while (rand1 == rand2) {
            rand1 = Constants.RANDOM.nextInt(numberOfAddresses);
            rand2 = Constants.RANDOM.nextInt(numberOfAddresses);
        }
        Address add1 = route.getAddresses().get(rand1);
        Address add2 = route.getAddresses().get(rand2);
        route.getAddresses().set(rand2, add1);
        route.getAddresses().set(rand1, add2);
    }

    public Route getRoute() {
        return route;
    }

    /**
     * metoda - odstranění křížení úseků trasy
     */
    public void removeIntersections() {

        // Counts, per list position, how often it took part in a reversal; once either position of
        // a crossing exceeds LIVELOCK_DETECT the search stops.
        HashMap<Integer, Integer> antiCycle = new HashMap<>(); //počty prohození pozic proti zacyklení
        boolean endMaker = false;

        Point2D start = null;
        Point2D startTmp = null;

        Point2D end = null;
        Point2D endTmp = null;

        Route route = getRoute();

        try {
            // Edge i runs from address i to the next, and the last edge closes back to address 0;
            // positionEndForSwap stays 0 for that closing edge.
            for (int i = 0; i < route.getAddresses().size(); i++) {
                int positonStartForSwap = 0;
                int positionEndForSwap = 0;

                if ((i + 1) == route.getAddresses().size()) {
                    start = route.getAddresses().get(i).getLocation();
                    end = route.getAddresses().get(0).getLocation();
                } else {
                    start = route.getAddresses().get(i).getLocation();
                    end = route.getAddresses().get(i + 1).getLocation();
                    positionEndForSwap = i + 1;
                }
                for (int j = 0; j < route.getAddresses().size(); j++) {
                    if ((j + 1) == route.getAddresses().size()) {
                        startTmp = route.getAddresses().get(j).getLocation();
                        endTmp = route.getAddresses().get(0).getLocation();
                    } else {
                        startTmp = route.getAddresses().get(j).getLocation();
                        endTmp = route.getAddresses().get(j + 1).getLocation();
                    }
                    positonStartForSwap = j;
                    // Skips pairs whose edges share an endpoint location, such as an edge with
                    // itself or its neighbour, and zero-length edges, because meeting at a shared
                    // stop is not a crossing.
                    if (start.distance(startTmp) == 0 || end.distance(endTmp) == 0 || start.distance(endTmp) == 0 || end.distance(startTmp) == 0 || start.distance(end) == 0 || end.distance(start) == 0) {
                        continue;
                    }

                    Line2D line1 = new Line2D((float) start.getX(), (float) start.getY(), (float) end.getX(), (float) end.getY());
                    Line2D line2 = new Line2D((float) startTmp.getX(), (float) startTmp.getY(), (float) endTmp.getX(), (float) endTmp.getY());

                    boolean isIntersection = line2.intersectsLine(line1);

                    // On a crossing the stretch between the two edges is reversed: in tour A B C D
                    // E F with i=1 and j=4, C D E becomes E D C, so legs B→C and E→F become B→E
                    // and C→F.
                    if (isIntersection) {
                        if (positionEndForSwap == positonStartForSwap) {
                            throw new Exception("Stejne hodnoty pozic!");
                        }
                        if (!antiCycle.containsKey(positionEndForSwap)) {
                            antiCycle.put(positionEndForSwap, 0);
                        }
                        if (!antiCycle.containsKey(positonStartForSwap)) {
                            antiCycle.put(positonStartForSwap, 0);
                        }

                        // Counts grow only while both are within the limit; otherwise endMaker is
                        // set, but the reversal still runs once more before the loops exit.
                        if (antiCycle.get(positionEndForSwap) <= Constants.LIVELOCK_DETECT && antiCycle.get(positonStartForSwap) <= Constants.LIVELOCK_DETECT) {
                            antiCycle.put(positionEndForSwap, antiCycle.get(positionEndForSwap) + 1);
                            antiCycle.put(positonStartForSwap, antiCycle.get(positonStartForSwap) + 1);
                        } else {
                            endMaker=true;
                        }
                        // Reversing the addresses between edge i and edge j replaces the two
                        // crossing edges with two that do not cross.
                        Collections.reverse(route.getAddresses().subList(Math.min(i, j) + 1, Math.max(i, j) + 1));

                        ArrayList<Double> locationLists = new ArrayList<>();
                        for (int k = 0; k < route.getAddresses().size(); k++) {
                            if(k+1 == route.getAddresses().size()){
                                // The last entry is the closing edge back to the start.
                                locationLists.add(route.getAddresses().get(k).getDistaceBetweenTwoAddress(route.getAddresses().get(0)));
                            } else {
                                locationLists.add(route.getAddresses().get(k).getDistaceBetweenTwoAddress(route.getAddresses().get(k + 1)));
                            }
                        }
                        // The position vector becomes the new tour's leg lengths, entry k being
                        // the leg from address k to the next.
                        location.setLocationArrayList(locationLists);
                        // Set to -1 so the outer increment restarts the scan at edge 0 after every
                        // change.
                        i = -1;
                        break;
                    }
                }
                if(endMaker){
                    break;
                }
            }
            if(endMaker){
                System.out.println("Nelze najít odpovídající cestu.");
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    @Override
    public int compareTo(Particle o) {
        // Ascending by pBest's closed-tour length, so Collections.sort puts the shortest tour
        // first.
        return Double.compare(this.pBest.getFullRouteDistance(), o.pBest.getFullRouteDistance());
    }
}
