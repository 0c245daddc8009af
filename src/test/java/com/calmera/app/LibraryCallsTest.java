/*
 * Checks two library-facing calls. NotificationChannelHelper.newChannel must keep the id, name and
 * importance it is given, and the static unmute$default on if_ must treat its mask and last
 * argument as the assertions below trace.
 */
package com.calmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.chartboost.sdk.impl.if_;
import com.chartboost.sdk.impl.tg;

import kotlin.coroutines.Continuation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    /** Plays the SDK's player, which the SDK hands in: it keeps the last volume it was given. */
    static class Player extends if_ {
        /**
         * Starts at -1 so a test can tell whether unmute ran at all.
         */
        float volume = -1F;

        @Override
        public void unmute(float volume) {
            this.volume = volume;
        }

        @Override
        public Object load(Context context, Continuation continuation) {
            // The test player loads and renders nothing; only unmute matters here.
            return null;
        }

        @Override
        public void render(tg target) {
        }

        @Override
        public View getView() {
            return null;
        }
    }

    @Test
    public void newChannelHasTheGivenIdNameAndImportance() {
        NotificationChannel channel = NotificationChannelHelper.newChannel("news", "News",
                NotificationManager.IMPORTANCE_HIGH);

        assertEquals("news", channel.getId());
        assertEquals("News", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
    }

    @Test
    public void unmuteDefaultTakesFullVolumeForBitZeroAndRefusesASuperCall() {
        Player player = new Player();

        // Mask 1 sets bit 0, so the given 0.3 is dropped and unmute receives 1.0. Mask 2 leaves
        // bit 0 clear, so 0.3 goes through.
        if_.unmute$default(player, 0.3F, 1, null);
        assertEquals(1.0F, player.volume, 0F);
        if_.unmute$default(player, 0.3F, 2, null);
        assertEquals(0.3F, player.volume, 0F);
        // A non-null last argument is refused with UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class,
                () -> if_.unmute$default(player, 0.3F, 0, new Object()));
    }
}
