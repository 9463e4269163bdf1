/*
 * Stand-in for jReality, which no registry reached here serves. Only what the adapter, the example
 * and the tests use; it renders nothing.
 */
package de.jreality.geometry;

import de.jreality.scene.IndexedLineSet;

import java.awt.Color;

/**
 * A point set factory that also takes edges and their colors.
 */
public class IndexedLineSetFactory extends PointSetFactory {

    private int[][] edgeIndices;
    private double[][] edgeColors;

    public IndexedLineSetFactory() {
        this(new IndexedLineSet());
    }

    protected IndexedLineSetFactory(IndexedLineSet geometry) {
        super(geometry);
    }

    public void setEdgeCount(int count) {
        // the edges are counted from the index array
    }

    public void setEdgeIndices(int[][] indices) {
        edgeIndices = indices;
    }

    public void setEdgeColors(Color[] colors) {
        edgeColors = rgb(colors);
    }

    public void update() {
        super.update();
        IndexedLineSet ils = (IndexedLineSet) geometry;
        ils.setEdgeIndices(edgeIndices != null ? edgeIndices : new int[0][]);
        ils.setEdgeColors(edgeColors);
    }
}
