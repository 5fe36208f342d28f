/*
 * Plain holder for one stamp design: its numeric id, display name and image file name. The values
 * are set through the constructor or the setters, and StampAdapter reads them when binding rows
 * and recording a selection.
 */
package ir.quaravik.onlinelaser;

public class StampDataModel {

    /**
     * This id is what a stamp selection stores as the target view's tag.
     */
    int id;
    String stampName;
    String stampImageFile;

    public StampDataModel(int id, String stampName, String stampImageFile) {
        this.id = id;
        this.stampName = stampName;
        this.stampImageFile = stampImageFile;
    }

////////////////////////////////////////////////////////     Setter Methods
    public void setId(int id) {
        this.id = id;
    }
    public void setStampName(String stampName) {
        this.stampName = stampName;
    }
    public void setStampImageFile(String stampImageFile) {
        this.stampImageFile = stampImageFile;
    }

////////////////////////////////////////////////////////     Getter Methods
    public int getId() {
        return id;
    }
    public String getStampName() {
        return stampName;
    }
    public String getStampImageFile() {
        return stampImageFile;
    }
}
