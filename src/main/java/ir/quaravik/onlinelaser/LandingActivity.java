/*
 * Home screen showing a slider image, a horizontal strip of top banners fetched from the server,
 * and the stored user's name with a cart badge. It also offers entry points to product categories,
 * the cart, orders, the user page, contact details and the festival screen. onCreate reads the
 * stored settings once to fill the banner and page texts, pick the title, remember
 * isFestivalActive and decide whether to offer an update, then always starts the banner request.
 * checkLocalUser runs in onCreate and again in onResume to keep the name, badge and
 * localLoginStatus current. Back is intercepted so the user is asked before the process exits.
 */
package ir.quaravik.onlinelaser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class LandingActivity extends AppCompatActivity {

    TopBannerAdapter topBannerAdapter;
    /**
     * Most of these are bound in onCreate, but the four contact fields are reassigned each time
     * ShowAboutUs builds its dialog.
     */
    TextView tv_submit_order_btn, tv_userText, tv_landing_cart_badge, tv_landing_cart_badge_bg, tv_mobileTxt, tv_socialTxt, tv_bankCardTxt, tv_siteTxt, tv_submit_order_txt, tv_titleText, tv_banner1_subTitle1, tv_banner1_subTitle2;
    HorizontalScrollView hsv_landing;
    RecyclerView rv_landing;
    String postUrl = "https://store.example/api/get_topbanner_list";
    DatabaseHelper dbHelper;
    /**
     * VolleyForTopBanner clears and refills this list, then gives it to a new TopBannerAdapter.
     */
    public List<AllProductsDataModel> items;
    GifImageView gv_downloadingBanner;
    /**
     * Holds 1 when GetUserData returns at least one row, else 0. It is sent to UserPageActivity as
     * an extra.
     */
    Integer localLoginStatus;
    /**
     * Used only during onCreate and closed once the settings have been read.
     */
    Cursor settingsCursor;
    /**
     * Stays null unless CheckSetting succeeds in onCreate, which is why OpenFestival compares it
     * null-safely.
     */
    String isFestivalActive;

    ImageView iv_slider1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        tv_submit_order_btn = findViewById(R.id.tv_submit_order_btn);
        tv_landing_cart_badge = findViewById(R.id.tv_landing_cart_badge);
        tv_landing_cart_badge_bg = findViewById(R.id.tv_landing_cart_badge_bg);
        tv_banner1_subTitle1 = findViewById(R.id.tv_banner1_subTitle1);
        tv_banner1_subTitle2 = findViewById(R.id.tv_banner1_subTitle2);
        tv_submit_order_txt = findViewById(R.id.tv_submit_order_txt);
        tv_userText = findViewById(R.id.tv_userText);
        hsv_landing = findViewById(R.id.hsv_landing);
        rv_landing = findViewById(R.id.rv_landing);
        tv_titleText = findViewById(R.id.tv_titleText);
        gv_downloadingBanner = findViewById(R.id.gv_downloadingBanner);
        iv_slider1 = findViewById(R.id.iv_slider1);

        String slider1Url = "https://store.example/storage/images/slider/slider1.jpg";
        // Picasso loads the fixed slider image into iv_slider1 asynchronously, without blocking
        // onCreate.
        Picasso.get().load(slider1Url).into(iv_slider1);

        items = new ArrayList<>();

        dbHelper = new DatabaseHelper(LandingActivity.this);

        // Runs before the settings are read, and onResume repeats it right after onCreate.
        checkLocalUser();

        settingsCursor = dbHelper.GetSetting();
        // The cursor is positioned first and then guarded by CheckSetting. Without settings, none
        // of the texts below are set and no update check happens.
        settingsCursor.moveToFirst();

        if (dbHelper.CheckSetting()) {

            tv_submit_order_txt.setText(settingsCursor.getString(settingsCursor.getColumnIndex("middlePageText")));
            tv_banner1_subTitle1.setText(settingsCursor.getString(settingsCursor.getColumnIndex("ban1_title")));
            tv_banner1_subTitle2.setText(settingsCursor.getString(settingsCursor.getColumnIndex("ban1_subtitle")));
            // Read as an int for the version comparison below.
            Integer onlineLastVersion = settingsCursor.getInt(settingsCursor.getColumnIndex("onlineLastVersion"));
            isFestivalActive = settingsCursor.getString(settingsCursor.getColumnIndex("isFestivalActive"));


            // Only the exact string "1" selects the festival title; any other stored value gives
            // the plain title.
            if (isFestivalActive.equals("1")) {
                tv_titleText.setText("جشنواره آنلاین لیزر");
            } else {
                tv_titleText.setText("آنلاین لیزر");
            }

            // Shows the raw isFestivalActive value in a short toast.
            Toast.makeText(LandingActivity.this, settingsCursor.getString(settingsCursor.getColumnIndex("isFestivalActive"))
                    , Toast.LENGTH_SHORT).show();

            // Logs both values that the comparison below uses.
            Log.d("####onlineLastVersion", String.valueOf(settingsCursor.getInt(settingsCursor.getColumnIndex("onlineLastVersion"))));
            Log.d("#######BuildConfig", String.valueOf(BuildConfig.VERSION_CODE));
            if (IsConnectedToInternet()) {
                // The update prompt needs a connection and a stored onlineLastVersion greater than
                // the app's version code. For example, with code 4, 5 prompts and 4 does not.
                if (onlineLastVersion > BuildConfig.VERSION_CODE) {
                    FetchLastVersion();
                }
            }
        }
        settingsCursor.close();
        // Runs whether or not settings exist and without a connectivity check. Offline, it ends in
        // the error toast.
        VolleyForTopBanner();

    }

    /**
     * Maps the clicked view's tag to extras for CategoryActivity. Tag "3" gives category
     * "exclusive" with stamp type 0. Any other tag must parse as an integer and gives "general"
     * with that number; for example, tag "2" gives general and 2. A non-numeric tag makes parseInt
     * throw NumberFormatException.
     */
    public void GotoProductsList(View view) {

        String tag = view.getTag().toString();
        String wantedCategory;
        Integer stampType;

        if (tag.equals("3")) {
            wantedCategory = "exclusive";
            stampType = 0;
        } else {
            wantedCategory = "general";
            stampType = Integer.parseInt(tag);
        }

        Intent intentToCategory = new Intent(LandingActivity.this, CategoryActivity.class);
        intentToCategory.putExtra("wantedCategory", wantedCategory);
        intentToCategory.putExtra("stampType", stampType);

        startActivity(intentToCategory);
    }

    /**
     * Same two gates as the festival screen: signed in according to IsAuthUser, then a non-zero
     * CartCounter.
     */
    public void ShowCart(View view) {

        if (dbHelper.IsAuthUser()) {

            if (dbHelper.CartCounter() == 0) {
                Toast.makeText(LandingActivity.this, "سبد خرید شما خالی است", Toast.LENGTH_LONG).show();
            } else {
                Intent cart = new Intent(LandingActivity.this, CartActivity.class);
                startActivity(cart);
            }

        } else {
            Toast.makeText(this, "ابتدا باید وارد حساب کاربری خود شوید", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Follows the same request and parsing flow as the festival list, but posts to the banner
     * endpoint. The loading GIF is hidden by whichever listener runs.
     */
    private void VolleyForTopBanner() {

        gv_downloadingBanner.setVisibility(View.VISIBLE);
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
                // Entries are keyed from "0" to length-1. A missing key or field skips its entry
                // through the caught JSONException.
                for (int i = 0; i < response.length(); i++) {

                    JSONObject object = new JSONObject();
                    try {
                        object = (JSONObject) response.get(String.valueOf(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Only four fields come from each entry; the rest are fixed values.
                        items.add(new AllProductsDataModel(1, (Integer) object.get("uniqueId"), String.valueOf(object.get("productTitle")), "0", 0, (Integer) object.get("productCategory"), 0, String.valueOf(object.get("picFileName")), "0"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                gv_downloadingBanner.setVisibility(View.INVISIBLE);
                topBannerAdapter = new TopBannerAdapter(LandingActivity.this, R.layout.single_top_banner_list_item, items);
                // Horizontal and reversed, so item 0 is laid out at the end side of the strip
                // instead of the start.
                LinearLayoutManager layoutManager = new LinearLayoutManager(LandingActivity.this, LinearLayoutManager.HORIZONTAL, true);
                layoutManager.setReverseLayout(true);
                layoutManager.setSmoothScrollbarEnabled(true);
                rv_landing.setLayoutManager(layoutManager);
                rv_landing.setAdapter(topBannerAdapter);
            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.d("MY_error: ", String.valueOf(error));
                gv_downloadingBanner.setVisibility(View.INVISIBLE);
                Toast.makeText(LandingActivity.this, "مشکل در ارتباط با سرور", Toast.LENGTH_SHORT).show();
            }
        });

        // One attempt of up to 50 s, not resent.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkLocalUser();
    }

    /**
     * Called from onCreate and onResume. A non-empty GetUserData cursor counts as signed in: the
     * first row's name is shown, and the badge pair becomes visible with the CartCounter value. An
     * empty cursor sets localLoginStatus to 0, puts a fixed label in tv_userText and hides both
     * badge views, leaving the badge text as it was.
     */
    public void checkLocalUser() {
        Cursor cursor = dbHelper.GetUserData();
        if (cursor.getCount() > 0) {
            localLoginStatus = 1;
            cursor.moveToFirst();
            tv_userText.setText(cursor.getString(cursor.getColumnIndex("name")));

            tv_landing_cart_badge.setVisibility(View.VISIBLE);
            tv_landing_cart_badge_bg.setVisibility(View.VISIBLE);
            tv_landing_cart_badge.setText(dbHelper.CartCounter().toString());
        } else {
            localLoginStatus = 0;
            tv_userText.setText("ورود");
            tv_landing_cart_badge.setVisibility(View.INVISIBLE);
            tv_landing_cart_badge_bg.setVisibility(View.INVISIBLE);
        }
        cursor.close();
    }

    /**
     * Passes localLoginStatus as it was set by the latest checkLocalUser call.
     */
    public void ShowUserPage(View view) {
        Intent userActivity = new Intent(LandingActivity.this, UserPageActivity.class);
        userActivity.putExtra("localLoginStatus", localLoginStatus);
        startActivity(userActivity);
    }

    /**
     * Opens order history only when IsAuthUser is true.
     */
    public void OpenOrdersHistory(View view) {
        if (dbHelper.IsAuthUser()) {
            Intent ordersHistory = new Intent(LandingActivity.this, OrdersHistoryActivity.class);
            startActivity(ordersHistory);
        } else {
            Toast.makeText(this, "ابتدا باید وارد حساب کاربری خود شوید", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates a new dialog on each call and fills its fields from the first settings row, but only
     * when CheckSetting returns true.
     */
    public void ShowAboutUs(View view) {

        Dialog contactDialog = new Dialog(LandingActivity.this);
        contactDialog.setContentView(R.layout.contact_popup);

        tv_mobileTxt = contactDialog.findViewById(R.id.tv_mobileTxt);
        tv_socialTxt = contactDialog.findViewById(R.id.tv_socialTxt);
        tv_bankCardTxt = contactDialog.findViewById(R.id.tv_bankCardTxt);
        tv_siteTxt = contactDialog.findViewById(R.id.tv_siteTxt);

        Cursor settingCursor = dbHelper.GetSetting();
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

    /**
     * Shown from onCreate under the version check there. Yes opens the fixed APK link with
     * ACTION_VIEW, leaving the download to whatever app handles that link. The dialog is
     * cancelable, so tapping outside it or pressing back dismisses it the same way as No.
     */
    public void FetchLastVersion() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LandingActivity.this);
        alertDialogBuilder.setTitle("نصب آخرین نسخه");
        alertDialogBuilder.setMessage("نسخه جدیدی از برنامه وجود دارد . آیا این نسخه را دانلود میکنید؟");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Uri link = Uri.parse("https://store.example/storage/images/ol_last_version.apk");

                Intent opener = new Intent(Intent.ACTION_VIEW, link);

                startActivity(opener);
            }
        });

        alertDialogBuilder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, just close
                // the dialog box and do nothing
                dialog.cancel();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Same check as in FestivalActivity: true only for a non-null active network that is both
     * available and connected.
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
     * Overrides back without calling super, so back never closes the screen directly and always
     * goes through the exit dialog.
     */
    public void onBackPressed() {
        backButtonHandler();
    }

    public void backButtonHandler() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LandingActivity.this);
        alertDialogBuilder.setTitle("خروج از برنامه");
        alertDialogBuilder.setMessage("آیا میخواهید از برنامه خارج شوید؟");
        alertDialogBuilder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Yes ends the whole process with System.exit(0) instead of finishing the
                // activity.
                System.exit(0);
            }
        });

        alertDialogBuilder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, just close
                // the dialog box and do nothing
                dialog.cancel();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Does nothing unless isFestivalActive is exactly "1". Putting the literal on the left stops a
     * null value, as when settings were missing, from throwing.
     */
    public void OpenFestival(View view) {
        if("1".equals(isFestivalActive)){
            Intent fesIntent = new Intent(LandingActivity.this, FestivalActivity.class);
            startActivity(fesIntent);
        }
    }
}
