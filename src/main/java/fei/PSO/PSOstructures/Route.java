/*
 * Holds an ordered list of addresses forming a closed tour and derives the tour's length and a
 * timetable from it. setDepoToFirstPosition rotates the depot to the front. modifyTimeWindows
 * walks the stops in order, fixes the start time from the first time-windowed stop, and for each
 * later windowed stop shifts the start, adds waiting, or drops the stop. writeTimeToAddresses
 * reads the startTime that modifyTimeWindows set and stamps a visit time on each stop.
 * getFinishTime then adds the return leg to those visit times. The private fields carry state
 * between these steps and between the private helpers.
 */
package fei.PSO.PSOstructures;

import fei.Constants;
import fei.address.Address;
import fei.address.TypeOfPackage;
import fei.depo.car.Car;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;

public class Route{
    private final ArrayList<Address> addresses;
    /**
     * Departure time from the first address; null until modifyTimeWindows meets the first stop
     * with a time window.
     */
    private LocalTime startTime;
    /**
     * Seconds of slack by which the start may still move later; it begins at the first windowed
     * stop's window size and shrinks as later stops use it.
     */
    private long timeForChanging;
    /**
     * Total seconds of waiting added across the route.
     */
    private int plusTime;
    /**
     * Index of the stop modifyTimeWindows is processing; adjustmentsRoute steps it back when it
     * removes a stop.
     */
    private int count;
    /**
     * Handling seconds summed over the stops that apply to the current check; modifyTimeWindows
     * and conditionOfTWs each overwrite it.
     */
    private int manipulationTimeSeconds;
    /**
     * The windowed stop that timing of the next windowed stop is measured from; it moves forward
     * only on verdicts 1 and 2.
     */
    private Address lastAddressWithTW;

    /**
     * Copies the address list, so reordering one route does not reorder the other; the Address
     * objects themselves are shared, so visit times set through one route show in both.
     */
    public Route(Route route) {
        this.addresses = new ArrayList<>(route.addresses);
        this.startTime = route.startTime;
        this.timeForChanging = route.timeForChanging;
        this.plusTime = route.plusTime;
        this.count = route.count;
        this.manipulationTimeSeconds = route.manipulationTimeSeconds;
        this.lastAddressWithTW = route.lastAddressWithTW;
    }

    public Route() {
        this.addresses = new ArrayList<>();
        plusTime =0;
        manipulationTimeSeconds = 0;
        startTime = null;
        lastAddressWithTW = null;
    }

    /**
     * Add address to route
     */
    public void addAddressToRoute(Address address){
        addresses.add(address);
    }

    /**
     * Closed-tour length: each address to the next, and the last back to the first; for A, B, C
     * this is A→B + B→C + C→A, and an empty route gives 0.
     */
    public double getFullRouteDistance() {
        double fullDistance = 0d;
        for (int i = 0; i < addresses.size(); i++) {
            if ((i + 1) == addresses.size()) {
                fullDistance += addresses.get(i).getDistaceBetweenTwoAddress(addresses.get(0));
            }else{
                fullDistance += addresses.get(i).getDistaceBetweenTwoAddress(addresses.get(i + 1));
            }
        }
        return fullDistance;
    }

    public ArrayList<Address> getAddresses() {
        return addresses;
    }

    public boolean hasTimeWindows() {
        for(Address address : addresses) {
            if(address.getTimeWindow() != null){
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the stops with count as the index and addressesBefore as the stops already passed. The
     * first windowed stop fixes startTime by counting back from its window start. Each later
     * windowed stop is classified by catchTwoTW, which may move the start, add waiting, or remove
     * the stop.
     */
    public void modifyTimeWindows() {
        int value = 0;
        Address beforeAddressWithTW = null;
        ArrayList<Address> addressesBefore = new ArrayList<>();

        count = 0; // position adress
        while (count < addresses.size()) {
            // Drops the last passed stop if it has been removed from the route, so the list holds
            // only stops still in the tour.
            checkAddressesBefore(addressesBefore);
            // Handling time of all passed stops, used when counting back to the start time.
            manipulationTimeSeconds = addressesBeforeTime(addressesBefore);
            Address actualAddress = addresses.get(count); //get actual address from full route distance

            if (actualAddress.getTimeWindow() != null) { //if actual address has timewindow do zpět vypočítat vzdálenost
                double kmValue = reverseDistanceCalc(addressesBefore, actualAddress);

                if(startTime == null){
                    startTime = timeStartCalc(kmValue, actualAddress);
                    timeForChanging = actualAddress.getTimeWindow().windowSize();
                    lastAddressWithTW= actualAddress;
                }
                // The first windowed stop leaves this null, so only the second and later windowed
                // stops are compared.
                if(beforeAddressWithTW != null){
                    value = catchTwoTW(beforeAddressWithTW, addressesBefore, actualAddress);
                }
                // A removed stop (verdict -1) does not become the reference for the next
                // comparison.
                if(value  != -1){
                    beforeAddressWithTW = actualAddress;
                }
            }
            // A stop removed just now is added here and then dropped again by the next call, and
            // count++ undoes the decrement, so the stop that slid into this index is processed
            // next.
            addressesBefore.add(actualAddress);
            checkAddressesBefore(addressesBefore);
            count++;
        }
    }

    //== Private methods ===========================================================================

    private int addressesBeforeTime(ArrayList<Address> addressesBefore) {
        int time = 0;
        for (Address address : addressesBefore) {
            time += address.getTimeOfPackageManipulation();
        }
        return time;
    }

    /**
     * Removes at most one entry: the last passed stop, when it no longer appears in the route.
     */
    private void checkAddressesBefore(ArrayList<Address> addressesBefore) {
        if(!addressesBefore.isEmpty()){
            if (!addresses.contains(addressesBefore.get(addressesBefore.size() - 1))) {
                addressesBefore.remove(addressesBefore.size() - 1);
            }
        }
    }

    /**
     * The leg from lastAddressWithTW to actual is found as the distance from actual back to the
     * start minus the distance from lastAddressWithTW back to the start; for example, 12 km − 5 km
     * leaves 7 km. If lastAddressWithTW is not among the passed stops, nothing is subtracted.
     */
    private int catchTwoTW(Address beforeAddressWithTW, ArrayList<Address> addressesBefore, Address actual) {
        double beforeMyPointKM = 0d;
        double totalDistanceToDepoKM = reverseDistanceCalc(addressesBefore, actual);
        ArrayList<Address> arrayList = new ArrayList<>();

        // Collects the stops before lastAddressWithTW, so that distance is measured from it back
        // to the first address.
        for (Address address : addressesBefore) {
            if (address.equals(lastAddressWithTW)) {
                beforeMyPointKM = reverseDistanceCalc(arrayList, address);
                break;
            } else {
                arrayList.add(address);
            }
        }

        double timeTaveling = getTimeForTraveling(totalDistanceToDepoKM - beforeMyPointKM);
        int TWsValue = conditionOfTWs(timeTaveling, actual);

        adjustmentsRoute(TWsValue, timeTaveling, beforeAddressWithTW, actual);

        return TWsValue;
    }

    /**
     * Applies the verdict of conditionOfTWs. Verdict -1 removes the stop, 1 shifts startTime by
     * the gap to the window start, 2 spends all remaining slack and records the rest as waiting,
     * and 0 only spends slack for the window length.
     */
    private void adjustmentsRoute(int tWsValue, double timeTaveling, Address beforeAddressWithTW, Address actual) {
        switch (tWsValue) {
            case -1: // remove
                addresses.remove(actual);
                count--;
                break;
            case 1:
                // Gap from the arrival, counted from the previous window start, to this stop's
                // window start; an arrival at 9:35 against a window opening at 9:50 gives 900
                // seconds.
                long second2 = ChronoUnit.SECONDS.between
                        (beforeAddressWithTW.getTimeWindow().getFrom()
                                .plus((long) timeTaveling, ChronoUnit.SECONDS)
                                .plus(manipulationTimeSeconds, ChronoUnit.SECONDS), actual.getTimeWindow().getFrom());

                startTime = startTime.plus(second2, ChronoUnit.SECONDS); //posun na celý čas -> změna startu
                if (second2 >= 0L) {
                    timeForChanging -= second2;
                }
            // Case 1 has no break, so it continues here and also spends the window length.
            case 0:
                long second = ChronoUnit.SECONDS.between(actual.getTimeWindow().getFrom(), actual.getTimeWindow().getTo());
                // Slack is reduced only when it covers the whole window length; otherwise it stays
                // unchanged.
                if (second <= timeForChanging) {
                    timeForChanging -= second;
                }
                break;
            case 2:
                // Counts the arrival with all remaining slack already spent; what is left before
                // the window opens is waiting time.
                long second3 = ChronoUnit.SECONDS.between
                        (beforeAddressWithTW.getTimeWindow().getFrom()
                                .plus((long) timeTaveling + timeForChanging, ChronoUnit.SECONDS)
                                .plus(manipulationTimeSeconds, ChronoUnit.SECONDS), actual.getTimeWindow().getFrom());

                startTime = startTime.plus(timeForChanging, ChronoUnit.SECONDS); // posun na startTime
                plusTime = (int) (plusTime + second3);
                // Stored on the stop so writeTimeToAddresses adds the same wait to its visit time.
                actual.setLocalPlusTime((int) second3);
                timeForChanging = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Arrival at actual is lastAddressWithTW's window start plus travel, handling and accumulated
     * waiting. It returns 0 if that falls strictly inside actual's window, and 1 if it is early by
     * at most the remaining slack. It returns 2 if the gap left after all slack is spent is at
     * most WAIT_TIME_IN_SECONDS, and -1 otherwise, including an arrival at or after the window
     * end.
     */
    private int conditionOfTWs(double timeTaveling, Address actual) {
        int minutes = 0;
        // Summing starts at lastAddressWithTW and stops before actual; later stops are added only
        // once the running total is non-zero.
        for (Address address : addresses) {
            if (address.equals(actual)) {
                break;
            } else if (address.equals(lastAddressWithTW) || minutes != 0) {
                minutes += address.getTimeOfPackageManipulation();
            }
        }

        manipulationTimeSeconds = minutes;

        if (lastAddressWithTW.getTimeWindow().getFrom().plus((long) timeTaveling, ChronoUnit.SECONDS)
                .plus(manipulationTimeSeconds, ChronoUnit.SECONDS).plus(plusTime, ChronoUnit.SECONDS)
                .isAfter(actual.getTimeWindow().getFrom()) && lastAddressWithTW.getTimeWindow().getFrom()
                .plus((long) timeTaveling, ChronoUnit.SECONDS).plus(manipulationTimeSeconds, ChronoUnit.SECONDS)
                .plus(plusTime, ChronoUnit.SECONDS).isBefore(actual.getTimeWindow().getTo())) {
            return 0;
        } else if (ChronoUnit.SECONDS.between(lastAddressWithTW.getTimeWindow().getFrom()
                .plus((long) timeTaveling, ChronoUnit.SECONDS).plus(manipulationTimeSeconds, ChronoUnit.SECONDS)
                .plus(plusTime, ChronoUnit.SECONDS), actual.getTimeWindow().getFrom()) <= this.timeForChanging
                && ChronoUnit.SECONDS.between(lastAddressWithTW.getTimeWindow().getFrom().
                plus((long) timeTaveling, ChronoUnit.SECONDS).plus(manipulationTimeSeconds, ChronoUnit.SECONDS).
                plus(plusTime, ChronoUnit.SECONDS), actual.getTimeWindow().getFrom()) >= 0L) {
            lastAddressWithTW = actual;
            return 1;
        } else if (ChronoUnit.SECONDS.between(lastAddressWithTW.getTimeWindow().getFrom().
                plus((long) timeTaveling + this.timeForChanging, ChronoUnit.SECONDS).
                plus(manipulationTimeSeconds, ChronoUnit.SECONDS), actual.getTimeWindow().getFrom()) <= Constants.WAIT_TIME_IN_SECONDS
                && ChronoUnit.SECONDS.between(lastAddressWithTW.getTimeWindow().getFrom().
                plus((long) timeTaveling, ChronoUnit.SECONDS).
                plus(manipulationTimeSeconds, ChronoUnit.SECONDS).
                plus(plusTime, ChronoUnit.SECONDS), actual.getTimeWindow().getFrom()) >= 0L) {
            lastAddressWithTW = actual;
            return 2;
        }
        else  return -1;
    }

    /**
     * Counts back from the window start by travel and earlier handling time: a window opening at
     * 10:00 with 1800 s of travel and 300 s of handling gives a start of 9:25.
     */
    private LocalTime timeStartCalc(double kmValue, Address address) {
        double timeForTraveling = getTimeForTraveling(kmValue);
        return address.getTimeWindow().getFrom().minus((long) timeForTraveling, ChronoUnit.SECONDS).
                minus(manipulationTimeSeconds, ChronoUnit.SECONDS);
    }

    private double getTimeForTraveling(double kmValue) {
        // Distance divided by speed, times 3600: 30 km at speed 60 gives 1800, which is seconds
        // when speed is per hour.
        return kmValue / Car.getSpeed() * 3600;
    }

    /**
     * Sums legs from actual back through the passed stops in reverse: with passed stops A, B and
     * actual C it gives C→B + B→A, the road distance from the first stop to actual.
     */
    private double reverseDistanceCalc(ArrayList<Address> addressesBefore, Address actual) {
        ArrayList<Address> locAddressesBefore = new ArrayList<>(addressesBefore);
        Collections.reverse(locAddressesBefore);
        double dinstance = 0d;
        Address getBefore = actual;

        for (Address address : locAddressesBefore) {
            dinstance += getBefore.getDistaceBetweenTwoAddress(address);
            getBefore = address;
        }
        Collections.reverse(locAddressesBefore);
        return dinstance;
    }

    public LocalTime getStartTime() {
        return startTime;
    }

    /**
     * The finish is the last stop's visit time plus its handling time plus travel back to the
     * first address, which is the depot after setDepoToFirstPosition.
     */
    public LocalTime getFinishTime() {
        // Null until writeTimeToAddresses has written the visit times.
        if (startTime != null && addresses.get(addresses.size() - 1).getTimeOfVisit() != null) {
            Address lastAdd = addresses.get(addresses.size() - 1);
            Address depoAdd = addresses.get(0);

            double distanceInSeconds = getTimeForTraveling(lastAdd.getDistaceBetweenTwoAddress(depoAdd));

            return lastAdd.getTimeOfVisit().plus((long) distanceInSeconds, ChronoUnit.SECONDS).
                    plus(lastAdd.getTimeOfPackageManipulation(), ChronoUnit.SECONDS);
        }
        return null;
    }

    /**
     * Posun depa na nultou pozici v route. Prochazime dokud nenajdeme depo locaci,
     * pokud v route neni depo, vypise se chyba.
     */
    public void setDepoToFirstPosition() {
        try {
            for (int i = 0; i < addresses.size(); i++) {
                if (addresses.get(0).getType() == TypeOfPackage.depo) {
                    return;
                }
                // Moves the first address to the end; within size turns the depot reaches the
                // front, or with no depot the list comes full circle to its original order and the
                // error is printed.
                addresses.add(addresses.remove(0));
            }
            throw new Exception("This route not contain depo!");
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Zapise casy navstev do adres trasy
     */
    public void writeTimeToAddresses() {
        Address addressBefore = null;
        double distanceInSeconds;
        int plus = 0;
        // Each visit is the previous visit plus the previous stop's handling time, the travel
        // time, and this stop's recorded wait; a null visit time carries on to every following
        // stop.
        for (Address address : addresses) {
            if (addressBefore == null) {
                // The first stop gets startTime, which stays null if modifyTimeWindows never set
                // it.
                address.setTimeOfVisit(startTime);
            } else {
                distanceInSeconds = getTimeForTraveling(address.getDistaceBetweenTwoAddress(addressBefore));
                plus = address.getLocalPlusTime();

                if(addressBefore.getTimeOfVisit() != null){
                    address.setTimeOfVisit(addressBefore.getTimeOfVisit().plus(addressBefore.
                            getTimeOfPackageManipulation(), ChronoUnit.SECONDS).plus((long) distanceInSeconds, ChronoUnit.SECONDS).
                            plus(plus, ChronoUnit.SECONDS));
                }else {
                    address.setTimeOfVisit(null);
                }
            }
            addressBefore = address;
        }
    }

    @Override
    public String toString() {
        getFinishTime();
        return "cekani na trase: " + plusTime + ", Trasa {" + "adresy: "  + addresses + '}';
    }
}
