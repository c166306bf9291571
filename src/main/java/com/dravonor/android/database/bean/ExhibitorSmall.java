/*
 * Holds the summary exhibitor row that ORMLite stores, keyed by codiceCatalogo, and is the base
 * class of ExhibitorFull. Related stands, merchandise and communities are kept here as plain
 * string columns, while join tables such as ExhibitorStandSmallRelation and
 * ExhibitorMerchandiseRelation refer to this class by its key. equals and hashCode use only
 * codiceCatalogo, so two instances with the same codiceCatalogo act as one key in sets and maps,
 * whatever their other fields hold.
 */
package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ExhibitorSmall {

    /**
     * Equals the column name that ORMLite gives the preferito field by default.
     */
    static final public String PREFERITO_COLUMN = "preferito";

    @DatabaseField private String sigla;
    @DatabaseField private int anno;
    @DatabaseField private String sezione;
    /**
     * The primary key is codiceCatalogo, not the String id field below.
     */
    @DatabaseField(id=true) private int codiceCatalogo;
    @DatabaseField private String ragSoc;
    @DatabaseField private String ragione;
    @DatabaseField private String indirizzo;
    @DatabaseField private String cap;
    @DatabaseField private String citta;
    @DatabaseField private String provincia;
    @DatabaseField private String stato;
    @DatabaseField private String usrId;
    @DatabaseField private boolean preferito;
    /**
     * Only the PersonalPath key is stored, and without foreignAutoRefresh a loaded row holds a
     * PersonalPath with only its id set.
     */
    @DatabaseField(foreign = true) private PersonalPath personalPath;
    @DatabaseField private int vip;
    /**
     * merchandiseList, standList and communityList are single string columns that this class
     * stores and returns without splitting them.
     */
    @DatabaseField private String merchandiseList;
    @DatabaseField private String standList;
    /**
     * A plain String column with no key role, separate from the codiceCatalogo primary key.
     */
    @DatabaseField private String id;
    /**
     * Has a getter but no setter in this class.
     */
    @DatabaseField private int posizione;
    @DatabaseField private String communityList;

    public String getSigla() {
        return sigla;
    }

    public void setSigla(String sigla) {
        this.sigla = sigla;
    }

    public int getAnno() {
        return anno;
    }

    public void setAnno(int anno) {
        this.anno = anno;
    }

    public String getSezione() {
        return sezione;
    }

    public void setSezione(String sezione) {
        this.sezione = sezione;
    }

    public int getCodiceCatalogo() {
        return codiceCatalogo;
    }

    public void setCodiceCatalogo(int codiceCatalogo) {
        this.codiceCatalogo = codiceCatalogo;
    }

    public String getRagSoc() {
        return ragSoc;
    }

    public void setRagSoc(String ragSoc) {
        this.ragSoc = ragSoc;
    }

    public String getRagione() {
        return ragione;
    }

    public void setRagione(String ragione) {
        this.ragione = ragione;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public void setIndirizzo(String indirizzo) {
        this.indirizzo = indirizzo;
    }

    public String getCap() {
        return cap;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public String getCitta() {
        return citta;
    }

    public void setCitta(String citta) {
        this.citta = citta;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getStato() {
        return stato;
    }

    public void setStato(String stato) {
        this.stato = stato;
    }

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public boolean isPreferito() {
        return preferito;
    }

    public void setPreferito(boolean preferito) {
        this.preferito = preferito;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * Any non-zero vip counts as true, so both 2 and -1 give true and only 0 gives false.
     */
    public boolean isVip() {
        return vip!=0;
    }

    @Override
    public String toString() {
        // Prints communityList under the label community and leaves out vip, the list columns, id
        // and posizione.
        return "ExhibitorSmall{" +
                "sigla=" + sigla +
                ", anno=" + anno +
                ", sezione=" + sezione +
                ", codiceCatalogo=" + codiceCatalogo +
                ", ragSoc=" + ragSoc +
                ", ragione=" + ragione +
                ", indirizzo=" + indirizzo +
                ", cap=" + cap +
                ", citta=" + citta +
                ", provincia=" + provincia +
                ", stato=" + stato +
                ", usrId=" + usrId +
                ", community=" + communityList +
                ", preferito=" + preferito +
                "}";
    }

    public String getMerchandiseList() {
        return merchandiseList;
    }

    public void setMerchandiseList(String merchandiseList) {
        this.merchandiseList = merchandiseList;
    }

    public PersonalPath getPersonalPath() {
        return personalPath;
    }

    public void setPersonalPath(PersonalPath personalPath) {
        this.personalPath = personalPath;
    }

    /**
     * Returns the raw communityList string; the matching setter is setCommunityList.
     */
    public String getCommunities() {
        return communityList;
    }

    public String getStandList() {
        return standList;
    }

    public void setStandList(String standList) {
        this.standList = standList;
    }

    public void setCommunityList(String communityList) {
        this.communityList = communityList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test lets an ExhibitorFull equal an ExhibitorSmall that has the same
        // codiceCatalogo.
        if (!(o instanceof ExhibitorSmall)) return false;

        ExhibitorSmall that = (ExhibitorSmall) o;

        return codiceCatalogo == that.codiceCatalogo;

    }

    @Override
    public int hashCode() {
        // Returns the key itself, so objects that are equal always share a hash code.
        return codiceCatalogo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPosizione() {
        return posizione;
    }
}
