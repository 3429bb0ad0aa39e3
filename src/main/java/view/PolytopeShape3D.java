/*
 * Builds a JavaFX triangle mesh for a three-dimensional polytope so it can be drawn as a MeshView.
 * createMesh walks every facet from getMappedVertices, has triangulate split its vertex set into
 * triangles, and packs them into the mesh arrays. triangulate rotates a facet flat, runs an
 * incremental Delaunay insertion inside a padded bounding rectangle, drops the helper triangles,
 * rotates the rest back and turns each so its normal agrees with the facet's hyperplane vector.
 * Triangle and Edge are the working types of that triangulation.
 */
package view;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.geometry.Point3D;
import javafx.scene.shape.Mesh;
import javafx.scene.shape.MeshView;
import javafx.scene.shape.TriangleMesh;
import javafx.scene.transform.NonInvertibleTransformException;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Transform;

import struct.ConvexPolytope;
import struct.Halfspace;
import struct.Hyperplane;
import struct.Point;
import struct.Polytope;
import struct.Tupel;
import struct.Vector;

public class PolytopeShape3D extends MeshView {

    /**
     * Distance under which two points count as the same vertex in the hasVertex checks.
     */
    private final static double EPS = 1e-6;
    private Polytope polytope;

    /**
     * Erzeugt aus einem Polytopen ein JavaFX-Shape eines Polyeders.
     *
     * @param polytope 3-dimensionales Polytop
     */
    public PolytopeShape3D(Polytope polytope) {
        if (polytope.getDim() != 3) {
            throw new IllegalArgumentException("Can only create a PolytopeShape3D from 3-dimensional polytope");
        }
        this.polytope = polytope;
        this.setMesh(createMesh());
    }

    private Mesh createMesh() {

        TriangleMesh mesh = new TriangleMesh();

        // Triangulation und Anlegen der "facets"
        List<Triangle> triangles = new ArrayList<>();

        // Each entry pairs a halfspace with a vertex set treated as one facet; the hyperplane's
        // vector is the normal that fixes the winding of that facet's triangles.
        for (Map.Entry<Halfspace, HashSet<Point>> entry : polytope.getMappedVertices().entrySet()) {
            triangles.addAll(
                    triangulate(entry.getValue(), entry.getKey().getHyperplane().getVector())
            );
        }

        // Vertices are not shared between triangles: each stores its own three points as nine
        // floats and six face ints, pairs of point index and texture index.
        float[] points = new float[9 * triangles.size()];
        // Four texture coordinates (1,1), (1,0), (0,1), (0,0); the faces use only indexes 0, 1 and
        // 3.
        float[] texCoords = {1, 1, 1, 0, 0, 1, 0, 0};
        int[] faces = new int[6 * triangles.size()];

        // Example for the third triangle, i = 2: its points fill points[18..26] and faces[12..17]
        // reads 6, 0, 7, 1, 8, 3, that is point 6 with texture 0, point 7 with 1, point 8 with 3.
        for (int i = 0; i < triangles.size(); i++) {
            Triangle t = triangles.get(i);

            //Inhalt berechnen
            points[9 * i] = (float) t.p1.getX();
            points[9 * i + 1] = (float) t.p1.getY();
            points[9 * i + 2] = (float) t.p1.getZ();

            points[9 * i + 3] = (float) t.p2.getX();
            points[9 * i + 4] = (float) t.p2.getY();
            points[9 * i + 5] = (float) t.p2.getZ();

            points[9 * i + 6] = (float) t.p3.getX();
            points[9 * i + 7] = (float) t.p3.getY();
            points[9 * i + 8] = (float) t.p3.getZ();

            // Punktindizes und Texturkoordinaten-Indizes der Fläche
            faces[6 * i] = 3 * i;
            faces[6 * i + 2] = 3 * i + 1;
            faces[6 * i + 4] = 3 * i + 2;

            faces[6 * i + 1] = 0;
            faces[6 * i + 3] = 1;
            faces[6 * i + 5] = 3;

        }

        mesh.getPoints().addAll(points);
        mesh.getTexCoords().addAll(texCoords);
        mesh.getFaces().addAll(faces);

        return mesh;
    }

    private List<Triangle> triangulate(HashSet<Point> vertices, Vector n) {
        ArrayList<Triangle> triangles = new ArrayList<>();
        int n_v = vertices.size();

        if (n_v < 3) {
            throw new IllegalArgumentException("Polygone must have at least 3 facets for triangulation.\nno. of facets:  "
                    + n_v);
        }

        // Three points already form the facet, so they need neither rotation nor Delaunay
        // insertion; only their winding is matched to the normal n.
        if (n_v == 3) {
            Iterator<Point> it = vertices.iterator();
            Triangle triangle = new Triangle(
                    toPoint3D(it.next()),
                    toPoint3D(it.next()),
                    toPoint3D(it.next()));
            // A negative dot product means the normal points against n; swapping p2 and p3
            // reverses the winding.
            if (triangle.calculateNormal().mult(n) < 0) {
                Point3D tmp = triangle.p2;
                triangle.p2 = triangle.p3;
                triangle.p3 = tmp;
            }
            triangles.add(triangle);
            return triangles;
        }

        // Fläche in eine Ebene parallel zur xy-Ebene drehen
        Vector zAxis = new Vector(0, 0, 1);
        // Rotating by the angle between n and the z axis about n × z carries n onto the z axis, so
        // all facet points land on one plane parallel to xy. Rotate takes degrees, hence
        // toDegrees.
        Vector rotAxis = n.cross(zAxis);
        double theta = Math.toDegrees(zAxis.angle(n));
        Rotate transform = new Rotate(theta, toPoint3D(rotAxis));

        ArrayList<Point3D> transformedPoints = new ArrayList<>();

        for (Point point : vertices) {
            transformedPoints.add(transform(transform, point));
        }

        // All rotated points share this z, so the first one serves.
        double z = transformedPoints.get(0).getZ();
        // Bounding Box berechnen
        double xmin = Double.MAX_VALUE, xmax = -Double.MAX_VALUE, ymin = Double.MAX_VALUE, ymax = -Double.MAX_VALUE;

        for (Point3D point : transformedPoints) {
            xmin = Math.min(xmin, point.getX());
            xmax = Math.max(xmax, point.getX());
            ymin = Math.min(ymin, point.getY());
            ymax = Math.max(ymax, point.getY());
        }

        // Sicherheitsbissen der Bounding-Box hinzufügen
        xmin -= 0.1;
        xmax += 0.1;
        ymin -= 0.1;
        ymax += 0.1;

        // Ecken der BB (unten links, oben links, unten rechts, oben rechts)
        Point3D ul = new Point3D(xmin, ymin, z);
        Point3D ol = new Point3D(xmin, ymax, z);
        Point3D ur = new Point3D(xmax, ymin, z);
        Point3D or = new Point3D(xmax, ymax, z);

        // The two triangles ul-ol-ur and or-ol-ur cover the rectangle; the 0.1 margin keeps every
        // facet point strictly inside, so each inserted point lies in at least one circumcircle.
        triangles.add(new Triangle(ul, ol, ur));
        triangles.add(new Triangle(or, ol, ur));

        while (!transformedPoints.isEmpty()) {
            // Nehme aktuellen Punkt. Untersuche, in welchen Umkreisen von Dreiecken er liegt. Deren
            // Kanten als Kanten der neuen Dreiecke nehmen (innere Kanten dabei entfernen)
            Point3D currentPoint = transformedPoints.remove(0);
            ArrayList<Triangle> trianglesToRemove = new ArrayList<>();
            for (Triangle triangle : triangles) {
                // The comparison is strict: a point exactly on a circumcircle leaves that triangle
                // in place.
                if (triangle.center.distance(currentPoint) < triangle.r) {
                    trianglesToRemove.add(triangle);
                }
            }

            // Von den Dreiecken aus den "trianglesToRemove"-Liste generiere die Kanten. In der
            // Liste sind die Kanten, es wird davon das "symmetrische Complement" nachvollzogen
            // muss nicht effizient sein
            ArrayList<Edge> edgesForNewTriangles = new ArrayList<>();

            for (Triangle triangle : trianglesToRemove) {
                ArrayList<Edge> currentEdges = triangle.generateEdges();
                for (Edge edge : currentEdges) {
                    // An edge shared by two removed triangles is seen twice and cancels, so only
                    // the outline of the removed region remains; Edge.equals matches endpoints
                    // within EPS in either order, which lets contains and remove find the reversed
                    // copy.
                    if (edgesForNewTriangles.contains(edge)) {
                        edgesForNewTriangles.remove(edge);
                    } else {
                        edgesForNewTriangles.add(edge);
                    }
                }
                // The loop iterates trianglesToRemove, so removing from triangles does not disturb
                // it.
                triangles.remove(triangle);
            }
            // Dreiecke am Schluss hinzufügen, sodass nicht schon "gefundene" Kanten durch neue Dreiecke
            // hinzugefügt werden
            for (Edge edge : edgesForNewTriangles) {
                // Joining each outline edge to the new point fills the removed region again.
                triangles.add(new Triangle(currentPoint, edge.p1, edge.p2));
            }
        }
        // Dreiecke mit Bounding-Box-Ecken entfernen
        Iterator<Triangle> it = triangles.iterator();
        while (it.hasNext()) {
            Triangle triangle = it.next();
            // A triangle touching any rectangle corner belongs to the helper frame and is dropped;
            // only triangles made purely of facet points stay.
            if (triangle.hasVertex(ul)
                    || triangle.hasVertex(ol)
                    || triangle.hasVertex(ur)
                    || triangle.hasVertex(or)) {
                it.remove();
            } else {
                try {
                    // Transformationen zurückführen
                    triangle.p1 = transform.inverseTransform(triangle.p1);
                    triangle.p2 = transform.inverseTransform(triangle.p2);
                    triangle.p3 = transform.inverseTransform(triangle.p3);
                } catch (NonInvertibleTransformException ex) {
                    // On failure the error is logged and the triangle keeps its rotated
                    // coordinates.
                    Logger.getLogger(PolytopeShape3D.class.getName()).log(Level.SEVERE, null, ex);
                }
                // Orientierung (CW/CCW) herstellen: muss ursprüngliche Ausrichtung in etwa abbilden
                if (triangle.calculateNormal().mult(n) < 0) {
                    Point3D tmp = triangle.p2;
                    triangle.p2 = triangle.p3;
                    triangle.p3 = tmp;
                }
            }
        }

        return triangles;
    }

    // Hilfsfunktionen
    private Point3D toPoint3D(Tupel v) {
        // Takes the first three components of a tuple.
        return new Point3D(v.get(0), v.get(1), v.get(2));
    }

    private Point toPoint(Point3D p3) {
        return new Point(p3.getX(), p3.getY(), p3.getZ());
    }

    private Point3D transform(Transform t, Point p) {
        return t.transform(p.get(0), p.get(1), p.get(2));
    }

    /**
     * Circumcenter and radius are computed once in the constructor; later reassignment of p1 to p3
     * (inverse rotation, winding swap) leaves center and r describing the triangle as first built.
     */
    private class Triangle {

        Point3D p1, p2, p3, center;
        double r;

        public Triangle(Point3D p1, Point3D p2, Point3D p3) {
            this.p1 = p1;
            this.p2 = p2;
            this.p3 = p3;
            double a = p2.distance(p3);
            double b = p1.distance(p3);
            double c = p1.distance(p2);

            // Baryzentrische Koordinaten des Umkreismittelpunkts
            double bx = a * a * (b * b + c * c - a * a);
            double by = b * b * (c * c + a * a - b * b);
            double bz = c * c * (a * a + b * b - c * c);

            // Example: p1 (0,0,0), p2 (2,0,0), p3 (0,2,0) give a = √8, b = c = 2, weights 0, 32,
            // 32 over a sum of 64, so center (1,1,0) and r = √2.
            double sum = bx + by + bz;

            bx /= sum;
            by /= sum;
            bz /= sum;

            center = p1.multiply(bx).add(p2.multiply(by)).add(p3.multiply(bz));
            r = center.distance(p1);
        }

        /**
         * The cross product of the edges from p1 points along the winding p1, p2, p3, which the
         * sign checks against n rely on.
         */
        public Vector calculateNormal() {
            Point3D cp = p2.subtract(p1).crossProduct(p3.subtract(p1));
            return new Vector(cp.getX(), cp.getY(), cp.getZ());
        }

        public boolean hasVertex(Point3D p) {
            return p1.distance(p) < EPS || p2.distance(p) < EPS || p3.distance(p) < EPS;
        }

        public ArrayList<Edge> generateEdges() {
            ArrayList<Edge> edges = new ArrayList<>();
            edges.add(new Edge(p1, p2));
            edges.add(new Edge(p2, p3));
            edges.add(new Edge(p3, p1));
            return edges;
        }

        @Override
        public String toString() {
            return "Triangle [p1=" + p1 + ", p2=" + p2 + ", p3=" + p3 + "]";
        }
    }

    /**
     * Only equals is overridden, so edges are matched in lists by endpoint proximity; hash-based
     * collections would not find reversed copies.
     */
    private class Edge {

        Point3D p1;
        Point3D p2;

        public Edge(Point3D p1, Point3D p2) {
            this.p1 = p1;
            this.p2 = p2;
        }

        /**
         * True when both endpoints of e lie within EPS of an endpoint of this edge, in either
         * order.
         */
        public boolean hasSameVertices(Edge e) {
            return hasVertex(e.p1) && hasVertex(e.p2);
        }

        public boolean hasVertex(Point3D p) {
            return p1.distance(p) < EPS || p2.distance(p) < EPS;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            if (!obj.getClass().equals(Edge.class)) {
                return false;
            }
            final Edge oEdge = (Edge) obj;
            return this.hasSameVertices(oEdge);
        }

        @Override
        public String toString() {
            return "Edge [p1=" + p1 + ", p2=" + p2 + "]";
        }
    }

    /**
     * Builds the same five-halfspace polytope as the test application and constructs its shape,
     * which runs mesh creation without showing a window.
     */
    public static void main(String[] args) {
        Halfspace h1 = new Halfspace(new Hyperplane(new Vector(-1, 0, -1), 0));
        Halfspace h2 = new Halfspace(new Hyperplane(new Vector(1, 0, 0), 1));
        Halfspace h3 = new Halfspace(new Hyperplane(new Vector(0, 0, 1), 0));
        Halfspace h4 = new Halfspace(new Hyperplane(new Vector(0, -1, 0), 1));
        Halfspace h5 = new Halfspace(new Hyperplane(new Vector(0, 1, 0), 1));

        ConvexPolytope p = new ConvexPolytope(h1, h2, h3, h4, h5);

        new PolytopeShape3D(p);
    }
}
