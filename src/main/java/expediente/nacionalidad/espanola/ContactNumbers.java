/*
 * Bean holding one phone string, set and read only through its accessors; nothing checks or trims
 * it.
 */
package expediente.nacionalidad.espanola;

/**
 * One phone number of a municipality's office, shown as one row by ContactAdapter.
 */
public class ContactNumbers {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
