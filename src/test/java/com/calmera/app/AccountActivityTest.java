/*
 * Drives AccountActivity under Robolectric against the in-memory database and sign-in service.
 * Each test wipes the tree, signs in uid u1, builds the activity and drains the main looper so
 * that posted database events land before anything is checked. The checks cover the name and code
 * texts, the three buttons, the move to SignInActivity and what happens after destroy.
 */
package com.calmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /**
     * This is the record of the uid that signIn uses, and the activity's texts follow writes here,
     * as the first test shows.
     */
    private final DatabaseReference user = FirebaseDatabase.getInstance().getReference("users/u1");
    /**
     * Kept so a test can stop, restart or destroy the activity that start built last.
     */
    private ActivityController<AccountActivity> controller;

    @Before
    public void signIn() {
        // The database and the signed-in user both live in process-wide singletons, so each test
        // starts from an empty tree and user u1, whatever the last test left behind.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        FirebaseAuth.getInstance().signInForTest("u1");
    }

    private AccountActivity start() {
        controller = Robolectric.buildActivity(AccountActivity.class).setup();
        // Database results are posted to the main looper, so without this idle the first snapshot
        // would not yet be on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String text(AccountActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void write(Map<String, Object> record) {
        user.setValue(record);
        // setValue replaces the whole record, so fields of the previous write are gone, and idle
        // then delivers the change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertSignInStarted(AccountActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // The whole flag word is compared, so any extra flag also fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsNameAndCodeAndFollowsChanges() {
        // Written before start, so the first snapshot the listener gets already holds the record.
        user.setValue(Map.of("fullName", "Ada Lovelace", "username", "ada"));
        AccountActivity activity = start();
        assertEquals("Ada Lovelace", text(activity, R.id.username_text));
        assertEquals("ada", text(activity, R.id.invitation_code_text));

        write(Map.of("fullName", "Ada King", "username", "ada"));
        assertEquals("Ada King", text(activity, R.id.username_text));
    }

    @Test
    public void fallsBackToUsernameThenUserAndNotAvailable() {
        AccountActivity activity = start();
        // An empty fullName counts as missing, so the name shows the username, which is also the
        // invitation code.
        write(Map.of("fullName", "", "username", "bob"));
        assertEquals("bob", text(activity, R.id.username_text));
        assertEquals("bob", text(activity, R.id.invitation_code_text));

        // The record now has only fullName Ann, so the name is Ann and, with no username, the code
        // falls back to N/A.
        write(Map.of("fullName", "Ann"));
        assertEquals("Ann", text(activity, R.id.username_text));
        assertEquals("N/A", text(activity, R.id.invitation_code_text));

        // With neither a fullName nor a non-empty username, the name falls back to User.
        write(Map.of("username", ""));
        assertEquals("User", text(activity, R.id.username_text));
        assertEquals("N/A", text(activity, R.id.invitation_code_text));
    }

    @Test
    public void missingRecordKeepsTheLayoutTexts() {
        // No record is ever written under users/u1, so both texts keep the loading string that the
        // layout set.
        AccountActivity activity = start();
        String loading = activity.getString(R.string.loading);
        assertEquals(loading, text(activity, R.id.username_text));
        assertEquals(loading, text(activity, R.id.invitation_code_text));
    }

    @Test
    public void backArrowFinishes() {
        AccountActivity activity = start();
        activity.findViewById(R.id.back_arrow).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutSignsOutAndOpensSignInAsANewTask() {
        AccountActivity activity = start();
        activity.findViewById(R.id.logout_button).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertSignInStarted(activity);
    }

    @Test
    public void verifyShowsComingSoon() {
        start().findViewById(R.id.verify_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Coming Soon",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("KYC Verification feature will be available soon!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void withoutUserLeavesForSignInAtCreateAndAtStart() {
        // Signed out before the activity is built, so it must leave during setup.
        FirebaseAuth.getInstance().signOut();
        assertSignInStarted(start());

        FirebaseAuth.getInstance().signInForTest("u1");
        AccountActivity activity = start();
        // The user signs out only while the activity is stopped, so only restart, which runs
        // onRestart and onStart, can notice it.
        controller.pause().stop();
        FirebaseAuth.getInstance().signOut();
        controller.restart();
        assertSignInStarted(activity);
    }

    @Test
    public void afterDestroyWritesNoLongerReachTheScreen() {
        user.setValue(Map.of("fullName", "Ada"));
        AccountActivity activity = start();
        TextView name = activity.findViewById(R.id.username_text);
        // After destroy, the Grace write must leave the old view's text at Ada, so the listener
        // has to be removed or has to ignore late changes.
        controller.pause().stop().destroy();

        write(Map.of("fullName", "Grace"));
        assertEquals("Ada", name.getText().toString());
    }
}
