/*
 * Wraps a hyperplane n·x = c as the closed halfspace n·x ≤ c.
 */
package struct;

public class Halfspace {
    
    Hyperplane h;
    private static final double EPS = 1.0E-6;
    
    public Halfspace(Hyperplane h) {
        this.h = h;
    }
    
    
    public boolean contains(Point p) {
        // The point minus the origin becomes a vector for the dot product; points up to EPS past
        // the boundary are still accepted.
        return !(h.n.mult(p.sub(new Point(new double[p.getDim()]))) - h.c > EPS);
    }
    
    public int getDim() {
        return h.getDim();
    }
    
    public Hyperplane getHyperplane() {
        return this.h;
    }
    
    @Override
    public String toString() {
        return "Halfspace: " + h;
    }
}
