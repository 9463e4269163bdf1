/*
 * Stand-in for jReality, which no registry reached here serves. Only what the adapter, the example
 * and the tests use; it renders nothing.
 */
package de.jreality.scene;

/**
 * Vertices with their colors (RGB rows) and normals.
 */
public class PointSet extends Geometry {

    private double[][] vertexCoordinates = new double[0][], vertexColors, vertexNormals;

    public int getNumPoints() {
        return vertexCoordinates.length;
    }

    public double[][] getVertexCoordinates() {
        return vertexCoordinates;
    }

    public void setVertexCoordinates(double[][] vertexCoordinates) {
        this.vertexCoordinates = vertexCoordinates;
    }

    public double[][] getVertexColors() {
        return vertexColors;
    }

    public void setVertexColors(double[][] vertexColors) {
        this.vertexColors = vertexColors;
    }

    public double[][] getVertexNormals() {
        return vertexNormals;
    }

    public void setVertexNormals(double[][] vertexNormals) {
        this.vertexNormals = vertexNormals;
    }
}
