/*
 * Drives SplashActivity's first-run agreement dialog and the routing that follows. On a first run
 * the dialog shows three clickable links. Agreeing clears the first-run flag, initializes JPush
 * and the Baidu map manager, and after the delay opens LoginActivity. Declining finishes the
 * splash and leaves the flag set, so the dialog returns at the next start. With the flag already
 * cleared, no dialog appears and the splash still reaches login after the delay.
 */
package com.lanrovel.yijiabao.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.lanrovel.yijiabao.AppTestBase;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.base.bean.activity.WebActivityForHome;
import com.lanrovel.yijiabao.login.activity.LoginActivity;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstStartShowsAgreementAndAgreeOpensLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView des = dialog.findViewById(R.id.tv_des);
        // Each span must open WebActivityForHome with its address in the webInfo extra; the
        // addresses are matched in the order getSpans returns the spans.
        ClickableSpan[] links = ((Spanned) des.getText()).getSpans(0, des.getText().length(), ClickableSpan.class);
        assertEquals(3, links.length);
        String[] addresses = {"https://app.example/new_protocol", "https://app.example/new_register",
                "https://app.example/privacy"};
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(des);
            Intent web = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebActivityForHome.class.getName(), web.getComponent().getClassName());
            assertEquals(addresses[i], web.getStringExtra("webInfo"));
        }

        // Only agreeing flips the first-run flag and initializes JPush and BMapManager; the 1000
        // ms advance then lets the splash start LoginActivity and finish.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SharedPrefHelper.getInstance().getIsFirstRun());
        assertTrue(JPushInterface.isInitialized());
        assertNotNull(BMapManager.getContext());
        passTime(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void declineClosesAndAsksAgainAtNextStart() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Declining finishes the splash but keeps the first-run flag true, so building a new
        // splash shows the dialog again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_quxiao).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(SharedPrefHelper.getInstance().getIsFirstRun());

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void laterStartSkipsTheDialog() throws Exception {
        // Clearing the flag before launch is what suppresses the dialog, and the splash still
        // needs the 1000 ms advance before it starts LoginActivity.
        SharedPrefHelper.getInstance().setIsFirstRun(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        passTime(1000);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
