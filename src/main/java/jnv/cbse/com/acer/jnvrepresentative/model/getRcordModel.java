package jnv.cbse.com.acer.jnvrepresentative.model;

/**
 * One element of the JSON list that getRecord1 answers.
 */
public class getRcordModel {
    /**
     * Filled by Gson from the JSON key "msg". It stays null when the answer lacks that key.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }
}
