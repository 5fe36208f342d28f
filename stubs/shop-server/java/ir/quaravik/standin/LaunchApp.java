/*
 * The host's part of the README's start command (`mvn -B test -Dtest=LaunchApp`): starts the shop
 * server stand-in, launches MainActivity under Robolectric, follows the splash into LandingActivity
 * and prints what the home screen shows. It asserts nothing, and its name keeps it out of the
 * default test run.
 */
package ir.quaravik.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import ir.quaravik.onlinelaser.LandingActivity;
import ir.quaravik.onlinelaser.MainActivity;
import ir.quaravik.onlinelaser.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        ShopServer.start();
        // Robolectric does not create the manifest's providers; a device does
        Robolectric.setupContentProvider(PicassoProvider.class);

        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();

        LandingActivity home = Robolectric.buildActivity(LandingActivity.class, next).setup().get();
        RecyclerView banners = home.findViewById(R.id.rv_landing);
        idleUntil(() -> banners.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        System.out.println("=== home screen ===");
        System.out.println("title:       " + text(home, R.id.tv_titleText));
        System.out.println("banner:      " + text(home, R.id.tv_banner1_subTitle1) + " / " + text(home, R.id.tv_banner1_subTitle2));
        System.out.println("middle text: " + text(home, R.id.tv_submit_order_txt));
        for (int i = 0; i < banners.getChildCount(); i++) {
            System.out.println("banner item: " + ((TextView) banners.getChildAt(i).findViewById(R.id.tv_topBannerTitle)).getText());
        }
        System.out.println("user:        " + text(home, R.id.tv_userText));
        TextView badge = home.findViewById(R.id.tv_landing_cart_badge);
        System.out.println("cart badge:  " + (badge.getVisibility() == View.VISIBLE ? badge.getText() : "(hidden: signed out)"));
    }

    static String text(LandingActivity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
