/*
 * Represents a convex polytope as the intersection of halfspaces n·x ≤ c. The constructor requires
 * all halfspaces to have one dimension and, unless told not to, asks SimplexAlgorithm whether the
 * region is bounded, throwing IllegalArgumentException if it is not. intersection turns that
 * exception into NULL_POLYTOPE. getVertices finds vertices by brute force: it solves every choice
 * of getDim() hyperplanes as a linear system and keeps the solutions that lie inside.
 * enumerateVertices, isEmpty and the grouped and mapped vertex queries use EnumerationAlgorithm
 * instead.
 */
package struct;

import Jama.Matrix;

import algorithms.EnumerationAlgorithm;
import algorithms.SimplexAlgorithm;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public class ConvexPolytope extends Polytope {
    /**
     * getBounds hands out this live set, so a caller's changes alter the polytope.
     */
    private HashSet<Halfspace> bounds;

    /**
     *
     * @param checkBounds Check if the polyhedron is bounded.
     * @param bounds The halfspaces defining the polyhedron.
     */
    public ConvexPolytope(boolean checkBounds, Collection<Halfspace> bounds) {
        
        // An empty collection passes this check, but getDim would later throw
        // NoSuchElementException from iterator().next().
        if(!bounds.isEmpty()) {
            int dim = bounds.iterator().next().getDim();
            for(Halfspace halfspace : bounds) {
                if(halfspace.getDim() != dim) {
                    throw new IllegalArgumentException("Dimension mismatch");
                }
            }
        }
        
        /*
         * The gathered halfspaces are stored in a HashSet, so after this statement
         * all double occurrences of a halfspace are removed as well.
         */
        this.bounds = new HashSet<>(bounds);
        
        // With checkBounds false the simplex run is skipped, and an unbounded region is accepted.
        if(checkBounds && !isBounded()) {
            throw new IllegalArgumentException("Unbounded Polyhedron");
        }
        
    }

    public ConvexPolytope(Collection<Halfspace> bounds) {
        this(true, bounds);
    }

    public ConvexPolytope(boolean checkBounds, Halfspace... bounds) {
        this(checkBounds, Arrays.asList(bounds));
    }

    public ConvexPolytope(Halfspace... bounds) {
        this(true, Arrays.asList(bounds));
    }
    
    public HashSet<Halfspace> getBounds() {
        return bounds;
    }
    
    private boolean isBounded() {
        SimplexAlgorithm sa = new SimplexAlgorithm(bounds);
        return sa.isBounded();
    }
    
    @Override
    public boolean contains(Point v) {
        // A point is inside only if every halfspace accepts it, each allowing a small tolerance;
        // with no bounds every point is inside.
        for(Halfspace bound : bounds)
            if(!bound.contains(v))
                return false;
        return true;
    }

    @Override
    public Polytope intersection(Polytope p, boolean boundCheck) {
        if(p.getDim() != getDim())
            throw new IllegalArgumentException("Dimension mismatch");
        
        if(p instanceof ConvexPolytope) {
            // The intersection of two convex polytopes is the union of their halfspace sets; the
            // copy leaves both operands unchanged.
            HashSet<Halfspace> newBounds = new HashSet<>(bounds);
            newBounds.addAll(((ConvexPolytope)p).bounds);
            // The dimensions already agree, so the constructor's IllegalArgumentException here
            // comes from the bounded check and gives NULL_POLYTOPE.
            try {
                return new ConvexPolytope(boundCheck, newBounds);
            } catch(IllegalArgumentException e) {
                return Polytope.NULL_POLYTOPE;
            }
        } else if(p instanceof PiecewisePolytope) {
            // The call is handed to the piecewise side, which intersects each of its pieces with
            // this polytope.
            return p.intersection(this);
        } else {
            throw new IllegalArgumentException("Unknown instance of polytope");
        }
    }

    @Override
    public int getDim() {
        // Any bound gives the dimension, because the constructor required all of them to match.
        return bounds.iterator().next().getDim();
    }
    
    @Override
    public HashSet<Point> getVertices() {

        HashSet<Point> vertices = new HashSet<>();
        // This gives every unordered set of getDim() distinct halfspaces; e.g. 4 bounds in 2D give
        // 6 pairs.
        HashSet<HashSet<Halfspace>> combinations = generateCombinations(bounds, getDim());
        
        for(HashSet<Halfspace> combination : combinations) {
            Point potentialVertex = solve(combination);
            // solve returns null for parallel hyperplanes, and points outside some other bound are
            // dropped. A vertex where more than getDim() hyperplanes meet is found several times,
            // but it is stored once because Point equality uses a tolerance.
            if(potentialVertex != null && contains(potentialVertex))
                vertices.add(potentialVertex);
        }

        return vertices;
    }

    @Override
    public void removeRedundancies() {
        // Redundant halfspaces are dropped with the help of the simplex algorithm.
        SimplexAlgorithm sa = new SimplexAlgorithm(bounds);
        // The field is replaced, so a set obtained earlier from getBounds no longer belongs to
        // this polytope.
        bounds = sa.removeRedundancies();
    }

    @Override
    public HashSet<Point> enumerateVertices() {
        EnumerationAlgorithm ea = new EnumerationAlgorithm(bounds);
        return ea.enumerateVertices();
    }

    @Override
    public boolean isEmpty() {
        EnumerationAlgorithm ea = new EnumerationAlgorithm(bounds);
        return ea.isEmpty();
    }

    @Override
    public HashSet<HashSet<Point>> getGroupedVertices() {
        // Each group is the set of vertices on one facet, and identical groups from different
        // halfspaces merge in the outer set.
        return new HashSet<>(getMappedVertices().values());
    }

    @Override
    public HashMap<Halfspace, HashSet<Point>> getMappedVertices() {
        HashMap<Halfspace, HashSet<Point>> mappedVertices = new HashMap<>();
        HashSet<Point> ungroupedVertices = enumerateVertices();

        for(Halfspace halfspace : bounds) {
            HashSet<Point> currentVertices = new HashSet<>();
            for(Point vertex : ungroupedVertices) {
                // A vertex counts as lying on a halfspace's hyperplane if it is within EPS of it;
                // e.g. for the unit square the bound x ≤ 1 maps to (1,0) and (1,1).
                if (halfspace.h.contains(vertex)) {
                    currentVertices.add(vertex);
                }
            }
            if(!currentVertices.isEmpty()) {
                mappedVertices.put(halfspace, currentVertices);
            }
        }

        return mappedVertices;
    }

    private HashSet<HashSet<Halfspace>> generateCombinations(HashSet<Halfspace> halfspaces, int length) {

        HashSet<HashSet<Halfspace>> ret = new HashSet<>();

        // The recursion builds sets of the given size. If there are fewer halfspaces than length,
        // the branches run out of elements and return an empty set.
        if(length == 1) {
            for(Halfspace halfspace : halfspaces) {
                HashSet<Halfspace> innerSet = new HashSet<>();
                innerSet.add(halfspace);
                ret.add(innerSet);
            }
            return ret;
        }

        // Each halfspace is removed in turn, the smaller sets are built from the rest, and the
        // halfspace is put back. The same set is reached by several orders, and the outer HashSet
        // keeps one copy. Halfspace does not override equals, so members match only as the same
        // object.
        for(Halfspace halfspace : halfspaces) {
            HashSet<Halfspace> subset = new HashSet<>(halfspaces);
            subset.remove(halfspace);
            HashSet<HashSet<Halfspace>> subVariations = generateCombinations(subset, length - 1);
            for(HashSet<Halfspace> subVariation : subVariations) {
                subVariation.add(halfspace);
            }
            ret.addAll(subVariations);
        }

        return ret;
    }

    private Point solve(HashSet<Halfspace> halfspaces) {

        // The rows are the chosen normals and rhs holds their offsets, so the solution x satisfies
        // n_i·x = c_i for every chosen hyperplane.
        double[][] matrixParams = new double[getDim()][getDim()];
        Matrix rhs = new Matrix(getDim(), 1);
        int i = 0;
        
        for(Halfspace halfspace : halfspaces) {
            matrixParams[i] = halfspace.h.n.coords;
            rhs.set(i, 0, halfspace.h.c);
            i++;
        }

        Matrix m = new Matrix(matrixParams);
        
        // Only an exact zero determinant counts as singular; e.g. x ≤ 2 and -x ≤ -1 give rows
        // (1,0) and (-1,0), a determinant of 0, and null.
        if(m.det() != 0) {
            return new Point(m.solve(rhs));
        } else {
            return null;
        }
    }
    
    
    public static void main(String[] args) {
        Halfspace h1 = new Halfspace(new Hyperplane(new Vector(1.0, 0.0), 2.0));
        Halfspace h2 = new Halfspace(new Hyperplane(new Vector(0.0, 1.0), 1.0));
        // h3 (x ≥ 1) is implied by h5 (x ≥ 1.5), which gives removeRedundancies something to drop;
        // the region is 1.5 ≤ x ≤ 2, 0 ≤ y ≤ 1.
        Halfspace h3 = new Halfspace(new Hyperplane(new Vector(-1.0, 0.0), -1.0));
        Halfspace h4 = new Halfspace(new Hyperplane(new Vector(0.0, -1.0), .0));
        Halfspace h5 = new Halfspace(new Hyperplane(new Vector(-1.0, 0.0), -1.5));

        HashSet<Halfspace> bounds = new HashSet<>();
        bounds.add(h1);
        bounds.add(h2);
        bounds.add(h3);
        bounds.add(h4);
        bounds.add(h5);
        
        ConvexPolytope p = new ConvexPolytope(bounds);
        System.out.println("Number of Halfspaces: " + p.getBounds().size());
        System.out.println("Removing redundacies...");
        p.removeRedundancies();
        System.out.println("Number of Halfspaces: " + p.getBounds().size());
        System.out.println("Bounded? " + p.isBounded());
        System.out.println(p.enumerateVertices());
    }

}
