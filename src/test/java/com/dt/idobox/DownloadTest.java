package com.dt.idobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dt.idobox.body.BoxAdapter;
import com.dt.idobox.body.DownloadManagerActivity;
import com.dt.idobox.body.IListActivity;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.lidroid.xutils.http.HttpHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public final BoxTestSupport box = new BoxTestSupport();

    /** Opens the box and clicks the first app of the list (Notes, not installed). */
    private IListActivity clickFirstApp() throws Exception {
        box.server.start();
        box.fetchSwitches();
        IListActivity act = box.openBox();
        final ListView list = (ListView) act.findViewById(LayoutResIDUtils.getIdResIDByName(act, "listview"));
        final BoxAdapter adapter = (BoxAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        BoxTestSupport.waitFor(() -> adapter.getCount() == 1);
        adapter.getView(0, null, list).findViewById(LayoutResIDUtils.getIdResIDByName(act, "layout_1")).performClick();
        return act;
    }

    private Notification downloadNotification() {
        NotificationManager nm = (NotificationManager) box.app.getSystemService(Context.NOTIFICATION_SERVICE);
        int layout = LayoutResIDUtils.getLayoutResIDByName(box.app, "ido_custom_download_notification");
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (n.contentView != null && n.contentView.getLayoutId() == layout) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void clickDownloadsTheAppWithAProgressNotificationAndOffersInstall() throws Exception {
        clickFirstApp();
        BoxTestSupport.waitFor(() -> downloadNotification() != null
                && downloadNotification().contentIntent != null
                && Intent.ACTION_VIEW.equals(shadowOf(downloadNotification().contentIntent).getSavedIntent().getAction()));
        Intent install = shadowOf(downloadNotification().contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().endsWith(".apk"));
        assertTrue(new java.io.File(android.net.Uri.parse(install.getDataString()).getPath()).isFile());
        Intent started = shadowOf(box.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(install.getData(), started.getData());
        assertEquals(HttpHandler.State.SUCCESS, DownloadService.getDownloadManager(box.app).getDownloadInfo(0).getState());
    }

    @Test
    public void aDownloadThatIsNoApkFails() throws Exception {
        Files.write(new java.io.File(box.dataFile.getParentFile(), "notes.apk").toPath(), "not an apk".getBytes(StandardCharsets.UTF_8));
        clickFirstApp();
        BoxTestSupport.waitFor(() -> DownloadService.getDownloadManager(box.app).getDownloadInfoListCount() == 1
                && DownloadService.getDownloadManager(box.app).getDownloadInfo(0).getState() == HttpHandler.State.FAILURE);
    }

    @Test
    public void downloadManagerPausesResumesAndDeletes() throws Exception {
        String data = new String(Files.readAllBytes(box.dataFile.toPath()), StandardCharsets.UTF_8);
        Files.write(box.dataFile.toPath(), data.replaceFirst("\\{", "{\"filePauseMillis\": 40,").getBytes(StandardCharsets.UTF_8));
        clickFirstApp();
        DownloadManagerActivity mgr = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        final ListView list = (ListView) mgr.findViewById(LayoutResIDUtils.getIdResIDByName(mgr, "ido_toolbox_dlmgr_list"));
        final int controlId = LayoutResIDUtils.getIdResIDByName(mgr, "ido_toolbox_dlmgr_item_control");
        final View[] row = new View[1];
        BoxTestSupport.waitFor(() -> {
            row[0] = list.getAdapter().getView(0, null, list);
            return "暂停".contentEquals(((Button) row[0].findViewById(controlId)).getText());
        });

        row[0].findViewById(controlId).performClick();
        BoxTestSupport.waitFor(() -> {
            row[0] = list.getAdapter().getView(0, null, list);
            return "继续".contentEquals(((Button) row[0].findViewById(controlId)).getText());
        });

        row[0].findViewById(controlId).performClick();
        BoxTestSupport.waitFor(() -> {
            row[0] = list.getAdapter().getView(0, null, list);
            return "暂停".contentEquals(((Button) row[0].findViewById(controlId)).getText());
        });

        assertTrue(row[0].performLongClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog names the size still to download, not a task name.
        TextView warning = (TextView) dialog.findViewById(LayoutResIDUtils.getIdResIDByName(mgr, "ido_toolbox_dlmgr_delete_warning"));
        assertTrue(warning.getText().toString().matches("还有\\d+\\.\\dM未下载，确定删除该下载任务吗？"));
        dialog.findViewById(LayoutResIDUtils.getIdResIDByName(mgr, "ido_toolbox_dlmgr_delete_cancel")).performClick();
        BoxTestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, DownloadService.getDownloadManager(box.app).getDownloadInfoListCount());
    }
}
