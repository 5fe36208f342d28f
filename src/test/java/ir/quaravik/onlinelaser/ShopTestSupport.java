package ir.quaravik.onlinelaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app's screens the way its own code joins them. */
final class ShopTestSupport {

    static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // Robolectric does not create the manifest's providers: the host's part
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity that `from` asked for, which must be of this type. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /** Runs the main looper while Volley's and Picasso's threads work, until done or 20 s. */
    static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The view of a list's row, once the list has its adapter and has laid that row out. */
    static View row(RecyclerView list, int position) {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Picks an item of the popup menu that is showing (the app's PopupMenus). */
    static void pickFromPopupMenu(int position) {
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, position, position);
    }

    /** Fills RegisterActivity's form with a valid registration and sends it. */
    static RegisterActivity register(String username, String password) {
        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.et_signUsername, username);
        for (int id : new int[]{R.id.et_signName, R.id.et_signPhone, R.id.et_signAddress}) {
            type(register, id, "x");
        }
        type(register, R.id.tv_signProvince, "تهران");
        type(register, R.id.et_signPassword, password);
        type(register, R.id.et_signPasswordRepeat, password);
        register.RegisterAttempt(null);
        return register;
    }

    /** Registers a new account, which RegisterActivity stores as the signed-in user. */
    static String signUp(String password) {
        String username = "user" + System.nanoTime();
        idleUntil(register(username, password)::isFinishing);
        return username;
    }

    /** The settings row as the splash stores it, with this postPrice and appLastVersion. */
    static void storeSettings(String postPrice, int appLastVersion) throws Exception {
        JSONObject settings = new JSONObject().put("postPrice", postPrice).put("appLastVersion", appLastVersion)
                .put("isFestivalActive", "1");
        for (String key : new String[]{"mobile", "instagram", "website", "middlePageText", "bankCardNumber",
                "bankAccountNumber", "bankShebaNumber", "ban1_title", "ban1_subtitle", "ban1_imageFile", "ban2_title",
                "ban2_subtitle", "ban2_imageFile", "ban3_title", "ban3_subtitle", "ban3_imageFile"}) {
            settings.put(key, key + "-value");
        }
        db().UpdateSetting(settings);
    }

    /** One cart row of a general product: uniqueId, price, weight, amount, design and corner. */
    static void addToCart(int uniqueId, String price, int weight, int amount, int stampId, String corner) {
        db().AddToCart(uniqueId, "product " + uniqueId, amount, "10x10", price, weight, "round.jpg", "1", corner, 1, 4, stampId);
    }
}
