/*
 * Checks route optimisation on two layouts. Eight points evenly spaced on a circle must come back
 * from the swarm search as the same eight addresses in perimeter order. Twelve scattered points
 * must have no two crossing edges after a single Particle removes intersections.
 */
package fei.PSO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import fei.PSO.PSOstructures.Route;
import fei.address.Address;
import fei.address.TypeOfPackage;

import java.awt.geom.Line2D;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.geometry.Point2D;

import org.junit.jupiter.api.Test;

class PSOptimizationTest {

    @Test
    void swarmUncrossesAConvexRouteIntoItsPerimeter() {
        Route route = new Route();
        for (int i = 0; i < 8; i++) {
            double phi = i * Math.PI / 4;
            route.addAddressToRoute(new Address("P" + i, new Point2D(200 + 100 * Math.cos(phi),
                    200 + 100 * Math.sin(phi)), 1, TypeOfPackage.uncooled, null));
        }
        // Only membership is compared here, because the search is free to reorder the addresses.
        Set<Address> addresses = new HashSet<>(route.getAddresses());

        Route best = new PSOptimization(route).findShortestRoute();

        assertEquals(addresses, new HashSet<>(best.getAddresses()));
        assertEquals(8, best.getAddresses().size());
        // Each side of the regular octagon with radius 100 is 2·100·sin(π/8), so the perimeter is
        // 16·100·sin(π/8), about 612.3.
        assertEquals(16 * 100 * Math.sin(Math.PI / 8), best.getFullRouteDistance(), 1e-6);
    }

    @Test
    void uncrossingLeavesNoTwoEdgesOfTheRouteCrossing() {
        int[][] points = {{165, 280}, {589, 521}, {526, 309}, {575, 208}, {24, 317}, {28, 319},
                {423, 62}, {165, 134}, {232, 297}, {127, 593}, {405, 328}, {43, 257}};
        Route route = new Route();
        for (int[] point : points)
            route.addAddressToRoute(new Address("P", new Point2D(point[0], point[1]), 1, TypeOfPackage.uncooled, null));

        new Particle(route).removeIntersections();

        List<Address> tour = route.getAddresses();
        int n = tour.size();
        for (int i = 0; i < n; i++) {
            // Edge i joins point i to i+1, and edge j joins j to (j+1) mod n. j starts at i+2 to
            // skip the neighbouring edge, and for i = 0 it stops before n−1 because that closing
            // edge shares point 0.
            for (int j = i + 2; j < (i == 0 ? n - 1 : n); j++) {
                Point2D a = tour.get(i).getLocation(), b = tour.get(i + 1).getLocation();
                Point2D c = tour.get(j).getLocation(), d = tour.get((j + 1) % n).getLocation();
                assertFalse(Line2D.linesIntersect(a.getX(), a.getY(), b.getX(), b.getY(), c.getX(), c.getY(),
                        d.getX(), d.getY()), tour.toString());
            }
        }
    }
}
