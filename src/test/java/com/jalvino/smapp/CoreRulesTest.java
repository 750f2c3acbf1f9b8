/*
 * Robolectric tests that check three rules. Cache entries expire after their own lifetime, the
 * unzip helper extracts a valid archive and throws on an empty file, and the DES helper turns a
 * string back into itself. The tests work in the test application's cache and files directories.
 */
package com.jalvino.smapp;

import com.jalvino.smapp.download.zip.ZipUtil;
import com.jalvino.smapp.utils.ACache;
import com.jalvino.smapp.utils.DESUtil;

import net.lingala.zip4j.exception.ZipException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Rules that the jobs rest on: the JSON cache's expiry, the package unzip, the access-token cipher.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void cacheEntriesExpireInTheStoreTheApplicationConfigured() throws Exception {
        // SMaoApplication.onCreate configured the store; get(Context) must reach the same one
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // Lifetimes are in seconds: 1 for the short entry and 3600 for the long one, so the 1100ms
        // sleep below outlives only the first.
        cache.put("short", "a", 1);
        cache.put("long", "b", 3600);
        assertEquals("a", cache.getAsObject("short"));
        Thread.sleep(1100);
        assertNull(cache.getAsObject("short"));
        assertEquals("b", cache.getAsObject("long"));
        // Reopening this directory directly checks that get(Context) wrote to it, and not just to
        // some other store.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir() + "//cache/json");
        assertEquals("b", ACache.get(dir, 52428800L, Integer.MAX_VALUE).getAsObject("long"));
    }

    @Test
    public void unzipsARealZipAndRefusesABrokenOne() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File zip = new File(dir, "p.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // A nested entry name checks that unzipping creates the entry's subdirectory.
        out.putNextEntry(new ZipEntry("7/7.json"));
        out.write("{\"id\":7}".getBytes("UTF-8"));
        out.closeEntry();
        out.close();
        ZipUtil.unzip(zip.getPath(), dir + "/scenics/scenic/", "");
        assertTrue(new File(dir, "scenics/scenic/7/7.json").isFile());

        File broken = new File(dir, "broken.zip");
        // A zero-length file is the broken archive; the test fails unless unzipping it throws
        // ZipException.
        new FileOutputStream(broken).close();
        try {
            ZipUtil.unzip(broken.getPath(), dir + "/x/", "");
            fail("a broken zip must not unzip");
        } catch (ZipException expected) {
        }
    }

    @Test
    public void accessTokenDecryptsBackToItsText() throws Exception {
        String json = "{\"account\":\"13800000000\",\"uid\":\"1\"}";
        String token = new DESUtil().encrypt(json);
        // The token must not carry the plaintext inside it.
        assertTrue(!token.contains(json));
        // A separate instance decrypts the token, so the test requires all instances to share the
        // same key.
        assertEquals(json, new DESUtil().decrypt(token));
    }
}
