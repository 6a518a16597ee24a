package com.torsatix.ark;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends GameTestBase {

    @Test
    public void launchShowsProgressScreenAfterSdkInitAndReportsToServer() throws Exception {
        assertEquals(View.VISIBLE, game.vBackGroundScreen.getVisibility());
        assertEquals(View.GONE, game.vProgressBar.getVisibility());
        assertTrue(appGame.mSDKInit);
        assertEquals("[preinit(), initializeUI()]", engine().toString());
        request("%22error%22:%22opened%22");
        request("GET /res/test.json");
        request("cdn%20test%20done");
    }
}
