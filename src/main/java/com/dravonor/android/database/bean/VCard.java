package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A business card collected by scanning a QR code. The id is assigned on the client (random for
 * downloaded cards, a hash for offline ones); `barcode` holds the scanned text and is what the
 * server knows the card by.
 */
@DatabaseTable
public class VCard {

    /**
     * Not generated, so setId must be called before the card is stored.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String surname;

    @DatabaseField
    private String company;

    @DatabaseField
    private String phone;

    @DatabaseField
    private String email;

    @DatabaseField
    private String barcode;

    public VCard() {}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * Name and surname separated by a space, leaving out a missing part; never null.
     */
    public String getFullName() {
        StringBuilder fullName = new StringBuilder();
        // Blank or whitespace-only parts count as missing. Kept parts are trimmed.
        if (name != null && !name.trim().isEmpty()) {
            fullName.append(name.trim());
        }
        if (surname != null && !surname.trim().isEmpty()) {
            // The space goes in only after a name, so a card with only a surname gets no leading
            // space.
            if (fullName.length() > 0) {
                fullName.append(' ');
            }
            fullName.append(surname.trim());
        }
        // Example: " Anna " with a null surname gives "Anna". Both missing gives "".
        return fullName.toString();
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
