/*
 * Checks that PolygonFactory2D turns a corner list into a convex polytope with the same corners,
 * whichever way the list winds. Each case also probes one inside point and one outside point.
 */
package factories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import struct.ConvexPolytope;
import struct.Point;

public class PolygonFactory2DTest {

    @Test
    public void clockwiseAndCounterClockwisePolygonsKeepTheirCorners() {
        // With y pointing up, going (0,0), (0,1), (1,1), (1,0) runs clockwise.
        List<Point> clockwise = List.of(new Point(0, 0), new Point(0, 1), new Point(1, 1), new Point(1, 0));
        ConvexPolytope square = PolygonFactory2D.create(clockwise);
        // Set.copyOf ignores order, so the factory may return the corners in any order.
        assertEquals(Set.copyOf(clockwise), square.enumerateVertices());
        assertTrue(square.contains(new Point(0.5, 0.5)));
        assertFalse(square.contains(new Point(1.5, 0.5)));

        // The triangle has legs on the axes and hypotenuse x + y = 2.
        List<Point> counterClockwise = List.of(new Point(0, 0), new Point(2, 0), new Point(0, 2));
        ConvexPolytope triangle = PolygonFactory2D.create(counterClockwise);
        assertEquals(Set.copyOf(counterClockwise), triangle.enumerateVertices());
        assertTrue(triangle.contains(new Point(0.5, 0.5)));
        // (1.5, 1.5) has x + y = 3 > 2, so it lies beyond the hypotenuse.
        assertFalse(triangle.contains(new Point(1.5, 1.5)));
    }
}
