/*
 * Round-trips a several-block text with non-ASCII characters through DesUtils under one key,
 * checking that the ciphertext differs from the text and decrypts back to it exactly.
 */
package com.calneza.teacher_client_app.utils;

import com.calneza.teacher_client_app.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class DesUtilsTest extends AppTest {

    @Test
    public void whatItEncryptsDecryptsBack() throws Exception {
        String plain = "a password of several blocks 密码";
        String secret = DesUtils.encrypt(plain, "password");
        assertNotEquals(plain, secret);
        assertEquals(plain, DesUtils.decrypt(secret, "password"));
    }
}
