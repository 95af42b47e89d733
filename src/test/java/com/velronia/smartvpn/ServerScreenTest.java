/*
 * Robolectric tests of the server list screen opened from the main screen. Setup launches to the
 * main screen and then empties the splash's list, so the server screen must fetch the list itself.
 * The tests cover search and choosing a server, which hands a result back to the main screen and
 * connects, the no-network state and its retry, a refused request, a wrong stored key and the back
 * key.
 */
package com.velronia.smartvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.velronia.smartvpn.Activity.MainActivity;
import com.velronia.smartvpn.Activity.ServerActivity;
import com.velronia.smartvpn.Activity.SplashActivity;

import java.net.ServerSocket;
import java.time.Duration;

import config.AppConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerScreenTest {
    private Host host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        main = host.launchToMain();
        // The list is fetched here when the splash could not get it.
        SplashActivity.serverList.clear();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The main screen's button must start the server screen next, or startNext fails.
     */
    private ServerActivity openServers() {
        main.findViewById(R.id.select_server).performClick();
        return host.startNext(ServerActivity.class);
    }

    /**
     * The advance lets the RecyclerView lay out its rows; without it the holder lookup returns
     * null and the read fails.
     */
    private String row(RecyclerView list, int position) {
        host.advance(Duration.ofMillis(100));
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.server_name)).getText().toString();
    }

    @Test
    public void searchingAndChoosingAServerConnectsToIt() throws Exception {
        main.findViewById(R.id.select_server).performClick();
        // Peeking leaves the intent queued for startNext; it is kept to deliver the result to the
        // main screen later.
        Intent request = host.shadowApp.peekNextStartedActivity();
        ServerActivity servers = host.startNext(ServerActivity.class);
        // The adapter is only set once the server screen's own fetch has answered.
        host.waitFor(() -> servers.serverAdapter != null);
        RecyclerView list = servers.countryList;
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("USA", row(list, 0));

        SearchView search = (SearchView) servers.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("SIN", false);
        // "SIN" matches only Singapore, so the match ignores case.
        assertEquals(1, list.getAdapter().getItemCount());
        search.setQuery("", false);
        // An empty query brings back all six servers.
        assertEquals(6, list.getAdapter().getItemCount());
        search.setQuery("an", false);
        // "an" matches Canada, Germany, Japan and France but not USA or Singapore: 4 rows.
        assertEquals(4, list.getAdapter().getItemCount());
        // Filtering keeps the server order, so Canada comes first.
        assertEquals("Canada", row(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(servers.isFinishing());
        // Choosing a row finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(servers).getResultCode());
        // Robolectric does not pass results back by itself, so the result is handed to the main
        // screen with the original request.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(servers).getResultIntent());
        host.idle();
        assertEquals("Canada", ((TextView) main.findViewById(R.id.select_server_name)).getText().toString());
        // The chosen server is shown and the main screen connects to it.
        assertEquals("Connected", ((TextView) main.findViewById(R.id.txt_connect)).getText().toString());
    }

    @Test
    public void withoutNetworkTryAgainAsksForTheConnectionThenLoads() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored later in this test.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        ServerActivity servers = openServers();
        // With no network the screen shows its no-internet layout instead of loading.
        assertEquals(View.VISIBLE, servers.noInternetLayout.getVisibility());
        servers.tryAgainView.performClick();
        // Trying again while still offline only shows a toast.
        assertEquals("Check your internet connection..", ShadowToast.getTextOfLatestToast());

        shadowOf(manager).setActiveNetworkInfo(network);
        servers.tryAgainView.performClick();
        // With the network back, the layout is hidden and loading starts.
        assertEquals(View.GONE, servers.noInternetLayout.getVisibility());
        host.waitFor(() -> servers.serverAdapter != null);
    }

    @Test
    public void aFailedRequestStopsTheSpinnerAndOffersTryAgain() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            // Closing the socket right after binding leaves a free port that refuses connections.
            AppConfig.serverListUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        ServerActivity servers = openServers();
        host.waitFor(() -> servers.noInternetLayout.getVisibility() == View.VISIBLE);
        // The failed request hides the spinner as well as showing the retry layout.
        assertEquals(View.GONE, servers.progressBar.getVisibility());
    }

    @Test
    public void aWrongKeyLeavesTheListEmpty() throws Exception {
        // The stored key no longer matches the one the stub server encrypts with.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("Key", "not the key").commit();
        ServerActivity servers = openServers();
        // The success event is logged even though decryption fails, so it marks the answer's
        // arrival.
        host.waitFor(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("sel_con_get_server_success")));
        assertTrue(SplashActivity.serverList.isEmpty());
        // The list stays empty and no adapter is set.
        assertNull(servers.serverAdapter);
    }

    @Test
    public void backReturnsToTheMainScreen() {
        ServerActivity servers = openServers();
        servers.onBackPressed();
        // Back simply finishes the server screen, returning to the main screen.
        assertTrue(servers.isFinishing());
    }
}
