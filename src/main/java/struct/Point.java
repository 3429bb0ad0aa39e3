package struct;

import Jama.Matrix;

public class Point extends Tupel {
    
    public Point(double... coords) {
        super(coords);
    }
    
    public Point(Matrix m) {
        super(m);
    }
    
    
    /**
     * Returns the vector from p to this point.
     * @param p
     * @return the vector from p to this point: v = this - p
     */
    public Vector sub(Point p) {
        if(getDim() != p.getDim()) {
            throw new IllegalArgumentException("Dimension mismatch");
        }
        
        double[] c = new double[getDim()];
        
        for(int i = 0; i < coords.length; i++)
            c[i] = coords[i] - p.coords[i];
        
        return new Vector(c);
    }
    
    /**
     * Removes a vector from the point.
     * @param v
     * @return the final position of the point.
     */
    public Point sub(Vector v) {
        if(getDim() != v.getDim()) {
            throw new IllegalArgumentException("Dimension mismatch");
        }
        
        double[] c = new double[getDim()];
        
        for(int i = 0; i < coords.length; i++)
            c[i] = coords[i] - v.coords[i];
        
        return new Point(c);
    }
    
    public Point add(Vector v) {
        if(getDim() != v.getDim()) {
            throw new IllegalArgumentException("Dimension mismatch");
        }
        
        double[] c = new double[getDim()];
        
        for(int i = 0; i < coords.length; i++)
            c[i] = coords[i] + v.coords[i];
        
        return new Point(c);
    }
    
    /**
     * Modifies this point in place, which can make it equal to another point in a HashSet holding it.
     */
    public void translate(Vector v) {
        if(getDim() != v.getDim()) {
            throw new IllegalArgumentException("Dimension mismatch");
        }
        
        for(int i = 0; i < coords.length; i++)
            coords[i] += v.coords[i];
    }
}
