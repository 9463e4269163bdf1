package de.solvovo.cad.dex.interfaces;

import de.solvovo.cad.dex.cadimport.adapter.EntityContainer;

import java.util.ArrayList;

/**
 * Implemented by a CAD import; the adapters read the imported drawing through it.
 */
public interface CADImportInterface {

    /**
     * All entities of the drawing, in model space and paper space.
     */
    ArrayList<EntityContainer> getEntities();
}
