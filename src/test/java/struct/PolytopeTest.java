/*
 * Exercises ConvexPolytope and PiecewisePolytope through small hand-built 2D and 3D sets. The
 * tests cover refused inputs, disjoint and overlapping intersections, redundancy removal,
 * infeasible sets and tolerant equality of points and hyperplanes.
 */
package struct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

public class PolytopeTest {

    /**
     * Gives the halfspace n·x <= c, with the offset first and the normal as varargs; halfspace(1,
     * 1, 0) is x <= 1.
     */
    private static Halfspace halfspace(double c, double... n) {
        return new Halfspace(new Hyperplane(new Vector(n), c));
    }

    /**
     * The box lo <= x, y <= hi.
     */
    private static ConvexPolytope box(double lo, double hi) {
        return new ConvexPolytope(halfspace(hi, 1, 0), halfspace(hi, 0, 1), halfspace(-lo, -1, 0),
                halfspace(-lo, 0, -1));
    }

    @Test
    public void refusesUnboundedSetsAndDimensionMismatch() {
        // x <= 1 and y <= 1 alone leave x and y unbounded below, so the constructor is expected to
        // refuse them.
        assertThrows(IllegalArgumentException.class,
                () -> new ConvexPolytope(halfspace(1, 1, 0), halfspace(1, 0, 1)));
        // Even with the leading false, mixing a 2D normal with a 3D normal must be refused.
        assertThrows(IllegalArgumentException.class,
                () -> new ConvexPolytope(false, halfspace(1, 1, 0), halfspace(1, 0, 1, 0)));

        // x, y, z <= 1 together with -x-y-z <= 1 (x+y+z >= -1) bound a 3D simplex, which is a
        // valid set on its own.
        ConvexPolytope cube = new ConvexPolytope(halfspace(1, 1, 0, 0), halfspace(1, 0, 1, 0),
                halfspace(1, 0, 0, 1), halfspace(1, -1, -1, -1));
        // A 2D box and a 3D set cannot be intersected, so this is expected to throw.
        assertThrows(IllegalArgumentException.class, () -> box(0, 1).intersection(cube));
    }

    @Test
    public void disjointPolytopesIntersectToNothing() {
        ConvexPolytope near = box(0, 1);
        // box(0,1) and box(2,3) leave a gap between 1 and 2 on both axes, while box(0.5,1.5)
        // shares [0.5,1]².
        ConvexPolytope far = box(2, 3);
        assertFalse(near.intersects(far));
        assertTrue(near.intersects(box(0.5, 1.5)));

        PiecewisePolytope pieces = new PiecewisePolytope(new ArrayList<>(List.of(near, box(1, 1.5))));
        // The pieces reach 1.5 at most and far starts at 2. assertSame checks that the empty
        // result is the shared NULL_POLYTOPE instance, not just some empty set.
        assertSame(Polytope.NULL_POLYTOPE, pieces.intersection(far));
        PiecewisePolytope farPieces = new PiecewisePolytope(new ArrayList<>(List.of(far, box(4, 5))));
        assertSame(Polytope.NULL_POLYTOPE, pieces.intersection(farPieces));
        // Same case with the convex polytope on the left, so both argument orders yield the shared
        // empty instance.
        assertSame(Polytope.NULL_POLYTOPE, far.intersection(pieces));
    }

    @Test
    public void removeRedundanciesDropsOnlyTheRedundantHalfspace() {
        Halfspace right = halfspace(1, 1, 0);
        Halfspace top = halfspace(1, 0, 1);
        Halfspace left = halfspace(0, -1, 0);
        Halfspace bottom = halfspace(0, 0, -1);
        // x + y <= 1.5 cuts the square's corner (1,1), whose sum is 2, so it stays. far (x <= 5)
        // is implied by right (x <= 1) and should be dropped.
        Halfspace corner = halfspace(1.5, 1, 1);
        Halfspace far = halfspace(5, 1, 0);
        ConvexPolytope p = new ConvexPolytope(right, top, left, bottom, corner, far);

        p.removeRedundancies();

        assertEquals(Set.of(right, top, left, bottom, corner), p.getBounds());
    }

    @Test
    public void infeasibleSetIsEmpty() {
        // x <= 0 and -x <= -1 (x >= 1) contradict each other, so no point fits even though y is
        // bounded.
        ConvexPolytope p = new ConvexPolytope(false, halfspace(0, 1, 0), halfspace(-1, -1, 0),
                halfspace(1, 0, 1), halfspace(0, 0, -1));
        assertTrue(p.isEmpty());
        assertTrue(p.enumerateVertices().isEmpty());
        assertFalse(box(0, 1).isEmpty());
    }

    @Test
    public void pointsAndHyperplanesAreEqualWithinTolerance() {
        // Within EPS of each other, but rounding to different millionths.
        assertTrue(new HashSet<>(List.of(new Point(5000, 1.0000004))).contains(new Point(5000, 1.0000006)));

        // Scaling the normal by 2 with offset 0 describes the same line x = 0.
        assertEquals(new Hyperplane(new Vector(1, 0), 0), new Hyperplane(new Vector(2, 0), 0));
        // 2x = 2 is the same line as x = 1 once normalised.
        assertEquals(new Hyperplane(new Vector(1, 0), 1), new Hyperplane(new Vector(2, 0), 2));
        // x = 1 and x = -1 are parallel but distinct lines.
        assertNotEquals(new Hyperplane(new Vector(1, 0), 1), new Hyperplane(new Vector(1, 0), -1));
    }
}
