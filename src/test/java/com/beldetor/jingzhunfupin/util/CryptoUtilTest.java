package com.beldetor.jingzhunfupin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** AES with a key derived from a passphrase: what is encrypted decrypts again with the same key. */
public class CryptoUtilTest {

    @Test
    public void aesDecryptsWhatItEncrypted() {
        CryptoUtil crypto = CryptoUtil.getInstance();
        String sealed = crypto.encryptAes("jzfp", "扶贫台账 2026");
        assertNotEquals("", sealed);
        assertEquals("扶贫台账 2026", crypto.decryptAes("jzfp", sealed));
    }
}
