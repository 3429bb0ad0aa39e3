/*
 * Holds a simplex tableau as a coefficient matrix lp, whose row 0 is the objective z row, and a
 * parallel array rhs, whose entry 0 carries the objective value. firstPhase pivots on sums over
 * the violated rows, using exchange pivots, until every constraint rhs is nonnegative. maximize
 * then runs Gauss-Jordan pivots on the most negative z-row entry until none is below -EPS. The two
 * phases use different pivot forms, so the caller runs firstPhase, rebuilds the tableau with slack
 * columns, and calls maximize on the new tableau, as SimplexAlgorithm does.
 */
package algorithms;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A Tableau representing a simplex problem
 * Note: No slack variables!
 */
public class Tableau {

    /**
     * Simplex Tableau in the form:
     *          x_1 x_2 x_3 ... slack1
     * |   b   |   c_1 c_2 c3 ...
     * | b_i_1 | a_i_1,1
     * | b_i_2 |
     * ...
     */
    private double[][] lp;
    private double[] rhs;
    private final int numOfConstraints;
    private final int numOfVariables;

    private final double EPS = 0.00001;

    public Tableau(double[][] lp, double[] rhs) {
        this.lp = lp;
        this.rhs = rhs;

        // numOfConstraints includes the z row, so the constraint rows are 1 to numOfConstraints -
        // 1.
        this.numOfConstraints = rhs.length;
        this.numOfVariables = lp[0].length;
    }

    /**
     * Maximizes z by always choosing the most negative
     * coefficient of the z-row as pivot column
     */
    public double maximize() throws IllegalArgumentException {
        int col = getPivotColumn();

        while (col != -1) {
            int row = getPivotRow(col);
            // No constraint row has a positive entry in the entering column, so z can grow without
            // limit along it.
            if(row == -1) {
                throw new IllegalArgumentException("Unbounded solution!");
            }
            pivot(row, col);
            col = getPivotColumn();
        }

        // Once no z-row entry is below -EPS, rhs[0] holds the maximum of the objective.
        return rhs[0];
    }

    /**
     * Most negative entry of the z-row (i=0)
     */
    private int getPivotColumn() {
       double min = Double.POSITIVE_INFINITY;
       int col = -1;
       for(int i = 0; i < numOfVariables; i++) {
           if(lp[0][i] < -EPS) {
               if (lp[0][i] < min) {
                   min = lp[0][i];
                   col = i;
               }
           }
       }
       return col;
    }

    private int getPivotRow(int col) {
        double min = Double.POSITIVE_INFINITY;
        int row = -1;
        for(int i = 1; i < numOfConstraints; i++) {
            // Only positive entries bound the step. On a tie the first row found is kept, because
            // the comparison is strict.
            if(lp[i][col] > EPS) {
                double ratio = (rhs[i]/lp[i][col]);
                if(ratio < min) {
                    min = ratio;
                    row = i;
                }
            }
        }
        return row;
    }

    private void pivot(int row, int col) {
        for(int i = 0; i < numOfConstraints; i++) {
            if (i != row) {
                // The factor is taken before the pivot row is normalized, so it divides by the raw
                // pivot. This clears column col in every other row, including the z row.
                double factor = lp[i][col] / lp[row][col];
                for(int j = 0; j < numOfVariables; j++) {
                    lp[i][j] -= lp[row][j]*factor;
                }
                rhs[i] -= rhs[row]*factor;
            }
        }

        // Keep the pivot value, since lp[row][col] becomes 1 while normalizing
        double pivotValue = lp[row][col];
        for(int i = 0; i < numOfVariables; i++) {
            lp[row][i] = lp[row][i] / pivotValue;
        }
        rhs[row] = rhs[row] / pivotValue;
    }

    public void print() {
        for(int i = 0; i < rhs.length; i++) {
            System.out.print(Arrays.toString(lp[i]));
            System.out.println(" = " + rhs[i]);
        }
    }


    public boolean firstPhase() throws IllegalArgumentException {
        while(true) {
            //----Step 0 + 1-----//
            ArrayList<Integer> l = new ArrayList<>();
            // Rows with negative rhs are the violated constraints. This test uses no EPS, so even
            // tiny negative rounding results count as violated.
            for(int i = 1; i < rhs.length; i++) {
                if(rhs[i] < 0) {
                    l.add(i);
                }
            }
            if(l.isEmpty()) {
                return true;
            }

            //Step 2
            ArrayList<Double> w = new ArrayList<>();
            for(int i = 0; i < numOfVariables; i++) {
                double sum = 0;
                for(Integer l1 : l) {
                    sum += lp[l1][i];
                }
                w.add(sum);
            }

            //Step 3
            ArrayList<Integer> k = new ArrayList<>();
            for(int i = 0; i < w.size(); i++) {
                // If no column has a negative sum, the method throws instead of returning false.
                // As a result, firstPhase only ever returns true.
                if(w.get(i) < 0) {
                    k.add(i);
                }
            }
            if(k.isEmpty()) {
                throw new IllegalArgumentException("Infeasible solution");
            }

            //Step 4
            int m = 0;
            double min = Double.MAX_VALUE;
            for(Integer i : k) {
                if(w.get(i) < min) {
                    m = i;
                    min = w.get(i);
                }
            }

            //Step 5
            int r = 0;
            min = Double.MAX_VALUE;
            for(int i = 1; i < numOfConstraints; i++) {
                // A row qualifies when its rhs and its entry share a sign, so every ratio is
                // nonnegative. Column m has a negative sum over the violated rows, so at least one
                // of them has a negative entry there. Therefore r always ends at 1 or more, never
                // at the z row.
                if((rhs[i] >= 0 && lp[i][m] > 0) || (rhs[i] < 0 && lp[i][m] < 0)) {
                    double ratio =  rhs[i]/lp[i][m];
                    if(ratio < min) {
                        r = i;
                        min = ratio;
                    }
                }
            }

            //Step 6
            firstPhasePivot(r, m);
        }
    }

    private void firstPhasePivot(int row, int col) {
        // Results go into new arrays because every formula must read the old, unchanged lp and rhs
        // values. Arrays obtained earlier from getLp or getRhs keep the old values.
        double[][] newLp = new double[numOfConstraints][numOfVariables];
        double[] newRhs = new double[numOfConstraints];

        for(int i = 0; i < numOfConstraints; i++) {
            if (i != row) {
                // Applies the exchange rule with pivot p: column entries become -a/p, row entries
                // a/p, p becomes 1/p, and every other entry becomes a - (column entry * row
                // entry)/p. For p = 2, the pivot row [2, 4 | 6] becomes [0.5, 2 | 3], and another
                // row [1, 3 | 5] becomes [-0.5, 1 | 2].
                newLp[i][col] = -1*lp[i][col]/ lp[row][col];
            }
        }

        for(int i = 0; i < numOfVariables; i++) {
            if(i != col) {
                newLp[row][i] = lp[row][i]/lp[row][col];
            }
        }

        newRhs[row] = rhs[row]/lp[row][col];

        for(int i = 0; i < numOfVariables; i++) {
            for(int j = 0; j < numOfConstraints; j++) {
                if(i != col && j != row) {
                    double sPiv = lp[j][col];
                    double zPiv = lp[row][i];
                    newLp[j][i] = lp[j][i] - (sPiv*zPiv)/ lp[row][col];
                }
            }
        }

        for(int i = 0; i < rhs.length; i++) {
            if(i != row) {
                double sPiv = lp[i][col];
                double zPiv = rhs[row];
                newRhs[i] = rhs[i] - (sPiv*zPiv)/ lp[row][col];
            }
        }

        newLp[row][col] = 1/lp[row][col];

        this.lp = newLp;
        this.rhs = newRhs;
    }

    /**
     * Returns the live array. firstPhase replaces it, so the result reflects the tableau only at
     * the time of the call.
     */
    public double[][] getLp() {
        return lp;
    }

    public double[] getRhs() {
        return rhs;
    }

    public int getNumOfConstraints() {
        return numOfConstraints;
    }

    public int getNumOfVariables() {
        return numOfVariables;
    }
}
