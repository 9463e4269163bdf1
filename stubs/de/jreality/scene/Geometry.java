/*
 * Stand-in for jReality, which no registry reached here serves. Only what the adapter, the example
 * and the tests use; it renders nothing.
 */
package de.jreality.scene;

/**
 * Base of everything a SceneGraphComponent can hold as geometry.
 */
public class Geometry {
}
