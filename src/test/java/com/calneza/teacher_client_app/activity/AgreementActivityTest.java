/*
 * Opens the agreement screen and checks the page its web view loads. It then fills the web view's
 * history by hand and checks how the back key walks through it.
 */
package com.calneza.teacher_client_app.activity;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.net.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AgreementActivityTest extends AppTest {

    @Test
    public void loadsAgreementAndBackStepsThroughHistory() {
        AgreementActivity a = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        WebView webView = find(a, R.id.web_view);
        String page = ApiUrls.appUrl + "views/agreement.jsp?type=2";
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // the page, then a link followed from it
        shadowOf(webView).pushEntryToHistory(page);
        // With two history entries, the first back key is used to go back to the page itself and
        // the activity stays open.
        shadowOf(webView).pushEntryToHistory(ApiUrls.appUrl + "views/agreement.jsp?type=1");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(page, webView.getOriginalUrl());
        assertFalse(a.isFinishing());

        // Only one entry is left, so the web view does not take this back key and the activity
        // finishes.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }
}
