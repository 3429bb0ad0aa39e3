/*
 * Opens a JavaFX window that draws 2D polytopes as filled outlines inside a scroll pane. start
 * takes a list of shapes from a factory method, puts them into one Pane, then moves and scales
 * that pane so polytope coordinates of about one unit become about a hundred pixels. Each factory
 * method builds convex triangles from halfspaces, wraps the polytopes in PolytopeShape2D nodes and
 * gives them a half-transparent fill and a thin black outline.
 */
package test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import struct.ConvexPolytope;
import struct.Halfspace;
import struct.Hyperplane;
import struct.PiecewisePolytope;
import struct.Polytope;
import struct.Vector;

import view.PolytopeShape2D;

/**
 * Testet die Visualisierung von 2D-Polytopen.
 *
 */
public class TestVisu2D extends Application {
    
    @Override
    public void start(Stage primaryStage) throws Exception {
        // Szene intitialisieren und zur Bühne hinzufügen
        ScrollPane root = new ScrollPane();
        Scene scene = new Scene(root, 1200, 800);
        primaryStage.setScene(scene);
        primaryStage.setTitle("Testanwendung f\u00fcr Polygone");
        // Bühne anzeigen
        primaryStage.show();
        
        Pane center = new Pane();
        center.getChildren().addAll(createConcavePolytopes());
        
        // The pane is shifted by half the scroll pane's current height and width, which is (600,
        // 400) when it fills the 1200 by 800 scene.
        center.setTranslateY(root.getHeight() / 2);
        center.setTranslateX(root.getWidth() / 2);
        // Scaling by 100 maps one polytope unit to 100 pixels, so the stroke width of 0.01 set on
        // each shape comes out about one pixel wide.
        center.setScaleX(100);
        center.setScaleY(100);
       
        root.setContent(center);
    }
    
    /**
     * Erstellt zwei Dreiecke und ihren Schnittkörper und gibt die Formen zurück.
     * @return ArrayList 
     */
    private List<PolytopeShape2D> createShapes() {
        // Same two triangles as the convex test in Test2D, plus a third shape for their
        // intersection. Reading each halfspace as n·x <= d, that intersection is the triangle
        // (0.3,0.3), (0.7,0.3), (0.3,0.7).
        ArrayList<PolytopeShape2D> shapes = new ArrayList<>();
        
        // Konvex 1: Dreieck
        Halfspace h1 = new Halfspace(new Hyperplane(new Vector(0, -1), 0));
        Halfspace h2 = new Halfspace(new Hyperplane(new Vector(-1, 0), 0));
        Halfspace h3 = new Halfspace(new Hyperplane(new Vector(1, 1), 1));
        HashSet<Halfspace> bounds1 = new HashSet<>();
        bounds1.add(h1);
        bounds1.add(h2);
        bounds1.add(h3);
        ConvexPolytope p1 = new ConvexPolytope(bounds1);
        PolytopeShape2D ps1 = new PolytopeShape2D(p1);
        // Alpha 0.5 lets overlapping triangles show through each other. The intersection is added
        // last in blue, so it is drawn on top.
        ps1.setFill(new Color(1, 0, 0, 0.5));
        ps1.setStroke(Color.BLACK);
        ps1.setStrokeWidth(0.01);
        shapes.add(ps1);
        
        // Konvex 2: Dreieck
        Halfspace h4 = new Halfspace(new Hyperplane(new Vector(0, -1), -0.3));
        Halfspace h5 = new Halfspace(new Hyperplane(new Vector(-1, 0), -0.3));
        Halfspace h6 = new Halfspace(new Hyperplane(new Vector(1, 1), 1.6));
        HashSet<Halfspace> bounds2 = new HashSet<>();
        bounds2.add(h4);
        bounds2.add(h5);
        bounds2.add(h6);
        ConvexPolytope p2 = new ConvexPolytope(bounds2);
        PolytopeShape2D ps2 = new PolytopeShape2D(p2);
        ps2.setFill(new Color(1, 0, 0, 0.5));
        ps2.setStroke(Color.BLACK);
        ps2.setStrokeWidth(0.01);
        shapes.add(ps2);
        
        // Schnittkörper
        PolytopeShape2D intShape = new PolytopeShape2D(p1.intersection(p2));
        intShape.setFill(new Color(0, 0, 1, 0.5));
        intShape.setStroke(Color.BLACK);
        intShape.setStrokeWidth(0.01);
        shapes.add(intShape);
        
        return shapes;
    }
    
    /**
     * Erstellt ein stückweises Polytop2D und gibt die
     * Form zurück.
     * @return ArrayList 
     */
    private List<PolytopeShape2D> createConcavePolytopes() {
        ArrayList<PolytopeShape2D> shapes = new ArrayList<>();
        
        // stückweises Polytop 1
        Halfspace h4 = new Halfspace(new Hyperplane(new Vector(0, -1), -0.3));
        Halfspace h5 = new Halfspace(new Hyperplane(new Vector(-1, 0), -0.3));
        Halfspace h6 = new Halfspace(new Hyperplane(new Vector(1, 1), 1.6));
        HashSet<Halfspace> bounds2 = new HashSet<>();
        bounds2.add(h4);
        bounds2.add(h5);
        bounds2.add(h6);
        ConvexPolytope p2 = new ConvexPolytope(bounds2);
        
        // stückweises Polytop 2
        Halfspace h7 = new Halfspace(new Hyperplane(new Vector(-1, -1), -1.6));
        Halfspace h8 = new Halfspace(new Hyperplane(new Vector(1, 0), 0.7));
        Halfspace h9 = new Halfspace(new Hyperplane(new Vector(0, 1), 1.3));
        HashSet<Halfspace> bounds3 = new HashSet<>();
        bounds3.add(h7);
        bounds3.add(h8);
        bounds3.add(h9);
        ConvexPolytope p3 = new ConvexPolytope(bounds3);
        
        // stückweises Polytop 3
        Halfspace h10 = new Halfspace(new Hyperplane(new Vector(-1, -1), -1.6));
        Halfspace h11 = new Halfspace(new Hyperplane(new Vector(1, 0), 1.3));
        Halfspace h12 = new Halfspace(new Hyperplane(new Vector(0, 1), 0.7));
        HashSet<Halfspace> bounds4 = new HashSet<>();
        bounds4.add(h10);
        bounds4.add(h11);
        bounds4.add(h12);
        ConvexPolytope p4 = new ConvexPolytope(bounds4);
        
        // stückweises Polytop
        ArrayList<Polytope> pieces = new ArrayList<>();
        pieces.add(p2);
        pieces.add(p3);
        pieces.add(p4);
        PiecewisePolytope pp = new PiecewisePolytope(pieces);
        // All three pieces become a single PolytopeShape2D, so they share one fill and one
        // outline.
        PolytopeShape2D ptS = new PolytopeShape2D(pp);
        ptS.setFill(new Color(0, 0, 1, 0.5));
        ptS.setStroke(Color.BLACK);
        ptS.setStrokeWidth(0.01);
        shapes.add(ptS);
        
        return shapes;
    }
    
    
    public static void main(String[] args) {
        launch(args);   
    }   
}
