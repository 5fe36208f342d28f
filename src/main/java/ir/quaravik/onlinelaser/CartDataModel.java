/*
 * Carries one cart line as CartAdapter reads it: the database row id and the product id, display
 * text such as title, price and size, string codes for the design type and the corner, and numeric
 * amount, weight and category fields. The constructor fills every field, each field except stampId
 * also has a setter, and the getters return the stored values without conversion.
 */
package ir.quaravik.onlinelaser;

public class CartDataModel {
    /**
     * id is the cart line's row, which CartAdapter passes to the database for edits and deletes;
     * uniqueId is the product, which it passes to the product screen.
     */
    int id,uniqueId;
    /**
     * Price is kept as text and shown with a currency word appended; isPrinted and productCorner
     * hold string codes that CartAdapter compares with "1" and "2".
     */
    String productTitle,productPrice,picFileName,productSize,isPrinted,productCorner;
    Integer productAmount,productWeight;
    /**
     * productCat decides CartAdapter's detail block and the product-screen category; stampId names
     * the stamp image file.
     */
    Integer productCat,stampId,productSecCat;
    /**
     * Arguments are stored as given, with no checks, so null boxed values or codes reach
     * CartAdapter, where several are unboxed or compared and would throw there; weight comes right
     * after price in the argument order.
     */
    public CartDataModel(int id, int uniqueId, String productTitle, String productPrice,Integer productWeight
            , String picFileName, Integer productAmount, Integer productCat, Integer productSecCat, String productSize, String isPrinted, String productCorner, Integer stampId) {
        this.id = id;
        this.uniqueId = uniqueId;
        this.productTitle = productTitle;
        this.productPrice = productPrice;
        this.productWeight = productWeight;
        this.picFileName = picFileName;
        this.productAmount = productAmount;
        this.productCat = productCat;
        this.productSecCat = productSecCat;
        this.productSize = productSize;
        this.isPrinted = isPrinted;
        this.productCorner = productCorner;
        this.stampId = stampId;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }
    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }
    public void setProductAmount(Integer productAmount) {
        this.productAmount = productAmount;
    }
    public void setProductSize(String productSize) {
        this.productSize = productSize;
    }
    public void setPicFileName(String picFileName) {
        this.picFileName = picFileName;
    }
    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }
    public void setIsPrinted(String isPrinted) {
        this.isPrinted = isPrinted;
    }
    public void setProductCorner(String productCorner) {
        this.productCorner = productCorner;
    }
    public void setProductCat(Integer productCat) {
        this.productCat = productCat;
    }
    public void setProductWeight(Integer productWeight) {
        this.productWeight = productWeight;
    }
    public void setProductSecCat(Integer productSecCat) {
        this.productSecCat = productSecCat;
    }
    public int getId() {
        return id;
    }
    public int getUniqueId() {
        return uniqueId;
    }
    public String getProductTitle() {
        return productTitle;
    }
    /**
     * CartAdapter reads this only to fill a row's count; its plus and minus buttons write new
     * amounts to the database and the row text without calling setProductAmount, so this value can
     * fall behind.
     */
    public Integer getProductAmount() { return productAmount; }
    public String getProductSize() {
        return productSize;
    }
    public String getPicFileName() {
        return picFileName;
    }
    public String getProductPrice() {
        return productPrice;
    }
    public Integer getProductWeight() {
        return productWeight;
    }
    public String getIsPrinted() {
        return isPrinted;
    }
    public String getProductCorner() {
        return productCorner;
    }
    public Integer getProductCat() { return productCat; }
    public Integer getStampId() {
        return stampId;
    }
    public Integer getProductSecCat() { return productSecCat; }
}
