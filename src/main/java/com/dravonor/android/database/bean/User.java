package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The logged-in user, as returned by the login and register endpoints. The app keeps it in
 * `UserDataManager`; the table exists but is not read.
 */
@DatabaseTable
public class User {

    /**
     * Compared, upper-cased, with the appointment sender and receiver ids.
     */
    @DatabaseField(id = true)
    private String id;

    /**
     * Sent as `token` by every authenticated call.
     */
    @DatabaseField
    private String token;

    @DatabaseField
    private String username;

    /**
     * Filter name of the user's fair, sent as `siglaLogin`.
     */
    @DatabaseField
    private String sigla;

    /**
     * 1 light, 2 visitor, 3 exhibitor (`Constants.USER_TYPE_*`).
     */
    @DatabaseField
    private int tipo;

    /**
     * Set on the client from the login form; null for social logins.
     */
    @DatabaseField
    private String password;

    /**
     * Set on the client: "local", "facebook" or "linkedin".
     */
    @DatabaseField
    private String source;

    /**
     * No-argument constructor for ORMLite. The fields come from the server response; only password
     * and source are set on the client.
     */
    public User() {}

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getSigla() {
        return sigla;
    }

    /**
     * A plain int, so a missing type reads 0 and matches none of the three USER_TYPE constants.
     */
    public int getTipo() {
        return tipo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
