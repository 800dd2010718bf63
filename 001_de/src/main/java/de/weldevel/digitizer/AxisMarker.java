/*
 * A marker that also records whether the user has placed it; DigitizerM calibrates only once one
 * of its four axis markers is set.
 */
package de.weldevel.digitizer;

public class AxisMarker
    extends Marker
    implements SerializableMarker
{
    static final long serialVersionUID = -6290352447495102555L;
    public boolean isSet = false;

    public AxisMarker(int px, int py, boolean set) {
        super(px, py);
        this.isSet = set;
    }

    public AxisMarker(Data m, boolean set) {
        super(m);
        this.isSet = set;
    }

    public boolean isSet(){
        return isSet;
    }


}
