/*
 * Runs one Robolectric walk through the cart, the order history and the single-order screen, with
 * ShopServer started and a user signed up. It edits the cart through the list rows and checks
 * every total and the postage. It then feeds a three-byte picture through the picker result and
 * follows the archived order into both history screens.
 */
package ir.quaravik.onlinelaser;

import static ir.quaravik.onlinelaser.ShopTestSupport.db;
import static ir.quaravik.onlinelaser.ShopTestSupport.follow;
import static ir.quaravik.onlinelaser.ShopTestSupport.idleUntil;
import static ir.quaravik.onlinelaser.ShopTestSupport.launch;
import static ir.quaravik.onlinelaser.ShopTestSupport.row;
import static ir.quaravik.onlinelaser.ShopTestSupport.signUp;
import static ir.quaravik.onlinelaser.ShopTestSupport.storeSettings;
import static ir.quaravik.onlinelaser.ShopTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ir.quaravik.standin.ShopServer;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    @Test
    public void cartEditsThenCheckoutArchivesTheOrderWhichTheHistoryLists() throws Exception {
        ShopServer.start();
        signUp("password1");
        // Postage steps start at 100, so any cart weight in this test gets postage 100.
        storeSettings("100-200-300-400-500-600-700-800-900-1000-1100", 4);
        // Two rows: 15000 × 1 at weight 200, and 8000 × 2 at weight 50, giving a total of 15000 +
        // 16000 = 31000.
        db().AddToCart(101, "مهر گرد", 1, "10x10", "15000", 200, "round.jpg", "0", "0", 1, 4, 0);
        db().AddToCart(301, "جاکلیدی", 2, "0", "8000", 50, "keychain.jpg", "0", "0", 2, 0, 0);
        CartActivity cart = launch(CartActivity.class);
        RecyclerView list = cart.findViewById(R.id.rv_cartList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("31000تومان", text(cart, R.id.tv_allCartPrice));

        // Plus on row 0 raises its amount to 2, so the total is 2 × 15000 + 16000 = 46000; the
        // total text becomes 46100 because weight 2 × 200 + 2 × 50 = 500 falls in the first step.
        row(list, 0).findViewById(R.id.tv_plusCartAmount).performClick();
        assertEquals(2, (int) db().GetCartList().get(0).getProductAmount());
        assertEquals("46000تومان", text(cart, R.id.tv_allCartPrice));
        assertEquals("46100تومان", text(cart, R.id.tv_totalPrice));

        // Deleting asks for confirmation first; the wait covers the row leaving the table before
        // the texts are read.
        row(list, 1).findViewById(R.id.tv_cartSingleDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> db().CartCounter() == 1);
        // Only the round stamp is left (2 × 15000 = 30000), and the total and upload are hidden,
        // so postage has to be worked out again before sending.
        assertEquals("30000تومان", text(cart, R.id.tv_allCartPrice));
        assertEquals(View.INVISIBLE, cart.findViewById(R.id.tv_totalPrice).getVisibility());
        assertEquals(View.INVISIBLE, cart.findViewById(R.id.tv_fishPicUpload).getVisibility());

        // Weight is now 400, still the first step: postage 100 and a total of 30100, with the
        // upload shown again.
        cart.findViewById(R.id.tv_postPrice).performClick();
        assertEquals("100تومان", text(cart, R.id.tv_postPrice));
        assertEquals("30100تومان", text(cart, R.id.tv_totalPrice));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_fishPicUpload).getVisibility());

        Uri receipt = Uri.parse("content://media/external/images/1");
        // The content resolver serves three bytes for the receipt URI, and the picker result
        // returns that URI with RESULT_OK, which starts SendOrder.
        shadowOf(cart.getContentResolver()).registerInputStream(receipt, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        cart.findViewById(R.id.tv_fishPicUpload).performClick();
        Intent pick = shadowOf(cart).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(cart).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(receipt));
        // The screen finishes only on the success path, after the cart was archived and cleared.
        idleUntil(cart::isFinishing);
        assertEquals(0, (int) db().CartCounter());

        OrdersHistoryActivity history = launch(OrdersHistoryActivity.class);
        View order = row(history.findViewById(R.id.rv_ordersList), 0);
        // One order whose archived rows number one, the round stamp alone.
        assertEquals(1, history.items.size());
        int orderId = history.items.get(0).getOrderUniqueId();
        assertEquals(1, db().GetOrderList(orderId).size());
        assertEquals("در انتظار تایید", text(history, R.id.tv_orderStatus));
        // The history shows 30100, the cart plus postage; the date is a day, a month word, a
        // four-digit year starting with 14, then the time.
        assertEquals("30100تومان", text(history, R.id.tv_orderPrice));
        assertTrue(text(history, R.id.tv_orderDate).matches("\\d+ \\S+ 14\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        order.findViewById(R.id.cl_singleOrderPanel).performClick();
        SingleOrderActivity single = follow(history, SingleOrderActivity.class);
        // The single-order screen adds up only the archived rows, hence 30000 rather than 30100.
        assertEquals("30000تومان", text(single, R.id.tv_allOrderPrice));
    }
}
