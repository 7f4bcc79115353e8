/*
 * Response model adding a device id string to BaseResponse's status and message. Gson fills devid
 * from the JSON key of the same name.
 */
package abix.rahmet.rest.model;

import abix.rahmet.rest.model.response.BaseResponse;

public class DeviceId extends BaseResponse {


    String devid;

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    /**
     * Leaves devid null.
     */
    public DeviceId(String status, String message) {
        super(status, message);

    }


    public DeviceId(String status, String message, String devid) {
        super(status, message);
        this.devid = devid;
    }
}
