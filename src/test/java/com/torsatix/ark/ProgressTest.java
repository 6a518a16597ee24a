/*
 * Checks the loading screen driven by OpenXUI types 100, 103, 105 and 107 and by ShowProgressBar.
 * It covers the step texts, the percent, size and count labels, the bar and size formatting, and
 * checks that removing the background screen is permanent.
 */
package com.torsatix.ark;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ProgressTest extends GameTestBase {

    @Test
    public void loadingStepsShowTextsAndBarThenHideOn107() {
        openXUI(100, null);
        assertEquals("Checking for updates…", game.vTextViewLeftUp.getText().toString());
        openXUI(105, null);
        assertEquals("Loading the game…", game.vTextViewCenterBottom.getText().toString());
        assertEquals("", game.vTextViewLeftUp.getText().toString());
        // progress is in hundredths of a percent: 2500 becomes 25% on the label and position 25 on
        // the bar.
        openXUI(103, "{\"progress\":2500,\"count\":3,\"speed\":2048}");
        assertEquals("25%", game.vTextViewRightUp.getText().toString());
        assertEquals(View.VISIBLE, game.vProgressBar.getVisibility());
        assertEquals(25, game.vProgressBar.getProgress());

        LinearLayout screen = game.vBackGroundScreen;
        openXUI(107, null);
        assertNull(game.vBackGroundScreen);
        assertNull(screen.getParent());
        // Once the screen is removed, later loading steps find none and do not create it again.
        openXUI(100, null);
        assertNull(game.vBackGroundScreen);
    }

    @Test
    public void stepsFormatSizesCountsAndSpeed() {
        game.ShowProgressBar(4, 512 * 1024, 2048 * 1024, 0);
        assertEquals("Downloading resources", game.vTextViewLeftUp.getText().toString());
        // Both sizes go through convertFileSize, and 512 KB of 2 MB puts the bar at 25.
        assertEquals("512 KB/2.0 MB", game.vTextViewRightUp.getText().toString());
        assertEquals(25, game.vProgressBar.getProgress());
        game.ShowProgressBar(9, 3, 10, 0);
        assertEquals("3/10", game.vTextViewRightUp.getText().toString());
        game.ShowProgressBar(5, 0, 0, 4096);
        assertEquals("Downloading at 4 KB/s", game.vTextViewLeftUp.getText().toString());
        // Step 5 shows a speed instead of progress and hides the bar.
        assertEquals(View.GONE, game.vProgressBar.getVisibility());
    }

    @Test
    public void convertFileSizeBounds() {
        // Below 1024 bytes the size is in whole bytes. From 1024 a unit is used, with one decimal
        // for the small values here and none for 150 KB and 101 MB.
        assertEquals("1023 B", game.convertFileSize(1023));
        assertEquals("1.0 KB", game.convertFileSize(1024));
        assertEquals("150 KB", game.convertFileSize(150 * 1024));
        assertEquals("1.0 MB", game.convertFileSize(1048576));
        assertEquals("101 MB", game.convertFileSize(101L * 1048576));
        assertEquals("1.0 GB", game.convertFileSize(1L << 30));
    }

    @Test
    public void rawProgressWithNullHides() {
        // Type 103 with a null parameter removes the screen just as 107 does.
        openXUI(103, null);
        assertNull(game.vBackGroundScreen);
    }
}
