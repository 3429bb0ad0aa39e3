/*
 * Opens a JavaFX window showing a red polytope built from five halfspaces, a blue cube and three
 * colored axis bars, viewed through a perspective camera. start puts all content under world and
 * hangs the camera in cameraXform, a sibling of world under the root. Mouse drags change the
 * angles of that transform or the camera's z offset, so the view moves while the content stays
 * put. The mouse fields carry state from a press into each following drag event.
 */
package test;

import java.util.ArrayList;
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
import javafx.stage.Stage;

import struct.ConvexPolytope;
import struct.Halfspace;
import struct.Hyperplane;
import struct.Vector;

import view.PolytopeShape3D;
import view.Xform;

public class TestVisu3D extends Application {

    /**
     * The axes reach 120 units from the origin on each side, well within the far clip of 1000 from
     * a camera starting 50 units out.
     */
    double nearClip = 0.1;
    double farClip = 1000.0;
    double cameraDistance = 50.0;

    PerspectiveCamera camera;
    Xform cameraXform = new Xform();
    Xform polytopeXform = new Xform();
    Xform world = new Xform();
    Group axisGroup = new Group();

    /**
     * Current and previous pointer positions in scene coordinates and their difference; the
     * handlers in handleMouse write them.
     */
    double mousePosX;
    double mousePosY;
    double mouseOldX;
    double mouseOldY;
    double mouseDeltaX;
    double mouseDeltaY;

    @Override
    public void start(Stage primaryStage) throws Exception {
        // setup
        Group root = new Group();
        root.getChildren().add(world);
        // The fourth argument asks for a depth buffer, so nearer 3D shapes hide farther ones.
        Scene scene = new Scene(root, 1200, 800, true);
        scene.setFill(Color.GREY);
        // The handlers are set on the scene, so a drag anywhere in the window moves the view.
        handleMouse(scene, world);

        // actual content
        primaryStage.setScene(scene);
        primaryStage.setTitle("Testanwendung für Polygone");
        primaryStage.show();

        polytopeXform.getChildren().addAll(createPolytopes());
        world.getChildren().add(polytopeXform);

        // A cube of edge 1 centered at (2, 2, 0).
        Box box = new Box(1, 1, 1);
        box.setTranslateX(2);
        box.setTranslateY(2);

        PhongMaterial blueMaterial = new PhongMaterial();
        blueMaterial.setDiffuseColor(Color.BLUE);
        blueMaterial.setSpecularColor(Color.LIGHTBLUE);
        box.setMaterial(blueMaterial);
        Xform boxform = new Xform();
        boxform.getChildren().add(box);
        world.getChildren().add(boxform);


        // show
        camera = new PerspectiveCamera(true);
        camera.setNearClip(nearClip);
        camera.setFarClip(farClip);
        // The camera sits 50 units back on negative z and looks along positive z toward the
        // origin; rotating cameraXform turns this offset.
        camera.setTranslateZ(-cameraDistance);
        cameraXform.getChildren().add(camera);
        root.getChildren().add(cameraXform);
        scene.setCamera(camera);
        buildAxes();
    }

    private List<PolytopeShape3D> createPolytopes() {
        ArrayList<PolytopeShape3D> shapes = new ArrayList<>();

        PhongMaterial redMaterial = new PhongMaterial();
        redMaterial.setDiffuseColor(Color.RED);
        redMaterial.setSpecularColor(Color.TOMATO);

        // Polytop vorbereiten

        Halfspace h1 = new Halfspace(new Hyperplane(new Vector(-1, 0, -1), 0));
        Halfspace h2 = new Halfspace(new Hyperplane(new Vector(1, 0, 0), 1));
        Halfspace h3 = new Halfspace(new Hyperplane(new Vector(0, 0, 1), 0));
        Halfspace h4 = new Halfspace(new Hyperplane(new Vector(0, -1, 0), 1));
        Halfspace h5 = new Halfspace(new Hyperplane(new Vector(0, 1, 0), 1));

        // Each halfspace is given by a hyperplane normal vector and offset; the five together
        // define the polytope that PolytopeShape3D meshes.
        ConvexPolytope p = new ConvexPolytope(h1, h2, h3, h4, h5);

        // Eigentliche Erstellung

        PolytopeShape3D ps = new PolytopeShape3D(p);
        // CullFace.NONE draws both sides of each triangle, so faces show whichever way their
        // winding points.
        ps.setCullFace(CullFace.NONE);
        ps.setMaterial(redMaterial);

        shapes.add(ps);
        return shapes;
    }

    private void handleMouse(Scene scene, Node root) {
        // A press sets both current and old position to the press point, so the first drag
        // measures its delta from there, not from the end of an earlier drag.
        scene.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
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

                // Shift is tested after Ctrl, so holding both gives 10. Example: a 20 px drag to
                // the right with the primary button lowers ry by 20 · 0.1 · 1 · 2 = 4 degrees;
                // with Ctrl 0.4, with Shift 40.
                double modifier = 1.0;
                double modifierFactor = 0.1;

                if (me.isControlDown()) {
                    modifier = 0.1;
                }
                if (me.isShiftDown()) {
                    modifier = 10.0;
                }
                if (me.isPrimaryButtonDown()) {
                    cameraXform.ry.setAngle(cameraXform.ry.getAngle() - mouseDeltaX * modifierFactor * modifier * 2.0);
                    cameraXform.rx.setAngle(cameraXform.rx.getAngle() + mouseDeltaY * modifierFactor * modifier * 2.0);
                } else if (me.isSecondaryButtonDown()) {
                    // Only the horizontal delta moves the camera: 20 px right adds 2, taking the
                    // default −50 to −48, nearer the origin.
                    double z = camera.getTranslateZ();
                    double newZ = z + mouseDeltaX * modifierFactor * modifier;
                    camera.setTranslateZ(newZ);
                }
            }
        });
    }

    private void buildAxes() {
        System.out.println("buildAxes");
        PhongMaterial redMaterial = new PhongMaterial();
        redMaterial.setDiffuseColor(Color.DARKRED);
        redMaterial.setSpecularColor(Color.RED);

        PhongMaterial greenMaterial = new PhongMaterial();
        greenMaterial.setDiffuseColor(Color.DARKGREEN);
        greenMaterial.setSpecularColor(Color.GREEN);

        PhongMaterial blueMaterial = new PhongMaterial();
        blueMaterial.setDiffuseColor(Color.DARKBLUE);
        blueMaterial.setSpecularColor(Color.BLUE);

        // Each bar is 240 long and 0.1 thick, centered on the origin: red for x, green for y, blue
        // for z.
        Box xAxis = new Box(240, 0.1, 0.1);
        Box yAxis = new Box(0.1, 240, 0.1);
        Box zAxis = new Box(0.1, 0.1, 240);

        xAxis.setMaterial(redMaterial);
        yAxis.setMaterial(greenMaterial);
        zAxis.setMaterial(blueMaterial);

        axisGroup.getChildren().addAll(xAxis, yAxis, zAxis);
        world.getChildren().addAll(axisGroup);
    }

    public static void main(String[] args) {
        launch(args);
    }
}
