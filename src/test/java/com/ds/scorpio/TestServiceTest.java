/*
 * Checks that TestService, once started under account 3's session, marks that account online on
 * the test server, and sets it offline when the app broadcasts the com.ds.scorpio.guangbo action.
 */
package com.ds.scorpio;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ds.scorpio.activity.TestService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TestServiceTest extends AppTest {

    @Test
    public void theStartedServiceSetsTheAccountOfflineOnItsBroadcast() {
        session("3", "1", "13800000003");
        Robolectric.buildService(TestService.class).create().startCommand(0, 1);
        assertTrue(server.isOnline(3));
        app.sendBroadcast(new Intent("com.ds.scorpio.guangbo"));
        waitFor(() -> !server.isOnline(3));
    }
}
