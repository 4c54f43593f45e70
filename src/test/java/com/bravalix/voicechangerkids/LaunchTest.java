/*
 * Starts the main screen through the harness under Robolectric and checks its layout: twenty
 * visible effect image buttons found by their resource names, the record, play, theme, share and
 * preferences controls, backgrounds on both character views, and a bottom bar whose only child is
 * the banner, laid out with room left for the character area.
 */
package com.bravalix.voicechangerkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherShowsMainScreenWithEffectsControlsAndBanner() throws Exception {
        VoiceChangerMain main = AppHarness.launch();

        for (int i = 1; i <= 20; i++) {
            // Ids are looked up by name, btn_fx1 to btn_fx20; a name with no resource gives 0,
            // findViewById then returns null, and getClass fails with a NullPointerException.
            int id = main.getResources().getIdentifier("btn_fx" + i, "id", main.getPackageName());
            View button = main.findViewById(id);
            // Comparing the exact class, not instanceof, also rejects any subclass of ImageButton.
            assertEquals(ImageButton.class, button.getClass());
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        for (int id : new int[] {R.id.btn_rec, R.id.btn_play, R.id.btn_theme, R.id.btn_share, R.id.btn_preferences})
            assertNotNull(main.findViewById(id));
        assertNotNull(main.findViewById(R.id.fx_imageView).getBackground());
        assertNotNull(main.findViewById(R.id.linearLayout_imageView).getBackground());

        LinearLayout bottom = main.findViewById(R.id.linearLayout_bottom);
        // Exactly one child, and it must be the very object held in bannerAd, so no other view may
        // be added to the bottom bar.
        assertEquals(1, bottom.getChildCount());
        assertSame(main.bannerAd, bottom.getChildAt(0));
        assertEquals(AdView.class, bottom.getChildAt(0).getClass());

        // the banner keeps to its 50dp, so the character area above it gets the height left
        assertEquals(Math.round(50 * main.getResources().getDisplayMetrics().density), main.bannerAd.getHeight());
        // Positive heights show that a layout pass ran and that the banner left room for the
        // character area.
        assertTrue(main.findViewById(R.id.linearLayout_imageView).getHeight() > 0);
        assertTrue(main.findViewById(R.id.fx_imageView).getHeight() > 0);
    }
}
