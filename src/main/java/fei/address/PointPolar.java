/*
 * Converts a point to polar form around a depot: r is the distance from the depot, and phi is the
 * atan2 angle in radians, between -π and π.
 */
package fei.address;

import javafx.geometry.Point2D;

public class PointPolar {
    private final double r;
    private final double phi;

    public PointPolar(Point2D point, Address depo){
        double posx = point.getX() - depo.getLocation().getX();
        double posy = point.getY() - depo.getLocation().getY();
        r = Math.sqrt(Math.pow(posx, 2) + Math.pow(posy, 2));
        phi = Math.atan2(posy, posx);
    }

    public double getPhi() {
        return phi;
    }

    @Override
    public String toString() {
        return "PointPolar{" +
                "r=" + r +
                ", phi=" + phi +
                '}';
    }
}
