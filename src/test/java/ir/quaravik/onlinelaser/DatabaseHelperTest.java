/*
 * Exercises DatabaseHelper's tables directly, with no screens: how cart rows merge and add up, the
 * postage steps and the single settings row, archiving, the user row, and a database whose stored
 * version has changed.
 */
package ir.quaravik.onlinelaser;

import static ir.quaravik.onlinelaser.ShopTestSupport.addToCart;
import static ir.quaravik.onlinelaser.ShopTestSupport.db;
import static ir.quaravik.onlinelaser.ShopTestSupport.storeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void cartRowsAddUpPerProductDesignAndCorner() {
        assertEquals(0, (int) db().CartCounter());
        // The first two calls share the first, fifth and sixth arguments, so they merge into one
        // row of amount 5; the third differs only in its fifth argument and gets its own row.
        addToCart(12, "1500", 200, 2, 3, "0");
        addToCart(12, "1500", 200, 3, 3, "0");
        addToCart(12, "1500", 200, 1, 4, "0");
        addToCart(7, "800", 100, 1, 0, "1");
        DatabaseHelper db = db();
        assertEquals(3, (int) db.CartCounter());
        assertEquals(5, (int) db.GetCartList().get(0).getProductAmount());
        // Each row becomes first_second_amount_fifth_sixth of the helper's arguments, joined by
        // commas in row order.
        assertEquals("12_1500_5_3_0,12_1500_1_4_0,7_800_1_0_1", db.CalculateProductsDetails());
        // Price is the sum of price × amount: 1500 × 6 + 800 = 9800; weight likewise 200 × 6 + 100
        // = 1300.
        assertEquals(1500 * 6 + 800, (int) db.CalculateCartPrice());
        assertEquals(200 * 6 + 100, (int) db.CalculateCartWeight());

        List<CartDataModel> lines = db.GetCartList();
        // EditCart replaces the amount (1 becomes 4) rather than adding to it.
        db.EditCart(lines.get(1).getId(), 4);
        assertEquals("12_1500_5_3_0,12_1500_4_4_0,7_800_1_0_1", db.CalculateProductsDetails());
        db.DeleteSingleProductFromCart(lines.get(0).getId());
        assertEquals("12_1500_4_4_0,7_800_1_0_1", db.CalculateProductsDetails());
        db.ClearCart();
        // An empty cart gives an empty details string.
        assertEquals("", db.CalculateProductsDetails());
    }

    @Test
    public void postageStepsAndTheOneSettingsRow() throws Exception {
        storeSettings("0-10-20-30-40-50-60-70-80-90-100", 4);
        DatabaseHelper db = db();
        // The step is weight / 1000, capped at the eleventh value: 999 gives step 0, 2500 gives
        // step 2, and anything from 10000 upward gives the last value.
        assertEquals(0, (int) db.CalculateCartPostPrice(999));
        assertEquals(10, (int) db.CalculateCartPostPrice(1000));
        assertEquals(20, (int) db.CalculateCartPostPrice(2500));
        assertEquals(90, (int) db.CalculateCartPostPrice(9999));
        assertEquals(100, (int) db.CalculateCartPostPrice(10000));
        assertEquals(100, (int) db.CalculateCartPostPrice(50000));

        // Storing settings again replaces the row instead of adding a second one, and the new
        // steps apply at once.
        storeSettings("1-1-1-1-1-1-1-1-1-1-1", 5);
        Cursor settings = db.GetSetting();
        assertEquals(1, settings.getCount());
        settings.moveToFirst();
        assertEquals(5, settings.getInt(settings.getColumnIndex("onlineLastVersion")));
        assertEquals(1, (int) db.CalculateCartPostPrice(500));
    }

    @Test
    public void archivedOrderKeepsItsRowsAndTotal() {
        addToCart(12, "1500", 200, 2, 3, "0");
        addToCart(7, "800", 100, 1, 0, "1");
        DatabaseHelper db = db();
        // Archiving copies the rows under the id but leaves the cart as it was, which is why
        // CartActivity clears it separately.
        db.ArchiveCart(77);
        assertEquals(2, db.GetOrderList(77).size());
        assertEquals("product 7", db.GetOrderList(77).get(1).getProductTitle());
        // The order total is worked out from the archived rows: 1500 × 2 + 800 = 3800; an unknown
        // id gives no rows.
        assertEquals(3800, (int) db.CalculateOrderPrice(77));
        assertEquals(0, db.GetOrderList(78).size());
        assertEquals(2, (int) db.CartCounter());
    }

    @Test
    public void userRowsMakeTheUserSignedIn() {
        DatabaseHelper db = db();
        assertFalse(db.IsAuthUser());
        // Signing in stores the row with isLogin 1; EditUserData changes only the name, and
        // deleting the row signs the user out.
        db.SetUserData(5, "Ali", "ali", "token");
        db.EditUserData("Reza");
        Cursor user = db.GetUserData();
        user.moveToFirst();
        assertEquals("Reza", user.getString(user.getColumnIndex("name")));
        assertEquals(1, user.getInt(user.getColumnIndex("isLogin")));
        assertTrue(db.IsAuthUser());
        db.DeleteUserData();
        assertFalse(db.IsAuthUser());
    }

    @Test
    public void versionBumpCopiesTheAssetAgain() throws Exception {
        addToCart(12, "1500", 200, 2, 3, "0");
        String path = RuntimeEnvironment.getApplication().getDatabasePath("en4udb.db").getPath();
        SQLiteDatabase file = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        // Rewrites the stored version of the database file on disk before a new helper opens it.
        file.setVersion(9);
        file.close();

        DatabaseHelper upgraded = db();
        // Opening with a different version keeps the data; only updateDatabase empties the cart,
        // and a new helper sees that too, so the file itself was replaced.
        assertEquals(1, (int) upgraded.CartCounter());
        upgraded.updateDatabase();
        assertEquals(0, (int) upgraded.CartCounter());
        assertEquals(0, (int) db().CartCounter());
    }
}
