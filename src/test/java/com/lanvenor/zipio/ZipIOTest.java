package com.lanvenor.zipio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ZipIOTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void folderRoundTripsAndOneEntryExtracts() throws Exception {
        File data = tmp.newFolder("theme");
        new File(data, "assets").mkdirs();
        byte[] descriptor = "{\"name\":\"Blue\"}".getBytes("UTF-8");
        byte[] preview = new byte[]{1, 2, 3, 4};
        Files.write(new File(data, "assets/theme_descriptor.json").toPath(), descriptor);
        Files.write(new File(data, "assets/theme_preview.jpg").toPath(), preview);
        String zip = tmp.getRoot() + "/out/com.example.theme.iDoD";

        assertTrue(ZipIO.instance.doZip(zip, data.getPath()));
        String all = tmp.newFolder("all").getPath();
        assertTrue(ZipIO.instance.doUnZip(zip, null, all));
        assertArrayEquals(descriptor, Files.readAllBytes(new File(all, "assets/theme_descriptor.json").toPath()));
        assertArrayEquals(preview, Files.readAllBytes(new File(all, "assets/theme_preview.jpg").toPath()));

        String one = tmp.getRoot() + "/one/";
        assertTrue(ZipIO.instance.doUnZip(zip, "assets/theme_descriptor.json", one));
        assertArrayEquals(descriptor, Files.readAllBytes(new File(one + "assets/theme_descriptor.json").toPath()));
        assertFalse(new File(one + "assets/theme_preview.jpg").exists());
        // A missing entry or a broken archive is reported, not thrown.
        assertFalse(ZipIO.instance.doUnZip(zip, "assets/missing.json", one));
        Files.write(new File(tmp.getRoot(), "broken.zip").toPath(), new byte[]{'P', 'K', 9});
        assertFalse(ZipIO.instance.doUnZip(tmp.getRoot() + "/broken.zip", null, one));
    }
}
