/*
 * Checks the dialogs appGame opens through OpenXUI and through permission results. Each check
 * reads the latest dialog Robolectric recorded and clicks its buttons. It covers the error dialog
 * for each JSON type, the resource update prompt, the exit paths, the restart alarm and the
 * storage permission flow into app settings.
 */
package com.torsatix.ark;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogTest extends GameTestBase {

    /**
     * Always the most recently shown dialog, so the helpers act on whatever the last action
     * opened.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    private void click(int button) {
        dialog().getButton(button).performClick();
        // A click handler may post work to the main looper; idling runs that work before anything
        // is asserted.
        idle();
    }

    @Test
    public void errorDialogButtonTellsEngine() {
        openXUI(101, "{\"type\":1}");
        assertEquals("Error", shadowOf(dialog()).getTitle().toString());
        assertEquals("The download failed. Check your network and try again.", message());
        assertEquals("Retry", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        // The engine log is kept in call order, so its last entry is the call the Retry click
        // caused.
        assertEquals("nativeNotifyMessage(3, 0, 0, 0)", engine().get(engine().size() - 1));
    }

    @Test
    public void errorDialogPerTypeAndBadJson() {
        openXUI(101, "{\"type\":2}");
        assertEquals("Not enough free storage space.", message());
        openXUI(101, "{\"type\":3}");
        assertEquals("Mobile network", shadowOf(dialog()).getTitle().toString());
        assertEquals("OK", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        openXUI(101, "{\"type\":4}");
        // Type 4 starts a permission request with code 321, the same code the permission test
        // below answers with.
        assertEquals(321, shadowOf(game).getLastRequestedPermission().requestCode);
        AlertDialog last = dialog();
        openXUI(101, "not json");
        // The identity check shows that bad JSON opens no new dialog, and the engine log still
        // ends with the same notify call as after Retry.
        assertTrue(last == dialog());
        assertEquals("nativeNotifyMessage(3, 0, 0, 0)", engine().get(engine().size() - 1));
    }

    @Test
    public void resourceUpdateDialogDownloadsOrExits() {
        openXUI(204, "New resources: 12 MB");
        assertEquals("New resources: 12 MB", message());
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(engine().contains("nativeNotifyMessage(4, 0, 0, 0)"));
        openXUI(204, "New resources: 12 MB");
        // The negative button on the update prompt ends the process, so the click runs inside
        // assertExits.
        assertExits(() -> click(AlertDialog.BUTTON_NEGATIVE));
    }

    @Test
    public void backTellsEngineAndExitGoesThroughSdkOrConfirmation() {
        game.onBackPressed();
        assertTrue(engine().contains("nativeNotifyMessage(2, 0, 0, 0)"));
        // With mIs3RdType as launch left it, exit ends the process without asking, and the engine
        // log must then hold the notify call checked next.
        assertExits(() -> openXUI(202, null));
        assertTrue(engine().contains("nativeNotifyMessage(1, 0, 0, 0)"));

        // mIs3RdType is static; with 0, the same type 202 shows a confirmation first.
        appGame.mIs3RdType = 0;
        openXUI(202, null);
        assertEquals("Exit the game?", message());
        click(AlertDialog.BUTTON_NEGATIVE);
        // Cancelling has to reset mHasExitAlert before the second 202 below.
        assertFalse(appGame.mHasExitAlert);
        openXUI(202, null);
        assertExits(() -> click(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void restartSchedulesLaunchIntentThenExits() {
        assertExits(() -> {
            game.Restart();
            idle();
        });
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        // The restart goes through AlarmManager: the PendingIntent of the next scheduled alarm has
        // to launch appGame again.
        Intent launch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(appGame.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void deniedPermissionAsksAgainOrSendsToSettings() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The rationale flag decides which dialog a denial shows; both cases use request code 321.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        game.onRequestPermissionsResult(321, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("The game needs storage access to keep its resources.", message());

        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        game.onRequestPermissionsResult(321, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage access is off. Turn it on in the app settings.", message());
        click(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // Coming back from settings without the grant leaves the dialog showing; after the grant,
        // the same return closes it.
        shadowOf(game).receiveResult(settings.intent, 0, null);
        AlertDialog again = dialog();
        assertTrue(again.isShowing());
        shadowOf(game.getApplication()).grantPermissions(storage[0]);
        shadowOf(game).receiveResult(settings.intent, 0, null);
        assertFalse(again.isShowing());
    }
}
