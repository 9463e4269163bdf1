/*
 * Example: the caller hands a CAD import to JRealityAdapter and prints the scene graph it gets.
 * After the build: java -cp target/classes example/Example.java
 */
import de.jreality.scene.Geometry;
import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.solvovo.cad.dex.cadimport.adapter.EntityContainer;
import de.solvovo.cad.dex.cadimport.adapter.JRealityAdapter;
import de.solvovo.cad.dex.interfaces.CADImportInterface;
import de.solvovo.cad.dex.progress.a;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

public class Example {

    /**
     * Returns the varargs array as it is, so g(o, x) is one group of two coordinates that refers
     * to the same o and x arrays.
     */
    static double[][] g(double[]... coordinates) {
        return coordinates;
    }

    /**
     * Copies the groups into a new ArrayList, the list type EntityContainer takes; with no
     * argument it yields the empty list the repeated-corner entity uses.
     */
    static ArrayList<double[][]> groups(double[][]... groups) {
        return new ArrayList<double[][]>(Arrays.asList(groups));
    }

    public static void main(String[] args) throws Exception {
        double[] o = {0, 0, 0}, x = {1, 0, 0}, y = {0, 1, 0}, xy = {1, 1, 0};
        Color[] red = {Color.RED}, redBlue = {Color.RED, Color.BLUE};

        ArrayList<EntityContainer> entities = new ArrayList<EntityContainer>();
        // Layer "walls": points, lines and triangles in model space, quads in paper space
        entities.add(new EntityContainer("walls", true, 0, red, groups(g(o), g(xy)), null));
        entities.add(new EntityContainer("walls", true, 1, redBlue, groups(g(o, x), g(x, xy)), null));
        entities.add(new EntityContainer("walls", true, 2, red, groups(g(o, x), g(x, y), g(y, o)), groups(g(o, xy), g(o, x, y))));
        // Paper-space quads: four segments outline the square, and the shading groups hold a
        // two-corner group and the full quad o, x, xy, y.
        entities.add(new EntityContainer("walls", false, 3, red, groups(g(o, x), g(x, xy), g(xy, y), g(y, o)), groups(g(o, xy), g(o, x, xy, y))));
        // Wiederholte Ecke: wird zum Dreieck
        entities.add(new EntityContainer("walls", false, 3, red, groups(), groups(g(o, y, xy, xy))));
        // Layer "roof": a mesh in model space, a point in paper space, and a skipped entity
        entities.add(new EntityContainer("roof", true, new double[]{0, 0, 1, 1, 0, 1, 0, 1, 1, 1, 1, 1}, new int[]{0, 1, 2, 2, 1, 3},
                new double[]{1, 0, 0, 0, 1, 0}, new double[]{0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1}));
        entities.add(new EntityContainer("roof", false, 0, red, groups(g(xy)), null));
        // Type -1, which the tests expect the adapter to leave out, so only the xy point above
        // reaches roof's paper-space point slot.
        entities.add(new EntityContainer("roof", false, -1, red, groups(g(o)), null));

        // The import interface has a single method, so a lambda returning the prepared list can
        // act as the CAD import.
        CADImportInterface cadImport = () -> entities;
        // The two flags turn on consistent orientation and normal display, in the order the test's
        // build helper passes them.
        print(new JRealityAdapter(cadImport, true, true).getRootSceneGraphComponent(), "");
        System.out.println("progress: " + a.getProgress());
    }

    static void print(SceneGraphComponent sgc, String indent) {
        String line = indent + (sgc.getName() == null ? "-" : sgc.getName()) + ": " + sgc.getChildComponentCount() + " children";
        Geometry geometry = sgc.getGeometry();
        // The checks do not exclude each other: a face set is also a line set and a point set, so
        // its line lists points, edges and faces.
        if (geometry instanceof PointSet) {
            line += ", " + ((PointSet) geometry).getNumPoints() + " points";
        }
        if (geometry instanceof IndexedLineSet) {
            line += ", " + ((IndexedLineSet) geometry).getNumEdges() + " edges";
        }
        if (geometry instanceof IndexedFaceSet) {
            line += ", " + ((IndexedFaceSet) geometry).getNumFaces() + " faces";
        }
        System.out.println(line);
        for (int i = 0; i < sgc.getChildComponentCount(); i++) {
            print(sgc.getChildComponent(i), indent + "  ");
        }
    }
}
