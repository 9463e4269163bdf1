package de.solvovo.cad.dex.cadimport.adapter;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Ein Zeichnungselement aus dem CAD-Import. Type -1 is skipped by the adapters, 0 are points, 1
 * lines, 2 triangles, 3 quads and 4 meshes. Points, lines, triangles and quads hold groups of
 * coordinates; meshes hold flat arrays (x, y, z triples, triangle index triples, RGB triples).
 */
public class EntityContainer {

    private String layerName;
    private boolean inModelSpace;
    private int type;
    private Color[] color;
    private ArrayList<double[][]> wireFrameCoordinates, shadingCoordinates;
    private double[] vertices, colors, normals;
    private int[] indices;

    /**
     * An entity of type -1 to 3, built from coordinate groups.
     */
    public EntityContainer(String layerName, boolean inModelSpace, int type, Color[] color,
                           ArrayList<double[][]> wireFrameCoordinates, ArrayList<double[][]> shadingCoordinates) {
        this.layerName = layerName;
        this.inModelSpace = inModelSpace;
        this.type = type;
        this.color = color;
        this.wireFrameCoordinates = wireFrameCoordinates;
        this.shadingCoordinates = shadingCoordinates;
    }

    /**
     * A mesh (type 4) from flat arrays.
     */
    public EntityContainer(String layerName, boolean inModelSpace, double[] vertices, int[] indices,
                           double[] colors, double[] normals) {
        this.layerName = layerName;
        this.inModelSpace = inModelSpace;
        this.type = 4;
        this.vertices = vertices;
        this.indices = indices;
        this.colors = colors;
        this.normals = normals;
    }

    public String getLayerName() {
        return layerName;
    }

    public boolean isInModelSpace() {
        return inModelSpace;
    }

    public int getType() {
        return type;
    }

    public Color[] getColor() {
        return color;
    }

    public ArrayList<double[][]> getWireFrameCoordinates() {
        return wireFrameCoordinates;
    }

    public ArrayList<double[][]> getShadingCoordinates() {
        return shadingCoordinates;
    }

    public double[] getVertices() {
        return vertices;
    }

    public int[] getIndices() {
        return indices;
    }

    public double[] getColors() {
        return colors;
    }

    public double[] getNormals() {
        return normals;
    }
}
