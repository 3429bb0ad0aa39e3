/*
 * Console check of polytope intersection in two dimensions. Four test methods run from main, each
 * building convex triangles from three or four halfspaces, sometimes combining them into piecewise
 * polytopes, and printing the vertex lists of the inputs and of the intersection. Nothing is
 * asserted: the printed vertices have to be compared with the expected shapes worked out in the
 * comments below. The methods share no state.
 */
package test;

import java.util.ArrayList;
import java.util.HashSet;

import struct.ConvexPolytope;
import struct.Halfspace;
import struct.Hyperplane;
import struct.PiecewisePolytope;
import struct.Polytope;
import struct.Vector;

/**
 * Testet die Verschneidung von 2D-Polytopen.
 *
 */
public class Test2D {
    
    /**
     * Testet die Verschneidung zweier konvexer Polytope.
     */
    private static void convexWithConvex() {
        System.out.println("Test: Konvex mit Konvex verschneiden...");
        
        
        // Konvex 1: Dreieck
        Halfspace h1 = new Halfspace(new Hyperplane(new Vector(0, -1), 0));
        Halfspace h2 = new Halfspace(new Hyperplane(new Vector(-1, 0), 0));
        Halfspace h3 = new Halfspace(new Hyperplane(new Vector(1, 1), 1));
        // The bounds go into a HashSet, so the constructor receives them as an unordered set.
        HashSet<Halfspace> bounds1 = new HashSet<>();
        bounds1.add(h1);
        bounds1.add(h2);
        bounds1.add(h3);
        ConvexPolytope p1 = new ConvexPolytope(bounds1);
        System.out.println("Polytop 1: " + p1.getVertices());
        
        // Konvex 2: Dreieck
        Halfspace h4 = new Halfspace(new Hyperplane(new Vector(0, -1), -0.3));
        Halfspace h5 = new Halfspace(new Hyperplane(new Vector(-1, 0), -0.3));
        Halfspace h6 = new Halfspace(new Hyperplane(new Vector(1, 1), 1.6));
        HashSet<Halfspace> bounds2 = new HashSet<>();
        bounds2.add(h4);
        bounds2.add(h5);
        bounds2.add(h6);
        ConvexPolytope p2 = new ConvexPolytope(bounds2);
        System.out.println("Polytop 2: " + p2.getVertices());
        
        // intersection is called on the first polytope with the second as argument, and only the
        // result's vertices are used.
        System.out.println("Schnittk\u00f6rper: " + p1.intersection(p2).getVertices());
        System.out.println("----------------------------------------------------");
    }

    /**
     * Testet die Verschneidung eines konvexen Polytops
     * mit einem stückweisen Polytop.
     * Es wird nur ein Teil überlagert.
     */
    private static void convexWithPieceWiseA() {
        System.out.println("Test: Konvex mit St\u00fcckweise verschneiden "
                + "(Konvex \u00fcberlagert nur ein St\u00fcck)...");
        
        
        // Konvex 1: Dreieck
        Halfspace h1 = new Halfspace(new Hyperplane(new Vector(0, -1), 0));
        Halfspace h2 = new Halfspace(new Hyperplane(new Vector(-1, 0), 0));
        Halfspace h3 = new Halfspace(new Hyperplane(new Vector(1, 1), 1));
        HashSet<Halfspace> bounds1 = new HashSet<>();
        bounds1.add(h1);
        bounds1.add(h2);
        bounds1.add(h3);
        ConvexPolytope p1 = new ConvexPolytope(bounds1);
        System.out.println("Polytop 1: " + p1.getVertices());
        
        // stückweises Polytop 1
        Halfspace h4 = new Halfspace(new Hyperplane(new Vector(0, -1), -0.3));
        Halfspace h5 = new Halfspace(new Hyperplane(new Vector(-1, 0), -0.3));
        Halfspace h6 = new Halfspace(new Hyperplane(new Vector(1, 1), 1.6));
        HashSet<Halfspace> bounds2 = new HashSet<>();
        bounds2.add(h4);
        bounds2.add(h5);
        bounds2.add(h6);
        ConvexPolytope p2 = new ConvexPolytope(bounds2);
        System.out.println("St\u00fcckweises Polytop:");
        System.out.println("Polytop 2: " + p2.getVertices());
        
        // stückweises Polytop 2
        Halfspace h7 = new Halfspace(new Hyperplane(new Vector(-1, -1), -1.6));
        Halfspace h8 = new Halfspace(new Hyperplane(new Vector(1, 0), 0.9));
        Halfspace h9 = new Halfspace(new Hyperplane(new Vector(0, 1), 1.3));
        HashSet<Halfspace> bounds3 = new HashSet<>();
        bounds3.add(h7);
        bounds3.add(h8);
        bounds3.add(h9);
        ConvexPolytope p3 = new ConvexPolytope(bounds3);
        System.out.println("Polytop 3:" + p3.getVertices());
        
        // stückweises Polytop
        ArrayList<Polytope> pieces = new ArrayList<>();
        pieces.add(p2);
        pieces.add(p3);
        PiecewisePolytope pp = new PiecewisePolytope(pieces);
        
        // Verschnittkörper
        System.out.println("Schnittk\u00f6rper:" + p1.intersection(pp).getVertices());
        System.out.println("----------------------------------------------------");
    }

    /**
     * Testet die Verschneidung eines konvexen Polytops
     * mit einem stückweisen Polytop.
     * Es werden mehrere Teile überlagert.
     */
    private static void convexWithPieceWiseB() {
        System.out.println("Test: Konvex mit St\u00fcckweise verschneiden "
                + "(Konvex \u00fcberlagert mehrere St\u00fccke)...");
        
        
        
         // Konvex 1: Dreieck
        Halfspace h1 = new Halfspace(new Hyperplane(new Vector(-1, 0), -0.6));
        Halfspace h2 = new Halfspace(new Hyperplane(new Vector(0, -1), -1));
        Halfspace h3 = new Halfspace(new Hyperplane(new Vector(1, 1), 3));
        HashSet<Halfspace> bounds1 = new HashSet<>();
        bounds1.add(h1);
        bounds1.add(h2);
        bounds1.add(h3);
        ConvexPolytope p1 = new ConvexPolytope(bounds1);
        System.out.println("Polytop 1: " + p1.getVertices());
        
        // stückweises Polytop 1
        Halfspace h4 = new Halfspace(new Hyperplane(new Vector(0, -1), -0.3));
        Halfspace h5 = new Halfspace(new Hyperplane(new Vector(-1, 0), -0.3));
        Halfspace h6 = new Halfspace(new Hyperplane(new Vector(1, 1), 1.6));
        HashSet<Halfspace> bounds2 = new HashSet<>();
        bounds2.add(h4);
        bounds2.add(h5);
        bounds2.add(h6);
        ConvexPolytope p2 = new ConvexPolytope(bounds2);
        System.out.println("St\u00fcckweises Polytop:");
        System.out.println("Polytop 2: " + p2.getVertices());
        
        // stückweises Polytop 2
        Halfspace h7 = new Halfspace(new Hyperplane(new Vector(-1, -1), -1.6));
        Halfspace h8 = new Halfspace(new Hyperplane(new Vector(1, 0), 0.9));
        Halfspace h9 = new Halfspace(new Hyperplane(new Vector(0, 1), 1.3));
        HashSet<Halfspace> bounds3 = new HashSet<>();
        bounds3.add(h7);
        bounds3.add(h8);
        bounds3.add(h9);
        ConvexPolytope p3 = new ConvexPolytope(bounds3);
        System.out.println("Polytop 3: " + p3.getVertices());
        
            // stückweises Polytop
        ArrayList<Polytope> pieces = new ArrayList<>();
        pieces.add(p2);
        pieces.add(p3);
        PiecewisePolytope pp = new PiecewisePolytope(pieces);
        
        // Verschnittkörper
        System.out.println("Schnittk\u00f6rper:" + p1.intersection(pp).getVertices());
        System.out.println("----------------------------------------------------");
        
        
    }

    /**
     * Führt einen Test zur Verschneidung mehrerer stückweiser 
     * Polytope durch.
     */
    public static void piceWiseWithPieceWise() {
        System.out.println("Test: St\u00fcckweise mit St\u00fcckweise verschneiden...");
        
        // stückweises Polytop 1
        Halfspace h1 = new Halfspace(new Hyperplane(new Vector(0, -1), -0.3));
        Halfspace h2 = new Halfspace(new Hyperplane(new Vector(-1, 0), -0.3));
        Halfspace h3 = new Halfspace(new Hyperplane(new Vector(1, 1), 1.6));
        HashSet<Halfspace> bounds1 = new HashSet<>();
        bounds1.add(h1);
        bounds1.add(h2);
        bounds1.add(h3);
        ConvexPolytope p1 = new ConvexPolytope(bounds1);
        System.out.println("St\u00fcckweises Polytop:");
        System.out.println("Polytop 1: " + p1.getVertices());
        
        // stückweises Polytop 2
        Halfspace h4 = new Halfspace(new Hyperplane(new Vector(-1, -1), -1.6));
        Halfspace h5 = new Halfspace(new Hyperplane(new Vector(1, 0), 0.9));
        Halfspace h6 = new Halfspace(new Hyperplane(new Vector(0, 1), 1.3));
        HashSet<Halfspace> bounds2 = new HashSet<>();
        bounds2.add(h4);
        bounds2.add(h5);
        bounds2.add(h6);
        ConvexPolytope p2 = new ConvexPolytope(bounds2);
        System.out.println("Polytop 2: " + p2.getVertices());
        
        // stückweises Polytop 1
        ArrayList<Polytope> pieces = new ArrayList<>();
        pieces.add(p1);
        pieces.add(p2);
        PiecewisePolytope pp1 = new PiecewisePolytope(pieces);
        
        // stückweises Polytop 3
        Halfspace h7 = new Halfspace(new Hyperplane(new Vector(0, -1), -0.5));
        Halfspace h8 = new Halfspace(new Hyperplane(new Vector(-1, 0), -0.7));
        Halfspace h9 = new Halfspace(new Hyperplane(new Vector(1, 1), 2.5));
        HashSet<Halfspace> bounds3 = new HashSet<>();
        bounds3.add(h7);
        bounds3.add(h8);
        bounds3.add(h9);
        ConvexPolytope p3 = new ConvexPolytope(bounds3);
        System.out.println("St\u00fcckweises Polytop:");
        System.out.println("Polytop 3: " + p3.getVertices());
        
        // stückweises Polytop 4
        Halfspace h10 = new Halfspace(new Hyperplane(new Vector(-1, -1), -2.5));
        Halfspace h11 = new Halfspace(new Hyperplane(new Vector(-1, 0), -0.8));
        Halfspace h12 = new Halfspace(new Hyperplane(new Vector(1, 0), 1.6));
        Halfspace h13 = new Halfspace(new Hyperplane(new Vector(0, 1), 1.2));
        HashSet<Halfspace> bounds4 = new HashSet<>();
        bounds4.add(h10);
        bounds4.add(h11);
        bounds4.add(h12);
        bounds4.add(h13);
        ConvexPolytope p4 = new ConvexPolytope(bounds4);
        System.out.println("Polytop 4: " + p4.getVertices());
        
        // stückweises Polytop 2
        ArrayList<Polytope> pieces2 = new ArrayList<>();
        pieces2.add(p3);
        pieces2.add(p4);
        PiecewisePolytope pp2 = new PiecewisePolytope(pieces2);
        
        // Verschnittkörper
        System.out.println("Schnittk\u00f6rper: " + pp1.intersection(pp2).getVertices());
        System.out.println("----------------------------------------------------");
    }
    
    /**
     * Runs the four tests in order: convex with convex, convex over one piece, convex over several
     * pieces, then piecewise with piecewise.
     */
    public static void main(String[] args) {
        convexWithConvex();
        convexWithPieceWiseA();
        convexWithPieceWiseB();
        piceWiseWithPieceWise();
    }
}
