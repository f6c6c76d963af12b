/*
 * Builds a depot D at the origin with cars of the given capacities, surrounds it with uncooled
 * parcels, and checks how createRouteWithTW shares the parcels among the cars and in which
 * direction each route runs. Helpers read a car's route addresses as a set or in order.
 */
package fei.depo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fei.address.Address;
import fei.address.TimeWindow;
import fei.address.TypeOfPackage;
import fei.depo.car.Car;
import fei.depo.car.TypeOfCar;

import java.time.LocalTime;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.geometry.Point2D;

import org.junit.jupiter.api.Test;

class DepoTest {

    static Address address(String name, double x, double y, int value, TimeWindow window) {
        return new Address(name, new Point2D(x, y), value, TypeOfPackage.uncooled, window);
    }

    static Depo depo(int... capacities) {
        Depo depo = new Depo(new Address("D", new Point2D(0, 0), 0, TypeOfPackage.depo, null));
        for (int i = 0; i < capacities.length; i++)
            depo.addCar(new Car(TypeOfCar.LorryB, capacities[i], i));
        depo.initCar();
        return depo;
    }

    static Set<String> names(Car car) {
        return car.getRoute().getAddresses().stream().map(Address::getName).collect(Collectors.toSet());
    }

    static List<String> order(Car car) {
        return car.getRoute().getAddresses().stream().map(Address::getName).collect(Collectors.toList());
    }

    @Test
    void largestCarFirstTakesTheNextPolarSectorThatFits() {
        Depo depo = depo(5, 8);
        Address west = address("W", -10, 0, 4, null);
        depo.getAddressesForDepo().addAll(List.of(west, address("N", 0, 10, 4, null),
                address("E", 10, 0, 4, null), address("S", 0, -10, 3, null)));
        // Polar sorting runs before routing. The larger car, first in the list, takes S (3) and E
        // (4) and fills 7 of 8, and the smaller car takes N (4) of 5. W (4) then fits neither
        // remaining space and stays in the depot's list.
        depo.sortByPolarPosition();
        depo.createRouteWithTW();

        Car large = depo.getCarArrayList().get(0);
        Car small = depo.getCarArrayList().get(1);
        assertEquals(8, large.getMaxCapacity());
        assertEquals(Set.of("D", "S", "E"), names(large));
        assertEquals(7, large.getFilled());
        assertEquals(Set.of("D", "N"), names(small));
        assertEquals(List.of(west), depo.getAddressesForDepo());
        // The depot's final length is the sum of both cars' distances.
        assertEquals(large.getAktualDistance() + small.getAktualDistance(), depo.getFinalLength(), 1e-9);
    }

    @Test
    void routeRunsInTheDirectionThatKeepsMoreTimeWindows() {
        Depo reversed = depo(10);
        reversed.getAddressesForDepo().addAll(List.of(address("A", 70, 0, 0, new TimeWindow(8, 9)),
                address("B", 140, 0, 0, new TimeWindow(7, 8))));
        reversed.createRouteWithTW();
        Car car = reversed.getCarArrayList().get(0);
        // A opens at 8 and B at 7, so running out to B first keeps both windows and the order
        // becomes D, B, A.
        assertEquals(List.of("D", "B", "A"), order(car));
        assertTrue(reversed.toString().contains("cekani na trase: "));
        car.getRoute().writeTimeToAddresses();
        // The car leaves at 04:40, reaches B at 07:00 as its window opens, and reaches A at 08:20.
        assertEquals(LocalTime.of(4, 40), car.getRoute().getStartTime());
        assertEquals(LocalTime.of(7, 0), car.getRoute().getAddresses().get(1).getTimeOfVisit());
        assertEquals(LocalTime.of(8, 20), car.getRoute().getAddresses().get(2).getTimeOfVisit());

        Depo kept = depo(10);
        kept.getAddressesForDepo().addAll(List.of(address("A", 70, 0, 0, new TimeWindow(8, 9)),
                address("B", 140, 0, 0, new TimeWindow(9, 10))));
        kept.createRouteWithTW();
        // With A at 8–9 and B at 9–10, the outward order already keeps both windows and stays D,
        // A, B.
        assertEquals(List.of("D", "A", "B"), order(kept.getCarArrayList().get(0)));
    }
}
