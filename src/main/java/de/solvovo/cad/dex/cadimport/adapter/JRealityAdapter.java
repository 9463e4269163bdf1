/*
 * Turns the entities delivered by a CADImportInterface into a jReality scene graph.
 * getRootSceneGraphComponent first sorts the entities into a per-layer table with two rows (model
 * space and paper space) and five type slots (points, lines, triangles, quads, meshes). It then
 * builds nine child components for each layer and space, holding point sets, line sets and face
 * sets made through the jReality factories. Vertices are collected in VertexPool objects that hand
 * out indices, and the edge and face lists refer to those indices. The private helpers prepare
 * mesh edges, edge colors and face normals, and three static getters each lazily create one shared
 * Appearance for points, lines or faces.
 */
package de.solvovo.cad.dex.cadimport.adapter;

import de.jreality.geometry.IndexedFaceSetFactory;
import de.jreality.geometry.IndexedFaceSetUtility;
import de.jreality.geometry.IndexedLineSetFactory;
import de.jreality.geometry.PointSetFactory;
import de.jreality.geometry.PointSetUtility;
import de.jreality.scene.Appearance;
import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.SceneGraphComponent;
import de.solvovo.cad.dex.VertexPool;
import de.solvovo.cad.dex.interfaces.CADImportInterface;
import de.solvovo.cad.dex.progress.a;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Diese Klasse stellt eine Adapter-Klasse dar um die gewonnenen Daten näher an eine Graphik-Bibliothek (in diesem Fall
 * JReality) anzupassen.
 */
public class JRealityAdapter {

    private CADImportInterface cadImport;
    /**
     * Each is created lazily by its static getter and shared by every adapter instance and every
     * component it is set on, so changing an attribute on one changes how all those components
     * render.
     */
    private static Appearance pointAppearance, lineAppearance, faceAppearance;
    /**
     * consistentOrientation makes the face sets get a consistent orientation and recomputed
     * normals; showNormals adds child components that draw face and vertex normals. Both are fixed
     * at construction.
     */
    private boolean consistentOrientation, showNormals;

    /**
     * Same as the three-argument constructor with consistentOrientation and showNormals both off.
     */
    public JRealityAdapter(CADImportInterface Import) {
        this(Import, false, false);
    }

    /**
     * Only stores the import source; nothing is read from it until getRootSceneGraphComponent
     * runs, so a null import fails only there.
     */
    public JRealityAdapter(CADImportInterface Import, boolean consistentOrientation, boolean showNormals) {
        this.cadImport = Import;
        this.consistentOrientation = consistentOrientation;
        this.showNormals = showNormals;
    }

    /**
     * Builds a fresh tree on each call: a root, then one component per layer name, each with a
     * model-space child and a paper-space child, and under each of those nine children in the
     * fixed order points, lines, triangle outlines, triangle shading lines, triangle faces, quad
     * outlines, quad shading lines, quad faces and meshes. All nine are added even when they hold
     * no geometry. Throws a plain Exception if no import was given.
     */
    public SceneGraphComponent getRootSceneGraphComponent() throws Exception {
        if (cadImport == null) {
            throw new Exception("ERROR: No CAD file loaded!");
        }

        //Layermap nach Layer,ModelSpace,Type
        HashMap<String, HashSet[][]> layerMap = new HashMap<String, HashSet[][]>();

        // Counts the entities seen in the sorting pass; it only feeds the value passed to a.if__3.
        long entityCount = 0;

        ArrayList<EntityContainer> container = cadImport.getEntities();
        // An empty list skips both passes, so the divisions by maxEntity never run with zero.
        long maxEntity = container.size();
        for (EntityContainer singleModel : container) {
            // Post-increment: the test uses the old count, so the call happens on every other
            // entity (the 1st, 3rd, ...), while the value uses the new count. With 100 entities,
            // the 51st gives 51 * 5.0 / 100 = 2.55, passed as 2.
            if (entityCount++ % 2 == 0) {
                // The value here stays between 0 and 5; the building pass below starts at 6, so
                // the two passes give separate ranges.
                a.if__3((int) (entityCount * 5.0 / maxEntity));
            }

            // Entities with equal layer names share one map entry, since the map compares the
            // strings by content.
            String name = singleModel.getLayerName();
            //Wenn Layer neu --> erstelle neue Layer-Liste im Layer-Map
            if (!layerMap.containsKey(name)) {
                // Row 0 is model space and row 1 paper space; columns 0 to 4 are the type slots
                // read later as points, lines, triangles, quads and meshes.
                HashSet[][] initSets = new HashSet[2][5];

                //Initialisiere Maps
                for (int j = 0; j < initSets.length; j++) {
                    for (int k = 0; k < initSets[j].length; k++) {
                        initSets[j][k] = new HashSet<EntityContainer>();
                    }
                }
                // Füge Liste zum Map hinzu
                layerMap.put(name, initSets);
            }

            // Besorge Liste über Layername
            HashSet[][] model = layerMap.get(name);
            // Model-space entities go to row 0 and all others to row 1.
            HashSet[] addSet = model[(singleModel.isInModelSpace()) ? 0 : 1];

            //Füge dem Set der richtigen Entityart das Entity hinzu
            if (singleModel.getType() != -1) {
                // Type -1 leaves the entity out of the scene and out of processedCount; any other
                // type must lie in 0 to 4 or the array access throws. Because the slot is a
                // HashSet, an entity equal to one already present is stored once.
                addSet[singleModel.getType()].add(singleModel);
            }
        }

        // Counts entities in the building pass; 6 + processedCount * 94.0 / maxEntity maps it onto
        // 6 to 100, so 30 of 60 entities gives 6 + 47 = 53. Entities skipped for type -1 are never
        // counted, so the value can end below 100.
        long processedCount = 0;

        SceneGraphComponent sgc = new SceneGraphComponent();
        // HashMap iteration order is not insertion order, so the layers appear under the root in
        // no fixed order.
        for (String layerName : layerMap.keySet()) {
            SceneGraphComponent layerRoot = new SceneGraphComponent(layerName);
            sgc.addChild(layerRoot);

            // These children are unnamed; they are told apart only by being the first and second
            // child of the layer.
            SceneGraphComponent modelSpace = new SceneGraphComponent();
            SceneGraphComponent paperSpace = new SceneGraphComponent();

            layerRoot.addChild(modelSpace);
            layerRoot.addChild(paperSpace);

            HashSet[][] model = layerMap.get(layerName);

            // j = 0 builds model space and j = 1 paper space; every pool and list below is created
            // anew for each space, so vertex indices start at 0 in each.
            for (int j = 0; j < model.length; j++) {
                // Collects single points; besides point entities, it also receives one-coordinate
                // groups found on line entities.
                VertexPool vPool = new VertexPool();
                HashSet<EntityContainer> point = model[j][0];
                // Es gibt mindestens einen Punkt im Modell
                if (point.size() > 0) {
                    for (EntityContainer singlePoint : point) {
                        // Same every-other-entity pattern as the sorting pass, on the shared
                        // processedCount.
                        if (processedCount++ % 2 == 0) {
                            a.if__3(6 + (int) (processedCount * 94.0 / maxEntity));
                        }
                        // Each wireframe element is a group of coordinates. A point entity is
                        // expected to deliver groups of exactly one, and other sizes are only
                        // printed and dropped. A point takes only the entity's first color, even
                        // when the entity holds more.
                        for (double[][] pp : singlePoint.getWireFrameCoordinates()) {
                            if (pp.length == 1) {
                                vPool.addCoordinate(pp[0], singlePoint.getColor()[0]);
                            } else {
                                System.out.println("ERROR: POINT POINTS: " + pp.length);
                            }
                        }
                    }
                }

                // Line vertices get their own pool; linesE holds index pairs into it, and linesC
                // two colors per pair in the same order.
                VertexPool linesV = new VertexPool();
                ArrayList<int[]> linesE = new ArrayList();
                ArrayList<Color> linesC = new ArrayList();

                HashSet<EntityContainer> line = model[j][1];
                // Es gibt mindestens eine Linie im Modell
                if (line.size() > 0) {
                    for (EntityContainer singleLine : line) {
                        if (processedCount++ % 2 == 0) {
                            a.if__3(6 + (int) (processedCount * 94.0 / maxEntity));
                        }
                        for (double[][] pp : singleLine.getWireFrameCoordinates()) {
                            if (pp.length == 1) {
                                // A one-coordinate group on a line entity goes to the point pool
                                // vPool, so it is drawn with the points, not as a line.
                                vPool.addCoordinate(pp[0], singleLine.getColor()[0]);
                            } else
                            if (pp.length == 2) {
                                // With exactly two colors, the second endpoint gets the second
                                // color; with any other count, both ends use the first. The colors
                                // go to the pool and are also stored in linesC.
                                Color[] c = singleLine.getColor();
                                Color c1 = c[0];
                                Color c2 = c1;
                                if (c.length == 2) {
                                    c2 = c[1];
                                }

                                // Each addCoordinate call returns the coordinate's index in
                                // linesV, and the pair of indices becomes one edge.
                                int[] edge = new int[]{linesV.addCoordinate(pp[0], c1), linesV.addCoordinate(pp[1], c2)};

                                linesE.add(edge);
                                linesC.add(c1);
                                linesC.add(c2);
                            } else {
                                System.out.println("ERROR: LINE POINTS: " + pp.length);
                            }
                        }
                    }
                }

                // One pool serves the triangle outlines, triangle shading lines and triangle
                // faces, so the lists below all index into the same vertex array.
                VertexPool triPolyV = new VertexPool();
                ArrayList<int[]> triPolyE = new ArrayList();
                ArrayList<Color> triPolyC = new ArrayList();
                ArrayList<int[]> triFacesE = new ArrayList();
                ArrayList<Color> triFacesC = new ArrayList();
                ArrayList<int[]> triFacesF = new ArrayList();
                ArrayList<Color> triFacesFC = new ArrayList();

                HashSet<EntityContainer> triPoly = model[j][2];
                // Es gibt mindestens ein Dreieck im Modell
                if (triPoly.size() > 0) {
                    for (EntityContainer singleTriPoly : triPoly) {
                        if (processedCount++ % 2 == 0) {
                            a.if__3(6 + (int) (processedCount * 94.0 / maxEntity));
                        }

                        Color[] tpc = singleTriPoly.getColor();
                        for (double[][] pp : singleTriPoly.getWireFrameCoordinates()) {
                            // Outline groups must be pairs; their colors follow the same two-color
                            // rule as lines.
                            if (pp.length == 2) {

                                Color c1 = tpc[0];
                                Color c2 = c1;
                                if (tpc.length == 2) {
                                    c2 = tpc[1];
                                }

                                int[] edge = new int[]{triPolyV.addCoordinate(pp[0], c1), triPolyV.addCoordinate(pp[1], c2)};

                                triPolyE.add(edge);
                                triPolyC.add(c1);
                                triPolyC.add(c2);
                            } else {
                                System.out.println("ERROR: TRIANGLE LINES POINTS: " + pp.length);
                            }
                        }

                        // Shading data may hold pairs, which become lines in triFacesE, and
                        // triples, which become triangles in triFacesF; other sizes are printed
                        // and dropped.
                        for (double[][] pp : singleTriPoly.getShadingCoordinates()) {
                            if (pp.length == 2) {

                                Color c1 = tpc[0];
                                Color c2 = c1;
                                if (tpc.length == 2) {
                                    c2 = tpc[1];
                                }

                                int[] edge = new int[]{triPolyV.addCoordinate(pp[0], c1), triPolyV.addCoordinate(pp[1], c2)};

                                triFacesE.add(edge);
                                triFacesC.add(c1);
                                triFacesC.add(c2);
                            } else if (pp.length == 3) {
                                Color c1 = tpc[0];
                                Color c2 = c1;
                                Color c3 = c1;
                                // Per-corner colors are used only when exactly three colors are
                                // given; otherwise all three corners take the first.
                                if (tpc.length == 3) {
                                    c2 = tpc[1];
                                    c3 = tpc[2];
                                }

                                int[] edge = new int[]{
                                    triPolyV.addCoordinate(pp[0], c1),
                                    triPolyV.addCoordinate(pp[1], c2),
                                    triPolyV.addCoordinate(pp[2], c3)};
                                triFacesF.add(edge);
                                triFacesFC.add(c1);
                                triFacesFC.add(c2);
                                triFacesFC.add(c3);
                            } else {
                                System.out.println("ERROR: TRIANGLE FACES POINTS: " + pp.length);
                            }
                        }

                    }
                }

                // As with triangles, one pool serves the quad outlines, quad shading lines and
                // quad faces.
                VertexPool qFacesV = new VertexPool();
                ArrayList<int[]> qFacesE = new ArrayList();
                ArrayList<Color> qFacesC = new ArrayList();
                ArrayList<int[]> qFacesFillE = new ArrayList();
                ArrayList<Color> qFacesFillC = new ArrayList();
                ArrayList<int[]> qFacesF = new ArrayList();

                HashSet<EntityContainer> qFaces = model[j][3];
                // Es gibt mindestens ein Quadrat im Modell
                if (qFaces.size() > 0) {
                    for (EntityContainer singleQFace : qFaces) {

                        // Here every tenth quad triggers the call, instead of every other entity.
                        if (processedCount++ % 10 == 0) {
                            a.if__3(6 + (int) (processedCount * 94.0 / maxEntity));
                        }

                        Color[] qfc = singleQFace.getColor();
                        for (double[][] pp : singleQFace.getWireFrameCoordinates()) {
                            if (pp.length == 2) {

                                Color c1 = qfc[0];
                                Color c2 = c1;
                                if (qfc.length == 2) {
                                    c2 = qfc[1];
                                }

                                int[] edge = new int[]{qFacesV.addCoordinate(pp[0], c1), qFacesV.addCoordinate(pp[1], c2)};

                                qFacesE.add(edge);
                                qFacesC.add(c1);
                                qFacesC.add(c2);
                            } else {
                                System.out.println("ERROR: FACE LINES POINTS: " + pp.length);
                            }
                        }

                        // Shading pairs become lines in qFacesFillE and four-coordinate groups
                        // become faces in qFacesF. Faces need no separate color list because their
                        // colors are stored per vertex in qFacesV.
                        for (double[][] pp : singleQFace.getShadingCoordinates()) {
                            if (pp.length == 2) {

                                Color c1 = qfc[0];
                                Color c2 = c1;
                                if (qfc.length == 2) {
                                    c2 = qfc[1];
                                }

                                int[] edge = new int[]{qFacesV.addCoordinate(pp[0], c1), qFacesV.addCoordinate(pp[1], c2)};

                                qFacesFillE.add(edge);
                                qFacesFillC.add(c1);
                                qFacesFillC.add(c2);
                            } else if (pp.length == 4) {

                                Color c1 = qfc[0];
                                Color c2 = c1;
                                Color c3 = c1;
                                Color c4 = c1;
                                // Four corner colors are used only when exactly four are given;
                                // otherwise every corner takes the first.
                                if (qfc.length == 4) {
                                    c2 = qfc[1];
                                    c3 = qfc[2];
                                    c4 = qfc[3];
                                }

                                // The four returned indices are compared below, where a repeated
                                // index marks a collapsed corner.
                                int edge1 = qFacesV.addCoordinate(pp[0], c1);
                                int edge2 = qFacesV.addCoordinate(pp[1], c2);
                                int edge3 = qFacesV.addCoordinate(pp[2], c3);
                                int edge4 = qFacesV.addCoordinate(pp[3], c4);

                                // Doppelte Eckpunkte: Viereck auf Dreieck reduzieren
                                if ((edge1 != edge2) && (edge1 != edge3) && (edge1 != edge4)) {
                                    if ((edge2 != edge3) && (edge2 != edge4)) {
                                        if (edge3 == edge4) {
                                            qFacesF.add(new int[]{edge1, edge2, edge4});
                                        } else {
                                            qFacesF.add(new int[]{edge1, edge2, edge3, edge4});
                                        }
                                    } else {
                                        qFacesF.add(new int[]{edge1, edge3, edge4});
                                    }
                                } else {
                                    qFacesF.add(new int[]{edge2, edge3, edge4});
                                }
                            } else {
                                System.out.println("ERROR: FACE FACES POINTS: " + pp.length);
                            }
                        }

                    }
                }

                // Nine containers per space; the four named "TMP" hold the outline and shading
                // line sets. Each gets geometry only if its data is non-empty.
                SceneGraphComponent sgcPoint = new SceneGraphComponent(),
                        sgcLine = new SceneGraphComponent(),
                        sgcTriPoly = new SceneGraphComponent("TMP"),
                        sgcTriPolyFill = new SceneGraphComponent("TMP"),
                        sgcTriFaces = new SceneGraphComponent(),
                        sgcQuadPoly = new SceneGraphComponent("TMP"),
                        sgcQuadPolyFill = new SceneGraphComponent("TMP"),
                        sgcQuadFaces = new SceneGraphComponent(),
                        sgcOther = new SceneGraphComponent();

                // Vertex colors come from the pool in vertex order, so they line up with the
                // coordinate array.
                if (vPool.getSize() > 0) {
                    double[][] verticesArray = vPool.getVertexPoolAsArray();

                    PointSetFactory pdf = new PointSetFactory();
                    pdf.setVertexCount(verticesArray.length);
                    pdf.setVertexCoordinates(verticesArray);
                    pdf.setVertexColors(vPool.getColorsAsArrayVertexOrder());
                    pdf.update();

                    sgcPoint.setGeometry(pdf.getGeometry());
                    sgcPoint.setAppearance(getPointAppearance());
                }

                // A line set is built only if at least one edge exists, and its vertex count is
                // the whole pool size.
                if (linesE.size() > 0) {
                    double[][] verticesArray = linesV.getVertexPoolAsArray();
                    int[][] edges = linesE.toArray(new int[linesE.size()][]);

                    IndexedLineSetFactory ilsf = new IndexedLineSetFactory();
                    ilsf.setVertexCount(verticesArray.length);
                    ilsf.setVertexCoordinates(verticesArray);
                    ilsf.setEdgeCount(edges.length);
                    ilsf.setEdgeIndices(edges);
                    ilsf.setEdgeColors(linesC.toArray(new Color[linesC.size()]));
                    ilsf.update();

                    sgcLine.setGeometry(ilsf.getGeometry());
                    sgcLine.setAppearance(getLineAppearance());
                }

                if (triPolyE.size() > 0) {
                    double[][] verticesArray = triPolyV.getVertexPoolAsArray();
                    int[][] edges = triPolyE.toArray(new int[triPolyE.size()][]);

                    IndexedLineSetFactory ilsf = new IndexedLineSetFactory();
                    ilsf.setVertexCount(verticesArray.length);
                    ilsf.setVertexCoordinates(verticesArray);
                    ilsf.setEdgeCount(edges.length);
                    ilsf.setEdgeIndices(edges);
                    ilsf.setEdgeColors(triPolyC.toArray(new Color[triPolyC.size()]));
                    ilsf.update();

                    sgcTriPoly.setGeometry(ilsf.getGeometry());
                    sgcTriPoly.setAppearance(getLineAppearance());
                }

                if (triFacesE.size() > 0) {
                    // Uses the whole triangle pool, shared with outlines and faces; vertices that
                    // belong only to those are simply not referenced by these edges.
                    double[][] verticesArray = triPolyV.getVertexPoolAsArray();
                    int[][] edges = triFacesE.toArray(new int[triFacesE.size()][]);

                    IndexedLineSetFactory ilsf = new IndexedLineSetFactory();
                    ilsf.setVertexCount(verticesArray.length);
                    ilsf.setVertexCoordinates(verticesArray);
                    ilsf.setEdgeCount(edges.length);
                    ilsf.setEdgeIndices(edges);
                    ilsf.setEdgeColors(triFacesC.toArray(new Color[triFacesC.size()]));
                    ilsf.update();

                    sgcTriPolyFill.setGeometry(ilsf.getGeometry());
                    sgcTriPolyFill.setAppearance(getLineAppearance());
                }

                // Faces share triPolyV with the outlines, so the indices in triFacesF are valid
                // here. Colors are per vertex from the pool, and the factory generates vertex and
                // face normals.
                if (triFacesF.size() > 0) {
                    double[][] verticesArray = triPolyV.getVertexPoolAsArray();
                    int[][] faces = triFacesF.toArray(new int[triFacesF.size()][]);

                    IndexedFaceSetFactory ifsf = new IndexedFaceSetFactory();
                    ifsf.setVertexCount(verticesArray.length);
                    ifsf.setVertexCoordinates(verticesArray);
                    ifsf.setFaceCount(faces.length);
                    ifsf.setFaceIndices(faces);
                    ifsf.setVertexColors(triPolyV.getColorsAsArrayVertexOrder());
                    ifsf.setGenerateVertexNormals(true);
                    ifsf.setGenerateFaceNormals(true);
                    ifsf.update();

                    IndexedFaceSet ifs = ifsf.getIndexedFaceSet();

                    // Orientation is fixed only after the factory has generated normals, so the
                    // normals are recalculated to match any flipped faces.
                    if (consistentOrientation) {
                        IndexedFaceSetUtility.makeConsistentOrientation(ifs);
                        IndexedFaceSetUtility.calculateAndSetNormals(ifs);
                    }

                    sgcTriFaces.setGeometry(ifs);
                    sgcTriFaces.setAppearance(getFaceAppearance());

                    // Adds two children that draw the face normals and vertex normals, built by
                    // the jReality utility classes.
                    if (showNormals) {
                        sgcTriFaces.addChild(IndexedFaceSetUtility.displayFaceNormals(ifs, .1, 0));
                        sgcTriFaces.addChild(PointSetUtility.displayVertexNormals(ifs, .1, 0));
                    }
                }

                if (qFacesE.size() > 0) {
                    double[][] verticesArray = qFacesV.getVertexPoolAsArray();
                    int[][] edges = qFacesE.toArray(new int[qFacesE.size()][]);

                    IndexedLineSetFactory ilsf = new IndexedLineSetFactory();
                    ilsf.setVertexCount(verticesArray.length);
                    ilsf.setVertexCoordinates(verticesArray);
                    ilsf.setEdgeCount(edges.length);
                    ilsf.setEdgeIndices(edges);
                    ilsf.setEdgeColors(qFacesC.toArray(new Color[qFacesC.size()]));
                    ilsf.update();

                    sgcQuadPoly.setGeometry(ilsf.getGeometry());
                    sgcQuadPoly.setAppearance(getLineAppearance());
                }

                if (qFacesFillE.size() > 0) {
                    double[][] verticesArray = qFacesV.getVertexPoolAsArray();
                    int[][] edges = qFacesFillE.toArray(new int[qFacesFillE.size()][]);

                    IndexedLineSetFactory ilsf = new IndexedLineSetFactory();
                    ilsf.setVertexCount(verticesArray.length);
                    ilsf.setVertexCoordinates(verticesArray);
                    ilsf.setEdgeCount(edges.length);
                    ilsf.setEdgeIndices(edges);
                    ilsf.setEdgeColors(qFacesFillC.toArray(new Color[qFacesFillC.size()]));
                    ilsf.update();

                    sgcQuadPolyFill.setGeometry(ilsf.getGeometry());
                    sgcQuadPolyFill.setAppearance(getLineAppearance());
                }

                // The face list can mix quads and triangles, since the reduction above outputs
                // either; the face index array takes rows of differing lengths.
                if (qFacesF.size() > 0) {
                    double[][] verticesArray = qFacesV.getVertexPoolAsArray();
                    int[][] faces = qFacesF.toArray(new int[qFacesF.size()][]);

                    IndexedFaceSetFactory ifsf = new IndexedFaceSetFactory();
                    ifsf.setVertexCount(verticesArray.length);
                    ifsf.setVertexCoordinates(verticesArray);
                    ifsf.setFaceCount(faces.length);
                    ifsf.setFaceIndices(faces);
                    ifsf.setVertexColors(qFacesV.getColorsAsArrayVertexOrder());
                    ifsf.setGenerateVertexNormals(true);
                    ifsf.setGenerateFaceNormals(true);
                    ifsf.update();

                    IndexedFaceSet ifs = ifsf.getIndexedFaceSet();

                    if (consistentOrientation) {
                        IndexedFaceSetUtility.makeConsistentOrientation(ifs);
                        IndexedFaceSetUtility.calculateAndSetNormals(ifs);
                    }

                    sgcQuadFaces.setGeometry(ifs);
                    sgcQuadFaces.setAppearance(getFaceAppearance());

                    if (showNormals) {
                        sgcQuadFaces.addChild(IndexedFaceSetUtility.displayFaceNormals(ifs, .1, 0));
                        sgcQuadFaces.addChild(PointSetUtility.displayVertexNormals(ifs, .1, 0));
                    }
                }

                // Each mesh becomes its own face set under sgcOther, built from flat arrays:
                // vertices and normals as x, y, z triples, and indices as triangle triples.
                HashSet<EntityContainer> meshes = model[j][4];
                // Es gibt mindestens ein Mesh im Modell
                if (meshes.size() > 0) {
                    for (EntityContainer singleMesh : meshes) {
                        if (processedCount++ % 2 == 0) {
                            a.if__3(6 + (int) (processedCount * 94.0 / maxEntity));
                        }
                        double[] vertices = singleMesh.getVertices();
                        int[] indices = singleMesh.getIndices();
                        double[] colors = singleMesh.getColors();
                        double[] normals = singleMesh.getNormals();

                        // Derives three edges per triangle and their colors, so the triangle edges
                        // are stored in the same face set.
                        int[][] indices2 = edgeIndices(indices);
                        Color[] edgeColors = edgeColors(indices, colors);

                        double[] faceNormals = faceNormals(normals, indices);

                        IndexedFaceSetFactory ifsf = new IndexedFaceSetFactory();
                        // Counts come from the flat array lengths: 12 coordinates give 4 vertices,
                        // and 6 indices give 2 triangles.
                        ifsf.setVertexCount(vertices.length / 3);
                        ifsf.setVertexCoordinates(vertices);
                        ifsf.setFaceCount(indices.length / 3);
                        ifsf.setFaceIndices(indices);
                        // A color array as long as the index array holds one RGB triple per
                        // triangle and is used as face colors; any other length is taken as
                        // per-vertex colors.
                        if (colors.length == indices.length) {
                            ifsf.setFaceColors(colors);
                        } else {
                            ifsf.setVertexColors(colors);
                        }
                        // The face normals are averages of the vertex normals, computed by
                        // faceNormals, not derived from the triangle positions.
                        ifsf.setVertexNormals(normals);
                        ifsf.setFaceNormals(faceNormals);

                        ifsf.setEdgeCount(indices2.length);
                        ifsf.setEdgeIndices(indices2);
                        ifsf.setEdgeColors(edgeColors);

                        ifsf.update();

                        IndexedFaceSet ifs = ifsf.getIndexedFaceSet();

                        // Recalculating after the orientation change replaces the normals passed
                        // in above.
                        if (consistentOrientation) {
                            IndexedFaceSetUtility.makeConsistentOrientation(ifs);
                            IndexedFaceSetUtility.calculateAndSetNormals(ifs);
                        }

                        // One child per mesh keeps each mesh a separate geometry.
                        SceneGraphComponent sgcMesh = new SceneGraphComponent();
                        sgcMesh.setGeometry(ifs);
                        sgcOther.addChild(sgcMesh);

                        if (showNormals) {
                            sgcMesh.addChild(IndexedFaceSetUtility.displayFaceNormals(ifs, .1, 0));
                            sgcMesh.addChild(PointSetUtility.displayVertexNormals(ifs, .1, 0));
                        }

                    }
                    // The face appearance is set once on the parent after all meshes are added.
                    sgcOther.setAppearance(getFaceAppearance());
                }

                // Row 0 fills model space and row 1 paper space; both get the nine children in the
                // same order.
                if (j == 0) {
                    modelSpace.addChild(sgcPoint);
                    modelSpace.addChild(sgcLine);
                    modelSpace.addChild(sgcTriPoly);
                    modelSpace.addChild(sgcTriPolyFill);
                    modelSpace.addChild(sgcTriFaces);
                    modelSpace.addChild(sgcQuadPoly);
                    modelSpace.addChild(sgcQuadPolyFill);
                    modelSpace.addChild(sgcQuadFaces);
                    modelSpace.addChild(sgcOther);
                } else {
                    paperSpace.addChild(sgcPoint);
                    paperSpace.addChild(sgcLine);
                    paperSpace.addChild(sgcTriPoly);
                    paperSpace.addChild(sgcTriPolyFill);
                    paperSpace.addChild(sgcTriFaces);
                    paperSpace.addChild(sgcQuadPoly);
                    paperSpace.addChild(sgcQuadPolyFill);
                    paperSpace.addChild(sgcQuadFaces);
                    paperSpace.addChild(sgcOther);
                }
            }

        }
        // Returns the new root; nothing is cached between calls.
        return sgc;
    }

    /**
     * Splits a flat triangle index array into three edges per triangle: a-b, b-c and c-a. For {0,
     * 1, 2, 2, 1, 3}, it returns {0,1}, {1,2}, {2,0}, {2,1}, {1,3}, {3,2}. An edge shared by two
     * triangles is emitted once for each, and indices past the last full triple are dropped by the
     * integer division.
     */
    private int[][] edgeIndices(int[] indices) {
        int indexCount = indices.length / 3;
        int[][] indices2 = new int[indexCount * 3][];
        for (int i = 0; i < indexCount; i++) {
            int a = indices[i * 3 + 0];
            int b = indices[i * 3 + 1];
            int c = indices[i * 3 + 2];
            indices2[i * 3 + 0] = new int[]{a, b};
            indices2[i * 3 + 1] = new int[]{b, c};
            indices2[i * 3 + 2] = new int[]{c, a};
        }
        return indices2;
    }

    /**
     * Gives each edge of triangle i a color from colors: with face colors (as long as indices) the
     * i-th RGB triple for all three edges, with vertex colors the triple of the edge's start
     * vertex. The values are cast to float, and java.awt.Color throws unless each lies in 0 to 1.
     * Example: the face triple (1, 0, 0) at i = 0 colors edges 0, 1 and 2 red.
     */
    private Color[] edgeColors(int[] indices, double[] colors) {
        int indexCount = indices.length / 3;
        Color[] c2 = new Color[indexCount * 3];
        for (int i = 0; i < indexCount * 3; i++) {
            int v = colors.length == indices.length ? i / 3 : indices[i];
            c2[i] = new Color((float) colors[v * 3 + 0], (float) colors[v * 3 + 1], (float) colors[v * 3 + 2]);
        }
        return c2;
    }

    /**
     * Returns one x, y, z triple per triangle, stored at the triangle's own offset i in the index
     * array. Each triple is the plain average of the three vertex normals, not normalized.
     * Example: normals (0,0,1), (0,0,1) and (0,1,0) give (0, 1/3, 2/3), whose length is below 1.
     */
    private double[] faceNormals(double[] normals, int[] indices) {
        double[] faceNormals = new double[indices.length];
        for (int i = 0; i < indices.length; i += 3) {
            int a = indices[i];
            int b = indices[i + 1];
            int c = indices[i + 2];
            double x1 = normals[a * 3];
            double y1 = normals[a * 3 + 1];
            double z1 = normals[a * 3 + 2];
            double x2 = normals[b * 3];
            double y2 = normals[b * 3 + 1];
            double z2 = normals[b * 3 + 2];
            double x3 = normals[c * 3];
            double y3 = normals[c * 3 + 1];
            double z3 = normals[c * 3 + 2];
            faceNormals[i] = (x1 + x2 + x3) / 3;
            faceNormals[i + 1] = (y1 + y2 + y3) / 3;
            faceNormals[i + 2] = (z1 + z2 + z3) / 3;
        }

        return faceNormals;
    }

    /**
     * Lazily creates the shared point appearance with only points shown; later calls return the
     * same object.
     */
    public static Appearance getPointAppearance() {
        if (pointAppearance == null) {
            pointAppearance = new Appearance();
            pointAppearance.setAttribute("showLines", false);
            pointAppearance.setAttribute("showFaces", false);
            pointAppearance.setAttribute("showPoints", true);
        }
        return pointAppearance;
    }

    /**
     * Shared line appearance, created on first call: lines on, faces and points off.
     */
    public static Appearance getLineAppearance() {
        if (lineAppearance == null) {
            lineAppearance = new Appearance();
            lineAppearance.setAttribute("showLines", true);
            lineAppearance.setAttribute("showFaces", false);
            lineAppearance.setAttribute("showPoints", false);
        }
        return lineAppearance;
    }

    /**
     * Shared face appearance, created on first call: faces on, lines and points off.
     */
    public static Appearance getFaceAppearance() {
        if (faceAppearance == null) {
            faceAppearance = new Appearance();
            faceAppearance.setAttribute("showLines", false);
            faceAppearance.setAttribute("showFaces", true);
            faceAppearance.setAttribute("showPoints", false);
        }
        return faceAppearance;
    }
}
