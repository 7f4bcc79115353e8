/*
 * Pairs a left and a right picture file as public fields.
 */
package abix.rahmet.data;

import java.io.File;

public class TwoPicture {

    public File leftPicture;
    public File rightPicture;

    public TwoPicture(File left, File right) {
        leftPicture = left;
        rightPicture = right;
    }
}
