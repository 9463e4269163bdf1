/*
 * Stand-in for jReality, which no registry reached here serves. Only what the adapter, the example
 * and the tests use; it renders nothing.
 */
package de.jreality.scene;

/**
 * A line set with faces given as vertex index lists, with face colors (RGB rows) and normals.
 */
public class IndexedFaceSet extends IndexedLineSet {

    private int[][] faceIndices = new int[0][];
    private double[][] faceColors, faceNormals;

    public int getNumFaces() {
        return faceIndices.length;
    }

    public int[][] getFaceIndices() {
        return faceIndices;
    }

    public void setFaceIndices(int[][] faceIndices) {
        this.faceIndices = faceIndices;
    }

    public double[][] getFaceColors() {
        return faceColors;
    }

    public void setFaceColors(double[][] faceColors) {
        this.faceColors = faceColors;
    }

    public double[][] getFaceNormals() {
        return faceNormals;
    }

    public void setFaceNormals(double[][] faceNormals) {
        this.faceNormals = faceNormals;
    }
}
