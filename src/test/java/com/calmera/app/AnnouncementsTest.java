/*
 * Checks the announcement screen under Robolectric. MainActivity's fragment lists the
 * announcements node newest first and follows writes, skips children that are not announcements,
 * cuts bodies to two paragraphs behind Show more, hides an empty link, handles back, and shows the
 * interstitial ad once per fragment. Each test empties the in-memory tree and idles the main
 * looper after writes, because database events and ad loads are posted there.
 */
package com.calmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmera.app.AnnouncementAdapter.AnnouncementViewHolder;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The screen is 411 by 891 dp. Rows are read through findViewHolderForAdapterPosition, which finds
 * only rows that are laid out, so every row a test makes must fit on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AnnouncementsTest {

    private final DatabaseReference announcements =
            FirebaseDatabase.getInstance().getReference("announcements");
    private MainActivity activity;

    @Before
    public void clearDatabase() {
        FirebaseDatabase.getInstance().getReference().setValue(null);
    }

    private static Map<String, Object> announcement(String title, String date, String body, String link) {
        // Every record gets the same author, Staff, and sets all five fields that Announcement
        // has.
        return Map.of("author", "Staff", "date", date, "title", title, "body", body, "link", link);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity.findViewById(R.id.announcementRecyclerView);
    }

    private static AnnouncementViewHolder row(RecyclerView list, int position) {
        // This gives null when that position is not laid out, and titles would then throw a
        // NullPointerException.
        return (AnnouncementViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(row(list, i).tvTitle.getText().toString());
        }
        return titles;
    }

    @Test
    public void listsLatestFirstAndFollowsWrites() {
        // Keys a, b and c are written out of date order, so the expected March, February, January
        // shows ordering by date, newest first, not by key.
        announcements.child("a").setValue(announcement("January", "2024-01-05", "x", ""));
        announcements.child("b").setValue(announcement("March", "2024-03-05", "x", ""));
        announcements.child("c").setValue(announcement("February", "2024-02-05", "x", ""));
        RecyclerView list = start();
        assertTrue(list.isShown());
        assertEquals(List.of("March", "February", "January"), titles(list));

        announcements.child("d").setValue(announcement("April", "2024-04-05", "x", ""));
        idle();
        assertEquals(List.of("April", "March", "February", "January"), titles(list));

        // The adapter is kept across the fragment's removal. Its count staying at 4 after the May
        // write shows that the removed fragment no longer feeds it.
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().getFragments().get(0)).commitNow();
        announcements.child("e").setValue(announcement("May", "2024-05-05", "x", ""));
        idle();
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void skipsChildrenThatAreNoAnnouncement() {
        announcements.child("a").setValue(announcement("January", "2024-01-05", "x", ""));
        // A plain string child cannot become an Announcement, so only January is listed.
        announcements.child("draft").setValue("not an announcement");
        assertEquals(List.of("January"), titles(start()));
    }

    @Test
    public void rowShowsTwoParagraphsUntilShowMore() {
        // With three paragraphs, the row shows the first two separated by a blank line, and trim
        // drops the trailing newlines of the rendered text.
        announcements.child("a").setValue(announcement("News", "2024-01-05",
                "<p>one</p><p>two</p><p>three</p>", "https://example.org"));
        RecyclerView list = start();
        AnnouncementViewHolder row = row(list, 0);
        assertEquals("Staff", row.tvAuthor.getText().toString());
        assertEquals("2024-01-05", row.tvDate.getText().toString());
        assertEquals("one\n\ntwo", row.tvBody.getText().toString().trim());
        assertEquals("Show more", row.tvShowMore.getText().toString());

        row.tvShowMore.performClick();
        idle();
        // The holder is looked up again after the click, since the rebind may give position 0 to a
        // different holder.
        row = row(list, 0);
        assertEquals("one\n\ntwo\n\nthree", row.tvBody.getText().toString().trim());
        assertEquals("Show less", row.tvShowMore.getText().toString());

        row.tvShowMore.performClick();
        idle();
        assertEquals("Show more", row(list, 0).tvShowMore.getText().toString());
    }

    @Test
    public void adapterCutsBlankLineBlocksAndHidesWhatIsNotThere() {
        List<Announcement> items = new ArrayList<>();
        // Built on a list the test fills afterwards. Binding position 0 still works, so the
        // adapter reads this very list, and changed fields show on the next bind.
        AnnouncementAdapter adapter = new AnnouncementAdapter(items);
        AnnouncementViewHolder row = adapter.onCreateViewHolder(
                new FrameLayout(Robolectric.buildActivity(MainActivity.class).get()), 0);
        Announcement item = new Announcement();
        items.add(item);

        item.body = "one\n\ntwo\n\nthree";
        item.link = "https://example.org";
        adapter.onBindViewHolder(row, 0);
        // Without p tags the body is split at blank lines: one and two are kept and come out as
        // one two, and the third block brings Show more.
        assertEquals("one two", row.tvBody.getText().toString().trim());
        assertEquals(View.VISIBLE, row.tvShowMore.getVisibility());
        assertEquals(View.VISIBLE, row.tvLink.getVisibility());
        assertEquals("https://example.org", row.tvLink.getText().toString());

        // A p tag with an attribute still counts, so three paragraphs again need Show more.
        item.body = "<p>one</p><p>two</p><p class=\"end\">three</p>";
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.tvShowMore.getVisibility());

        // Exactly two paragraphs hide Show more, and an empty link hides the link view.
        item.body = "<p>one</p><p>two</p>";
        item.link = "";
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.tvShowMore.getVisibility());
        assertEquals(View.GONE, row.tvLink.getVisibility());
    }

    @Test
    public void backPopsTheBackStackOrFinishes() {
        start();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Puts an entry on the back stack so the back arrow has something to pop.
        fragments.beginTransaction().add(new Fragment(), "other").addToBackStack(null).commit();
        fragments.executePendingTransactions();

        activity.findViewById(R.id.back_arrow).performClick();
        fragments.executePendingTransactions();
        assertEquals(0, fragments.getBackStackEntryCount());
        assertFalse(activity.isFinishing());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheAdOncePerFragmentInstance() {
        start();
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        View firstView = fragment.getView();
        // Detach then attach rebuilds the fragment's view but keeps the same instance, as
        // assertNotSame confirms.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        idle();
        assertNotSame(firstView, fragment.getView());

        // The count of showed log lines must stay at 1, so a new view alone does not show the ad
        // again.
        long shown = ShadowLog.getLogsForTag("AnnouncementFragment").stream()
                .filter(log -> log.msg.equals("Interstitial ad showed")).count();
        assertEquals(1, shown);
    }
}
