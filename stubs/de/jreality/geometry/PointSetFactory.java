/*
 * Stand-in for jReality, which no registry reached here serves. Only what the adapter, the example
 * and the tests use; it renders nothing.
 */
package de.jreality.geometry;

import de.jreality.scene.PointSet;

import java.awt.Color;
import java.util.Arrays;

/**
 * Collects vertex data; update() puts it into the point set that getGeometry() returns. Flat
 * arrays are cut into rows of their length divided by the count set before them.
 */
public class PointSetFactory {

    protected final PointSet geometry;
    protected int vertexCount;
    private double[][] vertexCoordinates, vertexColors;

    public PointSetFactory() {
        this(new PointSet());
    }

    protected PointSetFactory(PointSet geometry) {
        this.geometry = geometry;
    }

    public void setVertexCount(int count) {
        vertexCount = count;
    }

    public void setVertexCoordinates(double[][] coordinates) {
        vertexCoordinates = coordinates;
    }

    public void setVertexCoordinates(double[] coordinates) {
        vertexCoordinates = rows(coordinates, vertexCount);
    }

    public void setVertexColors(Color[] colors) {
        vertexColors = rgb(colors);
    }

    public void setVertexColors(double[] colors) {
        vertexColors = rows(colors, vertexCount);
    }

    public void update() {
        geometry.setVertexCoordinates(vertexCoordinates);
        geometry.setVertexColors(vertexColors);
    }

    public PointSet getGeometry() {
        return geometry;
    }

    static double[][] rows(double[] flat, int count) {
        double[][] rows = new double[count][];
        for (int i = 0; i < count; i++) {
            int width = flat.length / count;
            rows[i] = Arrays.copyOfRange(flat, i * width, (i + 1) * width);
        }
        return rows;
    }

    static int[][] rows(int[] flat, int count) {
        int[][] rows = new int[count][];
        for (int i = 0; i < count; i++) {
            int width = flat.length / count;
            rows[i] = Arrays.copyOfRange(flat, i * width, (i + 1) * width);
        }
        return rows;
    }

    static double[][] rgb(Color[] colors) {
        double[][] rows = new double[colors.length][];
        for (int i = 0; i < colors.length; i++) {
            rows[i] = new double[]{colors[i].getRed() / 255.0, colors[i].getGreen() / 255.0, colors[i].getBlue() / 255.0};
        }
        return rows;
    }
}
