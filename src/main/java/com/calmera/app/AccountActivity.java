/*
 * Shows the signed-in user's profile. It reads the current Firebase user once in onCreate, then
 * keeps a live listener on that user's record under users/<uid> and copies its name fields into
 * two text views whenever the record changes. With no signed-in user, onCreate and onStart both
 * send the user to SignInActivity and finish. The logout button signs out and opens the same
 * screen, the verify button only opens an informational dialog, and onDestroy detaches the
 * listener that loadUserData added.
 */
package com.calmera.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class AccountActivity extends AppCompatActivity {
    
    private static final String TAG = "AccountActivity";

    
    private FirebaseAuth mAuth;
    private DatabaseReference mDatabase;
    private FirebaseUser currentUser;
    /**
     * Kept so onDestroy can detach this same listener instance; it stays null when no user was
     * signed in at creation.
     */
    private ValueEventListener userDataListener;

    
    private ImageView backArrow;
    private TextView usernameText;
    private TextView invitationCodeText;
    private Button logoutButton;
    private Button verifyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        
        mAuth = FirebaseAuth.getInstance();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // This field is assigned only here; onStart asks mAuth directly instead.
        currentUser = mAuth.getCurrentUser();

        
        // Views must be bound before the click listeners are attached and before loadUserData,
        // whose callback writes into usernameText and invitationCodeText.
        initViews();
        
        
        setupClickListeners();
        
        
        loadUserData();
    }

    private void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        usernameText = findViewById(R.id.username_text);
        invitationCodeText = findViewById(R.id.invitation_code_text);
        logoutButton = findViewById(R.id.logout_button);
        verifyButton = findViewById(R.id.verify_button);
    }

    private void setupClickListeners() {
        backArrow.setOnClickListener(v -> finish());
        logoutButton.setOnClickListener(v -> {
            FirebaseAuth.getInstance().signOut();
            Intent intent = new Intent(AccountActivity.this, SignInActivity.class);
            // NEW_TASK with CLEAR_TASK drops every activity in the current task, so back from the
            // sign-in screen cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
        verifyButton.setOnClickListener(v -> showComingSoonDialog());
    }
    
    private void showComingSoonDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Coming Soon")
                .setMessage("KYC Verification feature will be available soon!")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .setCancelable(true)
                .show();
    }
    
    
    private void loadUserData() {
        if (currentUser != null) {
            String userId = currentUser.getUid();
            
            // The listener stays registered and fires once with the current value and again after
            // each change to this record, so the text views follow edits while the activity lives.
            userDataListener = mDatabase.child("users").child(userId).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        
                        String fullName = snapshot.child("fullName").getValue(String.class);
                        String username = snapshot.child("username").getValue(String.class);
                        
                        
                        // The shown name falls back from fullName to username to "User"; for
                        // example, an empty fullName and username "sam" shows "sam" here and also
                        // as the invitation code.
                        if (fullName != null && !fullName.isEmpty()) {
                            usernameText.setText(fullName);
                        } else if (username != null && !username.isEmpty()) {
                            usernameText.setText(username);
                        } else {
                            usernameText.setText("User");
                        }
                        
                        // Display username as invitation code
                        if (username != null && !username.isEmpty()) {
                            invitationCodeText.setText(username);
                        } else {
                            invitationCodeText.setText("N/A");
                        }
                        
                        Log.d(TAG, "User data loaded successfully");
                    } else {
                        // A missing record leaves both text views as the layout set them.
                        Log.w(TAG, "User data does not exist in database");
                    }
                }
                
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Log.e(TAG, "Failed to load user data", error.toException());
                }
            });
        } else {
            // No listener is registered on this path, so onDestroy's null check on
            // userDataListener skips removal.
            redirectToSignIn();
        }
    }
    
    private void redirectToSignIn() {
        Intent intent = new Intent(AccountActivity.this, SignInActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Check if user is still logged in
        if (mAuth.getCurrentUser() == null) {
            redirectToSignIn();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Remove database listener to prevent memory leaks
        if (mDatabase != null && currentUser != null && userDataListener != null) {
            mDatabase.child("users").child(currentUser.getUid()).removeEventListener(userDataListener);
        }
    }
}
