package view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

import javafx.scene.shape.Polygon;

import struct.Point;
import struct.Polytope;
import struct.Vector;

public class PolytopeShape2D extends Polygon {

    Polytope polytope;

    private static final double EPS = 1e-6;

    /**
     * Erzeugt aus einem Polytopen ein JavaFX-Shape eines Polygons.
     *
     * @param polytope 2-dimensionales Polytop
     */
    public PolytopeShape2D(Polytope polytope) {
        if (polytope.getDim() != 2) {
            throw new IllegalArgumentException("Can only create a PolytopeShape2D from 2-dimensional polytope");
        }
        this.polytope = polytope;
        getPoints().addAll(createPointArray());
    }

    private Double[] createPointArray() {
        // Aufbau der Kanten
        Collection<HashSet<Point>> vertices = polytope.getGroupedVertices();

        // Erstelle _alle_ Kanten
        HashSet<Edge> edges = new HashSet<>();
        for (HashSet<Point> group : vertices) {
            Iterator<Point> it = group.iterator();
            // A grouped vertex set is taken as an edge given by its first two points; a set with
            // fewer than two points throws here.
            Point v1 = it.next();
            Point v2 = it.next();
            edges.add(new Edge(v1, v2));
        }

        // In Queue. So soll die Vereinigung vorranging geschehen.
        ConcurrentLinkedQueue<Edge> queue = new ConcurrentLinkedQueue<>(edges);

        while (!queue.isEmpty()) {
            // Nehme Kante und versuche, diese mit einer anderen Kante zu "vereinigen"
            Edge e = queue.poll();
            // Candidates are taken from the current edge set, which may already hold merged edges
            // that were added earlier.
            ConcurrentLinkedQueue<Edge> innerQueue = new ConcurrentLinkedQueue<>(edges);
            boolean replaced = false;
            while (!innerQueue.isEmpty() && !replaced) {
                Edge e2 = innerQueue.poll();

                // Beim Vergleich mit sich selbst oder mit nicht überlappenden Kanten überspringen
                if (!e.overlaps(e2) || e.equals(e2)) {
                    continue;
                }

                // Neue Kanten berechnen
                ArrayList<Edge> potentialEdges = new ArrayList<>();

                if (!e.v1.equals(e2.v1)) {
                    potentialEdges.add(new Edge(e.v1, e2.v1));
                }
                if (!e.v1.equals(e2.v2)) {
                    potentialEdges.add(new Edge(e.v1, e2.v2));
                }
                if (!e.v2.equals(e2.v1)) {
                    potentialEdges.add(new Edge(e.v2, e2.v1));
                }
                if (!e.v2.equals(e2.v2)) {
                    potentialEdges.add(new Edge(e.v2, e2.v2));
                }

                // Nächste neue Kante nehmen. Valide Kanten auf queue und in edges
                for (Edge edge : potentialEdges) {
                    // A candidate is kept when it overlaps exactly one of the two source edges,
                    // which picks the combined span of the two edges.
                    if (edge.overlaps(e) ^ edge.overlaps(e2)) {
                        queue.add(edge);
                        edges.add(edge);
                        replaced = true;
                    }
                }

                // Alte Kanten entfernen
                queue.remove(e2);
                edges.remove(e);
                edges.remove(e2);
            }
        }

        // Konvertierung in Double-Array
        // Vorgehen: Wähle beliebigen Punkt, gehe zu nächsten angrenzenden Kante, füge Knoten hinzu
        HashSet<HashSet<Point>> newVertices = new HashSet<>();
        for (Edge e : edges) {
            newVertices.add(e.getVertices());
        }

        // In a closed outline there are as many vertices as edges, and each vertex needs x and y.
        Double[] points = new Double[2 * newVertices.size()]; // 2 mal Anzahl Punkte, x und y muss gefüllt werden
        int i = 0;
        HashSet<Point> firstEdge = newVertices.iterator().next();
        Iterator<Point> edgeIterator = firstEdge.iterator();
        Point p1 = edgeIterator.next();
        points[i++] = p1.get(0);
        points[i++] = p1.get(1);
        newVertices.remove(firstEdge);
        Point lastPoint = p1;
        // Walk the outline: from the last point, find the remaining edge that holds it and step to
        // that edge's other end.
        while (!newVertices.isEmpty()) {
            HashSet<Point> currentEdge = null;
            Iterator<HashSet<Point>> it = newVertices.iterator();
            while (it.hasNext()) {
                HashSet<Point> edge = it.next();
                if (edge.contains(lastPoint)) {
                    currentEdge = edge;
                    it.remove();
                    break;
                }
            }
            // A gap means the edges do not form one closed chain.
            if (currentEdge == null) {
                throw new Error("This should never happen");
            }
            currentEdge.remove(lastPoint);
            lastPoint = currentEdge.iterator().next();
            points[i++] = lastPoint.get(0);
            points[i++] = lastPoint.get(1);
        }

        return points;
    }

    private static class Edge {

        Point v1;
        Point v2;

        public Edge(Point v1, Point v2) {
            this.v1 = v1;
            this.v2 = v2;
        }

        public boolean overlaps(Edge e) {
            // The points of e lie on this line when their offsets from v1 are parallel to it: the
            // cross-multiplied components match, which also holds for an axis-parallel edge.
            Vector r1 = v2.sub(v1);
            // Ueberpruefe die Richtungen
            double t1 = (e.v1.get(0) - v1.get(0)) * r1.get(1);
            double t2 = (e.v1.get(1) - v1.get(1)) * r1.get(0);
            double t3 = (e.v2.get(0) - v1.get(0)) * r1.get(1);
            double t4 = (e.v2.get(1) - v1.get(1)) * r1.get(0);
            if (Math.abs(t1 - t2) < EPS && Math.abs(t3 - t4) < EPS) {
                Point[] points = new Point[]{v1, v2, e.v1, e.v2};
                // Sortiere Vektoren nach groesster x-Komponente, dann nach groesster y-Komponente
                for (int i = points.length - 1; i > 0; i--) {
                    for (int j = 0; j < i; j++) {
                        if (points[i].get(0) > points[j].get(0)) {
                            Point temp = points[j];
                            points[j] = points[i];
                            points[i] = temp;
                        } else if (points[i].get(0) == points[j].get(0) && points[i].get(1) > points[j].get(1)) {
                            Point temp = points[j];
                            points[j] = points[i];
                            points[i] = temp;
                        }
                    }
                }
                Edge e1 = new Edge(points[0], points[1]);
                Edge e2 = new Edge(points[2], points[3]);
                if (e1.equals(this) && e2.equals(e)) {
                    // Die Kanten liegen auf einer Geraden, hängen aber nicht zusammen
                    return false;
                } else if (e1.equals(e) && e2.equals(this)) {
                    return false;
                }
                return true;
            }
            return false;
        }

        public HashSet<Point> getVertices() {
            HashSet<Point> vertices = new HashSet<>();
            vertices.add(v1);
            vertices.add(v2);
            return vertices;
        }

        @Override
        public String toString() {
            return "Edge{" + "v1=" + v1 + ", v2=" + v2 + '}';
        }

        @Override
        public int hashCode() {
            // The endpoints are summed, so the same edge reversed hashes alike, as equals wants.
            int hash = 5;
            hash = 89 * hash + Objects.hashCode(this.v1) + Objects.hashCode(this.v2);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Edge other = (Edge) obj;
            if (this.v1.equals(other.v1) && this.v2.equals(other.v2)) {
                return true;
            }
            return this.v1.equals(other.v2) && this.v2.equals(other.v1);
        }

    }
}
