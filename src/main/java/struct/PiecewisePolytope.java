/*
 * Represents a region as the union of its pieces, each a Polytope. contains, the vertex queries
 * and removeRedundancies combine the answers of the pieces, and isEmpty holds only when every
 * piece is empty. Intersection is distributed over the union. Against a convex polytope, each
 * piece is intersected with it. Against another piecewise polytope, every pair of pieces is
 * intersected. Empty results are dropped, and NULL_POLYTOPE is returned when none remain.
 */
package struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class PiecewisePolytope extends Polytope {

    /**
     * This is the caller's list, kept without copying, and getPieces exposes it as well.
     */
    private ArrayList<Polytope> pieces;

    /**
     * Only intersection uses this constructor, filling the empty list. It never returns an empty
     * result, because getDim would fail on pieces.get(0).
     */
    private PiecewisePolytope() {
        pieces = new ArrayList<>();
    }
    
    public PiecewisePolytope(ArrayList<Polytope> pieces) {
        this.pieces = pieces;
    }

    @Override
    public boolean contains(Point v) {
        for(Polytope piece : pieces) {
            if(piece.contains(v))
                return true;
        }
        
        return false;
    }

    @Override
    public Polytope intersection(Polytope p, boolean boundCheck) {
        PiecewisePolytope intersection = new PiecewisePolytope();
        Polytope pieceIntersection;
        
        if(p instanceof ConvexPolytope) {      
            for(Polytope piece : pieces) {
                pieceIntersection = piece.intersection(p, boundCheck);
                // A piece's isEmpty call may run a full vertex enumeration, so each kept piece
                // costs an extra pass.
                if(!pieceIntersection.isEmpty())
                    intersection.pieces.add(pieceIntersection);
            }
            return (intersection.pieces.isEmpty() ? Polytope.NULL_POLYTOPE : intersection);
        } else if(p instanceof PiecewisePolytope) {
            for(Polytope pieceOfThis : pieces) {
                // n pieces against m pieces give n·m intersections.
                for(Polytope pieceOfOther : ((PiecewisePolytope)p).pieces) {
                    pieceIntersection = pieceOfThis.intersection(pieceOfOther, boundCheck);
                    if(!pieceIntersection.isEmpty())
                        intersection.pieces.add(pieceIntersection);
                }
            }
            return (intersection.pieces.isEmpty() ? Polytope.NULL_POLYTOPE : intersection);
        } else {
            throw new IllegalArgumentException("Unknown instance of polytope");
        }
    }

    @Override
    public HashSet<Point> getVertices() {
        HashSet<Point> vertices = new HashSet<>();
        // Vertices shared by neighbouring pieces are kept once, because Point equality uses a
        // tolerance.
        for(Polytope piece : pieces)
            vertices.addAll(piece.getVertices());
        
        return vertices;
    }
    
    public ArrayList<Polytope> getPieces() {
        return pieces;
    }

    @Override
    public HashSet<HashSet<Point>> getGroupedVertices() {
        HashSet<HashSet<Point>> vertexGroups = new HashSet<>();
        for(Polytope piece : pieces) {
            HashSet<HashSet<Point>> pieceVertexGroup = piece.getGroupedVertices();
            for(HashSet<Point> group : pieceVertexGroup) {
                vertexGroups.add(group);
            }
        }
        return vertexGroups;
    }

    @Override
    public HashMap<Halfspace, HashSet<Point>> getMappedVertices() {
        HashMap<Halfspace, HashSet<Point>> mappedVertices = new HashMap<>();
        for(Polytope piece : pieces) {
            HashMap<Halfspace, HashSet<Point>> pieceVertexMap = piece.getMappedVertices();
            for(Map.Entry<Halfspace, HashSet<Point>> entry : pieceVertexMap.entrySet()) {
                // Halfspace keeps the default identity equality, so facets merge only when both
                // pieces hold the very same Halfspace object. The first set found is stored
                // directly, and later sets are added into it.
                if(mappedVertices.containsKey(entry.getKey())) {
                    mappedVertices.get(entry.getKey()).addAll(entry.getValue());
                } else {
                    mappedVertices.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return mappedVertices;
    }

    @Override
    public void removeRedundancies() {
        for(Polytope polytope : pieces)
            polytope.removeRedundancies();
    }

    @Override
    public HashSet<Point> enumerateVertices() {
        HashSet<Point> vertices = new HashSet<>();
        for(Polytope piece : pieces)
            vertices.addAll(piece.enumerateVertices());
        
        return vertices;
    }

    @Override
    public boolean isEmpty() {
        // With no pieces, this also returns true.
        for(Polytope piece : pieces) {
            if(!piece.isEmpty())
                return false;
        }
        return true;
    }
    
    @Override
    public int getDim() {
        // The first piece gives the dimension; with an empty list, get(0) throws
        // IndexOutOfBoundsException.
        return pieces.get(0).getDim();
    }

}
