/*
 * Bean with an implicit no-argument constructor and one setter per key, so a mapper that calls
 * setX for each key x can fill it; address or phone stays null when its key is absent.
 */
package expediente.nacionalidad.espanola;

/**
 * The database node "municipality_list/<name>": the office's address and its phone numbers, several
 * of them in one string separated by "-".
 */
public class Response {

    private String address;
    private String phone;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
