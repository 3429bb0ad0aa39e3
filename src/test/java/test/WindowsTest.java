/*
 * Starts each window program (TestVisu3D, PointVisu, TestVisu2D) on one shared JavaFX toolkit and
 * inspects the scene graph it builds. Every scene access goes through onFx, which runs a job on
 * the FX application thread and blocks the test until it returns. Mouse drags are fired straight
 * at the scene to check that the camera Xform turns by the expected angles. The mesh and outline
 * helpers check triangle orientation and polygon corners.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.geometry.Point3D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Box;
import javafx.scene.shape.Shape3D;
import javafx.scene.shape.Sphere;
import javafx.scene.shape.TriangleMesh;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import factories.PolygonFactory2D;

import struct.ConvexPolytope;
import struct.Halfspace;
import struct.Hyperplane;
import struct.PiecewisePolytope;
import struct.Point;
import struct.Vector;

import view.PolytopeShape2D;
import view.PolytopeShape3D;
import view.Xform;

/**
 * Starts each window program's own Application on the JavaFX toolkit; needs a display (Xvfb).
 */
public class WindowsTest {

    /**
     * Platform.startup may run only once per JVM, hence a single call before all tests.
     */
    @BeforeAll
    public static void startToolkit() {
        Platform.startup(() -> { });
    }

    /**
     * Blocks for up to 30 seconds. A job that throws surfaces as ExecutionException, and a job
     * that never finishes surfaces as TimeoutException.
     */
    private static <T> T onFx(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<>(job);
        Platform.runLater(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    /**
     * Stages must be created and started on the FX thread, so start runs inside onFx.
     */
    private static Scene show(Application app) throws Exception {
        return onFx(() -> {
            Stage stage = new Stage();
            app.start(stage);
            return stage.getScene();
        });
    }

    private static void drag(Scene scene, MouseButton button, double dx, double dy) throws Exception {
        // The flag sets primaryButtonDown, and its negation sets secondaryButtonDown, matching the
        // button pressed.
        boolean primary = button == MouseButton.PRIMARY;
        onFx(() -> {
            // The press at (100,100) anchors the drag. The drag event, with click count 0, is
            // offset by dx and dy, so handlers see exactly that movement.
            Event.fireEvent(scene, new MouseEvent(MouseEvent.MOUSE_PRESSED, 100, 100, 100, 100, button, 1,
                    false, false, false, false, primary, false, !primary, false, false, false, null));
            Event.fireEvent(scene, new MouseEvent(MouseEvent.MOUSE_DRAGGED, 100 + dx, 100 + dy, 100 + dx,
                    100 + dy, button, 0, false, false, false, false, primary, false, !primary, false, false,
                    false, null));
            return null;
        });
    }

    /**
     * A 10 pixel drag right and 20 down turns ry by -2 and rx by 4 degrees, and with them the camera
     * about the origin.
     */
    private static void assertDragTurns(Scene scene, Xform cameraXform, Node camera) throws Exception {
        // The camera's origin in scene coordinates shows where the rotations have carried it.
        Point3D before = onFx(() -> camera.localToScene(Point3D.ZERO));
        drag(scene, MouseButton.PRIMARY, 10, 20);
        // -2 degrees for 10 pixels and 4 for 20 pixels is 0.2 degrees per pixel on each axis.
        assertEquals(-2.0, cameraXform.ry.getAngle(), 1e-9);
        assertEquals(4.0, cameraXform.rx.getAngle(), 1e-9);
        Point3D after = onFx(() -> camera.localToScene(Point3D.ZERO));
        // Same distance from the origin but over one unit moved means a rotation about the origin,
        // not a shift.
        assertEquals(before.magnitude(), after.magnitude(), 1e-9);
        assertTrue(before.distance(after) > 1);
    }

    private static Halfspace halfspace(double c, double... n) {
        return new Halfspace(new Hyperplane(new Vector(n), c));
    }

    /**
     * Every triangle turns its front away from the given inner point.
     */
    private static void assertFacesOutward(PolytopeShape3D shape, Point3D inner) {
        // The points are read as x, y, z floats, nine per triangle. This assumes each triangle's
        // three points are stored consecutively rather than going through the faces array.
        float[] p = ((TriangleMesh) shape.getMesh()).getPoints().toArray(null);
        for (int t = 0; t < p.length; t += 9) {
            Point3D a = new Point3D(p[t], p[t + 1], p[t + 2]);
            // (b − a) × (c − a) points to the side from which a, b, c wind counter-clockwise.
            Point3D normal = new Point3D(p[t + 3], p[t + 4], p[t + 5]).subtract(a)
                    .crossProduct(new Point3D(p[t + 6], p[t + 7], p[t + 8]).subtract(a));
            // A positive dot product with a − inner means the normal points away from the inner
            // point.
            assertTrue(normal.dotProduct(a.subtract(inner)) > 0);
        }
    }

    /**
     * The list alternates x and y, so each pair of entries is one corner.
     */
    private static Set<Point> corners(List<Double> xy) {
        Set<Point> corners = new HashSet<>();
        for (int i = 0; i < xy.size(); i += 2) {
            corners.add(new Point(xy.get(i), xy.get(i + 1)));
        }
        return corners;
    }

    private static Color color(Node shape) {
        return ((PhongMaterial) ((Shape3D) shape).getMaterial()).getDiffuseColor();
    }

    @Test
    public void testVisu3DShowsWedgeBoxAndAxesAndTurns() throws Exception {
        TestVisu3D app = new TestVisu3D();
        Scene scene = show(app);

        PolytopeShape3D wedge = (PolytopeShape3D) app.polytopeXform.getChildren().get(0);
        // Two triangular ends and three rectangles of two triangles each, six ints a triangle.
        assertEquals(8 * 6, ((TriangleMesh) wedge.getMesh()).getFaces().size());
        // Two triangular ends plus three rectangles of two triangles each give 8 faces.
        assertFacesOutward(wedge, new Point3D(0.6, 0, -0.3));
        // A tetrahedron: every facet a triangle.
        assertFacesOutward(new PolytopeShape3D(new ConvexPolytope(halfspace(0, -1, 0, 0), halfspace(0, 0, -1, 0),
                halfspace(0, 0, 0, -1), halfspace(1, 1, 1, 1))), new Point3D(0.2, 0.2, 0.2));
        // The Box is read from the Xform at index 1 of world.
        Box box = (Box) ((Xform) app.world.getChildren().get(1)).getChildren().get(0);
        assertEquals(Color.BLUE, color(box));
        // One node for each axis.
        assertEquals(3, app.axisGroup.getChildren().size());
        assertTrue(app.world.getChildren().contains(app.axisGroup));

        assertDragTurns(scene, app.cameraXform, app.camera);
        // A 50 pixel secondary drag is expected to leave the camera at z = -45.
        drag(scene, MouseButton.SECONDARY, 50, 0);
        assertEquals(-45.0, app.camera.getTranslateZ(), 1e-9);
    }

    @Test
    public void pointVisuShowsSixPointsAndAxesAndTurns() throws Exception {
        PointVisu app = new PointVisu();
        Scene scene = show(app);

        Set<Point> red = new HashSet<>();
        Set<Point> blue = new HashSet<>();
        for (Node node : app.pointXform.getChildren()) {
            Sphere sphere = (Sphere) node;
            Point p = new Point(sphere.getTranslateX(), sphere.getTranslateY(), sphere.getTranslateZ());
            (color(sphere).equals(Color.RED) ? red : blue).add(p);
        }
        assertEquals(Set.of(new Point(30, 40, 50), new Point(70, 60, 50), new Point(40, 40, 40),
                new Point(90, 60, 30)), red);
        assertEquals(Set.of(new Point(-30, 40, 50), new Point(70, -60, 50)), blue);
        assertEquals(3, app.axisGroup.getChildren().size());

        assertDragTurns(scene, app.cameraXform, app.camera);
    }

    @Test
    public void testVisu2DShowsTheUnionOutline() throws Exception {
        Scene scene = show(new TestVisu2D());

        // The scene root is a ScrollPane whose content Pane holds exactly one outline.
        Pane center = (Pane) ((ScrollPane) scene.getRoot()).getContent();
        assertEquals(1, center.getChildren().size());
        List<Double> xy = ((PolytopeShape2D) center.getChildren().get(0)).getPoints();
        // 14 coordinates are 7 corners of the union outline.
        assertEquals(14, xy.size());
        assertEquals(Set.of(new Point(0.3, 0.3), new Point(1.3, 0.3), new Point(1.3, 0.7), new Point(0.9, 0.7),
                new Point(0.7, 0.9), new Point(0.7, 1.3), new Point(0.3, 1.3)), corners(xy));

        // An L of two rectangles whose horizontal edges partly overlap: each corner once.
        List<Double> l = new PolytopeShape2D(new PiecewisePolytope(new ArrayList<>(List.of(
                PolygonFactory2D.create(List.of(new Point(0, 0), new Point(2, 0), new Point(2, 1), new Point(0, 1))),
                PolygonFactory2D.create(List.of(new Point(0, 1), new Point(1, 1), new Point(1, 2), new Point(0, 2)))))))
                .getPoints();
        // The rectangles meet along y = 1 from x = 0 to 1. The expected 7 corners still include
        // (0,1), although it lies on the straight left side.
        assertEquals(14, l.size());
        assertEquals(Set.of(new Point(0, 0), new Point(2, 0), new Point(2, 1), new Point(1, 1), new Point(1, 2),
                new Point(0, 2), new Point(0, 1)), corners(l));
    }
}
