/*
 * Lets the user log in, view and edit their profile, change their password and sign out, using a
 * local database row for the signed-in user and three JSON POST endpoints. When started with
 * localLoginStatus 1, the login form is hidden and the profile is fetched with the stored username
 * and token; otherwise the login form stays visible. A successful login stores the user locally
 * and closes the screen. Profile and password edits send the token that the profile fetch
 * returned. Each request creates its own Volley queue and shows a loading GIF, which both the
 * success and error callbacks hide again.
 */
package ir.quaravik.onlinelaser;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class UserPageActivity extends AppCompatActivity implements View.OnClickListener {

    GifImageView gv_downloadingUserData;
    TextView tv_profileUsername, tv_profileEmail, tv_profileProvince, tv_logoutIcon;
    EditText et_profileName, et_profilePhone, et_profileAddress, et_profilePostalCode, et_profileInsta,
                et_loginUsername, et_loginPassword, et_profilePassword, et_profilePasswordRepeat;
    ConstraintLayout cl_login;
    ScrollView sv_profile;

    String postUrlForUserData = "https://shop.example/api/getuserdata";
    String postUrlForLogin = "https://shop.example/api/login_to_account";
    String postUrlForEdit = "https://shop.example/api/edit_account";
    /**
     * Filled only from a profile fetch response, and edit requests send this value. An edit sent
     * before that fetch completes therefore carries no token from the server.
     */
    String api_token;

    DatabaseHelper dbHelper;
    String localUsername, localToken;
    /**
     * Taken from the starting intent: 1 shows the profile, while any other value, or a missing
     * extra (0), keeps the login form.
     */
    Integer localLoginStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_page);
        gv_downloadingUserData = findViewById(R.id.gv_downloadingUserData);
        tv_profileUsername = findViewById(R.id.tv_profileUsername);
        et_profileName = findViewById(R.id.et_profileName);
        et_profilePhone = findViewById(R.id.et_profilePhone);
        tv_profileEmail = findViewById(R.id.tv_profileEmail);
        et_profilePostalCode = findViewById(R.id.et_profilePostalCode);
        et_profileAddress = findViewById(R.id.et_profileAddress);
        tv_profileProvince = findViewById(R.id.tv_profileProvince);
        cl_login = findViewById(R.id.cl_login);
        sv_profile = findViewById(R.id.sv_profile);
        et_loginPassword = findViewById(R.id.et_loginPassword);
        et_profilePassword = findViewById(R.id.et_profilePassword);
        et_profilePasswordRepeat = findViewById(R.id.et_profilePasswordRepeat);
        et_loginUsername = findViewById(R.id.et_loginUsername);
        et_profileInsta = findViewById(R.id.et_profileInsta);
        tv_logoutIcon = findViewById(R.id.tv_logoutIcon);

        dbHelper = new DatabaseHelper(this);
        localLoginStatus = getIntent().getIntExtra("localLoginStatus", 0);

        tv_profileProvince.setOnClickListener(this);
        // A view holds a single click listener, so this one replaces the activity set on the
        // previous line, and taps open the province menu.
        tv_profileProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenProvinceMenu(view);
            }
        });

        if(localLoginStatus == 1){
            cl_login.setVisibility(View.GONE);
            sv_profile.setVisibility(View.VISIBLE);
            tv_logoutIcon.setVisibility(View.VISIBLE);
            VolleyForUserData();
        }
    }

    /**
     * Requires a stored user row, because username and api_token are read from the first cursor
     * row right after moveToFirst.
     */
    public void VolleyForUserData(){
        gv_downloadingUserData.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(this);
        JSONObject jsonBody = new JSONObject();
        Cursor cursor = dbHelper.GetUserData();
        cursor.moveToFirst();
        localUsername = cursor.getString(cursor.getColumnIndex("username"));
        localToken = cursor.getString(cursor.getColumnIndex("api_token"));
        cursor.close();
        try {
            jsonBody.put("username", localUsername);
            jsonBody.put("api_token", localToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, postUrlForUserData, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Each call builds its own queue, so stopping it once the single request has
                // answered ends that queue's worker threads.
                queue.stop();
                try{
                    // Each get throws JSONException for a missing key, which skips the remaining
                    // fields; the loader is still hidden afterward.
                    tv_profileUsername.setText(String.valueOf(response.get("username")));
                    et_profileName.setText(String.valueOf(response.get("name")));
                    et_profilePhone.setText(String.valueOf(response.get("phoneNumber")));
                    tv_profileEmail.setText(String.valueOf(response.get("email")));
                    et_profileInsta.setText(String.valueOf(response.get("pageAddress")));
                    et_profilePostalCode.setText(String.valueOf(response.get("postalCode")));
                    et_profileAddress.setText(String.valueOf(response.get("address")));
                    // The key is spelled "provience" here and in the edit payload, so both the
                    // reading and the sending side must keep that spelling.
                    tv_profileProvince.setText(String.valueOf(response.get("provience")));
                    api_token = String.valueOf(response.get("api_token"));
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
                gv_downloadingUserData.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.d("MY_error: ",error.toString());
                gv_downloadingUserData.setVisibility(View.INVISIBLE);
                Toast.makeText(UserPageActivity.this, "مشکل در استخراج اطلاعات", Toast.LENGTH_SHORT).show();
            }
        });
        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread, so they can update views directly.
        queue.add(jsonObjectRequest);
    }

    public void VolleyForLogin(){
        gv_downloadingUserData.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(this);
        JSONObject jsonBody = new JSONObject();
        try {
            // The same fixed request code is sent with every login attempt.
            jsonBody.put("requestCode", 12348765);
            jsonBody.put("username", et_loginUsername.getText().toString());
            jsonBody.put("password", et_loginPassword.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, postUrlForLogin, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                queue.stop();
                try{
                    // The server signals bad credentials by returning the username "No_account1";
                    // any other value is treated as a real account.
                    if(response.get("username").equals("No_account1")){
                        Toast.makeText(UserPageActivity.this, "نام کاربری یا پسورد اشتباه است", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // Stores id, name, username and token locally. The id is parsed from its
                        // string form, so a JSON value of 42 or "42" both become 42.
                        dbHelper.SetUserData(Integer.valueOf(response.get("id").toString()), response.get("name").toString(), response.get("username").toString(), response.get("api_token").toString());
                        // Closing here returns to the previous screen with the user now stored
                        // locally.
                        finish();
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
                gv_downloadingUserData.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.d("MY_error: ", error.toString());
                gv_downloadingUserData.setVisibility(View.INVISIBLE);
                Toast.makeText(UserPageActivity.this, "مشکل در اتصال به سرور", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * requestType chooses the payload: "changeProfile" sends every profile field, "changePass"
     * sends only the new password, and any other value sends an empty body. Both variants identify
     * the user by the displayed username and the api_token field.
     */
    public void VolleyForEditProfile(String requestType){
        gv_downloadingUserData.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(this);
        JSONObject jsonBody = new JSONObject();
        if(requestType.equals("changeProfile")) {
            try {
                jsonBody.put("requestType", requestType);
                jsonBody.put("username", tv_profileUsername.getText().toString());
                jsonBody.put("api_token", api_token);
                jsonBody.put("name", et_profileName.getText().toString());
                jsonBody.put("phoneNumber", et_profilePhone.getText().toString());
                jsonBody.put("pageAddress", et_profileInsta.getText().toString());
                jsonBody.put("provience", tv_profileProvince.getText().toString());
                jsonBody.put("address", et_profileAddress.getText().toString());
                jsonBody.put("postalCode", et_profilePostalCode.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(requestType.equals("changePass")){
            try {
                jsonBody.put("requestType", requestType);
                jsonBody.put("username", tv_profileUsername.getText().toString());
                jsonBody.put("api_token", api_token);
                jsonBody.put("password", et_profilePassword.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, postUrlForEdit, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                queue.stop();
                try{
                    // A status of 1 means success. For a profile change, only the new name is also
                    // copied into the local user row.
                    if(response.getInt("status") == 1){
                        if(requestType.equals("changeProfile")){
                            dbHelper.EditUserData(et_profileName.getText().toString());
                        }
                        Toast.makeText(UserPageActivity.this, "اطلاعات با موفقیت بروزرسانی شد", Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(UserPageActivity.this, "مشکلی در بروزرسانی اطلاعات", Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e){
                    // Any exception, including a missing status key, lands here and is reported as
                    // an update failure.
                    e.printStackTrace();
                    Log.d("####MY_err: ", e.toString());
                    Toast.makeText(UserPageActivity.this, "مشکل در بروزرسانی اطلاعات", Toast.LENGTH_LONG).show();
                }
                gv_downloadingUserData.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.d("MY_error: ", error.toString());
                gv_downloadingUserData.setVisibility(View.INVISIBLE);
                Toast.makeText(UserPageActivity.this, "مشکل در اتصال به سرور", Toast.LENGTH_LONG).show();
            }
        });
        queue.add(jsonObjectRequest);
    }

    public void LoginAttempt(View v){
        VolleyForLogin();
    }

    public void EditAttempt(View v){
        // The clicked view's tag selects the request type and is passed through unchanged.
        if(v.getTag().toString().equals("changePass")){
            // length() > 7 means at least 8 characters: "abcdefgh" (8) passes and "abcdefg" (7) is
            // rejected.
            if(et_profilePassword.length() > 7) {
                // The request is sent only when both password fields match exactly; on a mismatch
                // nothing goes to the server.
                if (et_profilePassword.getText().toString().equals(et_profilePasswordRepeat.getText().toString())) {
                    VolleyForEditProfile(v.getTag().toString());
                } else {
                    Toast.makeText(this, "رمز عبور ها منطبق نیستند", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this, "رمز عبور باید حداقل 8 کاراکتر باشد", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            VolleyForEditProfile(v.getTag().toString());
        }
    }

    @Override
    public void onClick(View view) {
    }

    private void OpenProvinceMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_province, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The chosen menu title becomes the province text, which a later profile edit
                // sends as "provience".
                tv_profileProvince.setText(menuItem.getTitle());
                return false;
            }
        });
        popup.show();
    }

    public void ShowRegisterActivity(View v){
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        // Finishing here removes this screen, so going back from registration skips it.
        finish();
    }

    public void SignOutFromAccount(View v){
        // Removes the stored user locally only; no server request is made.
        dbHelper.DeleteUserData();
        finish();
    }

    public void CloseUserActivity(View v){
        finish();
    }
}
