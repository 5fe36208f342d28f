/*
 * Each test seeds the local tables through ShopTestSupport, launches a screen, then calls a
 * handler directly or clicks a view. It checks the toast, a view's visibility or the activity
 * started next. No ShopServer is started, so the checks cover refusals and local data only.
 */
package ir.quaravik.onlinelaser;

import static ir.quaravik.onlinelaser.ShopTestSupport.addToCart;
import static ir.quaravik.onlinelaser.ShopTestSupport.db;
import static ir.quaravik.onlinelaser.ShopTestSupport.follow;
import static ir.quaravik.onlinelaser.ShopTestSupport.launch;
import static ir.quaravik.onlinelaser.ShopTestSupport.storeSettings;
import static ir.quaravik.onlinelaser.ShopTestSupport.text;
import static ir.quaravik.onlinelaser.ShopTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens' jobs that need no server. */
@RunWith(RobolectricTestRunner.class)
public class LocalScreensTest {

    @Test
    public void singleOrderShowsTheArchivedOrder() {
        // Archives two rows under id 55: 1500 × 2 + 800 = 3800.
        addToCart(12, "1500", 200, 2, 3, "0");
        addToCart(7, "800", 100, 1, 0, "1");
        db().ArchiveCart(55);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleOrderActivity.class).putExtra("orderId", 55);
        SingleOrderActivity order = launch(SingleOrderActivity.class, intent);
        assertEquals(2, ((RecyclerView) order.findViewById(R.id.rv_orderList)).getAdapter().getItemCount());
        assertEquals("3800تومان", text(order, R.id.tv_allOrderPrice));

        // The same intent is reused with the extra overwritten; id 56 has no archived rows, so the
        // screen shows a toast instead of a list.
        launch(SingleOrderActivity.class, intent.putExtra("orderId", 56));
        assertEquals("اطلاعات مربوط به این خرید شما وجود ندارد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactDialogShowsTheSettings() throws Exception {
        // The contact dialog fills its views from the stored settings row.
        storeSettings("0-0-0-0-0-0-0-0-0-0-0", 4);
        LandingActivity landing = launch(LandingActivity.class);
        landing.ShowAboutUs(null);
        Dialog contact = ShadowDialog.getLatestDialog();
        assertEquals("mobile-value", ((TextView) contact.findViewById(R.id.tv_mobileTxt)).getText().toString());
        assertEquals("bankCardNumber-value", ((TextView) contact.findViewById(R.id.tv_bankCardTxt)).getText().toString());
    }

    @Test
    public void cartOpensOnlyForASignedInUserWithItems() {
        LandingActivity landing = launch(LandingActivity.class);
        // Three states in order: signed out is refused, signed in with an empty cart is refused,
        // and only with a row does the cart open.
        landing.ShowCart(null);
        assertEquals("ابتدا باید وارد حساب کاربری خود شوید", ShadowToast.getTextOfLatestToast());
        db().SetUserData(1, "Ali", "ali", "token");
        landing.ShowCart(null);
        assertEquals("سبد خرید شما خالی است", ShadowToast.getTextOfLatestToast());
        addToCart(12, "1500", 200, 1, 3, "0");
        landing.ShowCart(null);
        follow(landing, CartActivity.class);
    }

    @Test
    public void registrationRefusesBeforeSending() {
        RegisterActivity register = launch(RegisterActivity.class);
        // Everything but the province is filled, so the empty-field check fires first, before any
        // password check.
        for (int id : new int[]{R.id.et_signUsername, R.id.et_signName, R.id.et_signPhone, R.id.et_signAddress}) {
            type(register, id, "x");
        }
        type(register, R.id.et_signPassword, "1234567");
        register.RegisterAttempt(null);
        assertEquals("فیلد ها را با دقت پر کنید", ShadowToast.getTextOfLatestToast());

        // Province is typed into a TextView; then a 7-character password hits the length rule of
        // at least 8.
        type(register, R.id.tv_signProvince, "تهران");
        register.RegisterAttempt(null);
        assertEquals("رمز عبور باید حداقل 8 کاراکتر باشد", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_signPassword, "12345678");
        // Passwords of equal length but different text hit the match check; the spinner staying
        // hidden shows no request went out.
        type(register, R.id.et_signPasswordRepeat, "12345679");
        register.RegisterAttempt(null);
        assertEquals("رمز عبور ها منطبق نیستند", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, register.findViewById(R.id.gv_downloadingSign).getVisibility());
    }

    @Test
    public void passwordChangeChecksThenSignOut() {
        db().SetUserData(1, "Ali", "ali", "token");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class).putExtra("localLoginStatus", 1);
        UserPageActivity user = launch(UserPageActivity.class, intent);
        View changePass = user.findViewById(R.id.sv_profile).findViewWithTag("changePass");
        // The same length-then-match order applies on the profile screen; the password views are
        // found by tag within the profile panel.
        type(user, R.id.et_profilePassword, "short");
        changePass.performClick();
        assertEquals("رمز عبور باید حداقل 8 کاراکتر باشد", ShadowToast.getTextOfLatestToast());
        type(user, R.id.et_profilePassword, "long enough");
        type(user, R.id.et_profilePasswordRepeat, "long enouhg");
        changePass.performClick();
        assertEquals("رمز عبور ها منطبق نیستند", ShadowToast.getTextOfLatestToast());

        // Logging out deletes the local user and closes the page.
        user.findViewById(R.id.tv_logoutIcon).performClick();
        assertFalse(db().IsAuthUser());
        assertTrue(user.isFinishing());
    }

    @Test
    public void productPageOfflineShowsNoSizesAndRefusesTheCart() {
        // With no active network the size list stays empty and adding to the cart is refused.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        db().SetUserData(1, "Ali", "ali", "token");
        Intent intent = ServerJobsTest.product(301, "exclusive", 0);
        SingleProductActivity page = launch(SingleProductActivity.class, intent);
        page.findViewById(R.id.tv_sizeOption).performClick();
        assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_sizes)).getCount());
        page.AddToCart(null);
        assertEquals("عدم امکان افزودن به سبد", ShadowToast.getTextOfLatestToast());
        assertEquals(0, (int) db().CartCounter());
    }

    @Test
    public void categoryUserIconOpensTheProfileOnlyWhenSignedIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("wantedCategory", "exclusive");
        CategoryActivity category = launch(CategoryActivity.class, intent);
        // Signed out, the user page shows its login panel; after a user row is stored and the
        // category relaunched, it shows the profile and hides the login.
        category.OpenUserPage(null);
        UserPageActivity user = follow(category, UserPageActivity.class);
        assertEquals(View.VISIBLE, user.findViewById(R.id.cl_login).getVisibility());

        db().SetUserData(1, "Ali", "ali", "token");
        category = launch(CategoryActivity.class, intent);
        category.OpenUserPage(null);
        user = follow(category, UserPageActivity.class);
        assertEquals(View.VISIBLE, user.findViewById(R.id.sv_profile).getVisibility());
        assertEquals(View.GONE, user.findViewById(R.id.cl_login).getVisibility());
    }
}
