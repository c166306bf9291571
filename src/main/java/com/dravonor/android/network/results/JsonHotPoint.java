package com.dravonor.android.network.results;

/**
 * One entry of `/hotpoints.json`: a polygon "x,y;x,y;..." on the map image and the link it opens.
 */
public class JsonHotPoint {

    private String coord;

    private String link;

    /**
     * Created empty and filled from the JSON fields coord and link.
     */
    public JsonHotPoint() {}

    public String getCoord() {
        return coord;
    }

    public String getLink() {
        return link;
    }
}
