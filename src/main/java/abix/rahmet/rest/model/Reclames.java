/*
 * Response model holding a list of Reclame items in arch. The list starts empty unless the
 * three-argument constructor replaces it with the caller's list.
 */
package abix.rahmet.rest.model;

import abix.rahmet.rest.model.response.BaseResponse;

import java.util.ArrayList;

public class Reclames extends BaseResponse {

    public ArrayList<Reclame> arch = new ArrayList<Reclame>();

    public Reclames(String status, String message) {
        super(status, message);

    }


    public Reclames(String retcode, String restext, ArrayList<Reclame> arch) {
        super(retcode, restext);

        this.arch = arch;

    }
}
