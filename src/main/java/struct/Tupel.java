/*
 * Base of Point and Vector: holds a coordinate array and compares tuples entry by entry within
 * EPS. Tuples of different classes are never equal, so a Point never equals a Vector with the same
 * coordinates. The varargs constructor keeps the caller's array, while the Matrix constructor
 * copies the values.
 */
package struct;

import Jama.Matrix;

import java.util.Arrays;

public abstract class Tupel {
    protected static final double EPS = 1.0E-6;
    
    protected double[] coords;
    
    protected Tupel(double... coords) {
        // The array is stored by reference, so later changes by the caller show through here.
        this.coords = coords;
    }
    
    protected Tupel(Matrix m) {
        this.coords = m.getRowPackedCopy();
    }
    
    public int getDim() {
        return coords.length;
    }
    
    public double get(int n) {
        return coords[n];
    }
    
    @Override
    public String toString() {
        return Arrays.toString(coords);
    }
    
    @Override
    public boolean equals(Object obj) {
        if(obj == this)
            return true;
        
        if(obj == null)
            return false;
        
        if(!(obj.getClass().equals(this.getClass())))
            return false;
        
        Tupel v = (Tupel)obj;
        
        // Equality within a tolerance is not transitive: 0, 0.7e-6 and 1.4e-6 give two equal
        // neighbouring pairs, yet the first and last differ.
        for(int i = 0; i < coords.length; i++) {
            if(Math.abs(coords[i] - v.coords[i]) > EPS)
                return false;
        }
        
        return true;
    }
    
    /**
     * Every tuple of one dimension falls into the same hash bucket, so HashSet lookups compare
     * entries one by one.
     */
    @Override
    public int hashCode() {
        // equals allows a tolerance, and tuples within it can round to different values, so only
        // the dimension is hashed.
        return coords.length;
    }
}
