/*
 * Opens a JavaFX 3D window that draws two sets of points as small coloured spheres with three
 * coordinate axes, and lets the user turn and zoom the camera with the mouse. start builds the
 * scene graph: spheres go into pointXform, which sits under world together with axisGroup, while
 * the camera hangs in cameraXform directly under the root, so mouse drags act only on the camera
 * side. The mouse fields are state shared between the press and drag handlers, and the drag
 * handler reads the camera field that start assigns after registering it.
 */
package test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.PerspectiveCamera;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Box;
import javafx.scene.shape.CullFace;
import javafx.scene.shape.Sphere;
import javafx.stage.Stage;

import struct.ConvexPolytope;
import struct.Halfspace;
import struct.Hyperplane;
import struct.Point;
import struct.Polytope;
import struct.Vector;

import view.PolytopeShape3D;
import view.Xform;

public class PointVisu extends Application {

    /**
     * Clipping range of the perspective camera: geometry nearer than 0.1 or farther than 1000
     * units from the eye is not drawn. This easily covers the camera distance of 150 plus the
     * axes' half-length of 120.
     */
    double nearClip = 0.1;
    double farClip = 1000.0;
    double cameraDistance = 150.0;
    /**
     * Radius of every point sphere, in the same units as the point coordinates.
     */
    double radius = 2.0;
    PerspectiveCamera camera;

    /**
     * cameraXform carries the camera, and the drag handler changes its ry and rx angles;
     * pointXform collects the spheres; world holds pointXform and the axes.
     */
    Xform cameraXform = new Xform();
    Xform pointXform = new Xform();
    Xform world = new Xform();

    Group axisGroup = new Group();

    /**
     * Current and previous scene coordinates of the mouse and their difference. The press handler
     * writes them and each drag event updates them.
     */
    double mousePosX;
    double mousePosY;
    double mouseOldX;
    double mouseOldY;
    double mouseDeltaX;
    double mouseDeltaY;

    @Override
    public void start(Stage primaryStage) throws Exception {
        // Szene intitialisieren und zur Bühne hinzufügen
        Group root = new Group();
        root.getChildren().add(world);
        // The last argument turns on the depth buffer, so nearer spheres hide farther ones instead
        // of being painted in insertion order.
        Scene scene = new Scene(root, 1200, 800, true);
        scene.setFill(Color.GREY);
        // The drag handler reads camera, which is assigned only further down. That works because
        // events are handled on the JavaFX thread only after start returns.
        handleMouse(scene, world);
        primaryStage.setScene(scene);
        primaryStage.setTitle("Punkte");
        // Bühne anzeigen
        primaryStage.show();
        
        // Punkte hinzufügen
        addPoints(createSomePoints(), Color.RED);
        addPoints(createSomeMorePoints(), Color.BLUE);
        world.getChildren().add(pointXform);

        // Kamera initialisieren
        camera = new PerspectiveCamera(true);
        camera.setNearClip(nearClip);
        camera.setFarClip(farClip);
        camera.setTranslateZ(-cameraDistance);
        cameraXform.getChildren().add(camera);
        // The camera branch goes under root, not world, so transforms on world never move the
        // camera.
        root.getChildren().add(cameraXform);
        scene.setCamera(camera);

        // Koordinatenachsen hinzufügen
        buildAxes();
    }

    /**
     * Fügt der Szene eine Liste von Punkten hinzu.
     * @param points Liste von Punkten
     */
    private void addPoints(Collection<Point> points, Color pointColor) {
        // One material is shared by all spheres of a call. A point with only two coordinates keeps
        // z at 0, and a point with more than three uses only the first three.
        PhongMaterial pointMaterial = new PhongMaterial(pointColor);
        for (Point point : points) {
            Sphere ps = new Sphere(radius);
            ps.setTranslateX(point.get(0));
            ps.setTranslateY(point.get(1));
            if (point.getDim() > 2) {
                ps.setTranslateZ(point.get(2));
            }
            ps.setMaterial(pointMaterial);
            pointXform.getChildren().addAll(ps);
        }
    }

    /**
     * Erstellt einige sinnlose Punkte
     * @return Gibt die Liste der Punkte zurück
     */
    private List<Point> createSomePoints() {
        ArrayList<Point> points = new ArrayList<>();
        points.add(new Point(30, 40, 50));
        points.add(new Point(70, 60, 50));
        points.add(new Point(40, 40, 40));
        points.add(new Point(90, 60, 30));
        return points;
    }
    
    /**
     * Erstellt einige sinnlose Punkte
     * @return Gibt die Liste der Punkte zurück
     */
    private List<Point> createSomeMorePoints() {
        ArrayList<Point> points = new ArrayList<>();
        points.add(new Point(-30, 40, 50));
        points.add(new Point(70, -60, 50));
        return points;
    }
    
    /**
     * Erstellt einige Polytope
     * @return Liste einiger Polytope
     */
    private List<PolytopeShape3D> createPolytopes() {
        ArrayList<PolytopeShape3D> shapes = new ArrayList<>();
        
        PhongMaterial redMaterial = new PhongMaterial();
        redMaterial.setDiffuseColor(Color.RED);
        redMaterial.setSpecularColor(Color.DARKRED);
        
        // Simplex erstellen
        
        Halfspace h1 = new Halfspace(new Hyperplane(new Vector(0, -1, 0), 0));
        Halfspace h2 = new Halfspace(new Hyperplane(new Vector(-1, 0, 0), 0));
        Halfspace h3 = new Halfspace(new Hyperplane(new Vector(0, 0, -1), 0));
        Halfspace h4 = new Halfspace(new Hyperplane(new Vector(1, 1, 1), 1));
        Polytope p = new ConvexPolytope(h1, h2, h3, h4);
        PolytopeShape3D ps = new PolytopeShape3D(p);
        // CullFace.NONE draws both sides of each face, so faces stay visible from inside and
        // outside whatever their winding.
        ps.setCullFace(CullFace.NONE);
        ps.setMaterial(redMaterial);
        shapes.add(ps);
        
        return shapes;
    }

    /**
     * Implementiert Kamera-Rotation und Verzoomung mit der Maus
     */
    private void handleMouse(Scene scene, final Node root) {
        scene.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                // Setting both current and old position on press makes the first drag delta start
                // from the press point instead of from an earlier drag.
                mousePosX = me.getSceneX();
                mousePosY = me.getSceneY();
                mouseOldX = me.getSceneX();
                mouseOldY = me.getSceneY();
            }
        });
        scene.setOnMouseDragged(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                mouseOldX = mousePosX;
                mouseOldY = mousePosY;
                mousePosX = me.getSceneX();
                mousePosY = me.getSceneY();
                mouseDeltaX = (mousePosX - mouseOldX);
                mouseDeltaY = (mousePosY - mouseOldY);
                
                // Control slows the motion by ten and Shift speeds it up by ten. Shift is checked
                // last, so with both keys held the factor is 10.
                double modifier = 1.0;
                double modifierFactor = 0.1;
                
                if (me.isControlDown()) {
                    modifier = 0.1;
                }
                if (me.isShiftDown()) {
                    modifier = 10.0;
                }
                if (me.isPrimaryButtonDown()) {
                    // A primary-button drag turns the camera holder. With no keys, a 10-pixel move
                    // to the right lowers ry by 10 * 0.1 * 1 * 2 = 2 degrees; vertical moves
                    // change rx the same way.
                    cameraXform.ry.setAngle(cameraXform.ry.getAngle() - mouseDeltaX * modifierFactor * modifier * 2.0);
                    cameraXform.rx.setAngle(cameraXform.rx.getAngle() + mouseDeltaY * modifierFactor * modifier * 2.0);
                } else if (me.isSecondaryButtonDown()) {
                    // A secondary-button drag zooms with horizontal motion only. Dragging 20
                    // pixels right moves z from -150 to -148, bringing the camera closer to the
                    // origin, and vertical motion is ignored.
                    double z = camera.getTranslateZ();
                    double newZ = z + mouseDeltaX * modifierFactor * modifier;
                    camera.setTranslateZ(newZ);
                }
            }
        });
    }

    /**
     * Koordinatenachsen hinzufügen
     */
    private void buildAxes() {
        System.out.println("buildAxes");
 
        // Material der x-Achse
        PhongMaterial redMaterial = new PhongMaterial();
        redMaterial.setDiffuseColor(Color.DARKRED);
        redMaterial.setSpecularColor(Color.RED);
        // Material der y-Achse
        PhongMaterial greenMaterial = new PhongMaterial();
        greenMaterial.setDiffuseColor(Color.DARKGREEN);
        greenMaterial.setSpecularColor(Color.GREEN);
        // Material der z-Achse
        PhongMaterial blueMaterial = new PhongMaterial();
        blueMaterial.setDiffuseColor(Color.DARKBLUE);
        blueMaterial.setSpecularColor(Color.BLUE);
 
        // Each axis is a thin box 240 units long centred on the origin, so it reaches from -120 to
        // 120 along its own direction.
        final Box xAxis = new Box(240, 0.1, 0.1);
        final Box yAxis = new Box(0.1, 240, 0.1);
        final Box zAxis = new Box(0.1, 0.1, 240);

        xAxis.setMaterial(redMaterial);
        yAxis.setMaterial(greenMaterial);
        zAxis.setMaterial(blueMaterial);
 
        axisGroup.getChildren().addAll(xAxis, yAxis, zAxis);
        world.getChildren().addAll(axisGroup);
    }

    /**
     * launch creates the application instance and calls start on the JavaFX thread.
     */
    public static void main(String[] args) {
        launch(args);
    } 
}
