/*
 * Stand-in for jReality, which no registry reached here serves. Only what the adapter, the example
 * and the tests use; it renders nothing.
 */
package de.jreality.geometry;

import de.jreality.scene.IndexedFaceSet;

/**
 * A line set factory that also takes faces, face colors and normals. With generation on, update()
 * computes the face normals and the vertex normals from the vertex positions.
 */
public class IndexedFaceSetFactory extends IndexedLineSetFactory {

    private int faceCount;
    private int[][] faceIndices;
    private double[][] faceColors, faceNormals, vertexNormals;
    private boolean generateVertexNormals, generateFaceNormals;

    public IndexedFaceSetFactory() {
        super(new IndexedFaceSet());
    }

    public void setFaceCount(int count) {
        faceCount = count;
    }

    public void setFaceIndices(int[][] indices) {
        faceIndices = indices;
    }

    public void setFaceIndices(int[] indices) {
        faceIndices = rows(indices, faceCount);
    }

    public void setFaceColors(double[] colors) {
        faceColors = rows(colors, faceCount);
    }

    public void setVertexNormals(double[] normals) {
        vertexNormals = rows(normals, vertexCount);
    }

    public void setFaceNormals(double[] normals) {
        faceNormals = rows(normals, faceCount);
    }

    public void setGenerateVertexNormals(boolean generate) {
        generateVertexNormals = generate;
    }

    public void setGenerateFaceNormals(boolean generate) {
        generateFaceNormals = generate;
    }

    public void update() {
        super.update();
        IndexedFaceSet ifs = getIndexedFaceSet();
        ifs.setFaceIndices(faceIndices);
        ifs.setFaceColors(faceColors);
        double[][] generated = IndexedFaceSetUtility.faceNormals(ifs);
        ifs.setFaceNormals(generateFaceNormals ? generated : faceNormals);
        ifs.setVertexNormals(generateVertexNormals ? IndexedFaceSetUtility.vertexNormals(ifs, generated) : vertexNormals);
    }

    public IndexedFaceSet getIndexedFaceSet() {
        return (IndexedFaceSet) geometry;
    }
}
