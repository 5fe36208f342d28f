/*
 * Each test talks to the shop through ShopServer, started fresh before every test. Server replies
 * arrive asynchronously, so tests wait on a condition with idleUntil rather than asserting at
 * once. The product helper builds the intent that SingleProductActivity reads, and several tests
 * share it.
 */
package ir.quaravik.onlinelaser;

import static ir.quaravik.onlinelaser.ShopTestSupport.db;
import static ir.quaravik.onlinelaser.ShopTestSupport.follow;
import static ir.quaravik.onlinelaser.ShopTestSupport.idleUntil;
import static ir.quaravik.onlinelaser.ShopTestSupport.launch;
import static ir.quaravik.onlinelaser.ShopTestSupport.row;
import static ir.quaravik.onlinelaser.ShopTestSupport.pickFromPopupMenu;
import static ir.quaravik.onlinelaser.ShopTestSupport.register;
import static ir.quaravik.onlinelaser.ShopTestSupport.signUp;
import static ir.quaravik.onlinelaser.ShopTestSupport.storeSettings;
import static ir.quaravik.onlinelaser.ShopTestSupport.text;
import static ir.quaravik.onlinelaser.ShopTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ir.quaravik.standin.ShopServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that talk to the shop's server, against the stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    @Before
    public void startServer() throws Exception {
        ShopServer.start();
    }

    /**
     * Builds the launch intent for a product page from its id, category and stamp type;
     * LocalScreensTest uses it too.
     */
    static Intent product(int uniqueId, String category, int stampType) {
        return new Intent(RuntimeEnvironment.getApplication(), SingleProductActivity.class)
                .putExtra("uniqueId", uniqueId).putExtra("productCategory", category).putExtra("stampType", stampType);
    }

    @Test
    public void splashStoresSettingsThenHomeShowsThemAndItsBanners() {
        MainActivity splash = launch(MainActivity.class);
        // The splash runs on a one-second delay before it loads and stores the settings, then
        // finishes and opens home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(splash::isFinishing);
        assertTrue(db().CheckSetting());

        LandingActivity home = follow(splash, LandingActivity.class);
        assertEquals("جشنواره آنلاین لیزر", text(home, R.id.tv_titleText));
        assertEquals("سفارش مهر و محصولات لیزری", text(home, R.id.tv_submit_order_txt));
        assertEquals("مهر با طرح دلخواه", text(home, R.id.tv_banner1_subTitle1));
        View banner = row(home.findViewById(R.id.rv_landing), 1);
        assertEquals(2, home.items.size());
        // The second row's banner opens product 301 in the exclusive category; the festival's
        // first row opens 101 in the general one.
        banner.findViewById(R.id.tv_topBannerTitle).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(301, opened.getIntExtra("uniqueId", 0));
        assertEquals("exclusive", opened.getStringExtra("productCategory"));

        home.OpenFestival(null);
        FestivalActivity festival = follow(home, FestivalActivity.class);
        row(festival.findViewById(R.id.rv_festivalList), 0).findViewById(R.id.tv_productListTitle).performClick();
        opened = shadowOf(festival).getNextStartedActivity();
        assertEquals(101, opened.getIntExtra("uniqueId", 0));
        assertEquals("general", opened.getStringExtra("productCategory"));
    }

    @Test
    public void newerVersionPromptOpensTheApkLink() throws Exception {
        // A stored onlineLastVersion of 5 makes home show the update prompt at launch; confirming
        // it opens the download address with ACTION_VIEW.
        storeSettings("0-0-0-0-0-0-0-0-0-0-0", 5);
        LandingActivity home = launch(LandingActivity.class);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://store.example/storage/images/ol_last_version.apk", opened.getDataString());
    }

    @Test
    public void categoriesListTheirProductsAndATabReloads() {
        LandingActivity home = launch(LandingActivity.class);
        // The category buttons are found by tag; tag "1" opens the general list, with two products
        // and 202 second.
        home.findViewById(R.id.hsv_landing).findViewWithTag("1").performClick();
        CategoryActivity general = follow(home, CategoryActivity.class);
        row(general.findViewById(R.id.rv_productsList), 0);
        assertEquals(2, general.items.size());
        assertEquals(202, general.items.get(1).getUniqueId());

        // A tab reloads the list from the server, so the wait ends when it holds the single
        // product of that tab.
        general.findViewById(R.id.tv_tab1).performClick();
        idleUntil(() -> general.items.size() == 1);
        assertEquals("کارت ویزیت", general.items.get(0).getProductTitle());
    }

    @Test
    public void quickAddFromAnExclusiveListNeedsASignedInUser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("wantedCategory", "exclusive");
        CategoryActivity signedOut = launch(CategoryActivity.class, intent);
        // Quick add while signed out only shows a toast and writes no row.
        row(signedOut.findViewById(R.id.rv_productsList), 0).findViewById(R.id.tv_productListAdd).performClick();
        assertEquals("ابتدا وارد حساب کاربری خود شوید", ShadowToast.getTextOfLatestToast());
        assertEquals(0, (int) db().CartCounter());

        db().SetUserData(1, "Ali", "ali", "token");
        CategoryActivity category = launch(CategoryActivity.class, intent);
        View first = row(category.findViewById(R.id.rv_productsList), 0);
        // Plus before add stores amount 2 and sets the badge to one row.
        first.findViewById(R.id.tv_productListPlus).performClick();
        first.findViewById(R.id.tv_productListAdd).performClick();
        assertEquals("1", text(category, R.id.tv_cat_cart_badge));
        CartDataModel added = db().GetCartList().get(0);
        assertEquals(301, added.getUniqueId());
        assertEquals(2, (int) added.getProductAmount());

        RecyclerView list = category.findViewById(R.id.rv_productsList);
        // Rebinding the same holder to the second product resets its counter, so the next add
        // stores amount 1 rather than carrying 2 over.
        category.productsListAdapter.bindViewHolder((AllProductsAdapter.MyViewHolder) list.getChildViewHolder(first), 1);
        first.findViewById(R.id.tv_productListAdd).performClick();
        assertEquals(1, (int) db().GetCartList().get(1).getProductAmount());
    }

    @Test
    public void productPageSizeChoiceRepricesAndUnavailableIsRefused() {
        db().SetUserData(1, "Ali", "ali", "token");
        SingleProductActivity page = launch(SingleProductActivity.class, product(101, "general", 0));
        // catNumber being set marks that the product's details have loaded.
        idleUntil(() -> page.catNumber != null);
        assertEquals("مهر گرد", text(page, R.id.tv_singleTitle));
        assertEquals("15000تومان", text(page, R.id.tv_ProductPrice));
        assertEquals("ساده", text(page, R.id.tv_stampOption));

        page.findViewById(R.id.tv_sizeOption).performClick();
        ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.lv_sizes);
        // Choosing the second size switches the page to another product id (104) and price, and
        // that size goes into the cart.
        sizes.performItemClick(null, 1, 1);
        idleUntil(() -> text(page, R.id.tv_ProductPrice).equals("25000تومان"));
        assertEquals(104, (int) page.UniqueId);
        page.AddToCart(null);
        assertEquals("20x20", db().GetCartList().get(0).getProductSize());

        page.findViewById(R.id.tv_stampOption).performClick();
        // The second stamp option makes the product unavailable; adding is then refused and the
        // cart keeps one row.
        pickFromPopupMenu(1);
        idleUntil(() -> text(page, R.id.tv_ProductPrice).equals("ناموجود"));
        page.AddToCart(null);
        assertEquals("عدم امکان افزودن به سبد", ShadowToast.getTextOfLatestToast());
        assertEquals(1, (int) db().CartCounter());
    }

    @Test
    public void stampedProductNeedsADesignWhichGoesIntoTheCart() {
        db().SetUserData(1, "Ali", "ali", "token");
        SingleProductActivity page = launch(SingleProductActivity.class, product(102, "general", 1));
        // Stamp type 1 opens a design picker with two designs as soon as the page loads.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView designs = picker.findViewById(R.id.rv_stampsList);
        assertEquals(2, designs.getAdapter().getItemCount());

        // Adding before a design is picked is refused; after picking the second design and
        // switching the corner on, the row stores stampId 2 with isPrinted and corner both "1".
        page.AddToCart(null);
        assertEquals("یک طرح را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        row(designs, 1).findViewById(R.id.tv_stampTitle).performClick();
        ((Switch) page.findViewById(R.id.sw_cornerOption)).setChecked(true);
        page.AddToCart(null);
        CartDataModel added = db().GetCartList().get(0);
        assertEquals(102, added.getUniqueId());
        assertEquals(2, (int) added.getStampId());
        assertEquals("1", added.getIsPrinted());
        assertEquals("1", added.getProductCorner());
    }

    @Test
    public void registrationStoresTheAccountAndRefusesATakenUsername() {
        String username = signUp("password1");
        Cursor user = db().GetUserData();
        user.moveToFirst();
        assertEquals(username, user.getString(user.getColumnIndex("username")));

        // Signing up again with a username already stored on the server is refused with a toast.
        register(username, "password2");
        idleUntil(() -> "نام کاربری تکراری است".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileEditsAndPasswordChangeThenLogin() {
        String username = signUp("password1");
        Intent signedIn = new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class).putExtra("localLoginStatus", 1);
        UserPageActivity profile = launch(UserPageActivity.class, signedIn);
        // The profile loads its fields from the server, so the wait ends when the username
        // appears.
        idleUntil(() -> text(profile, R.id.tv_profileUsername).equals(username));
        assertEquals("تهران", text(profile, R.id.tv_profileProvince));

        type(profile, R.id.et_profileName, "Reza");
        profile.findViewById(R.id.sv_profile).findViewWithTag("changeProfile").performClick();
        idleUntil(() -> "اطلاعات با موفقیت بروزرسانی شد".equals(ShadowToast.getTextOfLatestToast()));
        Cursor user = db().GetUserData();
        user.moveToFirst();
        assertEquals("Reza", user.getString(user.getColumnIndex("name")));

        // The toasts are cleared so the second wait cannot be satisfied by the success toast left
        // over from the name change.
        ShadowToast.reset();
        type(profile, R.id.et_profilePassword, "password9");
        type(profile, R.id.et_profilePasswordRepeat, "password9");
        profile.findViewById(R.id.sv_profile).findViewWithTag("changePass").performClick();
        idleUntil(() -> "اطلاعات با موفقیت بروزرسانی شد".equals(ShadowToast.getTextOfLatestToast()));
        // The local user is deleted so the login form shows; the old password now fails and the
        // new one signs the user in and closes the page.
        db().DeleteUserData();

        UserPageActivity login = launch(UserPageActivity.class);
        type(login, R.id.et_loginUsername, username);
        type(login, R.id.et_loginPassword, "password1");
        login.LoginAttempt(null);
        idleUntil(() -> "نام کاربری یا پسورد اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_loginPassword, "password9");
        login.LoginAttempt(null);
        idleUntil(login::isFinishing);
        assertTrue(db().IsAuthUser());
    }
}
