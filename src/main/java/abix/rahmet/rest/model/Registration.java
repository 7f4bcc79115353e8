/*
 * Registration response that adds an id, a key and a current sum string to BaseResponse's status
 * and message. Gson fills these from keys of the same names.
 */
package abix.rahmet.rest.model;

import abix.rahmet.rest.model.response.BaseResponse;
import abix.rahmet.utils.Util;

public class Registration extends BaseResponse {


    int id;
    String key;
    String curr_summ;


    public Registration(String status, String message) {
        super(status, message);

    }

    public Registration(String status, String message, int id, String key, String curr_summ) {
        super(status, message);

        this.id = id;
        this.key = key;
        this.curr_summ = curr_summ;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCurr_summ() {
        return curr_summ;
    }

    /**
     * Passes the raw curr_summ through Util.getBalance, while getCurr_summ returns it unconverted.
     */
    public String getBalance() {
        return Util.getBalance(curr_summ);
    }

    public void setCurr_summ(String curr_summ) {
        this.curr_summ = curr_summ;
    }
}
