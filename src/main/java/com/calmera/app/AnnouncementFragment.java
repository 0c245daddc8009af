/*
 * Lists announcements from the Firebase node "announcements" newest first, and may show one
 * interstitial ad while the fragment lives. onCreateView wires back handling, builds the list with
 * an adapter that shares announcementList, requests an ad unless adShownThisSession is set, and
 * starts a live query ordered by date whose callback refills that shared list. The ad callbacks
 * and showInterstitialAd coordinate through mInterstitialAd and adShownThisSession. onDestroyView
 * detaches the query listener, and onDestroy resets the ad state and removes the back callback.
 */
package com.calmera.app;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnnouncementFragment extends Fragment {

    private static final String TAG = "AnnouncementFragment";
    private RecyclerView recyclerView;
    private AnnouncementAdapter adapter;
    /**
     * The adapter holds this same list object, so fetchAnnouncements refills it in place and then
     * only has to call notifyDataSetChanged.
     */
    private List<Announcement> announcementList = new ArrayList<>();
    private DatabaseReference databaseRef;
    private ValueEventListener announcementsListener;
    private OnBackPressedCallback onBackPressedCallback;

    // AdMob interstitial ad
    private InterstitialAd mInterstitialAd;
    /**
     * Lives as long as this fragment instance, so a view rebuilt from the back stack does not
     * request another ad; a show, a dismissal, or a failure to load or show sets it.
     */
    private boolean adShownThisSession = false; // Track if ad was shown in this session

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announcement, container, false);

        // Setup back button
        setupBackPressedCallback();

        // Setup header with back arrow
        ImageView backArrow = view.findViewById(R.id.back_arrow);
        // Routes through the dispatcher so the arrow and the system back key both run
        // handleOnBackPressed.
        backArrow.setOnClickListener(v -> {
            if (getActivity() != null) {
                // Use onBackPressed to trigger the callback
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
            }
        });

        // Setup RecyclerView
        recyclerView = view.findViewById(R.id.announcementRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Initialize adapter first
        adapter = new AnnouncementAdapter(announcementList);
        recyclerView.setAdapter(adapter);

        // Firebase database reference
        databaseRef = FirebaseDatabase.getInstance().getReference("announcements");

        // Load interstitial ad only if not shown this session
        if (!adShownThisSession) {
            loadInterstitialAd();
        }

        // Fetch announcements
        fetchAnnouncements();

        return view;
    }

    private void setupBackPressedCallback() {
        // Enabled from creation, so it takes back presses while registered; it pops the parent
        // back stack when that has entries and otherwise finishes the activity.
        onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back press
                if (getParentFragmentManager().getBackStackEntryCount() > 0) {
                    getParentFragmentManager().popBackStack();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        };

        if (getActivity() != null) {
            // With this fragment as lifecycle owner, the dispatcher stops using the callback once
            // the fragment is destroyed.
            requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous, so the callback can arrive after the view is gone, which
        // showInterstitialAd checks before showing.
        InterstitialAd.load(requireContext(),
                "ca-app-pub-0000000000000000/0000000000",
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Log.d(TAG, "Interstitial ad loaded successfully");
                        mInterstitialAd = interstitialAd;

                        // Set full screen content callback
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d(TAG, "Interstitial ad dismissed");
                                mInterstitialAd = null;
                                adShownThisSession = true; // Mark ad as shown for this session
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                Log.e(TAG, "Interstitial ad failed to show: " + adError.getMessage());
                                mInterstitialAd = null;
                                adShownThisSession = true; // Mark as shown to prevent further attempts
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d(TAG, "Interstitial ad showed");
                                adShownThisSession = true; // Mark ad as shown for this session
                            }
                        });

                        // Show the ad after loading if not already shown
                        if (!adShownThisSession) {
                            showInterstitialAd();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e(TAG, "Failed to load interstitial ad: " + loadAdError.getMessage());
                        mInterstitialAd = null;
                        adShownThisSession = true; // Mark as processed to prevent retry loop
                    }
                });
    }

    private void showInterstitialAd() {
        // Check if ad is ready and fragment is still active
        if (mInterstitialAd != null && getActivity() != null && !getActivity().isDestroyed() && !adShownThisSession) {
            Log.d(TAG, "Showing interstitial ad");
            mInterstitialAd.show(requireActivity());
        } else {
            Log.d(TAG, "Interstitial ad not ready, activity not available, or ad already shown this session");
        }
    }

    private void fetchAnnouncements() {
        // Listen to updates in real-time
        // Get announcements in ascending order (oldest first) to reverse later
        announcementsListener = databaseRef.orderByChild("date").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each change delivers the whole ordered result, so the list is cleared and
                // rebuilt rather than patched; null values are skipped.
                announcementList.clear();
                for (DataSnapshot data : snapshot.getChildren()) {
                    Announcement a = data.getValue(Announcement.class);
                    if (a != null) {
                        announcementList.add(a);
                    }
                }

                // Reverse the list to show latest first
                Collections.reverse(announcementList);

                // Needed because the adapter reads the same list; without it the RecyclerView
                // keeps showing stale rows.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e(TAG, "Failed to fetch announcements: " + error.getMessage());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView adds the listener again when the view is created again
        databaseRef.orderByChild("date").removeEventListener(announcementsListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clean up ad reference to prevent memory leaks
        mInterstitialAd = null;
        adShownThisSession = false; // Reset session flag when fragment is destroyed
        // Null only if onDestroy runs before onCreateView ever set up the callback.
        if (onBackPressedCallback != null) {
            onBackPressedCallback.remove();
        }
    }
}
