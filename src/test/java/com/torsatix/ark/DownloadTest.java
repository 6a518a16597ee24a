/*
 * Checks both ways OpenXUI type 102 handles a new package. The default build hands the URL to a
 * browser. With mIs3RdType 1 the game downloads it through DownloadManager, shows progress and
 * failure, and on completion starts the installer with a FileProvider URI and finishes.
 */
package com.torsatix.ark;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends GameTestBase {
    /**
     * Update parameters whose URL points at the port of the test's own game server.
     */
    private static final String APK = "{\"url\":\"http://localhost:18765/game.apk\",\"tip\":\"New version\"}";

    @Test
    public void googleBuildOpensApkUrlInBrowser() {
        openXUI(102, APK);
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:18765/game.apk", browser.getDataString());
    }

    @Test
    public void sdkBuildDownloadsWithProgressAndInstallsOnCompletion() throws Exception {
        appGame.mIs3RdType = 1;
        // As on a device, the public folders lie in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        openXUI(102, APK);
        DownloadManager downloads = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is private, so reflection reads it, both to find the request and to
        // address the completion broadcast.
        Field taskId = appGame.class.getDeclaredField("mDownloadTaskId");
        taskId.setAccessible(true);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(taskId.getLong(game)));
        assertEquals("http://localhost:18765/game.apk", request.getUri().toString());
        assertEquals("Downloading resources", game.vTextViewLeftUp.getText().toString());

        request.setStatus(DownloadManager.STATUS_FAILED);
        // idleFor runs one second of delayed main-looper work, so the failed status can reach the
        // text view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Download failed", game.vTextViewLeftUp.getText().toString());

        game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, taskId.getLong(game)));
        idle();
        Intent install = shadowOf(game).getNextStartedActivity();
        // The installer gets a content URI with read access granted rather than a file path, and
        // the activity is finishing afterwards.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.torsatix.ark.fileprovider/download/appGame.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(game.isFinishing());
    }
}
