/*
 * Stand-in for jReality, which no registry reached here serves. Only what the adapter, the example
 * and the tests use; it renders nothing.
 */
package de.jreality.geometry;

import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;

/**
 * Normal display for point sets.
 */
public class PointSetUtility {

    /**
     * A component with one segment per vertex, along its normal times scale.
     */
    public static SceneGraphComponent displayVertexNormals(PointSet ps, double scale, int metric) {
        return normalSegments(ps.getVertexCoordinates(), ps.getVertexNormals(), scale);
    }

    /**
     * A line set with one segment from each start point along its direction times scale.
     */
    static SceneGraphComponent normalSegments(double[][] starts, double[][] directions, double scale) {
        double[][] vertices = new double[2 * starts.length][];
        int[][] edges = new int[starts.length][];
        for (int i = 0; i < starts.length; i++) {
            vertices[2 * i] = starts[i];
            vertices[2 * i + 1] = new double[3];
            for (int k = 0; k < 3; k++) {
                vertices[2 * i + 1][k] = starts[i][k] + scale * directions[i][k];
            }
            edges[i] = new int[]{2 * i, 2 * i + 1};
        }
        IndexedLineSetFactory ilsf = new IndexedLineSetFactory();
        ilsf.setVertexCount(vertices.length);
        ilsf.setVertexCoordinates(vertices);
        ilsf.setEdgeCount(edges.length);
        ilsf.setEdgeIndices(edges);
        ilsf.update();
        SceneGraphComponent sgc = new SceneGraphComponent();
        sgc.setGeometry(ilsf.getGeometry());
        return sgc;
    }
}
