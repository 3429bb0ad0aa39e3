/*
 * Stores a hyperplane as a normal n and an offset c, the points x with n·x = c; Halfspace and
 * ConvexPolytope read both fields directly.
 */
package struct;

public class Hyperplane {
    
    Vector n;
    double c;
    private static final double EPS = 1.0E-6;
    
    public Hyperplane(Vector n, double c) {
        this.n = n;
        this.c = c;
    }
    
    public boolean contains(Point p) {
        // The tolerance applies to n·x, so in distance terms it shrinks as |n| grows.
        return Math.abs(n.mult(p.sub(new Point(new double[p.getDim()]))) - c) < EPS;
    }
    
    public int getDim() {
        return n.getDim();
    }
    
    @Override
    public String toString() {
        return "Hyperplane: n = " + n + ", c = " + c;
    }
    
    @Override
    public boolean equals(Object obj) {
        if(obj == this)
            return true;
        
        if(obj == null)
            return false;
        
        if(!(obj.getClass().equals(this.getClass())))
            return false;
        
        Hyperplane h = (Hyperplane)obj;
        
        // The normals must point the same way, so x = 1 written as (-1,0)·x = -1 is not equal to
        // (1,0)·x = 1.
        if(!h.n.isCollinear(n))
            return false;
        
        // compare the hyperplanes by their signed distances from the origin, c divided by the
        // length of the normal vector.
        return Math.abs(h.c / h.n.length() - c / n.length()) < EPS;
    }
    
    public Vector getVector() {
        return n;
    }
    
    public double getC() {
        return c;
    }
    
}
