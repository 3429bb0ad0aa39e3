package algorithms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javafx.util.Pair;

import struct.Halfspace;
import struct.Point;

/**
 * The aim of this algorithm is to enumerate all vertices of the polyhedron given
 * by a set of halfspaces.
 * To do this the halfspaces are reformulated in the following way:
 *      Ax <= b
 *      s_i = b_i - a_i,1 x_1 - a_i,2 x_2 - ... - a_i,n x_n (i=1,2,...,m)
 *
 * The set of variables are divided in two halves:
 *      x_j -> the set of nonbasic variables
 *      x_i -> the set of basic variables, which together with the nonbasic vars
 *          make up all variables
 *
 * These are represented by the two arrays 'basics' and 'nonbasics', respectively
 *
 * Using these, we construct a matrix to represent the dictionary as a system of linear equations
 * The matrix elements are then the coefficients of the linear equations.
 * In the following structure:
 *
 *              1           x_j
 *      x_i     b_i         a_i,j
 *
 *
 */
public class EnumerationAlgorithm {

    /**
     * Dictionary rows, one per basic variable: column 0 holds the constant b_i, column j+1 the
     * coefficient of nonbasics[j].
     */
    private double[][] rhs;
    private final int[] basics;
    private final int[] nonbasics;
    private final HashSet<Halfspace> spaces;

    /**
     * Tolerance for treating a coefficient or constant as zero; the same value is used for pivots
     * and feasibility checks.
     */
    private final double EPS = 0.00001;

    public EnumerationAlgorithm(HashSet<Halfspace> spaces) {
        this.spaces = spaces;
        // The dimension is read from the first halfspace, so an empty set throws here and all
        // halfspaces are assumed to share that dimension.
        this.rhs = new double[spaces.size()][spaces.iterator().next().getDim()+1];
        this.basics = new int[spaces.size()];
        this.nonbasics = new int[spaces.iterator().next().getDim()];
        constructEnumerationDictionary();
    }

    public void print() {
        System.out.println("-----------------");
        for(double[] ds : rhs) {
            System.out.println(Arrays.toString(ds));
        }
        System.out.println("------------------");
    }

    /**
     * Variables 1..dim are the original x, dim+1..dim+m the slacks; isSlack relies on this
     * numbering.
     */
    private void constructEnumerationDictionary() {
        //Initialisierung der Viariablen
        for(int i = 0; i < spaces.iterator().next().getDim(); i++) {
            nonbasics[i] = i+1;
        }

        for(int i = 0; i < spaces.size(); i++) {
            basics[i] = i + spaces.iterator().next().getDim() + 1;
        }

        //RHS des gleichungssystems befuellen
        int row = 0;
        Halfspace current;
        Iterator<Halfspace> it = spaces.iterator();
        while(it.hasNext()) {
            current = it.next();
            // Each halfspace a·x <= c becomes the row s = c - a·x, so the coefficients are
            // negated.
            rhs[row][0] = current.getHyperplane().getC();
            for(int i = 0; i < current.getDim(); i++) {
                rhs[row][i+1] = (-1) * current.getHyperplane().getVector().get(i);
            }
            row++;
        }

    }

    public boolean isEmpty() {
        return !findInitialFeasibleDictionary();
    }

    /**
     * Enumerates all vertices of the polyhedron given by the halfspaces
     * @return Vertices
     * @throws Error (Infeasible!)
     */
    public HashSet<Point> enumerateVertices() {
        HashSet<Point> vertices = new HashSet<>();
        ArrayList<int[]> checkedDictionaries = new ArrayList<>();

        /*
           Keeps track of the pivots that led to new vertices,
           so they can be reverted when backtracking.
           This implementation checks for all vertices
           if they have adjacent vertices
           (Remember: The polyhedron can be unbounded!)
         */
        Stack<Pair<Integer, Integer>> stack = new Stack<>();

        // An empty polyhedron yields an empty vertex set, not an exception.
        if(!findInitialFeasibleDictionary()) {
            return vertices;
        }

        Point v = getVertex();
        Point p;
        vertices.add(v);
        // Checked dictionaries are keyed by their nonbasic sets, so the same basis is never
        // explored twice even when reached along a different path.
        checkedDictionaries.add(nonbasics.clone());
        Pair<Integer, Integer> revert;
        boolean backtracked = false;
        do {
            if(backtracked) {
                // Only after a pass that backtracked: the pivot it undid is popped here.
                stack.pop();
                backtracked = false;
            }

            if(!isFeasible()) {
                throw new Error("Infeasible! (This should never happen)");
            }

            p = null;
            for(int i = 0; i<nonbasics.length; i++) {
                for(int j = 0; j<basics.length; j++) {
                    // Only a slack may leave the basis here; once pivoted out, the original
                    // variables stay basic, which keeps getVertex complete.
                    if(isSlack(basics[j])) {
                        //An guter Stelle?
                        if(Math.abs(rhs[j][i+1]) > EPS) {
                            //Diese Basen noch nicht ueberprueft?
                            int[] temp = nonbasics.clone();
                            temp[i] = basics[j];
                            if(!isInList(checkedDictionaries, temp)){
                                p = getAdjecentVertex(j, i+1);
                                // The basis is recorded before its feasibility is known, so an
                                // infeasible neighbour is never tried again either.
                                checkedDictionaries.add(temp.clone());
                                if(p == null) {
                                    continue;
                                } else if(vertices.contains(p)) {
                                    //Ecke liegt auf einer vorher gefundenen?
                                    p = null;
                                    pivot(j, i+1);
                                    continue;
                                }
                                vertices.add(p);
                                // Pivoting the same (row, column) again swaps the two variables
                                // back, so storing the position is enough to revert.
                                stack.push(new Pair<>(j, i+1));
                                break;
                            }
                        }
                    }
                }
                if(p != null) {
                    break;
                }
            }
            //Backtracking
            //Dieser Algorithmus geht nicht alle moeglichen Wege ein Polytop zu durchlaufen ab,
            //sondern prueft alle Ecken, ob sie adjazente Ecken haben
            //(Sei das Polytop noch so unbeschraenkt)
            if(p == null && !stack.isEmpty()) {
                // Peek, not pop: the entry is removed at the top of the next pass, so the loop
                // condition still sees it.
                revert = stack.peek();
                pivot(revert.getKey(), revert.getValue());
                backtracked = true;
            }
        } while(!stack.isEmpty());

        return vertices;
    }

    /**
     * Like contains, but for lists of integer arrays
     */
    public static boolean isInList(List<int[]> list, int[] candidate) {
        for(int[] item : list) {
            if(Arrays.equals(item, candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds an initial feasible dictionary,
     * using bland rule
     * @return True, if initial feasible dictionary
     * has been found, else false
     */
    private boolean findInitialFeasibleDictionary() {
        //Yet to find initial feasible dictionary
        for(int i = 0; i<nonbasics.length; i++) {
            for(int j = 0; j<basics.length; j++) {
                //entering basis
                if(Math.abs(rhs[j][i+1]) > EPS && isSlack(basics[j])) {
                    pivot(j, i+1);
                    break;
                }
            }
        }


        // Bland-like choice of smallest indices avoids cycling while driving negative slack
        // constants up.
        while(!isFeasible()) {
            //Bland-like rule:
            //Always choose the row AND the column pivot element
            //correspond to the smallest indices

            //Getting pivot element
            //Find beta_i with smallest index
            int row = 0, index = Integer.MAX_VALUE;
            for(int i = 0; i<basics.length; i++) {
                if(rhs[i][0] < -EPS && isSlack(basics[i])) {
                    if(basics[i] < index) {
                        row = i;
                        index = basics[i];
                    }
                }
            }

            //Find nu_j with smallest index
            index = Integer.MAX_VALUE;
            int col = 0;
            for(int i = 0; i<nonbasics.length; i++) {
                // Only a positive coefficient lets increasing this nonbasic raise the infeasible
                // row.
                if(rhs[row][i+1] > EPS) {
                    if(nonbasics[i] < index) {
                        col = i+1;
                        index = nonbasics[i];
                    }
                }
            }

            //All potential nu_j are non-positive
            if(col == 0) {
                return false;
            }

            pivot(row, col);
        }

        return true;
    }

    /**
     * Performs pivoting on rhs
     * @param i_idx x_i position
     * @param j_idx x_j position
     */
    private void pivot(int i_idx, int j_idx) {
        double[] temp = new double[rhs[0].length];

        for(int i = 0; i<temp.length; i++) {
            if(i != j_idx) {
                // Solve row i_idx for the entering variable: x_j = (x_i - b - sum of others)/a,
                // giving -a_k/a for every other column k and 1/a for x_i.
                temp[i] = (-1.0 * rhs[i_idx][i])/rhs[i_idx][j_idx];
            }
        }
        temp[j_idx] = 1.0 / rhs[i_idx][j_idx];
        rhs[i_idx] = temp;

        for(int i = 0; i<basics.length; i++) {
            double t = rhs[i][j_idx];
            // Rows with an exact zero in the pivot column are left as they are; this is an exact
            // comparison, not EPS.
            if(i != i_idx && rhs[i][j_idx] != 0) {
                for(int k = 0; k<temp.length; k++) {
                    if(k == j_idx) {
                        // The pivot column now stands for the leaving variable, so its entry is
                        // replaced, not added to.
                        rhs[i][k] = temp[k] * t;
                    } else {
                        rhs[i][k] += temp[k] * t;
                    }
                }
            }
        }

        //Swap
        int x = nonbasics[j_idx-1];
        nonbasics[j_idx-1] = basics[i_idx];
        basics[i_idx] = x;
    }

    /**
     * Checks if the first column of the dictionary is non-negative
     * for all slack variables and therefore feasible
     * @return True if the dictionary is feasible, else false :-)
     */
    private boolean isFeasible() {
        for(int i = 0; i<basics.length; i++) {
            if(isSlack(basics[i])) {
                if(rhs[i][0] < -EPS) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks if the variable is a slack variable, that is,
     * it has been introduced in the extended formulation
     * @param x Variable to check
     * @return True if the variable is a slack variable, else false
     */
    private boolean isSlack(int x) {
        // Original variables are numbered 1..n with n the dimension, so any larger index is a
        // slack.
        return x > nonbasics.length;
    }

    /**
     * Given a feasible dictionary in the mentioned format,
     * returns the vertex solution
     * @return Vertex solution
     */
    private Point getVertex() {
        double[] values = new double[nonbasics.length];
        for(int j = 0; j<basics.length; j++) {
            if(!isSlack(basics[j])) {
                // Variables are numbered from 1, so basics[j]-1 is the coordinate index; a
                // nonbasic original variable stays 0.
                values[basics[j]-1] = rhs[j][0];
            }
        }
        return new Point(values);
    }

    /**
     * Method takes a (x_i, x_j)-pair to pivot around,
     * and checks if a feasible dictionary is returned.
     * If so, the adjacent vertex is returned and the dictionary stays pivoted.
     * If not, the original dictionary is restored and null is returned.
     * @param i_idx X_i to pivot around
     * @param j_idx X_j to pivot around
     * @return Adjacent vertex, or null
     */
    private Point getAdjecentVertex(int i_idx, int j_idx) {
        boolean feasible = isFeasible();

        //Backup of the original dictionary
        double[][] temp = deepCopyRhs(rhs);
        //Pivot around the given positions
        pivot(i_idx, j_idx);
        if(isFeasible()) {
            return getVertex();
        } else {
            //Old dictionary
            rhs = deepCopyRhs(temp);

            // Only the matrix was restored; the variable swap done by pivot is undone separately.
            int x = nonbasics[j_idx-1];
            nonbasics[j_idx-1] = basics[i_idx];
            basics[i_idx] = x;

            //Sanity check
            if(feasible != isFeasible()) {
                throw new Error("feasible in !feasible out");
            }
        }
        return null;
    }

    /**
     * Helps to restore the former dictionary
     * after doing the 'look ahead' on an adjacent point
     * @param input The 'input' matrix
     * @return A deep copy of the matrix
     */
    private double[][] deepCopyRhs(double[][] input) {
        if(input == null) {
            return null;
        }

        double[][] result = new double[input.length][];
        for(int r = 0; r < input.length; r++) {
            result[r] = input[r].clone();
        }

        return result;
    }

}
