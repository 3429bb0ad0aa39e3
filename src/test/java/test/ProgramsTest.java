/*
 * Runs ConvexPolytope.main and Test2D.main with System.out redirected into a buffer, then splits
 * the output into lines. Bracketed coordinate pairs are parsed back into point sets, so the order
 * in which vertices are printed does not affect the assertions.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import struct.ConvexPolytope;
import struct.Point;

/**
 * Runs the printing programs as their users do and reads the vertices from what they print.
 */
public class ProgramsTest {

    /**
     * Matches "[x, y]". The character class allows digits, dots, minus signs and E, so forms like
     * 1.0E-4 parse.
     */
    private static final Pattern POINT = Pattern.compile("\\[(-?[0-9.E-]+), (-?[0-9.E-]+)\\]");

    private static List<String> run(Runnable program) {
        // The original stream is kept so the finally block restores it even if the program throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Auto-flush pushes each println into the buffer at once.
        System.setOut(new PrintStream(buffer, true));
        try {
            program.run();
        } finally {
            System.setOut(out);
        }
        // \R splits on any line-break style. Trailing empty strings are dropped by split.
        return List.of(buffer.toString().split("\\R"));
    }

    private static Set<Point> points(String line) {
        Set<Point> points = new HashSet<>();
        Matcher m = POINT.matcher(line);
        while (m.find()) {
            points.add(new Point(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))));
        }
        return points;
    }

    @Test
    public void convexPolytopeMainRemovesRedundancyAndEnumerates() {
        List<String> lines = run(() -> ConvexPolytope.main(new String[0]));
        // The first four lines are compared verbatim, so they must match the program's wording
        // character for character.
        assertEquals(List.of("Number of Halfspaces: 5", "Removing redundacies...",
                "Number of Halfspaces: 4", "Bounded? true"), lines.subList(0, 4));
        // The fifth line holds the vertices, read as a set.
        assertEquals(Set.of(new Point(1.5, 0), new Point(2, 0), new Point(2, 1), new Point(1.5, 1)),
                points(lines.get(4)));
    }

    @Test
    public void test2DMainPrintsFourIntersections() {
        List<Set<Point>> intersections = new ArrayList<>();
        for (String line : run(() -> Test2D.main(new String[0]))) {
            // Only lines starting with "Schnittk" carry intersection results; all other output is
            // ignored.
            if (line.startsWith("Schnittk")) {
                intersections.add(points(line));
            }
        }
        Set<Point> triangle = Set.of(new Point(0.3, 0.3), new Point(0.7, 0.3), new Point(0.3, 0.7));
        // The list keeps print order, so the four results must appear in this sequence, while each
        // result's points may come in any order.
        assertEquals(List.of(
                triangle,
                triangle,
                Set.of(new Point(0.6, 1.0), new Point(0.9, 1.0), new Point(0.9, 1.3), new Point(0.6, 1.3)),
                Set.of(new Point(0.7, 0.5), new Point(1.1, 0.5), new Point(0.7, 0.9), new Point(0.9, 0.7),
                        new Point(0.7, 1.3), new Point(0.9, 1.3))), intersections);
    }
}
