package fei.PSO;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fei.PSO.PSOstructures.Route;
import fei.address.Address;
import fei.address.TypeOfPackage;

import java.util.HashSet;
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
        Set<Address> addresses = new HashSet<>(route.getAddresses());

        Route best = new PSOptimization(route).findShortestRoute();

        assertEquals(addresses, new HashSet<>(best.getAddresses()));
        assertEquals(8, best.getAddresses().size());
        assertEquals(16 * 100 * Math.sin(Math.PI / 8), best.getFullRouteDistance(), 1e-6);
    }
}
