package abix.rahmet.rest.model.response;

import abix.rahmet.rest.model.BaseObject;

/**
 * The fields every server answer carries: retcode "0" for success, restext the server's message.
 */
public class BaseResponse extends BaseObject {

    String retcode;
    String restext;

    public BaseResponse(String retcode, String restext) {
        this.retcode = retcode;
        this.restext = restext;
    }

    public boolean isOk() {
        return "0".equals(retcode);
    }

    public String getRestext() {
        return restext;
    }
}
