/*
 * Shows the activity_main layout, waits one second, then either fetches server settings or moves
 * on at once when offline. When the fetch succeeds, the JSON response goes to
 * DatabaseHelper.UpdateSetting before moving on. When it fails, nothing is stored. Every path ends
 * by starting LandingActivity and finishing this activity, so this activity does not stay on the
 * back stack.
 */
package ir.quaravik.onlinelaser;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends AppCompatActivity {

    GifImageView gv_downloadingLunch;
    TextView tv;

    String PostUrl = "https://shop.example/api/get_settings_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // The Handler is bound to the main thread's looper because onCreate runs there, so the run
        // body and its network check execute on the UI thread after a 1000 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (IsConnectedToInternet()){
                    GetSettingsVolleyData();
                }else {
                    startActivity(new Intent(MainActivity.this , LandingActivity.class));
                    finish();
                }
            }
        }, 1000);

    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected; a null active network gives false.
     */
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

    public void GetSettingsVolleyData(){
        // Each call builds a fresh queue with its own worker threads, and both callbacks stop it
        // once the single request finishes so those threads do not linger.
        RequestQueue queue = Volley.newRequestQueue(this);
        JSONObject j = new JSONObject();
        try {
            j.put("requestCode", 12348765);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, PostUrl,j, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        queue.stop();
                        Log.d("MY_response: ", response.toString());

                        DatabaseHelper db = new DatabaseHelper(MainActivity.this);
                        db.UpdateSetting(response );



                        startActivity(new Intent(MainActivity.this , LandingActivity.class));
                        finish();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        Log.d("MY_error: ", error.toString());

                        // Errors are only logged, so the app still reaches LandingActivity with
                        // whatever settings were stored before.
                        startActivity(new Intent(MainActivity.this , LandingActivity.class));
                        finish();
                    }
                });

        queue.add(jsObjRequest);
    }

}
