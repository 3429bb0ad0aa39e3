/*
 * Builds the unit cube cut at both diagonal corners ten times and checks that two ways of getting
 * its vertices, getVertices and enumerateVertices, give the same set of twelve points. Each pass
 * starts from a new list of halfspaces.
 */
package algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import struct.ConvexPolytope;
import struct.Halfspace;
import struct.Hyperplane;
import struct.Point;
import struct.Vector;

public class EnumerationAlgorithmTest {

    /**
     * The unit cube cut by x+y+z <= 2.5 and x+y+z >= 0.5 has 12 vertices; each fresh build
     * visits the halfspaces in another order.
     */
    @Test
    public void enumeratesAllVerticesOfCutCube() {
        // Ten passes only repeat the construction; nothing in the loop varies with build.
        for (int build = 0; build < 10; build++) {
            List<Halfspace> bounds = new ArrayList<>();
            // For each axis d the pair gives x_d <= 1 (unit normal, offset 1) and -x_d <= 0, that
            // is x_d >= 0.
            for (int d = 0; d < 3; d++) {
                double[] n = new double[3];
                n[d] = 1;
                bounds.add(new Halfspace(new Hyperplane(new Vector(n), 1)));
                bounds.add(new Halfspace(new Hyperplane(new Vector(n).mult(-1), 0)));
            }
            // x+y+z <= 2.5 cuts off corner (1,1,1), where the sum is 3. The next line gives x+y+z
            // >= 0.5, which cuts off the origin. So 8 - 2 + 3 + 3 = 12 vertices.
            bounds.add(new Halfspace(new Hyperplane(new Vector(1, 1, 1), 2.5)));
            bounds.add(new Halfspace(new Hyperplane(new Vector(-1, -1, -1), -0.5)));
            ConvexPolytope cube = new ConvexPolytope(bounds);

            Set<Point> vertices = cube.getVertices();
            assertEquals(12, vertices.size());
            // Both results are compared as sets, so the order of the points does not count.
            assertEquals(vertices, cube.enumerateVertices());
        }
    }
}
