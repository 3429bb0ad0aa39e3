package struct;

import Jama.Matrix;

public class Vector extends Tupel {
    
    public Vector(double... coords) {
        super(coords);
    }
    
    public Vector(Matrix m) {
        super(m);
    }
    
    /**
     * Returns the product of this vector and scalar.
     * @param s
     * @return this*s
     */
    public Vector mult(double s) {
        double[] prodCoords = new double[coords.length];
        
        for(int i = 0; i < prodCoords.length; i++)
            prodCoords[i] = s * coords[i];
        
        return new Vector(prodCoords);
    }
    
    /**
     * Returns the dot product of this and v.
     * 
     * @param v
     * @return scalar product of this and v
     */
    public double mult(Vector v) {
        if(getDim() != v.getDim()) {
            throw new IllegalArgumentException("Dimension mismatch");
        }
        
        double m = 0;
        
        for(int i = 0; i < coords.length; i++)
            m += coords[i] * v.coords[i];
        
        return m;
    }
    
    public Vector add(Vector v) {
        if(getDim() != v.getDim()) {
            throw new IllegalArgumentException("Dimension mismatch");
        }
        
        double[] c = new double[getDim()];
        
        for(int i = 0; i < coords.length; i++)
            c[i] = coords[i] + v.coords[i];
        
        return new Vector(c);
    }
    
    public Vector sub(Vector v) {
        if(getDim() != v.getDim()) {
            throw new IllegalArgumentException("Dimension mismatch");
        }
        
        double[] c = new double[getDim()];
        
        for(int i = 0; i < coords.length; i++)
            c[i] = coords[i] - v.coords[i];
        
        return new Vector(c);
    }
    
    public Vector cross(Vector... v) {
        // Needs dim-2 factors: in 3D exactly one other vector.
        if(v.length != getDim()-2) {
            throw new IllegalArgumentException("Cross product in this dimension "
                    + "needs a different amount of factors");
        }
        
        // At the moment the cross product can only be computed in 3 dimensions
        if(getDim() != 3) {
            throw new UnsupportedOperationException("Not supported yet");
        }
        
        double[] c = new double[3];
        // Standard 3D cross product: (1,0,0)x(0,1,0) = (0,0,1).
        c[0] = get(1) * v[0].get(2) - get(2) * v[0].get(1);
        c[1] = get(2) * v[0].get(0) - get(0) * v[0].get(2);
        c[2] = get(0) * v[0].get(1) - get(1) * v[0].get(0);
        
        return new Vector(c);
    }
    
    public double lengthSquared() {
        return mult(this);
    }
    
    public double length() {
        return Math.sqrt(lengthSquared());
    }
    
    public boolean isCollinear(Vector v) {
        // v and this are collinear when v * this = ||v||*||this||
        return Math.abs(mult(v) - Math.sqrt(lengthSquared()*v.lengthSquared())) < EPS;
    }
    
    /**
     * Returns the angle between this vector and v in rad.
     * @param v
     * @return the angle between this vector and v in rad.
     */
    public double angle(Vector v) {
        // NaN for a zero vector; rounding can push the ratio past 1, which also gives NaN.
        return Math.acos(mult(v) / length() / v.length());
    }
}
