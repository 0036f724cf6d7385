package jnv.cbse.com.acer.jnvrepresentative.model;

/**
 * One element of the JSON list that LoginSETOTP and MatchOTP answer.
 */
public class DataInserted {
    private String msg;
    /**
     * Gson fills fields by name, so each field name must match its JSON key. An absent key leaves
     * the field null.
     */
    private String LoginID;
    private String stClass;

    public String getMsg() {
        return msg;
    }

    public String getLoginID() {
        return LoginID;
    }

    public String getStClass() {
        return stClass;
    }
}
