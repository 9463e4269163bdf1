/*
 * Stand-in for jReality, which no registry reached here serves. Only what the adapter, the example
 * and the tests use; it renders nothing.
 */
package de.jreality.scene;

/**
 * A point set with edges given as vertex index lists, and their colors (RGB rows).
 */
public class IndexedLineSet extends PointSet {

    private int[][] edgeIndices = new int[0][];
    private double[][] edgeColors;

    public int getNumEdges() {
        return edgeIndices.length;
    }

    public void setEdgeIndices(int[][] edgeIndices) {
        this.edgeIndices = edgeIndices;
    }

    public double[][] getEdgeColors() {
        return edgeColors;
    }

    public void setEdgeColors(double[][] edgeColors) {
        this.edgeColors = edgeColors;
    }
}
