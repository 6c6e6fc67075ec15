package com.dt.idobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.glitter.ExitDialog;
import com.dt.idobox.mgr.DialogManager;
import com.dt.idobox.task.RqRateConfig;
import com.dt.idobox.utils.FileHelper;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import api.bean.API_GDT_NativeADBean;
import api.bean.GlitterBean;
import api.weather.API_Gdt;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    @Rule
    public final BoxTestSupport box = new BoxTestSupport();
    private Activity act;

    @Before
    public void setUp() throws Exception {
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("stubs.ads.file");
    }

    private String text(Dialog d, String id) {
        return ((TextView) d.findViewById(LayoutResIDUtils.getIdResIDByName(act, id))).getText().toString();
    }

    @Test
    public void gdtDialogShowsTheWordLinkAdAndItsButtonsOpenTheAdOrCallMore() throws Exception {
        File ads = new File(box.dataFile.getParentFile(), "ads.tsv");
        Files.write(ads.toPath(), "Rain kit\tStay dry all week\thttp://x.example/i.png\thttp://x.example/p.png\thttp://ads.example/rain\n"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubs.ads.file", ads.getAbsolutePath());
        final boolean[] loaded = new boolean[1];
        API_Gdt.getInstance().loadWordAD(act, 10, new API_Gdt.LoadAdCallBack() {
            public void onADLoadedList(List list) {
            }

            public void onADLoadFailed(int errorCode) {
            }

            public void onADLoadSuccessed() {
                loaded[0] = true;
            }
        });
        BoxTestSupport.waitFor(() -> loaded[0]);
        API_GDT_NativeADBean ad = API_Gdt.getInstance().getnativeADDataRefapplyList().get(0);
        IUtils.initImageLoaderConfig(act);
        final boolean[] more = new boolean[1];
        new DialogManager().showWordLinkDialog(act, ad, ImageLoader.getInstance(), v -> more[0] = true);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rain kit", text(dialog, "text_name"));
        assertEquals("Stay dry all week", text(dialog, "text_desc"));
        assertEquals("查看详情", text(dialog, "btn_download"));
        dialog.findViewById(LayoutResIDUtils.getIdResIDByName(act, "btn_more")).performClick();
        assertTrue(more[0]);
        dialog.findViewById(LayoutResIDUtils.getIdResIDByName(act, "btn_download")).performClick();
        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(box.app).getNextStartedActivity();
        assertEquals("http://ads.example/rain", opened.getDataString());
    }

    @Test
    public void exitDialogShowsItsPictureDownloadsOnAClickAndExitsOrStays() throws Exception {
        box.server.start();
        IUtils.initDIR(box.app);
        FileHelper.downFile("http://box.example:3002/files/icon.png", Constants.ICONDIR, "icon.png");
        GlitterBean bean = new GlitterBean();
        bean.picture = "http://box.example:3002/files/icon.png";
        bean.packageName = "com.example.maps";
        bean.versionCode = "7";
        bean.linkType = 1;
        bean.buttonType = 1;
        bean.buttonUrl = "http://box.example:3002/files/maps.apk";
        final int[] exits = new int[1];
        ExitDialog dialog = showExitDialog(bean, exits);
        ImageView picture = (ImageView) dialog.findViewById(LayoutResIDUtils.getIdResIDByName(act, "ad_img"));
        assertNotNull(picture.getDrawable());
        picture.performClick();
        assertFalse(dialog.isShowing());
        BoxTestSupport.waitFor(() -> DownloadService.getDownloadManager(box.app).getDownloadInfoListCount() == 1);
        assertEquals("com.example.maps", DownloadService.getDownloadManager(box.app).getDownloadInfo(0).getPkg());
        assertEquals(0, exits[0]);

        // The later button stays in the app; the exit button leaves it.
        String[] buttons = {"latter_exit_btn", "exit_btn"};
        for (int i = 0; i < buttons.length; i++) {
            ExitDialog again = showExitDialog(bean, exits);
            again.findViewById(LayoutResIDUtils.getIdResIDByName(act, buttons[i])).performClick();
            assertEquals(i, exits[0]);
            assertFalse(again.isShowing());
        }

        bean.buttonUrl = null;
        assertTrue(showExitDialog(bean, exits).isShowing());
    }

    private ExitDialog showExitDialog(GlitterBean bean, final int[] exits) {
        ExitDialog dialog = new ExitDialog(act, () -> exits[0]++);
        dialog.setGlittervo(bean);
        dialog.show();
        return dialog;
    }

    @Test
    public void ratePromptShowsTheServersTextAndItsOkOpensTheMarket() throws Exception {
        box.server.start();
        new RqRateConfig(act).execute();
        BoxTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enjoying the forecast? Rate us in the market.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + act.getPackageName(), shadowOf(act).getNextStartedActivity().getDataString());
    }
}
