/*
 * Checks the ADM checksum rule on a worked example and that GzData.STATUS_APP follows the screens,
 * including a purchase screen that finishes over the main one.
 */
package com.obvono.lib;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.beldavik.casinovegas.CasinoVegas;
import com.obvono.lib.receiver.ADMSampleMD5ChecksumCalculator;
import com.obvono.lib.utils.GzData;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
    @Test
    public void admChecksumFollowsTheDocumentedRule() {
        // A HashMap keeps no order, so the expected value holds only because the calculator sorts
        // the keys first.
        Map<String, String> data = new HashMap<>();
        data.put("timeStamp", "1700000000");
        data.put("msg_count", "1");
        data.put("message", "Hello");
        // Base64(MD5("message:Hello,msg_count:1,timeStamp:1700000000"))
        assertEquals("JHsgmkMnaVGxH/CHMz6bZA==", new ADMSampleMD5ChecksumCalculator().calculateChecksum(data));
    }

    @Test
    public void appStatusFollowsTheScreens() {
        assertEquals(GzData.DESTORY_APP, GzData.STATUS_APP);
        ActivityController<CasinoVegas> main = Robolectric.buildActivity(CasinoVegas.class).setup();
        assertEquals(GzData.RUNNING_APP, GzData.STATUS_APP);
        main.pause();
        assertEquals(GzData.PAUSED_APP, GzData.STATUS_APP);

        // A purchase screen opens on top of the main one and finishes.
        ActivityController<InAppActivityMK> purchase = Robolectric.buildActivity(InAppActivityMK.class,
                new Intent().putExtra("type", "PurchasedList")).setup();
        // Main stops under the purchase screen, which then finishes: it pauses, main restarts and
        // resumes, and only then is it destroyed; the open-screen count keeps that late destroy
        // from replacing RUNNING_APP with DESTORY_APP.
        main.stop();
        purchase.pause();
        main.restart().start().resume();
        purchase.stop().destroy();
        assertEquals(GzData.RUNNING_APP, GzData.STATUS_APP);

        // With the last screen destroyed the count reaches zero and STATUS_APP becomes
        // DESTORY_APP.
        main.pause().stop().destroy();
        assertEquals(GzData.DESTORY_APP, GzData.STATUS_APP);
    }
}
