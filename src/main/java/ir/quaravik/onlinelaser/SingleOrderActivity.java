/*
 * Shows the items of one saved order, read from the local database, in a single-column list
 * together with the order's total price. The order id arrives as an intent extra. DatabaseHelper
 * supplies both the item list and the total, and CartAdapter renders the rows. When the order has
 * no stored items, the list stays empty and a short toast is shown instead.
 */
package ir.quaravik.onlinelaser;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class SingleOrderActivity extends AppCompatActivity {

    GifImageView gv_downloadingOrder;
    RecyclerView rv_orderList;
    public TextView tv_allOrderPrice;
    ImageView iv_orderPicUpload, iv_cartSinglePrintImg;

    Integer orderId;
    DatabaseHelper dbHelper;
    public List<CartDataModel> cartItems;
    CartAdapter cartAdapter;
    String SendUrl = "https://shop.example/api/set_cart_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_order);

        gv_downloadingOrder = findViewById(R.id.gv_downloadingOrder);
        rv_orderList = findViewById(R.id.rv_orderList);
        tv_allOrderPrice = findViewById(R.id.tv_allOrderPrice);
        iv_orderPicUpload = findViewById(R.id.iv_orderPicUpload);
        iv_cartSinglePrintImg = findViewById(R.id.iv_cartSinglePrintImg);

        // A missing "orderId" extra falls back to order 1 rather than failing.
        orderId = getIntent().getIntExtra("orderId", 1);
        dbHelper = new DatabaseHelper(this);
        cartItems = dbHelper.GetOrderList(orderId);
        if(cartItems.size() > 0){
            // The null arguments and the trailing false are handed straight to CartAdapter, and
            // their effect is decided inside that class.
            cartAdapter = new CartAdapter(this, R.layout.single_cart_item, cartItems, null, null, null, null, null, false);
            // A GridLayoutManager with a span count of 1 lays the rows out one per line, like a
            // vertical list.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
            rv_orderList.setLayoutManager(gridLayoutManager);
            rv_orderList.setAdapter(cartAdapter);

            Cursor cursor = dbHelper.GetUserData();
            cursor.moveToFirst();
            cursor.close();

            // The helper computes the total for the same orderId; it is not summed from cartItems
            // here. It is displayed with a fixed word appended after the number.
            Integer OrderPrice = dbHelper.CalculateOrderPrice(orderId);
            tv_allOrderPrice.setText(OrderPrice.toString() + "تومان");
        }
        else{
            Toast.makeText(this, "اطلاعات مربوط به این خرید شما وجود ندارد", Toast.LENGTH_SHORT).show();
        }
    }

    public void OrderBack(View v){
        finish();
    }
}
