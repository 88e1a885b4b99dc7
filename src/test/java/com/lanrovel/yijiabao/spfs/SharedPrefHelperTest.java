/*
 * Checks SharedPrefHelper against the raw APPLICATION_SP_CLIENT preferences file: unset keys read
 * back as their defaults (an empty token, a fixed longitude and a null city code), and a token
 * written through the helper is stored in a form that differs from the plain value yet reads back
 * intact.
 */
package com.lanrovel.yijiabao.spfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lanrovel.yijiabao.AppTestBase;
import com.lanrovel.yijiabao.application.SoftApplication;

import org.junit.Test;

public class SharedPrefHelperTest extends AppTestBase {

    @Test
    public void valuesAreStoredEncryptedAndDefaultsReadBackUnchanged() {
        SharedPrefHelper helper = SharedPrefHelper.getInstance();
        assertEquals("", helper.getUserToken());
        assertEquals("116.403875", helper.getLongitude());
        assertNull(helper.getCityCode());

        helper.setUserToken("token-123");
        helper.setMobile("13800138000");
        // Reads the preferences file directly, bypassing the helper, to see what is actually
        // stored under "token".
        String raw = SoftApplication.softApplication
                .getSharedPreferences("APPLICATION_SP_CLIENT", Context.MODE_PRIVATE).getString("token", null);
        assertNotEquals("token-123", raw);
        assertEquals("token-123", helper.getUserToken());
        assertEquals("13800138000", helper.getMobile());
    }
}
