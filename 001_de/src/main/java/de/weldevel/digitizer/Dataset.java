/*
 * A named list of markers. getData hands out the live vector, which DigitizerM keeps as its
 * current marker list, so setData replaces the list only for callers that fetch it again.
 */
package de.weldevel.digitizer;

import java.util.Enumeration;
import java.util.Vector;

public class Dataset
        implements SerializableMarker {
    static final long serialVersionUID = -634744684793370378L;
    protected String name = "";
    protected Vector data = new Vector();

    public Dataset() {
        super();
    }

    public Dataset(String name) {
        setName(name);
    }

    public String getName() {
        return name;
    }

    /**
     * Null or empty names are ignored and the old name is kept; the return value tells whether the
     * name changed.
     */
    public boolean setName(String name) {
        boolean changed = false;
        if (name != null && !name.equals("")) {
            this.name = name;
            changed = true;
        }
        return changed;
    }

    public void setMarkerType(int type) {
        Enumeration e = data.elements();
        while (e.hasMoreElements()) {
            // Every element must be a Marker, or this cast fails.
            Marker marker = (Marker) e.nextElement();
            marker.setMarkerType(type);
        }
    }

    public Vector getData() {
        return data;
    }

    public void setData(Vector data) {
        this.data = data;
    }

    public String toString() {
        return name;
    }

}
