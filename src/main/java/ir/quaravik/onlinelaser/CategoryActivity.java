/*
 * Shows a two-column grid of products for one category, fetched from a server by a JSON POST, with
 * three tabs that switch the category. onCreate reads the category and stamp type from the
 * launching Intent, highlights the matching tab and loads the local user row to fill the username,
 * token, login status and cart badge. It then requests products if a network is connected, or
 * shows a reload panel otherwise. A tab tap stores the new category, recolours the tabs and
 * requests again, and onResume rereads the local user data so the badge reflects changes made on
 * other screens.
 */
package ir.quaravik.onlinelaser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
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

public class CategoryActivity extends AppCompatActivity {

    String postUrl = "https://shop.example/api/getproductslist";
    RecyclerView rv_productsList;
    AllProductsAdapter productsListAdapter;
    GifImageView gv_downloadingProducts;
    ConstraintLayout cl_catReload;
    public List<AllProductsDataModel> items;
    DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * The login status is kept as the text stored in the local table and is only turned into a
     * number in OpenUserPage.
     */
    String localUsername,localToken,localLoginStatus,requestCategory;
    TextView tv_tab1,tv_tab2,tv_tab3,tv_cat_cart_badge;
    TextView tv_mobileTxt,tv_socialTxt,tv_bankCardTxt,tv_siteTxt;
    View vi_tab1,vi_tab2,vi_tab3;
    /**
     * Falls back to 0 when the Intent has no "stampType" extra; it is sent with every request and
     * handed to the adapter.
     */
    Integer extraStampType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);




        rv_productsList = findViewById(R.id.rv_productsList);
        gv_downloadingProducts = findViewById(R.id.gv_downloadingProducts);
        tv_tab1 = findViewById(R.id.tv_tab1);
        tv_tab2 = findViewById(R.id.tv_tab2);
        tv_tab3 = findViewById(R.id.tv_tab3);
        vi_tab1 = findViewById(R.id.vi_tab1);
        vi_tab2 = findViewById(R.id.vi_tab2);
        vi_tab3 = findViewById(R.id.vi_tab3);
        tv_cat_cart_badge = findViewById(R.id.tv_cat_cart_badge);
        cl_catReload = findViewById(R.id.cl_catReload);


        dbHelper = new DatabaseHelper(this);
        items = new ArrayList<>();
        //Retriving the extra data of Intent
        requestCategory= getIntent().getStringExtra("wantedCategory");
        extraStampType = getIntent().getIntExtra("stampType",0);

        ChangeTabsColor();
        CheckLocalUserData();


        // Offline, no request is made; the reload panel offers RefreshCatActivity as the way to
        // try again.
        if (IsConnectedToInternet()) VolleyForProducts();
        else cl_catReload.setVisibility(View.VISIBLE);




    }



    private void VolleyForProducts(){
        gv_downloadingProducts.setVisibility(View.VISIBLE);

        // Each call builds its own request queue, so every tab change creates another one; each
        // is stopped once its answer arrives.
        RequestQueue queue = Volley.newRequestQueue(CategoryActivity.this);
        // The response listener captures this body, so its "requestCategory" records the category
        // at send time for the stale-answer check below.
        JSONObject initJson = new JSONObject();


        try {
            initJson.put("requestCode", 12348765);
            initJson.put("requestCategory",requestCategory);
            initJson.put("requestStampType",extraStampType);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, postUrl,initJson,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        queue.stop();

                        Log.d("MY_response: ",response.toString());
                        // A late answer for a tab the user has already left is dropped.
                        if (!requestCategory.equals(initJson.optString("requestCategory"))) return;
                        items.clear();


                        // The answer is a JSON object keyed "0", "1", and so on, and
                        // response.length() counts its keys. For {"0":{...},"1":{...}} the loop
                        // reads keys "0" and "1" and builds two items. If key "i" is absent,
                        // currentJobject stays empty, the first get below throws, and that entry
                        // is skipped with only a stack trace.
                        for (int i=0;i<response.length();i++){

                            JSONObject currentJobject = new JSONObject();
                            try {
                                currentJobject = (JSONObject) response.get(String.valueOf(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {

                                // Any missing field throws JSONException before add runs, so a
                                // product is added whole or not at all.
                                items.add(new AllProductsDataModel(1,
                                        (int) currentJobject.get("uniqueId"),
                                        String.valueOf(currentJobject.get("productTitle")),
                                        String.valueOf(currentJobject.get("productPrice")),
                                        (int) currentJobject.get("productWeight"),
                                        (int) currentJobject.get("productCategory"),
                                        (int) currentJobject.get("productPriority"),
                                        String.valueOf(currentJobject.get("picFileName")),
                                        String.valueOf(currentJobject.get("created_at"))));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }


                        gv_downloadingProducts.setVisibility(View.INVISIBLE);
                        // A fresh adapter is built over the shared items list on each answer. It
                        // gets the badge view, the current category and the stamp type.
                        productsListAdapter= new AllProductsAdapter(CategoryActivity.this,R.layout.single_products_list_item,items,requestCategory
                        ,tv_cat_cart_badge,extraStampType,false);
                        rv_productsList.setLayoutManager(new GridLayoutManager(CategoryActivity.this,2));
                        rv_productsList.setAdapter(productsListAdapter);


                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();

                        Log.d("MY_error: ",error.toString());


                        // On failure the grid keeps whatever the previous successful answer put in
                        // it.
                        gv_downloadingProducts.setVisibility(View.INVISIBLE);
                        Toast.makeText(CategoryActivity.this, "مشکل در ارتباط با سرور", Toast.LENGTH_SHORT).show();

                    }

                });

        // One attempt of up to 50 s, not resent, before the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }


    public boolean IsConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // if no network is available activeNetwork will be null, otherwise check if we are connected
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the first row of tbl_user_data is used. An empty table yields guest values: empty name
     * and token, status "0" and a badge of 0.
     */
    private void CheckLocalUserData(){
        database = dbHelper.getReadableDatabase();
        String query = "SELECT * FROM tbl_user_data";
        Cursor cursor = database.rawQuery(query,null);

        if (cursor.getCount() == 0){
            localUsername = "";
            localToken = "";
            localLoginStatus = "0";
            tv_cat_cart_badge.setText("0");


        }else{
            cursor.moveToFirst();
            localUsername = cursor.getString(cursor.getColumnIndex("username"));
            localToken = cursor.getString(cursor.getColumnIndex("api_token"));
            localLoginStatus = cursor.getString(cursor.getColumnIndex("isLogin"));
            tv_cat_cart_badge.setText(dbHelper.CartCounter().toString());
        }
        cursor.close();


        // The readable database is closed here, so later dbHelper calls must open their own
        // connection.
        if (database.isOpen()){
            database.close();
        }

    }

    public void OpenUserPage(View v){
        Intent intent = new Intent(CategoryActivity.this,UserPageActivity.class);
        intent.putExtra("localUsername",localUsername);
        intent.putExtra("localToken",localToken);
        // UserPageActivity reads the status with getIntExtra.
        intent.putExtra("localLoginStatus",Integer.parseInt(localLoginStatus));
        startActivity(intent);

    }

    /**
     * Each known category lights one tab: "printed" is tab 1, "exclusive" is tab 2 and "general"
     * is tab 3. The chosen tab gets the accent colour and a visible underline view, while the
     * other two are greyed and their underlines hidden. Any other value leaves the tabs as they
     * were.
     */
    private void ChangeTabsColor(){
        if(requestCategory.equals("general")){
            tv_tab3.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_tab2.setTextColor(Color.parseColor("#999999"));
            tv_tab1.setTextColor(Color.parseColor("#999999"));

            vi_tab3.setVisibility(View.VISIBLE);
            vi_tab2.setVisibility(View.INVISIBLE);
            vi_tab1.setVisibility(View.INVISIBLE);

        }else if(requestCategory.equals("exclusive")){
            tv_tab2.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_tab1.setTextColor(Color.parseColor("#999999"));
            tv_tab3.setTextColor(Color.parseColor("#999999"));

            vi_tab2.setVisibility(View.VISIBLE);
            vi_tab1.setVisibility(View.INVISIBLE);
            vi_tab3.setVisibility(View.INVISIBLE);

        }else if(requestCategory.equals("printed")){
            tv_tab1.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_tab2.setTextColor(Color.parseColor("#999999"));
            tv_tab3.setTextColor(Color.parseColor("#999999"));

            vi_tab1.setVisibility(View.VISIBLE);
            vi_tab2.setVisibility(View.INVISIBLE);
            vi_tab3.setVisibility(View.INVISIBLE);

        }
    }


    /**
     * Each tab view carries its category string as its tag. Tapping the tab already shown changes
     * nothing and sends no request.
     */
    public void ChangeCategory(View v){
        if (!v.getTag().toString().equals(requestCategory)){

            requestCategory = v.getTag().toString();

            ChangeTabsColor();
            VolleyForProducts();

        }
    }

    /**
     * The cart opens only for a logged-in user whose cart count is above zero; otherwise a toast
     * explains why.
     */
    public void ShowCart(View v){
        if (dbHelper.IsAuthUser()){
            if (dbHelper.CartCounter() == 0){
                Toast.makeText(CategoryActivity.this,"سبد خرید شما خالی است",Toast.LENGTH_LONG).show();
            }else{
                startActivity(new Intent(CategoryActivity.this,CartActivity.class));
            }

        }else{
            Toast.makeText(CategoryActivity.this,"ابتدا باید وارد حساب کاربری خود شوید",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CheckLocalUserData();
    }

    public void CatBack(View v){
        finish();
    }

    /**
     * Restarting with the original Intent brings back the "wantedCategory" it was launched with.
     * For example, launched with "general" and switched to "printed", a refresh shows "general"
     * again.
     */
    public void RefreshCatActivity(View v){
        finish();
        startActivity(getIntent());
    }


    public void OpenOrdersHistory(View v){
        if (dbHelper.IsAuthUser()){
            startActivity(new Intent(CategoryActivity.this,OrdersHistoryActivity.class));
        }else{
            Toast.makeText(CategoryActivity.this,"ابتدا باید وارد حساب کاربری خود شوید",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new contact dialog on each tap and fills its four text views from the stored
     * settings.
     */
    public void ShowAboutUs(View v){
        Dialog myDialog = new Dialog(CategoryActivity.this);
        myDialog.setContentView(R.layout.contact_popup);
        tv_mobileTxt = myDialog.findViewById(R.id.tv_mobileTxt);
        tv_socialTxt = myDialog.findViewById(R.id.tv_socialTxt);
        tv_bankCardTxt = myDialog.findViewById(R.id.tv_bankCardTxt);
        tv_siteTxt = myDialog.findViewById(R.id.tv_siteTxt);

        Cursor cursorSettingInfo = dbHelper.GetSetting();
        // The cursor is moved before CheckSetting is consulted. When CheckSetting is false, the
        // text views keep the layout's own text.
        cursorSettingInfo.moveToFirst();


        if (dbHelper.CheckSetting()){
            tv_mobileTxt.setText(cursorSettingInfo.getString(cursorSettingInfo.getColumnIndex("mobile")));
            tv_socialTxt.setText(cursorSettingInfo.getString(cursorSettingInfo.getColumnIndex("instagram")));
            tv_bankCardTxt.setText(cursorSettingInfo.getString(cursorSettingInfo.getColumnIndex("bankCardNumber")));
            tv_siteTxt.setText(cursorSettingInfo.getString(cursorSettingInfo.getColumnIndex("website")));
        }
        cursorSettingInfo.close();

        myDialog.show();



    }


}
