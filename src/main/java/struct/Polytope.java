/*
 * Defines what every polytope offers: dimension, membership, intersection, vertex queries and
 * removal of redundant bounds. The one-argument intersection and intersects pass boundCheck as
 * true. intersects builds the whole intersection and then tests it for emptiness. NULL_POLYTOPE is
 * one shared empty polytope: it contains no point, gives itself as every intersection and returns
 * new empty collections, while getDim throws.
 */
package struct;

import java.util.HashMap;
import java.util.HashSet;

public abstract class Polytope {

    public Polytope() {
        
    }
    
    public abstract int getDim();
    
    public abstract boolean contains(Point p);
    
    public abstract Polytope intersection(Polytope p, boolean boundCheck);
    
    public Polytope intersection(Polytope p) {
        return intersection(p, true);
    }
    
    public boolean intersects(Polytope p, boolean boundCheck) {
        // A true answer still costs a full intersection plus an emptiness check, which for convex
        // pieces is a vertex enumeration.
        return !intersection(p, boundCheck).isEmpty();
    }
    
    public boolean intersects(Polytope p) {
        return intersects(p, true);
    }
    
    /**
     * Returns set of vertices of this polytope.
     * This may contain duplicates.
     * @return 
     */
    @Deprecated
    public abstract HashSet<Point> getVertices();

    public abstract HashSet<HashSet<Point>> getGroupedVertices();

    public abstract HashMap<Halfspace, HashSet<Point>> getMappedVertices();
    
    /**
     * Removes the redundant half spaces of a polytope.
     * Depending on the implementation, this method could be empty.
     */
    public abstract void removeRedundancies();
    
    public abstract HashSet<Point> enumerateVertices();

    public abstract boolean isEmpty();
    
    /**
     * ConvexPolytope and PiecewisePolytope return this one instance whenever an intersection has
     * nothing in it.
     */
    public static final Polytope NULL_POLYTOPE = new Polytope() {

        @Override
        public int getDim() {
            throw new UnsupportedOperationException("An empty polytope has no dimension.");
        }

        @Override
        public boolean contains(Point p) {
            return false;
        }

        @Override
        public Polytope intersection(Polytope p, boolean boundCheck) {
            // Intersecting with an empty region is always empty, whatever the other operand.
            return NULL_POLYTOPE;
        }

        @Override
        public HashSet<Point> getVertices() {
            return new HashSet<>();
        }

        @Override
        public void removeRedundancies() {
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public HashSet<Point> enumerateVertices() {
            return new HashSet<>();
        }

        @Override
        public HashSet<HashSet<Point>> getGroupedVertices() {
            return new HashSet<>();
        }

        @Override
        public HashMap<Halfspace, HashSet<Point>> getMappedVertices() {
            return new HashMap<>();
        }
        
    };

}
