package de.solvovo.cad.dex;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Sammelt Eckpunkte und vergibt Indizes. Ein Koordinatenwert, der schon im Pool liegt, bekommt
 * seinen alten Index zurück und behält seine erste Farbe.
 */
public class VertexPool {

    private final HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
    private final ArrayList<double[]> coordinates = new ArrayList<double[]>();
    private final ArrayList<Color> colors = new ArrayList<Color>();

    /**
     * Adds the coordinate with its color unless an equal one is already pooled; returns its index.
     */
    public int addCoordinate(double[] coordinate, Color color) {
        String key = Arrays.toString(coordinate);
        Integer index = indexMap.get(key);
        if (index == null) {
            index = coordinates.size();
            indexMap.put(key, index);
            coordinates.add(coordinate);
            colors.add(color);
        }
        return index;
    }

    public int getSize() {
        return coordinates.size();
    }

    /**
     * Coordinates in index order.
     */
    public double[][] getVertexPoolAsArray() {
        return coordinates.toArray(new double[coordinates.size()][]);
    }

    /**
     * One color per vertex, in the same order as getVertexPoolAsArray.
     */
    public Color[] getColorsAsArrayVertexOrder() {
        return colors.toArray(new Color[colors.size()]);
    }
}
