/*
 * Holds one product's fields, all filled by the constructor, with a plain getter and setter for
 * each field. The adapter reads the unique id, title, price, weight, category and picture file
 * name.
 */
package ir.quaravik.onlinelaser;

public class AllProductsDataModel {
    int id;
    /**
     * Identifies the product to the product page and the cart; the adapter never reads id.
     */
    int uniqueId;
    String productTitle;
    /**
     * Kept as text, shown with a currency word appended and passed to AddToCart as is.
     */
    String productPrice;
    /**
     * The constructor takes an int, so it is never null after construction, but setProductWeight
     * accepts null.
     */
    Integer productWeight;
    /**
     * The adapter compares this with 1 to decide whether Add opens the product page.
     */
    Integer productCategory;
    Integer productPriority;
    String picFileName;
    String created_at;

    /**
     * The parameters title, price, weight and categoryId fill productTitle, productPrice,
     * productWeight and productCategory.
     */
    public AllProductsDataModel(int id, int uniqueId, String title, String price, int weight, Integer categoryId, Integer productPriority, String picFileName, String created_at) {
        this.id = id;
        this.uniqueId = uniqueId;
        this.productTitle = title;
        this.productPrice = price;
        this.productWeight = weight;
        this.productCategory = categoryId;
        this.productPriority = productPriority;
        this.picFileName = picFileName;
        this.created_at = created_at;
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

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductWeight(Integer productWeight) {
        this.productWeight = productWeight;
    }

    public void setProductCategory(Integer productCategory) {
        this.productCategory = productCategory;
    }

    public void setProductPriority(Integer productPriority) {
        this.productPriority = productPriority;
    }

    public void setPicFileName(String picFileName) {
        this.picFileName = picFileName;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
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

    public String getProductPrice() {
        return productPrice;
    }

    public Integer getProductWeight() {
        return productWeight;
    }

    public Integer getProductCategory() {
        return productCategory;
    }

    public Integer getProductPriority() {
        return productPriority;
    }

    public String getPicFileName() {
        return picFileName;
    }

    public String getCreated_at() {
        return created_at;
    }
}
