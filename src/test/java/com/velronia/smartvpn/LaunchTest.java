package com.velronia.smartvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velronia.smartvpn.Activity.MainActivity;
import com.velronia.smartvpn.Activity.SplashActivity;
import com.velronia.smartvpn.Model.Server;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void splashFetchesTheServerListAndOpensTheMainScreen() throws Exception {
        Activity main = host.launchToMain();
        assertTrue(main instanceof MainActivity);
        List<String> names = new ArrayList<>();
        for (Server server : SplashActivity.serverList) {
            names.add(server.getCountry());
        }
        assertEquals(List.of("USA", "Canada", "Singapore", "Germany", "Japan", "France"), names);
    }
}
