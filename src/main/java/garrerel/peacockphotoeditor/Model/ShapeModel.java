/*
 * An immutable pair of drawable resource ids describing one selectable shape, set in the
 * constructor and only read afterwards.
 */
package garrerel.peacockphotoeditor.Model;

public class ShapeModel {
    private int thumbId;
    private int frmId;

    // thumbId is the drawable shown in the list, frmId the one put on the photo.
    public ShapeModel(int thumbId, int frmId) {
        this.thumbId = thumbId;
        this.frmId = frmId;
    }

    public int getThumbId() {
        return thumbId;
    }

    public int getFrmId() {
        return frmId;
    }
}
