/*
 * Lists the signed-in user's past orders. onCreate reads the cart count and the stored userId from
 * DatabaseHelper, then, when online, posts that userId to the orders endpoint with Volley. The
 * response callback runs on the main thread, rebuilds the shared items list from the JSON and
 * installs a new OrdersHistoryAdapter in a one-column grid, while a GIF indicator stays visible
 * during the request. CatBack, ordersBack and the system back key all start LandingActivity and
 * finish this screen.
 */
package ir.quaravik.onlinelaser;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class OrdersHistoryActivity extends AppCompatActivity {

    RecyclerView rv_ordersList;
    GifImageView gv_downloadingOrders;
    TextView tv_orders_cart_badge;
    DatabaseHelper dbHelper;


    String postUrl = "https://shop.example/api/get_orders_list";

    /**
     * Shared with each adapter created in the response callback; the adapter keeps this same
     * reference rather than a copy.
     */
    public List<OrdersHistoryDataModel> items;
    OrdersHistoryAdapter ordersHistoryAdapter;
    /**
     * Read once in onCreate from the user table and sent with every orders request.
     */
    Integer userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_history);

        rv_ordersList = findViewById(R.id.rv_ordersList);
        gv_downloadingOrders = findViewById(R.id.gv_downloadingOrders);
        tv_orders_cart_badge = findViewById(R.id.tv_orders_cart_badge) ;



        dbHelper = new DatabaseHelper(OrdersHistoryActivity.this);
        tv_orders_cart_badge.setText(dbHelper.CartCounter().toString());

        // Requires at least one stored user row: the cursor moves to its first row and reads the
        // userId column before it is closed.
        Cursor cur = dbHelper.GetUserData();
        cur.moveToFirst();
        userId = cur.getInt(cur.getColumnIndex("userId"));
        cur.close();

        items = new ArrayList<OrdersHistoryDataModel>();
        // When offline, only a toast is shown; the list stays empty and no adapter is attached.
        if (IsConnectedToInternet()) {
            VolleyForOrders();
        }else {
            Toast.makeText(this , "به اینترنت دسترسی ندارید" , Toast.LENGTH_SHORT).show();
        }

    }

    private void VolleyForOrders() {
        gv_downloadingOrders.setVisibility(View.VISIBLE);
        // Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(this);




        JSONObject j = new JSONObject();
        try {
            j.put("requestCode", 12348765);
            j.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        final JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, postUrl,j, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        queue.stop();

                        Log.d("MY_response: ", response.toString());


                        Log.d("#######userId: ", userId.toString());
                        // Cleared first so a repeated response replaces the orders rather than
                        // appending to them.
                        items.clear();

                        // Orders are expected as an object keyed by the strings "0", "1", ... up
                        // to length-1, so {"0":{...},"1":{...}} gives two passes. If a key is
                        // missing, singleOrder stays empty, the next get throws JSONException and
                        // that order is skipped.
                        for (int i=0; i < response.length(); i++) {
                            JSONObject singleOrder = new JSONObject();

                            try {
                                singleOrder = (JSONObject) response.get(String.valueOf(i));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }



                            try {
                                // The local id is always 1. orderUniqueId, orderStatus and
                                // created_at must arrive as JSON integers for the casts, while the
                                // other fields are stringified whatever their JSON type, so a JSON
                                // null becomes the text "null".
                                items.add(new OrdersHistoryDataModel(1 ,
                                        (Integer) singleOrder.get("orderUniqueId"),
                                        String.valueOf(singleOrder.get("productsDetails")),
                                        String.valueOf(singleOrder.get("userId")),
                                        String.valueOf(singleOrder.get("orderPrice")),
                                        String.valueOf(singleOrder.get("otherPrice")),
                                        String.valueOf(singleOrder.get("orderComments")),
                                        (Integer) singleOrder.get("orderStatus"),
                                        (Integer) singleOrder.get("created_at")

                                        ));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        gv_downloadingOrders.setVisibility(View.INVISIBLE);
                        // A new adapter is built on each response, so the RecyclerView never
                        // relies on change notifications for this list.
                        ordersHistoryAdapter = new OrdersHistoryAdapter(OrdersHistoryActivity.this , R.layout.single_orders_list_item , items );




                        rv_ordersList.setLayoutManager(new GridLayoutManager(OrdersHistoryActivity.this, 1));
                        rv_ordersList.setAdapter(ordersHistoryAdapter);


                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        Log.d("MY_error: ", error.toString());
                        gv_downloadingOrders.setVisibility(View.INVISIBLE);
                        Toast.makeText(OrdersHistoryActivity.this , "مشکل در ارتباط با سرور" , Toast.LENGTH_SHORT).show();
                    }
                });


        // Waits up to 50000 ms with 0 retries, so a slow server produces one error callback
        // instead of a resend.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the RequestQueue.
        queue.add(jsObjRequest);

    }

    public boolean IsConnectedToInternet(){
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public void ShowCart (View v){

        // The cart opens only when DatabaseHelper.IsAuthUser reports an authenticated user;
        // otherwise a long toast asks the user to sign in first.
        if (dbHelper.IsAuthUser()){
            startActivity(new Intent(OrdersHistoryActivity.this , CartActivity.class));
        }else {
            Toast.makeText(this, "ابتدا باید وارد حساب کاربری خود شوید" , Toast.LENGTH_LONG).show();
        }

    }

    public void CatBack(View view) {
        startActivity(new Intent(OrdersHistoryActivity.this , LandingActivity.class));
        finish();
    }

    public void ordersBack(View view) {
        startActivity(new Intent(OrdersHistoryActivity.this , LandingActivity.class));
        finish();
    }



    /**
     * Replaces the default back behaviour: a new LandingActivity is started and this one finished,
     * the same as CatBack and ordersBack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(OrdersHistoryActivity.this , LandingActivity.class));
        finish();
    }


}
