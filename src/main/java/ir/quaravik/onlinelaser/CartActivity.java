/*
 * Shows the local cart in a one-column list through CartAdapter, with the cart total. Tapping the
 * postage view fills in the postage and grand total and reveals the receipt upload. Picking an
 * image reads it and Base64-encodes it, then posts it with the user's id and token, the product
 * details, the price and the postage through Volley. A reply carrying orderUniqueId archives the
 * cart rows under that id, clears them and closes the screen. The adapter is handed the price,
 * total, upload and postage views, so edits in the list can rewrite or hide them.
 */
package ir.quaravik.onlinelaser;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * The cart: the rows of tbl_cart with their total, the postage on request, and checkout, which
 * sends the order with the bank receipt picture and archives the cart under the server's order id.
 */
public class CartActivity extends AppCompatActivity {

    /**
     * Request code passed to the picker by UploadFishPic; onActivityResult acts only on a result
     * carrying it.
     */
    static final int PICK_FISH_PIC = 1;

    /**
     * Busy animation, shown from the moment SendOrder starts the request until either listener
     * runs.
     */
    GifImageView gv_downloadingCart;
    RecyclerView rv_cartList;
    TextView tv_allCartPrice, tv_totalPrice, tv_fishPicUpload, tv_postPrice;

    DatabaseHelper dbHelper;
    /**
     * Loaded once in onCreate and handed to CartAdapter, which renders from this same list.
     */
    public List<CartDataModel> cartItems;
    CartAdapter cartAdapter;
    /**
     * Endpoint that SendOrder posts the order JSON to.
     */
    String SendUrl = "https://shop.example/api/set_cart_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        gv_downloadingCart = findViewById(R.id.gv_downloadingCart);
        rv_cartList = findViewById(R.id.rv_cartList);
        tv_allCartPrice = findViewById(R.id.tv_allCartPrice);
        tv_totalPrice = findViewById(R.id.tv_totalPrice);
        tv_fishPicUpload = findViewById(R.id.tv_fishPicUpload);
        tv_postPrice = findViewById(R.id.tv_postPrice);

        dbHelper = new DatabaseHelper(this);
        cartItems = dbHelper.GetCartList();
        // The adapter gets the product-details string as it stands at launch, along with the views
        // it may update or hide when a row's amount changes or a row is deleted.
        cartAdapter = new CartAdapter(this, R.layout.single_cart_item, cartItems, tv_allCartPrice,
                dbHelper.CalculateProductsDetails(), tv_totalPrice, tv_fishPicUpload, tv_postPrice, true);
        rv_cartList.setLayoutManager(new GridLayoutManager(this, 1));
        rv_cartList.setAdapter(cartAdapter);

        // Cart total as the number followed by the currency suffix; rows of 15000 × 1 and 8000 × 2
        // show 31000.
        tv_allCartPrice.setText(dbHelper.CalculateCartPrice().toString() + "تومان");
    }

    /**
     * The postage follows the cart's weight, as CartAdapter works it out; the receipt upload shows
     * only once the total is known.
     */
    public void CalculatePostPrice(View v) {
        Integer cartPrice = dbHelper.CalculateCartPrice();
        // Postage is a step from the stored settings, chosen by total weight; the tests show steps
        // "100-200-…" and weight 400 giving 100.
        Integer postPrice = dbHelper.CalculateCartPostPrice(dbHelper.CalculateCartWeight());
        tv_postPrice.setText(postPrice.toString() + "تومان");
        // Grand total, for example 30000 + 100 shows 30100.
        tv_totalPrice.setText(String.valueOf(cartPrice + postPrice) + "تومان");
        tv_totalPrice.setVisibility(View.VISIBLE);
        // The upload link is revealed only here, so a receipt can be sent only after a total is
        // shown.
        tv_fishPicUpload.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the system content picker for any image type; the chosen picture comes back through
     * onActivityResult.
     */
    public void UploadFishPic(View v) {
        Intent pickPicture = new Intent(Intent.ACTION_GET_CONTENT);
        pickPicture.setType("image/*");
        startActivityForResult(pickPicture, PICK_FISH_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picking no picture sends nothing.
        if (requestCode == PICK_FISH_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
            SendOrder(data.getData());
        }
    }

    /**
     * The server answers the new order's orderUniqueId; only then is the cart archived under it
     * and emptied.
     */
    public void SendOrder(Uri fishPicUri) {
        String fishPic;
        try {
            // Reads the whole picture into memory in 1 KB chunks, then encodes it as Base64
            // without line breaks so it fits in one JSON string; three bytes become four
            // characters.
            InputStream input = getContentResolver().openInputStream(fishPicUri);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            input.close();
            fishPic = Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "مشکل در خواندن تصویر", Toast.LENGTH_SHORT).show();
            return;
        }

        gv_downloadingCart.setVisibility(View.VISIBLE);
        // A fresh queue for each order, stopped by whichever listener runs.
        RequestQueue queue = Volley.newRequestQueue(this);
        // Credentials come from the first user row; the cursor is closed once the body is built.
        Cursor cursor = dbHelper.GetUserData();
        cursor.moveToFirst();
        JSONObject j = new JSONObject();
        try {
            j.put("requestCode", 12348765);
            j.put("userId", cursor.getInt(cursor.getColumnIndex("userId")));
            j.put("api_token", cursor.getString(cursor.getColumnIndex("api_token")));
            // Details, price and postage are read from the tables at send time, so they describe
            // the same rows that get archived on success; otherPrice is worked out the same way as
            // in CalculatePostPrice.
            j.put("productsDetails", dbHelper.CalculateProductsDetails());
            j.put("orderPrice", dbHelper.CalculateCartPrice());
            j.put("otherPrice", dbHelper.CalculateCartPostPrice(dbHelper.CalculateCartWeight()));
            j.put("fishPic", fishPic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cursor.close();

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, SendUrl, j, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                queue.stop();
                Log.d("MY_response: ", response.toString());
                gv_downloadingCart.setVisibility(View.INVISIBLE);
                try {
                    // Archiving must come before ClearCart, because it copies the rows now in the
                    // cart and leaves them in place. A reply without orderUniqueId ends in the
                    // catch: the cart stays, an error toast shows and the screen stays open.
                    dbHelper.ArchiveCart(response.getInt("orderUniqueId"));
                    dbHelper.ClearCart();
                    Toast.makeText(CartActivity.this, "سفارش شما با موفقیت ثبت شد", Toast.LENGTH_LONG).show();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CartActivity.this, "مشکل در ارسال اطلاعات", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error nothing local changes, so the user can pick a
                // picture again.
                queue.stop();
                Log.d("MY_error: ", error.toString());
                gv_downloadingCart.setVisibility(View.INVISIBLE);
                Toast.makeText(CartActivity.this, "مشکل در ارتباط با سرور", Toast.LENGTH_SHORT).show();
            }
        });

        // No retry: a retried order could be placed twice.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley sends off the main thread and calls the listeners back on it, which is why they
        // can touch views.
        queue.add(jsObjRequest);
    }

    /**
     * Leaves the screen with the cart unchanged.
     */
    public void CartBack(View v) {
        finish();
    }
}
