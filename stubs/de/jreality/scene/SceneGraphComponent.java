/*
 * Stand-in for jReality, which no registry reached here serves. Only what the adapter, the example
 * and the tests use; it renders nothing.
 */
package de.jreality.scene;

import java.util.ArrayList;

/**
 * A node of the scene graph: a name, child nodes, an optional geometry and appearance.
 */
public class SceneGraphComponent {

    private final String name;
    private final ArrayList<SceneGraphComponent> children = new ArrayList<SceneGraphComponent>();
    private Geometry geometry;
    private Appearance appearance;

    public SceneGraphComponent() {
        this(null);
    }

    public SceneGraphComponent(String name) {
        this.name = name;
    }

    public void addChild(SceneGraphComponent child) {
        children.add(child);
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setAppearance(Appearance appearance) {
        this.appearance = appearance;
    }

    public String getName() {
        return name;
    }

    public int getChildComponentCount() {
        return children.size();
    }

    public SceneGraphComponent getChildComponent(int index) {
        return children.get(index);
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public Appearance getAppearance() {
        return appearance;
    }
}
