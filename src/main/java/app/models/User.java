/*
 * User account record filled by Gson from JSON, or field by field through its setters, one for
 * each of its twelve fields. It is Serializable, so the whole object can be written with Java
 * serialization. toString joins all twelve values with newlines in a fixed order that differs from
 * the declaration order by placing credit before password.
 */
package app.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

    @SerializedName("ID")
    int id;
    @SerializedName("DIS_NAME")
    String displayName;
    @SerializedName("USER_LOGIN")
    String userLogin;
    @SerializedName("EMAIL")
    String email;
    @SerializedName("MOBILE")
    String mobile;
    /**
     * Included in toString output along with every other field.
     */
    @SerializedName("PASS")
    String password;
    @SerializedName("STATE_VALUE")
    String stateValue;
    /**
     * CREDIT is a string, not a number, so arithmetic on it needs parsing first.
     */
    @SerializedName("CREDIT")
    String credit;
    @SerializedName("CITY")
    String city;
    @SerializedName("ADDRESS")
    String address;
    @SerializedName("POSTAL_CODE")
    String postalCode;
    /**
     * Boxed; isActive() returns null until the value is set or parsed, and toString then prints
     * "null".
     */
    @SerializedName("ACTIVE")
    Boolean active;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Accepts null, which puts the flag back into the unknown state.
     */
    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getCredit() {
        return credit;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setStateValue(String stateValue) {
        this.stateValue = stateValue;
    }

    public String getStateValue() {
        return stateValue;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public Boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        // Numbers print as digits and null values as "null"; for example, id 7 with no email gives
        // "7\n...\nnull\n...", with no trailing newline after the active flag.
        return getId() + "\n" +
                getDisplayName() + "\n" +
                getUserLogin() + "\n" +
                getEmail() + "\n" +
                getMobile() + "\n" +
                getCredit() + "\n" +
                getPassword() + "\n" +
                getStateValue() + "\n" +
                getCity() + "\n" +
                getAddress() + "\n" +
                getPostalCode() + "\n" +
                isActive();
    }
}
