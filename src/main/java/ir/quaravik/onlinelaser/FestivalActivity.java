/*
 * Shows a two-column grid of festival products fetched from the server, with a cart badge and
 * shortcuts to the cart, order history and contact details. onCreate binds the views and fills the
 * user fields and badge from the local database through CheckLocalUserData. It then posts one
 * Volley request, but only if IsConnectedToInternet reports a connection. The response handler
 * turns the numbered JSON entries into items and builds a fresh AllProductsAdapter over them.
 * onResume reruns CheckLocalUserData so the badge follows cart changes made on other screens.
 */
package ir.quaravik.onlinelaser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class FestivalActivity extends AppCompatActivity {

    String postUrl = "https://store.example/api/get_festival_list";
    GifImageView gv_downloadingFestival;
    /**
     * VolleyForProducts clears and refills this same list instance, then hands it to a new
     * AllProductsAdapter.
     */
    public List<AllProductsDataModel> items;
    RecyclerView rv_festivalList;
    AllProductsAdapter productsListAdapter;
    DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    TextView tv_fes_cart_badge;
    /**
     * CheckLocalUserData fills the three local fields from the first row of tbl_user_data, or with
     * blanks and "0" when the table is empty. requestCategory is set to empty in onCreate and
     * passed to the adapter as it stands.
     */
    String localUsername, localToken, localLoginStatus, requestCategory;
    /**
     * Set to 0 in onCreate and passed to the adapter as its stamp type.
     */
    Integer extraStampType;
    TextView tv_mobileTxt, tv_socialTxt, tv_bankCardTxt, tv_siteTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_festival);
        rv_festivalList = findViewById(R.id.rv_festivalList);
        gv_downloadingFestival = findViewById(R.id.gv_downloadingFestival);
        tv_fes_cart_badge = findViewById(R.id.tv_fes_cart_badge);
        dbHelper = new DatabaseHelper(this);
        items = new ArrayList<>();
        requestCategory = "";
        extraStampType = 0;

        // This runs before the network check, so the badge shows the local count even offline.
        // onResume calls it again right after onCreate.
        CheckLocalUserData();
        // Without a connection no request is made, and the grid stays empty until the activity is
        // recreated, for example through RefreshCatActivity.
        if (IsConnectedToInternet()) {
            VolleyForProducts();
        } else
            Toast.makeText(FestivalActivity.this, "به اینترنت متصل نیستید", Toast.LENGTH_SHORT).show();

    }

    private void VolleyForProducts() {

        // The loading GIF stays visible until one of the two listeners hides it.
        gv_downloadingFestival.setVisibility(View.VISIBLE);
        // Each call creates a new queue, and both listeners stop it once its single request has
        // finished.
        RequestQueue queue = Volley.newRequestQueue(this);

        JSONObject params = new JSONObject();

        try {
            params.put("requestCode", 12348765);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, postUrl, params, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                queue.stop();
                Log.d("MY_response: ", String.valueOf(response));

                items.clear();
                // The response is an object keyed "0", "1", … rather than an array, so entry i is
                // read by its index string. For example, {"0":{...},"1":{...}} has length 2 and
                // yields two items.
                for (int i = 0; i < response.length(); i++) {

                    JSONObject object = new JSONObject();
                    try {
                        // If key i is missing, the exception is caught and object stays empty. The
                        // next get then throws, so that entry is skipped and no item is added.
                        object = (JSONObject) response.get(String.valueOf(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Only uniqueId, productTitle, productCategory and picFileName come from
                        // the server; the other constructor arguments are fixed values.
                        items.add(new AllProductsDataModel(1, (Integer) object.get("uniqueId"), String.valueOf(object.get("productTitle")), "0", 0, (Integer) object.get("productCategory"), 0, String.valueOf(object.get("picFileName")),"0"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                gv_downloadingFestival.setVisibility(View.INVISIBLE);
                // A new adapter is built for each response, and it shares the badge view so it can
                // act on the same TextView this activity updates.
                productsListAdapter = new AllProductsAdapter(FestivalActivity.this, R.layout.single_products_list_item, items, requestCategory, tv_fes_cart_badge, extraStampType,true);
                // Two columns per row.
                rv_festivalList.setLayoutManager(new GridLayoutManager(FestivalActivity.this, 2));
                rv_festivalList.setAdapter(productsListAdapter);
            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.d("MY_error: ", String.valueOf(error));
                gv_downloadingFestival.setVisibility(View.INVISIBLE);
                Toast.makeText(FestivalActivity.this, "مشکل در ارتباط با سرور", Toast.LENGTH_SHORT).show();
            }
        });

        // One attempt, not resent: a dead server shows onErrorResponse after at most 50 s.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Returns true only when an active network exists and reports both available and connected. A
     * null NetworkInfo, as when no network is active, gives false.
     */
    public boolean IsConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo != null)
            if (networkInfo.isAvailable())
                if (networkInfo.isConnected())
                    return true;
        return false;
    }

    /**
     * Opens its own readable database handle and closes it before returning, so no handle outlives
     * the call.
     */
    private void CheckLocalUserData() {

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_user_data", null);
        // A count of 0 means no stored user, giving blanks and a badge of "0". Otherwise only the
        // first row is read, even if several exist.
        if (cursor.getCount() == 0) {
            localUsername = "";
            localToken = "";
            localLoginStatus = "0";
            tv_fes_cart_badge.setText("0");
        } else {
            cursor.moveToFirst();
            localUsername = cursor.getString(cursor.getColumnIndex("username"));
            localToken = cursor.getString(cursor.getColumnIndex("api_token"));
            localLoginStatus = cursor.getString(cursor.getColumnIndex("isLogin"));
            tv_fes_cart_badge.setText(dbHelper.CartCounter().toString());
        }
        cursor.close();
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * There are two gates: IsAuthUser must be true, then CartCounter must be non-zero before
     * CartActivity opens. Each failed gate shows its own long toast.
     */
    public void ShowCart(View view) {

        if (dbHelper.IsAuthUser()) {

            if (dbHelper.CartCounter() == 0) {
                Toast.makeText(FestivalActivity.this, "سبد خرید شما خالی است", Toast.LENGTH_LONG).show();
            } else {
                Intent cart = new Intent(FestivalActivity.this, CartActivity.class);
                startActivity(cart);
            }

        } else {
            Toast.makeText(this, "ابتدا باید وارد حساب کاربری خود شوید", Toast.LENGTH_LONG).show();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        CheckLocalUserData();
    }

    public void FesBack(View view) {
        this.finish();
    }

    /**
     * Finishes the activity and restarts it with the same intent, so onCreate runs again and a new
     * request is made if connected.
     */
    public void RefreshCatActivity(View view) {
        FestivalActivity.this.finish();
        startActivity(getIntent());
    }

    public void OpenOrdersHistory(View view) {

        if (dbHelper.IsAuthUser()) {
            Intent ordersHistory = new Intent(FestivalActivity.this, OrdersHistoryActivity.class);
            startActivity(ordersHistory);
        } else {
            Toast.makeText(this, "ابتدا باید وارد حساب کاربری خود شوید", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new dialog on each call and reassigns the four text fields to that dialog's views.
     */
    public void ShowAboutUs(View view) {

        Dialog contactDialog = new Dialog(FestivalActivity.this);
        contactDialog.setContentView(R.layout.contact_popup);

        tv_mobileTxt = contactDialog.findViewById(R.id.tv_mobileTxt);
        tv_socialTxt = contactDialog.findViewById(R.id.tv_socialTxt);
        tv_bankCardTxt = contactDialog.findViewById(R.id.tv_bankCardTxt);
        tv_siteTxt = contactDialog.findViewById(R.id.tv_siteTxt);

        Cursor settingCursor = dbHelper.GetSetting();
        // The cursor is positioned before CheckSetting is asked. The four texts are filled only
        // when CheckSetting returns true; otherwise the dialog shows the layout's own text.
        settingCursor.moveToFirst();

        if (dbHelper.CheckSetting()) {
            tv_mobileTxt.setText(settingCursor.getString(settingCursor.getColumnIndex("mobile")));
            tv_socialTxt.setText(settingCursor.getString(settingCursor.getColumnIndex("instagram")));
            tv_bankCardTxt.setText(settingCursor.getString(settingCursor.getColumnIndex("bankCardNumber")));
            tv_siteTxt.setText(settingCursor.getString(settingCursor.getColumnIndex("website")));
        }
        settingCursor.close();

        contactDialog.show();
    }
}
