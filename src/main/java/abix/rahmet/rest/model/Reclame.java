/*
 * Response model for one advertisement item, adding eight values to BaseResponse's status and
 * message. Gson fills them from JSON keys matching the field names. When a key is absent, the int
 * fields stay 0 and the String fields stay null.
 */
package abix.rahmet.rest.model;

import abix.rahmet.rest.model.response.BaseResponse;

public class Reclame extends BaseResponse {


    int mid;
    int cost;
    /**
     * Unlike the other fields, it has a getter but no setter, so it changes only through
     * construction or Gson.
     */
    String balance;
    int max;
    String ttl;
    String url;
    int btn;
    String file;


    /**
     * Leaves all eight extra fields at 0 or null.
     */
    public Reclame(String status, String message) {
        super(status, message);

    }

    /**
     * Copies each argument into the field of the same name, in parameter order.
     */
    public Reclame(String status, String message, int mid, int cost, String balance, int max, String ttl, String url, int btn, String file) {
        super(status, message);

        this.mid = mid;
        this.cost = cost;
        this.balance = balance;
        this.max = max;
        this.ttl = ttl;
        this.url = url;
        this.btn = btn;
        this.file = file;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public String getBalance() {
        return balance;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getBtn() {
        return btn;
    }

    public void setBtn(int btn) {
        this.btn = btn;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
