/*
 * Extends Stand with a settable list of PavilionGroup.PavilionGroupChild items named padiglioni;
 * the list field is package-visible and has no mapping annotations.
 */
package com.dravonor.android.database.bean;

import java.util.List;

public class DistrictStand extends Stand {

    List<PavilionGroup.PavilionGroupChild> padiglioni;

    public List<PavilionGroup.PavilionGroupChild> getPadiglioni() {
        return padiglioni;
    }

    public void setPadiglioni(List<PavilionGroup.PavilionGroupChild> padiglioni) {
        this.padiglioni = padiglioni;
    }
}
