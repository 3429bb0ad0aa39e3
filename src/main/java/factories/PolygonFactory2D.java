/*
 * Builds a two-dimensional convex polygon as a ConvexPolytope from its corner points, listed in
 * order around the boundary. create first asks isClockwise for the winding, then turns each pair
 * of neighbouring points, and the closing pair from last to first, into a halfspace with
 * getHalfspace. The winding decides the edge direction, so every normal points outward and the
 * interior satisfies n·x ≤ c. The polytope constructor then checks that the region is bounded.
 */
package factories;

import java.util.HashSet;
import java.util.List;

import struct.ConvexPolytope;
import struct.Halfspace;
import struct.Hyperplane;
import struct.Point;
import struct.Vector;

public class PolygonFactory2D {
    public static ConvexPolytope create(List<Point> points) {

        HashSet<Halfspace> bounds = new HashSet<>();
        // The winding is computed once, so every edge normal is oriented the same way.
        boolean clockwise = isClockwise(points);

        for(int i = 1; i < points.size(); i++) {
            Point p1 = points.get(i - 1);
            Point p2 = points.get(i);
            bounds.add(getHalfspace(p1, p2, clockwise));
        }
        Point first = points.get(0);
        Point last = points.get(points.size() - 1);
        // This is the closing edge from the last point back to the first; without it that side of
        // the polygon would have no bound.
        bounds.add(getHalfspace(last, first, clockwise));

        return new ConvexPolytope(bounds);
    }

    private static Halfspace getHalfspace(Point p1, Point p2, boolean clockwise) {

        Vector v;
        if(clockwise) {
            v = p2.sub(p1);
        } else {
            v = p1.sub(p2);
        }

        // n is v turned a quarter turn counterclockwise; e.g. the clockwise edge (0,0)->(0,1)
        // gives v = (0,1), n = (-1,0), c = 0, so the bound is x ≥ 0.
        Vector n = new Vector(v.get(1) * (-1.0), v.get(0));
        double c = n.mult(new Vector(p1.get(0), p1.get(1)));

        return new Halfspace(new Hyperplane(n,c));
    }

    private static boolean isClockwise(List<Point> points) {
        double sum = 0.0;

        for(int i = 1; i < points.size(); i++) {
            Point p1 = points.get(i - 1);
            Point p2 = points.get(i);
            // The shoelace formula sums the cross terms of consecutive points to give twice the
            // signed area.
            sum += (p1.get(0) * p2.get(1)) - (p2.get(0) * p1.get(1));
        }
        Point first = points.get(0);
        Point last = points.get(points.size() - 1);
        sum += (last.get(0) * first.get(1)) - (first.get(0) * last.get(1));
        sum *= 0.5;

        // A negative area means clockwise with the y axis pointing up; e.g.
        // (0,0),(0,1),(1,1),(1,0) sums to -2, which halves to -1.
        return sum < 0.0;
    }
}
