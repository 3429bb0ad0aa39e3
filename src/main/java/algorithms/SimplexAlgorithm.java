/*
 * Uses Tableau to run a two-phase simplex over a set of halfspaces a·x <= c.
 * constructFirstPhaseTableau writes each free variable as the difference of two nonnegative
 * columns, Tableau.firstPhase moves to a feasible basis, constructSecondPhaseTableau adds slack
 * columns, and Tableau.maximize returns the optimum of the z row. removeRedundancies maximizes
 * each normal vector over the other constraints and drops the halfspace when that optimum stays
 * within its own bound. isBounded maximizes each negated normal over the whole set. Infeasible or
 * unbounded runs reach this class as IllegalArgumentException thrown from Tableau.
 */
package algorithms;

import java.util.HashSet;
import java.util.Iterator;

import struct.Halfspace;
import struct.Hyperplane;
import struct.Vector;

public class SimplexAlgorithm {

    private final HashSet<Halfspace> spaces;

    public SimplexAlgorithm(HashSet<Halfspace> spaces) {
        this.spaces = spaces;
    }

    /**
     * Removes redundant halfspaces from the given set
     * @return Set of non-redundant spaces
     */
    public HashSet<Halfspace> removeRedundancies() {
        Halfspace current;
        Tableau tableau;
        HashSet<Halfspace> copy;
        double f;
        Iterator<Halfspace> it = spaces.iterator();
        while(it.hasNext()) {
            try {
                current = it.next();
                // The clone is taken from spaces after the earlier it.remove calls, so a halfspace
                // already found redundant is no longer used to test later ones.
                copy = (HashSet<Halfspace>) spaces.clone();
                copy.remove(current);
                // Current is replaced by the same hyperplane with bound c+1, so the maximum of its
                // normal is finite even when no other constraint bounds that direction. An optimum
                // at or below c then means the other constraints alone already imply current.
                copy.add(new Halfspace(new Hyperplane(current.getHyperplane().getVector(), current.getHyperplane().getC()+1)));
                tableau = constructFirstPhaseTableau(current.getHyperplane().getVector(), copy);
                if(tableau.firstPhase()) {
                    tableau = constructSecondPhaseTableau(tableau);
                    f = tableau.maximize();
                    if(f <= current.getHyperplane().getC()) {
                        // Removal goes through the iterator, so spaces itself is changed, and the
                        // set returned is the same object that was passed to the constructor.
                        it.remove();
                    }
                } else {
                    System.err.println("Infeasible first Phase!");
                    break;
                }
            } catch (IllegalArgumentException e) {
                // An unbounded or infeasible run for one halfspace is only printed. That halfspace
                // is kept and the loop moves on to the next one.
                System.out.println(e.getMessage());
            }
        }
        return spaces;
    }

    /**
     * Checks if the polyhedron given by the halfspaces is
     * bounded
     * @return True if bounded, else false
     */
    public boolean isBounded() {
        Iterator<Halfspace> it = spaces.iterator();
        Tableau tableau;
        Halfspace current;
        while(it.hasNext()) {
            current = it.next();
            try {
                // Maximizes -a·x for every normal a, and the optimum value is discarded. Any
                // exception, including the unbounded case thrown by maximize, makes the result
                // false.
                tableau = constructFirstPhaseTableau(current.getHyperplane().getVector().mult(-1.0), spaces);
                if(tableau.firstPhase()) {
                    tableau = constructSecondPhaseTableau(tableau);
                    tableau.maximize();
                } else {
                    return false;
                }
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Constructs first phase tableau in this format:
     *                      x_1+   x_1-   x_2+   x_2-
     *|   z   |     0 |    -c_1    c_1   -c_2    c_2
     *|   s_1 |   b_1 |   a_1,1 -a_1,1  a_1,2 -a_1,2
     *|   s_2 |   b_2 |   a_2,1 -a_2,1  a_2,2 -a_2,2
     *...
     *|   s_m |   b_m |   a_m,1 -a_m,1  a_m,2 -a_m,2
     *
     * @param c Objective function
     * @param constraints Constraints
     * @return Tableau
     */
    private Tableau constructFirstPhaseTableau(Vector c, HashSet<Halfspace> constraints) {
        int dim = c.getDim();
        // Row 0 holds the objective and rows 1..m hold the constraints, with two columns per
        // coordinate, x+ then x-. For dim 2 and three constraints this gives a 4 by 4 array.
        double[][] lp = new double[constraints.size()+1][dim*2];
        double[] rhs = new double[constraints.size()+1];

        Iterator<Halfspace> it = constraints.iterator();

        Halfspace h;
        int row = 1;
        while(it.hasNext()) {
            h = it.next();
            for(int i = 0; i<dim*2; i+=2) {
                lp[row][i] = h.getHyperplane().getVector().get(i/2);
                lp[row][i+1] = -1 * h.getHyperplane().getVector().get(i/2);
            }
            rhs[row] = h.getHyperplane().getC();
            row++;
        }

        rhs[0] = 0;
        for(int i = 0; i<dim*2; i+=2) {
            // Storing -c makes Tableau.maximize, which pivots on negative z-row entries, maximize
            // c·(x+ - x-).
            lp[0][i] = -1 * c.get(i/2);
            lp[0][i+1] = c.get(i/2);
        }

        return new Tableau(lp, rhs);
    }

    private Tableau constructSecondPhaseTableau(Tableau tableau) {
        // getNumOfConstraints counts row 0, so the -1 gives exactly one slack column per
        // constraint row. For example, 4 variable columns and 3 constraints give 4 + 4 - 1 = 7
        // columns, and row i's slack sits at column 3 + i.
        double[][] lp = new double[tableau.getNumOfConstraints()][tableau.getNumOfVariables()+tableau.getNumOfConstraints()-1];
        for(int i = 0; i < tableau.getNumOfConstraints(); i++) {
            System.arraycopy(tableau.getLp()[i], 0, lp[i], 0, tableau.getNumOfVariables());
            if(i != 0) {
                lp[i][tableau.getNumOfVariables()+i-1] = 1;
            }
        }
        // The new Tableau receives the same rhs array as the first-phase tableau, not a copy.
        return new Tableau(lp, tableau.getRhs());
    }

}
