/*
 * Holds one order row for the history list: prices and text fields as strings, status and creation
 * time as boxed integers, and a local id that only setId can change after construction.
 */
package ir.quaravik.onlinelaser;

public class OrdersHistoryDataModel {


    int id, orderUniqueId;
    String  productsDetails, userId, orderPrice;
    String otherPrice, orderComments;
    /**
     * Boxed so the getters return Integer; the constructor's int parameters are autoboxed, so
     * these are never null when set through it.
     */
    Integer orderStatus, created_at;

    /**
     * created_at carries Unix seconds, which the adapter multiplies by 1000 before formatting;
     * orderPrice and otherPrice must be integer text for the adapter to sum them.
     */
    public OrdersHistoryDataModel(int id,
                                  int orderUniqueId,
                                  String productsDetails,
                                  String userId,
                                  String orderPrice,
                                  String otherPrice,
                                  String orderComments,
                                  int orderStatus,
                                  int created_at) {
        this.id = id;
        this.orderUniqueId = orderUniqueId;
        this.productsDetails = productsDetails;
        this.userId = userId;
        this.orderPrice = orderPrice;
        this.otherPrice = otherPrice;
        this.orderComments = orderComments;
        this.orderStatus = orderStatus;
        this.created_at = created_at;


    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getOrderUniqueId() {
        return orderUniqueId;
    }

    public String getProductsDetails() {
        return productsDetails;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getOtherPrice() {
        return otherPrice;
    }

    public String getOrderComments() {
        return orderComments;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public Integer getCreated_at() {
        return created_at;
    }
}
