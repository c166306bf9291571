/*
 * Extends ExhibitorSmall with contact details, texts, pictures and related collections that
 * ORMLite stores in their own table. ORMLite also maps the inherited ExhibitorSmall columns, so
 * this table repeats them, with codiceCatalogo as its id. text, merchandiseFullList and socials
 * are foreign collections that ORMLite fills from rows in other tables that point back here.
 * rappresentanti, rappresentati and standFullList carry no DatabaseField, so they are not
 * persisted and are empty again when the exhibitor is reloaded from the database.
 */
package com.dravonor.android.database.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.List;

@DatabaseTable
public class ExhibitorFull extends ExhibitorSmall {

    /**
     * Stored as a primitive int but exposed as Integer, so the getter never returns null and the
     * setter throws NullPointerException when it is passed null, since it unboxes the value.
     */
    @DatabaseField private int codiceEsposto;
    @DatabaseField private String codiceAnagrafico;
    @DatabaseField private String prefissoA;
    @DatabaseField private String telefonoA;
    @DatabaseField private String prefissoB;
    @DatabaseField private String telefonoB;
    @DatabaseField private String prefissoFax;
    @DatabaseField private String fax;
    @DatabaseField private String email;
    @DatabaseField private String www;
    /**
     * ORMLite fills this with the ExhibitorText rows whose foreign field refers to this exhibitor.
     */
    @ForeignCollectionField private Collection<ExhibitorText> text;
    @SerializedName("shareUrl")
    @DatabaseField private String shareUrl;
    @DatabaseField private String logoPicture;
    @DatabaseField private String pictures;
    private List<ExhibitorSmall> rappresentanti;
    private List<ExhibitorSmall> rappresentati;
    private List<Stand> standFullList; // non salvato su DB
    @ForeignCollectionField private Collection<Merchandise> merchandiseFullList; // salvato su db
    @ForeignCollectionField private Collection<ExhibitorSocial> socials;

    public Integer getCodiceEsposto() {
        return codiceEsposto;
    }

    public void setCodiceEsposto(Integer codice) {
        this.codiceEsposto = codice;
    }

    public String getCodiceAnagrafico() {
        return codiceAnagrafico;
    }

    public void setCodiceAnagrafico(String codiceAnagrafico) {
        this.codiceAnagrafico = codiceAnagrafico;
    }

    public String getPrefissoA() {
        return prefissoA;
    }

    public void setPrefissoA(String prefissoA) {
        this.prefissoA = prefissoA;
    }

    public String getTelefonoA() {
        return telefonoA;
    }

    public void setTelefonoA(String telefonoA) {
        this.telefonoA = telefonoA;
    }

    public String getPrefissoB() {
        return prefissoB;
    }

    public void setPrefissoB(String prefissoB) {
        this.prefissoB = prefissoB;
    }

    public String getTelefonoB() {
        return telefonoB;
    }

    public void setTelefonoB(String telefonoB) {
        this.telefonoB = telefonoB;
    }

    public String getPrefissoFax() {
        return prefissoFax;
    }

    public void setPrefissoFax(String prefissoFax) {
        this.prefissoFax = prefissoFax;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWww() {
        return www;
    }

    public void setWww(String www) {
        this.www = www;
    }

    /**
     * Returns true when at least one non-null ExhibitorText has a non-empty testo. A null or empty
     * collection, or one holding only nulls and empty texts, gives false; texts "" and "abc"
     * together give true. The loop does not stop at the first match, so it visits every element.
     */
    public boolean hasText() {
        if( getText()==null || getText().isEmpty() ) return false;

        boolean isEmpty = true;
        for (ExhibitorText t : getText()) {
            if( t!=null && !TextUtils.isEmpty(t.getTesto()) ) isEmpty=false;
        }

        return !isEmpty;
    }

    public Collection<ExhibitorText> getText() {
        return text;
    }

    public void setText(Collection<ExhibitorText> text) {
        this.text = text;
    }

    public String getLogoPicture() {
        return logoPicture;
    }

    public void setLogoPicture(String logoPicture) {
        this.logoPicture = logoPicture;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    /**
     * Reads the inherited fields through getters because they are private in ExhibitorSmall, and
     * leaves out collections, pictures and shareUrl, so building the string reads no foreign
     * collection.
     */
    @Override
    public String toString() {
        return "ExhibitorFull{" +
                "sigla=" + getSigla() +
                ", anno=" + getAnno() +
                ", sezione=" + getSezione() +
                ", codiceCatalogo=" + getCodiceCatalogo() +
                ", codiceEsposto=" + codiceEsposto +
                ", codiceAnagrafico=" + codiceAnagrafico +
                ", ragSoc=" + getRagSoc() +
                ", ragione=" + getRagione() +
                ", indirizzo=" + getIndirizzo() +
                ", cap=" + getCap() +
                ", citta=" + getCitta() +
                ", provincia=" + getProvincia() +
                ", stato=" + getStato() +
                ", prefissoA=" + prefissoA +
                ", telefonoA=" + telefonoA +
                ", prefissoB=" + prefissoB +
                ", telefonoB=" + telefonoB +
                ", prefissoFax=" + prefissoFax +
                ", fax=" + fax +
                ", email=" + email +
                ", www=" + www +
                ", usrId=" + getUsrId() +
                "}";
    }

    public Collection<Merchandise> getMerchandiseFullList() {
        return merchandiseFullList;
    }

    public void setMerchandiseFullList(Collection<Merchandise> merchandiseFullList) {
        this.merchandiseFullList = merchandiseFullList;
    }

    /**
     * This class has no setter for standFullList and never assigns it.
     */
    public List<Stand> getStandFullList() {
        return standFullList;
    }

    public List<ExhibitorSmall> getRappresentanti() {
        return rappresentanti;
    }

    public void setRappresentanti(List<ExhibitorSmall> rappresentanti) {
        this.rappresentanti = rappresentanti;
    }

    public List<ExhibitorSmall> getRappresentati() {
        return rappresentati;
    }

    public void setRappresentati(List<ExhibitorSmall> rappresentati) {
        this.rappresentati = rappresentati;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Collection<ExhibitorSocial> getSocials() {
        return socials;
    }

    public void setSocials(Collection<ExhibitorSocial> socials) {
        this.socials = socials;
    }
}
