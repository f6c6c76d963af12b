/*
 * Searches for a short closed tour over a route's addresses using a particle-swarm scheme. The
 * constructor builds one Particle per swarm slot, each holding a shuffled copy of the input order.
 * It gives every particle zeroed velocities and random positions, then sorts the swarm so index 0
 * has the shortest tour. findShortestRoute repeatedly moves each particle's positions and turns
 * the size of each move into random address swaps. It then untangles crossing legs, re-sorts the
 * swarm, and keeps a copy of the best tour seen as gBest together with its position vector.
 */
package fei.PSO;

import fei.Constants;
import fei.PSO.PSOstructures.Locations;
import fei.PSO.PSOstructures.Route;
import fei.address.Address;

import java.util.ArrayList;
import java.util.Collections;

public class PSOptimization {
    private final int addressCount;
    /**
     * Sorted by tour length after each sort call, so index 0 is the current best particle.
     */
    protected ArrayList<Particle> particlesList = new ArrayList<>();
    protected ArrayList<Address> addressesList;
    /**
     * A separate Route copy, so later swaps inside particles do not alter it; it is replaced only
     * by a strictly shorter tour.
     */
    protected Route gBest;
    /**
     * Position vector of the best particle, read as the global attractor in every velocity update.
     */
    protected Locations gBestLocation;

    /**nastavení particlesListu v PSOptimalizace
     * Pro 20 částic vygeneruji promíchanou trasu
     * Inicializace rychlosti
     * Inicializace lokalizace
     * Seřazení částic a výběr nejlepší trasy
     * @param route výchozí trasa
     */
    public PSOptimization(Route route) {
        // The copy is taken before shuffling, so addressesList keeps the input order, while the
        // shuffles below reorder the caller's own address list in place.
        this.addressesList = new ArrayList<>(route.getAddresses());
        addressCount = route.getAddresses().size();
        for (int i = 0; i < Constants.MAXIMUM_PARTICLES; i++) {
            Collections.shuffle(route.getAddresses());
            // Each particle gets its own Route copy of the freshly shuffled order, so swaps in one
            // particle leave the other particles' orders untouched.
            this.particlesList.add(new Particle(new Route(route)));
        }
        // Locations must be filled before gBestLocation is copied below, because that copy reads
        // the best particle's locationPBest.
        initilizeVelocites();
        initilizeLocations();
        sort();
        gBestLocation = new Locations(particlesList.get(0).locationPBest);
        this.gBest = new Route(particlesList.get(0).pBest);
    }

    public Route findShortestRoute() {
        // Inertia weight: the share of the previous velocity carried into the new one.
        double w = 0.6;
        // Starts at 1, so the swarm is updated MAXIMUM_ITERATIONS − 1 times.
        for (int i = 1; i < Constants.MAXIMUM_ITERATIONS; i++) {
            for (Particle p : particlesList) {

                // Only the first numberOfAddresses − 1 components move; the last velocity and
                // position entries keep their values.
                for (int k = 0; k < p.numberOfAddresses - 1; k++) {
                    double r1 = Constants.RANDOM.nextDouble();
                    double r2 = Constants.RANDOM.nextDouble();

                    double aktVelocity = p.velocity.getVelocity().get(k);
                    double aktPostition = p.location.getLocationArrayList().get(k);
                    double pBestLoc = p.locationPBest.getLocationArrayList().get(k);
                    double gBestLoc = gBestLocation.getLocationArrayList().get(k);

                    double newVelocity = w * aktVelocity + Constants.C_P * r1 * (pBestLoc - aktPostition) + Constants.C_G * r2 * (gBestLoc - aktPostition);
                    double newPosition = aktPostition + newVelocity;

                    p.velocity.getVelocity().set(k, newVelocity);
                    p.location.getLocationArrayList().set(k, newPosition);

                    // The whole-number part of the move sets the number of random swaps: a
                    // position going from 7.2 to 9.9 gives 2 swaps, and any move smaller than 1
                    // gives none.
                    p.swapLocations((int) Math.abs(aktPostition - newPosition));
                }
                // Untangling also overwrites the particle's location with its leg lengths, which
                // the next round then uses as positions.
                p.removeIntersections();
            }
            sort();
            // Only a strictly shorter tour replaces gBest, so a tie keeps the earlier best.
            if (particlesList.get(0).pBest.getFullRouteDistance() < gBest.getFullRouteDistance()) {
                gBest = new Route(particlesList.get(0).pBest);
                gBestLocation = particlesList.get(0).locationPBest;
            }
        }
        return gBest;
    }


    public void sort() {
        // Orders the particles by pBest tour length, shortest first, through Particle.compareTo.
        Collections.sort(particlesList);
    }

    public void initilizeVelocites() {
        for (Particle p : particlesList) {
            // Uses the static count set by the last Particle built, which equals the route size
            // for every particle here.
            for (int i = 0; i < Particle.numberOfAddresses; i++) {
                p.velocity.getVelocity().add(0D);
            }
        }
    }

    public void initilizeLocations() {
        for (Particle p : particlesList) {
            for (int i = 0; i < Particle.numberOfAddresses; i++) {
                // Uniform in [n, 2n) for n addresses: with 5 addresses each start lies between 5
                // and 10, and the same value seeds both the current and the personal-best
                // position.
                double rand = Constants.RANDOM.nextDouble() * addressCount + addressCount;
                p.location.getLocationArrayList().add(rand);
                p.locationPBest.getLocationArrayList().add(rand);
            }
        }
    }
}
