/*
 * Shows one product fetched from a server by id and lets the user choose size, stamp type, stamp
 * design, corner option and quantity before adding it to a local cart through DatabaseHelper.
 * onCreate reads the id, stamp type and category from the launching intent, wires the views and,
 * when a network is connected, calls GetInitialVolleyData, which fills the title, price, sizes
 * list and, for stamped types, a design picker dialog. Choosing a size or a stamp type calls
 * GetSecondaryVolleyData, which reprices the product and may replace UniqueId and the design list.
 * AddToCart reads the shared fields price, weight, catNumber, productSecondCategory,
 * changedStampType and checkAvailability, so it depends on those requests having completed.
 */
package ir.quaravik.onlinelaser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class SingleProductActivity extends AppCompatActivity {
    String initialPostUrl = "https://store.example/api/getsingleproduct";
    String refreshPostUrl = "https://store.example/api/calculatenewproduct";
    String stampsPostUrl = "https://store.example/api/get_stamps_list";
    /**
     * Starts as the intent extra (default 1) and is replaced by the id returned from each
     * successful refresh, so AddToCart stores the variant matching the chosen size and stamp type.
     */
    Integer UniqueId;
    /**
     * Must be present in the intent, because onCreate calls equals on it; only the value "general"
     * shows the options panel and takes the full AddToCart path.
     */
    String productCategory;
    GifImageView gv_downloadingSingle;
    TextView tv_singleTitle, tv_ProductPrice, tv_commentsTxt, tv_sizeOption , tv_single_cart_badge,tv_ProductAmount,tv_plusProductAmount,tv_minusProductAmount;
    Switch sw_printOption, sw_cornerOption;
    ImageView iv_singleProductImage;
    ListView lv_sizes;
    /**
     * Replaced with a new list on each initial load; ShowSizesPopup binds its adapter to whatever
     * list this field holds when it opens, which is empty until that load parses.
     */
    List<String> sizesArray = new ArrayList<>();
    /**
     * Kept as the server's text: shown with a currency word appended and passed unchanged to the
     * cart.
     */
    String price;
    /**
     * Server code "0", "1" or "2" that selects the stamp label shown after the initial load.
     */
    String isPrinted;
    Integer weight;
    DatabaseHelper dbHelper;
    String picFileName;
    String productSecondCategory;
    String catNumber;
    private final static int NEW_MENU_ID = Menu.FIRST + 1;
    ConstraintLayout cl_productOptions;
    /**
     * inputStampType comes from the intent (default 1) and is used only for the initial request;
     * changedStampType starts equal to it and is changed by OpenStampsMenu, with 0 meaning a plain
     * product that needs no design.
     */
    Integer inputStampType,changedStampType;
    RecyclerView rv_stampsList;
    /**
     * Shared list of stamp designs; each of the three loaders clears and refills it before
     * building a new StampAdapter over it.
     */
    public List<StampDataModel> items;
    StampAdapter stampsListAdapter;
    /**
     * tv_stampOptId is handed to StampAdapter; AddToCart reads its tag as the chosen design id,
     * where "0" means no design chosen yet.
     */
    TextView tv_stampOption,tv_stampOptId;
    /**
     * Set back to true at the start of every successful refresh response, before the response is
     * parsed.
     */
    boolean checkAvailability = true;
    /**
     * In this class it is only reset to 0 when the plain stamp type is chosen.
     */
    Integer selectedStamp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_product);
        UniqueId = getIntent().getIntExtra("uniqueId",1);
        inputStampType = getIntent().getIntExtra("stampType",1);
        productCategory = getIntent().getStringExtra("productCategory");
        // Starting equal to the intent type means a size change before any stamp menu choice
        // reprices with the type the screen was opened with.
        changedStampType = inputStampType;
        gv_downloadingSingle = findViewById(R.id.gv_downloadingSingle);
        tv_singleTitle = findViewById(R.id.tv_singleTitle);

        tv_ProductPrice = findViewById(R.id.tv_ProductPrice);
        iv_singleProductImage = findViewById(R.id.iv_singleProductImage);
        tv_commentsTxt = findViewById(R.id.tv_commentsTxt);
        tv_sizeOption = findViewById(R.id.tv_sizeOption);
        sw_printOption = findViewById(R.id.sw_printOption);
        sw_cornerOption = findViewById(R.id.sw_cornerOption);
        tv_single_cart_badge = findViewById(R.id.tv_single_cart_badge);
        tv_ProductAmount = findViewById(R.id.tv_ProductAmount);
        tv_plusProductAmount = findViewById(R.id.tv_plusProductAmount);
        tv_minusProductAmount = findViewById(R.id.tv_minusProductAmount);
        tv_stampOption = findViewById(R.id.tv_stampOption);
        tv_stampOptId = findViewById(R.id.tv_stampOptId);
        items = new ArrayList<>();
        tv_stampOption.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        OpenStampsMenu(v);
                    }
                });

        dbHelper = new DatabaseHelper(this);
        // The badge shows the stored cart count only for an authenticated user; anyone else sees
        // 0.
        if(dbHelper.IsAuthUser()){
            tv_single_cart_badge.setText(dbHelper.CartCounter().toString());
        }
        else{
            tv_single_cart_badge.setText("0");
        }
        cl_productOptions = findViewById(R.id.cl_productOptions);
        // INVISIBLE keeps the panel's space in the layout; products outside "general" are added
        // with fixed default options in AddToCart.
        if(!productCategory.equals("general")){
            cl_productOptions.setVisibility(View.INVISIBLE);
        }
        sw_printOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        tv_sizeOption.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ShowSizesPopup(v);
                    }
                });

        tv_plusProductAmount.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The quantity lives only in the view text, parsed on each click; there is
                        // no upper bound, so "3" becomes "4".
                        Integer NoOfItems = Integer.valueOf(tv_ProductAmount.getText().toString());
                        tv_ProductAmount.setText(String.valueOf(NoOfItems + 1));
                    }
                });
        tv_minusProductAmount.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Integer NoOfItems = Integer.valueOf(tv_ProductAmount.getText().toString());
                        // The lower bound is 1: "2" becomes "1", and a further click on "1"
                        // changes nothing.
                        if(NoOfItems>1){
                            tv_ProductAmount.setText(String.valueOf(NoOfItems - 1));
                        }
                    }
                });
        // With no connection no request is sent, so price, weight and catNumber stay null and
        // AddToCart refuses to add.
        if(IsConnectedToInternet()){
            GetInitialVolleyData(inputStampType);
        }
        else{
            Toast.makeText(this, "به اینترنت دسترسی ندارید", Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Posts the product id, category and stamp type, then fills the screen from "productQuery";
     * "sizesList" and "stampsList" arrive as objects keyed "0", "1", ... rather than JSON arrays,
     * and the loading animation stays visible until a response or error arrives.
     */
    public void GetInitialVolleyData(int StampType){
        gv_downloadingSingle.setVisibility(View.VISIBLE);
        // A new queue is made per request and stopped in both callbacks, since it serves only this
        // one request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject js = new JSONObject();
        try {
            js.put("requestCode", 12348765);
            js.put("uniqueId",UniqueId);
            js.put("productCategory",productCategory);
            js.put("requestStampType",StampType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,initialPostUrl, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.stop();
                try {

                    JSONObject resultObj = response.getJSONObject("productQuery");
                    price = String.valueOf(resultObj.get("productPrice"));
                    // Parsing through toString accepts the weight whether the server sends it as a
                    // JSON number or as numeric text.
                    weight =  Integer.valueOf(resultObj.get("productWeight").toString());
                    tv_singleTitle.setText(String.valueOf(resultObj.get("productTitle")));
                    tv_ProductPrice.setText( price + "تومان");
                    tv_commentsTxt.setText(String.valueOf(resultObj.get("productsComments")));
                    tv_sizeOption.setText(String.valueOf(resultObj.get("productSize")));
                    isPrinted = String.valueOf(resultObj.get("isPrinted"));

                    productSecondCategory = String.valueOf(resultObj.get("productSecondCategory"));
                    catNumber = String.valueOf(resultObj.get("productCategory"));

                    // The labels match those OpenStampsMenu sets for stamp types 0, 1 and 2, so
                    // the initial label agrees with the type codes; any other code gets a separate
                    // fallback label.
                    if(isPrinted.equals("0")){
                        tv_stampOption.setText("ساده");

                    }
                    else if(isPrinted.equals("1")){
                        tv_stampOption.setText("برشی");

                    }
                    else if(isPrinted.equals("2")){
                        tv_stampOption.setText("چاپی");

                    }
                    else{
                        tv_stampOption.setText("نامشخص");

                    }
                    // the corner option only applies to second categories 4 and 5
                    if(productSecondCategory.equals("4") || productSecondCategory.equals("5")){


                    }
                    else{
                        // Nothing in this class enables the switch again, so it stays off for the
                        // rest of this screen.
                        sw_cornerOption.setEnabled(false);
                    }
                    tv_commentsTxt.setText(String.valueOf(resultObj.get("productsComments")));
                    picFileName = String.valueOf(resultObj.get("picFileName"));
                    // The image address is a fixed storage path with the server's file name
                    // appended; Picasso loads it asynchronously into the view.
                    Picasso.get().load("https://store.example/storage/images/" + picFileName).into(iv_singleProductImage);

                    JSONObject sizes = response.getJSONObject("sizesList");
                    // A fresh list is created, so an adapter built earlier keeps the old one.
                    sizesArray = new ArrayList<>();
                    // The loop reads keys by index: an object {"0":…, "1":…} has length 2 and
                    // reads "0" then "1"; a gap in the keys throws JSONException and stops parsing
                    // at that point.
                    for(int i=0;i<sizes.length();i++){
                        JSONObject singleResult = (JSONObject) sizes.get(String.valueOf(i));
                        sizesArray.add(String.valueOf(singleResult.get("productSize")));

                    }
                    // For stamp type 0 no designs are read and no dialog opens; for any other type
                    // the design picker opens at once so the user can choose.
                    if(StampType!=0){
                        items.clear();
                        JSONObject stampsArray = response.getJSONObject("stampsList");
                        for(int i=0;i<stampsArray.length();i++){
                            JSONObject singleResult = (JSONObject) stampsArray.get(String.valueOf(i));

                            // The cast requires "id" to arrive as a JSON integer; a string id
                            // fails with ClassCastException rather than JSONException.
                            items.add(new StampDataModel((Integer)singleResult.get("id"),String.valueOf(singleResult.get("stampName")),String.valueOf(singleResult.get("stampImageFile"))));
                        }

                        final Dialog stampsListMenu = new Dialog(SingleProductActivity.this);
                        stampsListMenu.setContentView(R.layout.stamps_list);
                        rv_stampsList = stampsListMenu.findViewById(R.id.rv_stampsList);
                        stampsListAdapter = new StampAdapter(SingleProductActivity.this,R.layout.single_stamp_item,items, tv_stampOptId,stampsListMenu);
                        // Designs are laid out in a two-column grid.
                        rv_stampsList.setLayoutManager(new GridLayoutManager(SingleProductActivity.this,2));
                        rv_stampsList.setAdapter(stampsListAdapter);
                        stampsListMenu.show();
                    }



                } catch (JSONException e) {
                    // Fields assigned before the failing key keep their new values; the rest keep
                    // what they held before.
                    e.printStackTrace();
                }
              // Runs after both a full parse and a caught parse failure, so the animation is
              // always hidden once a response arrives.
              gv_downloadingSingle.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error no field changes, so the screen stays in its pre-request
                // state and AddToCart still sees null catNumber.
                requestQueue.stop();
                Log.d("MY_error: ",error.toString());
                gv_downloadingSingle.setVisibility(View.INVISIBLE);
                Toast.makeText(SingleProductActivity.this, "مشکل در اتصال به سرور", Toast.LENGTH_SHORT).show();


            }
        });

        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Reprices the product for the size text on screen and the current changedStampType; unlike
     * the initial load it sends no category and, when getStampsToo is set, also reloads the design
     * list and opens the picker.
     */
    public void GetSecondaryVolleyData(boolean getStampsToo){
        gv_downloadingSingle.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject js = new JSONObject();
        try {
            js.put("requestCode", 12348765);
            js.put("uniqueId",UniqueId);
            // The size is sent as the displayed text, so ShowSizesPopup must set it before calling
            // here.
            js.put("size",tv_sizeOption.getText());
            js.put("requestStampType",changedStampType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,refreshPostUrl, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.stop();
                Log.d("########response: ",response.toString());
                try {
                    // Reset before parsing: a response without "productQuery" or its keys throws,
                    // and the catch marks the product unavailable.
                    checkAvailability = true;
                    JSONObject resultObj = response.getJSONObject("productQuery");
                    weight =  Integer.valueOf(resultObj.get("productWeight").toString());
                    price = String.valueOf(resultObj.get("productPrice"));
                    tv_ProductPrice.setText( price + "تومان");
                    // The server returns the id of the variant for this size and stamp type, and
                    // later requests and AddToCart use it.
                    UniqueId = Integer.valueOf(resultObj.get("uniqueId").toString());
                    if(getStampsToo){
                        items.clear();
                        JSONObject stampsArray = response.getJSONObject("stampsList");
                        for(int i=0;i<stampsArray.length();i++){
                            JSONObject singleResult = (JSONObject) stampsArray.get(String.valueOf(i));

                            items.add(new StampDataModel((Integer)singleResult.get("id"),String.valueOf(singleResult.get("stampName")),String.valueOf(singleResult.get("stampImageFile"))));
                        }

                        final Dialog stampsListMenu = new Dialog(SingleProductActivity.this);
                        stampsListMenu.setContentView(R.layout.stamps_list);
                        rv_stampsList = stampsListMenu.findViewById(R.id.rv_stampsList);
                        stampsListAdapter = new StampAdapter(SingleProductActivity.this,R.layout.single_stamp_item,items, tv_stampOptId,stampsListMenu);
                        rv_stampsList.setLayoutManager(new GridLayoutManager(SingleProductActivity.this,2));
                        rv_stampsList.setAdapter(stampsListAdapter);
                        stampsListMenu.show();
                    }


                    } catch (JSONException e) {
                    e.printStackTrace();
                    // Marking unavailable and replacing the price text blocks AddToCart until a
                    // later refresh succeeds.
                    checkAvailability=false;
                    Toast.makeText(SingleProductActivity.this, "این محصول موجود نیست", Toast.LENGTH_SHORT).show();

                    Log.d("########response: ","catched!!!!!!");
                    tv_ProductPrice.setText("ناموجود");
                }
                // Hidden after both success and a caught parse failure.
                gv_downloadingSingle.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                Log.d("MY_error: ",error.toString());
                gv_downloadingSingle.setVisibility(View.INVISIBLE);
                // A network error also blocks AddToCart, unlike the same error during the initial
                // load.
                checkAvailability = false;
                Toast.makeText(SingleProductActivity.this, "مشکل در اتصال به سرور , مجدد تلاش کنید", Toast.LENGTH_LONG).show();

            }
        });


        requestQueue.add(jsonObjectRequest);

    }
    /**
     * Offers sizes from a menu resource; any item except Menu.FIRST copies its title into the size
     * view, without triggering a refresh.
     */
    private void OpenSizesMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu_squre_sizes, popup.getMenu());


        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem mItem) {
                switch (mItem.getItemId()) {
                    case Menu.FIRST:
                        break;
                    default:
                        tv_sizeOption.setText(mItem.getTitle());
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
        popup.show();
    }

    /**
     * Returns true only when an active network exists and reports both available and connected; no
     * active network counts as offline.
     */
    public boolean IsConnectedToInternet(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if(info!=null){
            if(info.isAvailable() && info.isConnected()){
                return true;
            }
            else{
                return false;
            }

        }
        else{
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Closing directly finishes the activity without any other back handling.
        finish();
    }

    /**
     * Fetches every design for a fixed stamp type of 1, rebuilds items from the response, and
     * attaches a new StampAdapter to a design dialog.
     */
    public void SetStampsPopup(){
        gv_downloadingSingle.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject js = new JSONObject();
        try {
            js.put("requestCode", 12348765);
            js.put("requestStampType",1);



        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,stampsPostUrl, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.stop();
                Log.d("$$$$$ MY_response: ",response.toString());
                items.clear();
                // Here the response root itself is keyed "0", "1", ..., and length counts every
                // top-level key, so any non-index key shifts the count.
                for(int i=0;i<response.length();i++){
                    // If a lookup fails the empty object stays in place, its "id" lookup then
                    // throws and is logged, and that entry is skipped; example: keys "0" and "2"
                    // give length 2, "1" is skipped and "2" is never read.
                    JSONObject singleResult = new JSONObject();
                    try {
                        singleResult = (JSONObject) response.get(String.valueOf(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        items.add(new StampDataModel((Integer)singleResult.get("id"),String.valueOf(singleResult.get("stampName")),String.valueOf(singleResult.get("stampImageFile"))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("$$$$$ MY_error: ",response.toString());
                // The animation is hidden before the dialog is built, once items holds every entry
                // that parsed.
                gv_downloadingSingle.setVisibility(View.INVISIBLE);
                final Dialog stampsListMenu = new Dialog(SingleProductActivity.this);
                stampsListMenu.setContentView(R.layout.stamps_list);
                rv_stampsList = stampsListMenu.findViewById(R.id.rv_stampsList);
                stampsListAdapter = new StampAdapter(SingleProductActivity.this,R.layout.single_stamp_item,items, tv_stampOptId,stampsListMenu);
                rv_stampsList.setLayoutManager(new GridLayoutManager(SingleProductActivity.this,2));
                rv_stampsList.setAdapter(stampsListAdapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                Log.d("MY_error: ",error.toString());
                gv_downloadingSingle.setVisibility(View.INVISIBLE);
                Toast.makeText(SingleProductActivity.this, "مشکل در ارتباط با سرور", Toast.LENGTH_SHORT).show();

            }
        });

        // This request alone waits 50000 ms, in one attempt that is not resent.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);


    }

    /**
     * Opens the cart only for an authenticated user with at least one stored item; otherwise a
     * toast explains why not.
     */
    public void ShowCart(View v){
        if(dbHelper.IsAuthUser()){
            if(dbHelper.CartCounter() == 0){
                Toast.makeText(this, "سبد خرید شما خالی است", Toast.LENGTH_LONG).show();
            }
            else{
                startActivity(new Intent(SingleProductActivity.this , CartActivity.class));
            }


        }
        else{
            Toast.makeText(this, "ابتدا باید وارد حساب کاربری خود شوید", Toast.LENGTH_LONG).show();
        }

    }

    public void AddToCart(View v){
        if(dbHelper.IsAuthUser()){
            // Set false by any failed refresh in GetSecondaryVolleyData. catNumber stays null until
            // the initial load has parsed, and the cart needs it.
            if(!checkAvailability || catNumber == null){
                Toast.makeText(this, "عدم امکان افزودن به سبد", Toast.LENGTH_SHORT).show();
            }
            else{
                // A stamped type (1 or 2) requires a chosen design; tag "0" means none has been
                // picked since the last stamp type change.
                if(changedStampType != 0 && tv_stampOptId.getTag().toString().equals("0")){
                    Toast.makeText(this, "یک طرح را انتخاب کنید", Toast.LENGTH_SHORT).show();

                }
                else{
                    // General products store corner as "1" or "0", the stamp type as text, both
                    // category numbers and the chosen design id.
                    if(productCategory.equals("general")){
                        String corner = "0";
                        if(sw_cornerOption.isChecked()){
                            corner = "1";
                        }
                        // catNumber and productSecondCategory come from the initial load, which the
                        // check above waits for.
                        dbHelper.AddToCart(UniqueId,String.valueOf(tv_singleTitle.getText())
                                ,Integer.valueOf(String.valueOf(tv_ProductAmount.getText()))
                                ,String.valueOf(tv_sizeOption.getText()),price,weight,picFileName,String.valueOf(changedStampType),corner,Integer.valueOf(catNumber),Integer.valueOf(productSecondCategory),Integer.valueOf(tv_stampOptId.getTag().toString()));
                    }
                    else{
                        // Other categories store size "0", stamp type "0", corner "0", second
                        // category 0 and design 0, since their options panel is hidden.
                        dbHelper.AddToCart(UniqueId,String.valueOf(tv_singleTitle.getText())
                                ,Integer.valueOf(String.valueOf(tv_ProductAmount.getText()))
                                ,"0",price,weight,picFileName,"0","0",Integer.valueOf(catNumber),0,0);
                    }
                    // The badge is reread from the database after each add rather than
                    // incremented.
                    tv_single_cart_badge.setText(dbHelper.CartCounter().toString());
                }
            }



        }
        else{
            Toast.makeText(this, "ابتدا باید وارد حساب کاربری خود شوید", Toast.LENGTH_LONG).show();
        }
    }
    public void SingleBack(View view) {
        // Same effect as the back button: the activity finishes.
        finish();
    }

    /**
     * Lists the sizes from the last initial load in a dialog; a tap sets the size text, reprices
     * with the current stamp type without reloading designs, then closes the dialog.
     */
    public void ShowSizesPopup(View view){
        final Dialog sizesListMenu = new Dialog(SingleProductActivity.this);
        sizesListMenu.setContentView(R.layout.products_sizes_list_item);
        lv_sizes = sizesListMenu.findViewById(R.id.lv_sizes);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_list_item_1,sizesArray);
        lv_sizes.setAdapter(adapter);
        sizesListMenu.show();
        lv_sizes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which_item, long id) {
                tv_sizeOption.setText(sizesArray.get(which_item));
                // Runs after the text is set, because GetSecondaryVolleyData reads the size from
                // tv_sizeOption.
                GetSecondaryVolleyData(false);
                sizesListMenu.cancel();

            }
        });
    }



    /**
     * Each stamp type choice sets the label, stores the type code in changedStampType, clears the
     * chosen design and reprices; only the stamped types reload designs and open the picker.
     */
    private void OpenStampsMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.stamps_menu, popup.getMenu());


        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem mItem) {
                switch (mItem.getItemId()) {
                    // This item has no action.
                    case NEW_MENU_ID:
                        break;
                    case R.id.printStamp:
                        tv_stampOption.setText("چاپی");
                        // Picking a stamped type reloads prices and designs; the design chosen
                        // under the other type is cleared, so the picker must set a new one.
                        changedStampType = 2;
                        tv_stampOptId.setTag("0");
                        tv_stampOptId.setText("");
                        GetSecondaryVolleyData(true);
                        break;
                    case R.id.cutStamp:
                        tv_stampOption.setText("برشی");
                        // Same reset as the printed type, with code 1.
                        changedStampType = 1;
                        tv_stampOptId.setTag("0");
                        tv_stampOptId.setText("");
                        GetSecondaryVolleyData(true);
                        break;
                    case R.id.simpleStamp:
                        tv_stampOption.setText("ساده");
                        // Plain type 0 needs no design, so the refresh skips the design list and
                        // AddToCart skips the design check.
                        changedStampType = 0;
                        selectedStamp = 0;
                        tv_stampOptId.setTag("0");
                        tv_stampOptId.setText("");
                        GetSecondaryVolleyData(false);
                        break;

                    default:


                }
                return false;
            }
        });
        popup.show();
    }

}
