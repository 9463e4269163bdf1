/*
 * Stand-in for jReality, which no registry reached here serves. Only what the adapter, the example
 * and the tests use; it renders nothing.
 */
package de.jreality.geometry;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.SceneGraphComponent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Orientation, normals and normal display for face sets.
 */
public class IndexedFaceSetUtility {

    /**
     * Reverses faces, walking from each face across its shared edges, until every edge shared by
     * two faces is run through in opposite directions.
     */
    public static void makeConsistentOrientation(IndexedFaceSet ifs) {
        int[][] faces = ifs.getFaceIndices();
        HashMap<Long, ArrayList<Integer>> edgeFaces = new HashMap<Long, ArrayList<Integer>>();
        for (int i = 0; i < faces.length; i++) {
            for (int k = 0; k < faces[i].length; k++) {
                edgeFaces.computeIfAbsent(edgeKey(faces[i][k], faces[i][(k + 1) % faces[i].length]),
                        key -> new ArrayList<Integer>()).add(i);
            }
        }
        boolean[] done = new boolean[faces.length];
        ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
        for (int start = 0; start < faces.length; start++) {
            if (done[start]) {
                continue;
            }
            done[start] = true;
            queue.add(start);
            while (!queue.isEmpty()) {
                int[] face = faces[queue.poll()];
                for (int k = 0; k < face.length; k++) {
                    int from = face[k], to = face[(k + 1) % face.length];
                    for (int other : edgeFaces.get(edgeKey(from, to))) {
                        if (!done[other]) {
                            // Gleiche Laufrichtung über die gemeinsame Kante: Nachbarn umdrehen
                            if (runs(faces[other], from, to)) {
                                reverse(faces[other]);
                            }
                            done[other] = true;
                            queue.add(other);
                        }
                    }
                }
            }
        }
        ifs.setFaceIndices(faces);
    }

    /**
     * Recomputes the face normals and vertex normals from the vertex positions.
     */
    public static void calculateAndSetNormals(IndexedFaceSet ifs) {
        double[][] faceNormals = faceNormals(ifs);
        ifs.setFaceNormals(faceNormals);
        ifs.setVertexNormals(vertexNormals(ifs, faceNormals));
    }

    /**
     * A component with one segment per face, from its centre along its normal times scale.
     */
    public static SceneGraphComponent displayFaceNormals(IndexedFaceSet ifs, double scale, int metric) {
        double[][] v = ifs.getVertexCoordinates();
        int[][] faces = ifs.getFaceIndices();
        double[][] centres = new double[faces.length][3];
        for (int i = 0; i < faces.length; i++) {
            for (int index : faces[i]) {
                for (int k = 0; k < 3; k++) {
                    centres[i][k] += v[index][k] / faces[i].length;
                }
            }
        }
        return PointSetUtility.normalSegments(centres, ifs.getFaceNormals(), scale);
    }

    /**
     * Normalized cross product of the first two edges of each face.
     */
    static double[][] faceNormals(IndexedFaceSet ifs) {
        double[][] v = ifs.getVertexCoordinates();
        int[][] faces = ifs.getFaceIndices();
        double[][] normals = new double[faces.length][];
        for (int i = 0; i < faces.length; i++) {
            double[] a = v[faces[i][0]], b = v[faces[i][1]], c = v[faces[i][2]];
            double[] u = {b[0] - a[0], b[1] - a[1], b[2] - a[2]}, w = {c[0] - a[0], c[1] - a[1], c[2] - a[2]};
            normals[i] = normalize(new double[]{u[1] * w[2] - u[2] * w[1], u[2] * w[0] - u[0] * w[2], u[0] * w[1] - u[1] * w[0]});
        }
        return normals;
    }

    /**
     * Normalized sum of the normals of the faces around each vertex.
     */
    static double[][] vertexNormals(IndexedFaceSet ifs, double[][] faceNormals) {
        double[][] normals = new double[ifs.getNumPoints()][3];
        int[][] faces = ifs.getFaceIndices();
        for (int i = 0; i < faces.length; i++) {
            for (int index : faces[i]) {
                for (int k = 0; k < 3; k++) {
                    normals[index][k] += faceNormals[i][k];
                }
            }
        }
        for (double[] normal : normals) {
            normalize(normal);
        }
        return normals;
    }

    private static double[] normalize(double[] v) {
        double length = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        if (length > 0) {
            for (int k = 0; k < 3; k++) {
                v[k] /= length;
            }
        }
        return v;
    }

    private static long edgeKey(int a, int b) {
        return ((long) Math.min(a, b) << 32) | Math.max(a, b);
    }

    private static boolean runs(int[] face, int from, int to) {
        for (int k = 0; k < face.length; k++) {
            if (face[k] == from && face[(k + 1) % face.length] == to) {
                return true;
            }
        }
        return false;
    }

    private static void reverse(int[] face) {
        for (int i = 0, j = face.length - 1; i < j; i++, j--) {
            int t = face[i];
            face[i] = face[j];
            face[j] = t;
        }
    }
}
