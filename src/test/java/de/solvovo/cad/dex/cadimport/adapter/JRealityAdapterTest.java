/*
 * Runs JRealityAdapter on hand-built EntityContainer lists and checks the scene graph it returns.
 * Each test passes its entities through build(), which wraps them in a lambda import. It then
 * reaches into the result with slot(): the root child for the layer, then space 0 for model or 1
 * for paper, then one of nine numbered slots. The assertions read points from slot 0, lines from
 * slots 1, 2, 3 and 5, triangles from 4, quads from 7 and meshes from 8.
 */
package de.solvovo.cad.dex.cadimport.adapter;

import de.jreality.scene.Appearance;
import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.solvovo.cad.dex.VertexPool;
import de.solvovo.cad.dex.progress.a;
import org.junit.Test;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

public class JRealityAdapterTest {

    private static final double[] O = {0, 0, 0}, X = {1, 0, 0}, Y = {0, 1, 0}, XY = {1, 1, 0};
    private static final Color[] RED = {Color.RED};

    private static double[][] g(double[]... coordinates) {
        return coordinates;
    }

    private static ArrayList<double[][]> groups(double[][]... groups) {
        return new ArrayList<double[][]>(Arrays.asList(groups));
    }

    /**
     * Gives every coordinate-group entity the single color red; the line entity that needs two
     * colors is built directly instead.
     */
    private static EntityContainer entity(String layer, boolean modelSpace, int type, ArrayList<double[][]> wire, ArrayList<double[][]> shading) {
        return new EntityContainer(layer, modelSpace, type, RED, wire, shading);
    }

    /**
     * A mesh of the unit square: four vertices, two triangles (0, 1, 2) and (2, 1, 3), and a +z
     * normal per vertex; only the color array differs between callers.
     */
    private static EntityContainer mesh(String layer, double[] colors) {
        return new EntityContainer(layer, true, new double[]{0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 1, 0}, new int[]{0, 1, 2, 2, 1, 3},
                colors, new double[]{0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1});
    }

    private static SceneGraphComponent build(boolean consistentOrientation, boolean showNormals, EntityContainer... entities) throws Exception {
        ArrayList<EntityContainer> list = new ArrayList<EntityContainer>(Arrays.asList(entities));
        return new JRealityAdapter(() -> list, consistentOrientation, showNormals).getRootSceneGraphComponent();
    }

    /** Child slot of model space (0) or paper space (1) of the named layer. */
    private static SceneGraphComponent slot(SceneGraphComponent root, String layer, int space, int slot) {
        for (int i = 0; i < root.getChildComponentCount(); i++) {
            if (root.getChildComponent(i).getName().equals(layer)) {
                return root.getChildComponent(i).getChildComponent(space).getChildComponent(slot);
            }
        }
        throw new AssertionError("no layer " + layer);
    }

    @Test
    public void buildsOneComponentPerLayerAndSpaceWithNineChildren() throws Exception {
        SceneGraphComponent root = build(false, false,
                entity("A", true, 0, groups(g(O), g(XY)), null),
                entity("A", true, -1, groups(g(Y)), null),
                new EntityContainer("A", true, 1, new Color[]{Color.RED, Color.BLUE}, groups(g(O, X)), null),
                entity("A", true, 2, groups(g(O, X), g(X, Y), g(Y, O)), groups(g(O, XY), g(O, X, Y))),
                entity("A", false, 3, groups(g(O, X), g(X, XY)), groups(g(X, Y), g(O, X, XY, Y), g(O, Y, XY, XY))),
                mesh("B", new double[]{1, 0, 0, 0, 1, 0}));

        assertEquals(2, root.getChildComponentCount());
        for (int i = 0; i < 2; i++) {
            SceneGraphComponent layer = root.getChildComponent(i);
            assertEquals(2, layer.getChildComponentCount());
            // Layer B has no paper-space entity, yet both layers get both spaces with nine slots
            // each.
            assertEquals(9, layer.getChildComponent(0).getChildComponentCount());
            assertEquals(9, layer.getChildComponent(1).getChildComponentCount());
        }
        // type -1 is left out
        assertEquals(2, ((PointSet) slot(root, "A", 0, 0).getGeometry()).getNumPoints());
        // Slots share one appearance instance, hence assertSame rather than assertEquals.
        assertSame(JRealityAdapter.getPointAppearance(), slot(root, "A", 0, 0).getAppearance());
        assertEquals(1, ((IndexedLineSet) slot(root, "A", 0, 1).getGeometry()).getNumEdges());
        assertEquals(3, ((IndexedLineSet) slot(root, "A", 0, 2).getGeometry()).getNumEdges());
        assertEquals(1, ((IndexedLineSet) slot(root, "A", 0, 3).getGeometry()).getNumEdges());
        IndexedFaceSet triangles = (IndexedFaceSet) slot(root, "A", 0, 4).getGeometry();
        assertEquals(1, triangles.getNumFaces());
        // One face, yet four distinct corners (O, XY, X and Y) appear across this entity's shading
        // groups.
        assertEquals(4, triangles.getNumPoints());
        assertSame(JRealityAdapter.getFaceAppearance(), slot(root, "A", 0, 4).getAppearance());
        // Layer A has no model-space quad, so slot 7 there stays without geometry.
        assertNull(slot(root, "A", 0, 7).getGeometry());

        assertEquals(2, ((IndexedLineSet) slot(root, "A", 1, 5).getGeometry()).getNumEdges());
        assertSame(JRealityAdapter.getLineAppearance(), slot(root, "A", 1, 6).getAppearance());
        int[][] quads = ((IndexedFaceSet) slot(root, "A", 1, 7).getGeometry()).getFaceIndices();
        // If the quad O, X, XY, Y holds indices 0 to 3, the group O, Y, XY, XY maps to 0, 3, 2, 2,
        // and dropping the repeat gives the expected 0, 3, 2.
        assertEquals(4, quads[0].length);
        // the repeated corner makes a triangle
        assertArrayEquals(new int[]{0, 3, 2}, quads[1]);

        SceneGraphComponent meshes = slot(root, "B", 0, 8);
        assertEquals(1, meshes.getChildComponentCount());
        // Each mesh entity becomes one child of slot 8, a face set with the mesh's two triangles.
        assertEquals(2, ((IndexedFaceSet) meshes.getChildComponent(0).getGeometry()).getNumFaces());
    }

    @Test
    public void consistentOrientationAndShowNormals() throws Exception {
        // Both triangles run the shared edge X -> Y
        EntityContainer triangles = entity("A", true, 2, groups(), groups(g(O, X, Y), g(X, Y, XY)));

        IndexedFaceSet plain = (IndexedFaceSet) slot(build(false, false, triangles), "A", 0, 4).getGeometry();
        // Face 1 is X, Y, XY: its first edges are (-1, 1, 0) and (0, 1, 0), whose cross product
        // has z = -1*1 - 1*0 = -1, opposite to face 0.
        assertEquals(-1, plain.getFaceNormals()[1][2], 1e-9);

        SceneGraphComponent faces = slot(build(true, true, triangles), "A", 0, 4);
        IndexedFaceSet oriented = (IndexedFaceSet) faces.getGeometry();
        // Orientation reverses face 1 to XY, Y, X, with edges (-1, 0, 0) and (0, -1, 0) and z =
        // (-1)(-1) - 0 = +1, so both face normals now agree.
        assertEquals(1, oriented.getFaceNormals()[0][2], 1e-9);
        assertEquals(1, oriented.getFaceNormals()[1][2], 1e-9);
        // If indices follow first appearance (O, X, Y, XY), vertex 1 is X, shared by both faces,
        // so its summed normal is +z instead of cancelling out.
        assertEquals(1, oriented.getVertexNormals()[1][2], 1e-9);

        // With normals shown, the face component gets two line-set children: two segments, one per
        // face, and four, one per vertex.
        assertEquals(2, faces.getChildComponentCount());
        assertEquals(2, ((IndexedLineSet) faces.getChildComponent(0).getGeometry()).getNumEdges());
        assertEquals(4, ((IndexedLineSet) faces.getChildComponent(1).getGeometry()).getNumEdges());
    }

    @Test
    public void reportsProgressInSeparateRanges() throws Exception {
        ArrayList<Integer> sorting = new ArrayList<Integer>(), building = new ArrayList<Integer>();
        // Records the progress when the sorting pass reads the layer and the building pass the coordinates
        class Recording extends EntityContainer {
            Recording(int type) {
                super("A", true, type, RED, groups(g(O)), null);
            }

            /**
             * The static value in a is read at the moment the sorting pass asks for the layer
             * name.
             */
            public String getLayerName() {
                sorting.add(a.getProgress());
                return super.getLayerName();
            }

            public ArrayList<double[][]> getWireFrameCoordinates() {
                building.add(a.getProgress());
                return super.getWireFrameCoordinates();
            }
        }
        EntityContainer[] entities = new EntityContainer[7];
        for (int i = 0; i < entities.length; i++) {
            entities[i] = new Recording(i % 2);
        }
        build(false, false, entities);

        // Each entity's layer name and wireframe groups are read exactly once, so each list gets
        // seven readings.
        assertEquals(7, sorting.size());
        assertEquals(7, building.size());
        // Sorting readings stay in 0 to 5 and building readings in 6 to 100, so the two passes
        // never share a value.
        for (int value : sorting) {
            assertTrue("sorting " + value, value >= 0 && value <= 5);
        }
        for (int value : building) {
            assertTrue("building " + value, value >= 6 && value <= 100);
        }
    }

    @Test
    public void sharedAppearancesShowOneKindEach() {
        assertShows(JRealityAdapter.getPointAppearance(), true, false, false);
        assertShows(JRealityAdapter.getLineAppearance(), false, true, false);
        assertShows(JRealityAdapter.getFaceAppearance(), false, false, true);
        assertSame(JRealityAdapter.getLineAppearance(), JRealityAdapter.getLineAppearance());
    }

    private static void assertShows(Appearance appearance, boolean points, boolean lines, boolean faces) {
        // The expected booleans are boxed and compared with equals, so an unset attribute returns
        // null and fails.
        assertEquals(points, appearance.getAttribute("showPoints"));
        assertEquals(lines, appearance.getAttribute("showLines"));
        assertEquals(faces, appearance.getAttribute("showFaces"));
    }

    @Test
    public void failsWithoutImportAndDropsBadGroups() throws Exception {
        try {
            // Both the constructor and the build sit inside the try, so the test only requires
            // that one of them throws this exact message.
            new JRealityAdapter(null).getRootSceneGraphComponent();
            fail();
        } catch (Exception e) {
            assertEquals("ERROR: No CAD file loaded!", e.getMessage());
        }

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output goes to a buffer to capture the adapter's error line; the finally restores the
        // console even if the build throws.
        System.setOut(new PrintStream(printed));
        SceneGraphComponent root;
        try {
            root = build(false, false, entity("A", true, 0, groups(g(O, X), g(Y)), null));
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("ERROR: POINT POINTS: 2"));
        // The two-coordinate point group is reported and dropped, leaving only Y.
        assertEquals(1, ((PointSet) slot(root, "A", 0, 0).getGeometry()).getNumPoints());
    }

    @Test
    public void vertexPoolReusesIndexOfEqualCoordinate() {
        VertexPool pool = new VertexPool();
        assertEquals(0, pool.addCoordinate(new double[]{1, 2, 3}, Color.RED));
        assertEquals(1, pool.addCoordinate(new double[]{4, 5, 6}, Color.BLUE));
        // Equality goes by the Arrays.toString key, so a new array with equal values gets index 0
        // back and keeps red.
        assertEquals(0, pool.addCoordinate(new double[]{1, 2, 3}, Color.GREEN));
        assertEquals(2, pool.getSize());
        assertEquals(Color.RED, pool.getColorsAsArrayVertexOrder()[0]);
    }

    @Test
    public void meshColorsAreFaceColorsOnlyWhenAsLongAsIndices() throws Exception {
        SceneGraphComponent root = build(false, false,
                mesh("F", new double[]{1, 0, 0, 0, 1, 0}),
                mesh("V", new double[]{1, 0, 0, 0, 1, 0, 0, 0, 1, 1, 1, 1}));
        // F passes 6 color values, as many as its 6 indices, which become 2 face colors; V passes
        // 12, which become 4 vertex colors.
        IndexedFaceSet faceColored = (IndexedFaceSet) slot(root, "F", 0, 8).getChildComponent(0).getGeometry();
        IndexedFaceSet vertexColored = (IndexedFaceSet) slot(root, "V", 0, 8).getChildComponent(0).getGeometry();
        assertEquals(2, faceColored.getFaceColors().length);
        assertNull(faceColored.getVertexColors());
        assertEquals(4, vertexColored.getVertexColors().length);
        assertNull(vertexColored.getFaceColors());
        // edges take the face's color, or the color of their start vertex
        assertArrayEquals(new double[]{0, 1, 0}, faceColored.getEdgeColors()[5], 0);
        assertArrayEquals(new double[]{0, 0, 1}, vertexColored.getEdgeColors()[3], 0);
        assertArrayEquals(new double[]{1, 1, 1}, vertexColored.getEdgeColors()[5], 0);
    }
}
