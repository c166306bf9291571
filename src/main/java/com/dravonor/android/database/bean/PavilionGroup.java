/*
 * A parsed group of halls with a district name, group code, coordinates and its member halls.
 * getAsDistrictStand turns the group into a DistrictStand so it can be shown like a stand. The
 * district becomes the pavilion name and the group name becomes the stand name.
 */
package com.dravonor.android.database.bean;

import java.util.List;

public class PavilionGroup {

    private String quartiere;
    private int codiceGruppo;
    private String coordinate;
    private String nomeGruppo;
    private List<PavilionGroupChild> padiglioni;

    /**
     * Builds a new DistrictStand on each call. codiceGruppo is not carried over, and the same list
     * reference is handed to setPadiglioni.
     */
    public DistrictStand getAsDistrictStand() {
        DistrictStand stand = new DistrictStand();

        stand.setNomePadiglione(quartiere);
        stand.setNomeStand(nomeGruppo);
        stand.setCoordinate(coordinate);
        stand.setPadiglioni(padiglioni);

        return stand;
    }

    public List<PavilionGroupChild> getPadiglioni() {
        return padiglioni;
    }

    /**
     * Static, so it can be created without a PavilionGroup. Here codicePadiglione is an int, while
     * Pavilion holds it as a String.
     */
    public static class PavilionGroupChild {
        private String quartiere;
        private int codicePadiglione;
        private String numeroPadiglione;
        private String nomePadiglione;

        public String getQuartiere() {
            return quartiere;
        }

        public void setQuartiere(String quartiere) {
            this.quartiere = quartiere;
        }

        public int getCodicePadiglione() {
            return codicePadiglione;
        }

        public void setCodicePadiglione(int codicePadiglione) {
            this.codicePadiglione = codicePadiglione;
        }

        public String getNumeroPadiglione() {
            return numeroPadiglione;
        }

        public void setNumeroPadiglione(String numeroPadiglione) {
            this.numeroPadiglione = numeroPadiglione;
        }

        public String getNomePadiglione() {
            return nomePadiglione;
        }

        public void setNomePadiglione(String nomePadiglione) {
            this.nomePadiglione = nomePadiglione;
        }
    }
}
