/*
 * Collects sign-up fields, validates them locally, then posts them as JSON to the account-creation
 * endpoint. RegisterAttempt checks the required fields, the province choice and the password rules
 * in that order. It shows one toast for the first failure and calls VolleyForRegister only when
 * all checks pass. The response callback reports a duplicate username or email, or on success
 * stores id, name, username and api_token through DatabaseHelper.SetUserData and finishes the
 * activity. The province comes from a popup menu rather than typing.
 */
package ir.quaravik.onlinelaser;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    EditText et_signUsername , et_signName, et_signPhone, et_signEmail, et_signAddress, et_signPostalCode, et_signPassword, et_signInsta, et_signPasswordRepeat;
    TextView tv_signProvince;
    GifImageView gv_downloadingSign;

    String postUrlForRegister = "https://shop.example/api/create_account";

    DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        gv_downloadingSign = findViewById(R.id.gv_downloadingSign);

        et_signUsername = findViewById(R.id.et_signUsername);
        et_signName = findViewById(R.id.et_signName);
        et_signPhone = findViewById(R.id.et_signPhone);
        et_signEmail = findViewById(R.id.et_signEmail);
        et_signPostalCode = findViewById(R.id.et_signPostalCode);
        et_signAddress = findViewById(R.id.et_signAddress);
        tv_signProvince = findViewById(R.id.tv_signProvince);
        et_signPassword = findViewById(R.id.et_signPassword);
        et_signInsta = findViewById(R.id.et_signInsta);
        et_signPasswordRepeat = findViewById(R.id.et_signPasswordRepeat);

        dbHelper = new DatabaseHelper(RegisterActivity.this);

        // The second setOnClickListener call replaces this activity as the listener, so only the
        // menu listener handles province taps.
        tv_signProvince.setOnClickListener(this);
        tv_signProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProvinceMenu(v);
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    public void RegisterAttempt(View view) {


        // Address, username, phone and name must be non-empty, and the province text must no
        // longer equal the fixed prompt string. Email, postal code and the page field are optional
        // here.
        if (et_signAddress.length() >= 1 && et_signUsername.length() >= 1 && et_signPhone.length() >= 1 && et_signName.length() >= 1  && !tv_signProvince.getText().toString().equals("انتخاب کنید")){
            // length() > 7 means at least 8 characters, so 7 is rejected and 8 passes. The repeat
            // must then match exactly, including case and spaces.
            if ((et_signPassword.length() > 7)){
                if (et_signPassword.getText().toString().equals(et_signPasswordRepeat.getText().toString())){

                    VolleyForRegister();
                }else {
                    Toast.makeText(this , "رمز عبور ها منطبق نیستند" , Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(this , "رمز عبور باید حداقل 8 کاراکتر باشد" , Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this , "فیلد ها را با دقت پر کنید" , Toast.LENGTH_SHORT).show();
        }




    }


    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void OpenProvinceMenu(View view) {
        PopupMenu popup = new PopupMenu(this , view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_province , popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // Only a default branch exists, so any item's title becomes the province text;
                // returning false reports the click as not consumed.
                switch (menuItem.getItemId()){

                    default:
                        tv_signProvince.setText(menuItem.getTitle());
                        break;
                }

                return false;
            }});
        popup.show();
    }



    public void VolleyForRegister (){

        // The indicator is hidden again in both callbacks.
        gv_downloadingSign.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(this);

        //////////////// POST DATA IN JSON TYPE /////////////////////
        JSONObject j = new JSONObject();


        try {
            j.put("requestCode", 12348765);
            j.put("username", et_signUsername.getText().toString());

            j.put("name", et_signName.getText().toString());
            j.put("phoneNumber", et_signPhone.getText().toString());
            j.put("pageAddress", et_signInsta.getText().toString());

            // The key "provience" is used exactly as spelled, and renaming it changes what the
            // endpoint receives. The password is sent as typed.
            j.put("provience", tv_signProvince.getText().toString());
            j.put("address", et_signAddress.getText().toString());
            j.put("postalCode", et_signPostalCode.getText().toString());

            j.put("password", et_signPassword.getText().toString());
            j.put("email", et_signEmail.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }



        final JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, postUrlForRegister,j, new Response.Listener<JSONObject>() {



                    @Override
                    public void onResponse(JSONObject response) {
                        queue.stop();

                        try {
                            // Duplicates are signalled inside the username field. The literal
                            // strings "repetitive username" and "repetitive email" are checked
                            // before the response is treated as a new account.
                            if(response.get("username").equals("repetitive username")){
                                Toast.makeText(RegisterActivity.this, "نام کاربری تکراری است", Toast.LENGTH_LONG).show();
                            }
                            else if(response.get("username").equals("repetitive email")){
                                Toast.makeText(RegisterActivity.this, "ایمیل تکراری است", Toast.LENGTH_LONG).show();
                            }else {
                                // On success the id is parsed from its string form and saved, with
                                // name, username and api_token, as the session before finishing. A
                                // missing key or a non-numeric id throws into the catch, which
                                // shows the send-failure toast instead.
                                Toast.makeText(RegisterActivity.this, "اطلاعات با موفقیت ثبت شد", Toast.LENGTH_LONG).show();

                                //////// Update session token ///////////
                                dbHelper.SetUserData(
                                        Integer.valueOf(response.get("id").toString()),
                                        response.get("name").toString(),
                                        response.get("username").toString(),
                                        response.get("api_token").toString());


                                finish();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(RegisterActivity.this, "مشکل در ارسال اطلاعات", Toast.LENGTH_LONG).show();
                        }


                        // Runs after every branch, including after finish, so the indicator is
                        // always cleared.
                        gv_downloadingSign.setVisibility(View.INVISIBLE);
                    }



                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        Log.d("MY_error: ", error.toString());
                        gv_downloadingSign.setVisibility(View.INVISIBLE);
                        // Network, timeout and HTTP error responses all end here with only a log
                        // and a toast, and nothing is stored.
                        Toast.makeText(RegisterActivity.this , "مشکل در اتصال به سرور" , Toast.LENGTH_LONG).show();
                    }
                });

        queue.add(jsObjRequest);
    }

}
