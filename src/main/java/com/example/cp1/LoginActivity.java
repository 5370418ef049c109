/*
 * Signs users in by looking up a Firestore "users" document whose username field matches the typed
 * name and comparing its password field with the typed password. On success the login flag,
 * username, document id and email are stored in the "LoginPrefs" shared preferences, which other
 * screens read. The user then goes to HomeAdmin for the fixed admin name or to HomeActivity
 * otherwise. onCreate first applies any username, password or logout extras from the launching
 * intent, then skips the form entirely if the stored flag says someone is already signed in.
 */
package com.example.cp1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class LoginActivity extends AppCompatActivity {

    /**
     * Shared with other activities: HostLobbyActivity reads the same file and username key.
     */
    private static final String PREFS_NAME = "LoginPrefs";
    private static final String PREFS_KEY = "isLoggedIn";
    private static final String PREFS_USERNAME = "username";

    private EditText loginUsername, loginPassword;
    private Button loginButton;
    private FirebaseFirestore firestore;
    private SharedPreferences sharedPreferences;
    private TextView signUpButton, forgotPassword;
    private ImageView eyeIconPassword;

    // Variable to track password visibility
    private boolean isPasswordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseApp.initializeApp(this);
        setContentView(R.layout.activity_login);

        initializeViews();
        firestore = FirebaseFirestore.getInstance();
        initializeSharedPreferences();

        Intent intent = getIntent();
        // Extras let a caller prefill the form; they are applied before the auto-login check,
        // which may finish this screen before the user sees them.
        if (intent.hasExtra("username")) {
            String username = intent.getStringExtra("username");
            loginUsername.setText(username);
        }
        if (intent.hasExtra("password")) {
            String password = intent.getStringExtra("password");
            loginPassword.setText(password);
        }

        // Logout must be handled before checkIfUserIsLoggedIn; with the order swapped, the
        // still-stored flag would redirect straight back to a home screen.
        handleLogoutIntent();
        checkIfUserIsLoggedIn();
        setLoginButtonClickListener();
        setSignUpButtonClickListener();
        setForgotPasswordClickListener();

        // Set OnClickListener to toggle password visibility
        eyeIconPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisibility(loginPassword, eyeIconPassword);
            }
        });
    }

    // Toggle password visibility
    private void togglePasswordVisibility(EditText editText, ImageView eyeIcon) {
        if (isPasswordVisible) {
            // Hide the password
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            eyeIcon.setImageResource(R.drawable.ic_eye);
        } else {
            // Show the password
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            eyeIcon.setImageResource(R.drawable.ic_eye_unsee);
        }

        // Toggle the visibility state for next click
        isPasswordVisible = !isPasswordVisible;

        // Move the cursor to the end of the text after toggling visibility
        editText.setSelection(editText.getText().length());
    }

    private void initializeViews() {
        loginUsername = findViewById(R.id.loginUsername);
        loginPassword = findViewById(R.id.Password); // Password field
        eyeIconPassword = findViewById(R.id.eyeIconPassword); // Eye icon for toggling visibility
        loginButton = findViewById(R.id.loginButton);
        signUpButton = findViewById(R.id.createAccountButton);
        forgotPassword = findViewById(R.id.forgotPassword);
    }

    private void initializeSharedPreferences() {
        sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    }

    private void checkIfUserIsLoggedIn() {
        boolean isLoggedIn = sharedPreferences.getBoolean(PREFS_KEY, false);
        // Defaults to an empty string, so a missing username never counts as signed in, even when
        // the flag is true.
        String username = sharedPreferences.getString(PREFS_USERNAME, "");

        if (isLoggedIn && !username.isEmpty()) {
            if (username.equals("KQAdmin01")) {
                // Admin account, redirect to HomeAdmin
                startActivity(new Intent(LoginActivity.this, HomeAdmin.class));
            } else {
                // Regular user, redirect to HomeActivity
                redirectToHomeActivity();
            }
            // Removes the login screen from the back stack, so Back from the home screen does not
            // return here.
            finish();
        }
    }

    private void handleLogoutIntent() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("logout", false)) {
            // Clearing both the flag and the username makes checkIfUserIsLoggedIn fall through;
            // the userId and email written at login are left in place.
            sharedPreferences.edit().putBoolean(PREFS_KEY, false).apply();
            sharedPreferences.edit().putString(PREFS_USERNAME, "").apply();
        }
    }

    private void setLoginButtonClickListener() {
        loginButton.setOnClickListener(v -> {
            String username = loginUsername.getText().toString().trim();
            // Both fields are trimmed, so leading or trailing spaces are never part of the
            // compared password.
            String password = loginPassword.getText().toString().trim();

            if (!username.isEmpty() && !password.isEmpty()) {
                // Matches on the username field, not the document id; the document id is what gets
                // stored as userId.
                firestore.collection("users")
                        .whereEqualTo("username", username)
                        .get()
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful() && task.getResult() != null && !task.getResult().isEmpty()) {
                                // Only the first matching document is checked; if several share a
                                // username, the rest are ignored.
                                DocumentSnapshot document = task.getResult().getDocuments().get(0);
                                String storedPassword = document.getString("password");
                                String userId = document.getId();

                                // Plain case-sensitive string equality: a typed password that
                                // differs only in case is rejected with the same message as an
                                // unknown user.
                                if (storedPassword != null && storedPassword.equals(password)) {
                                    sharedPreferences.edit().putBoolean(PREFS_KEY, true).apply();
                                    sharedPreferences.edit().putString(PREFS_USERNAME, username).apply();
                                    sharedPreferences.edit().putString("userId", userId).apply();
                                    // A missing email field yields null, which SharedPreferences
                                    // treats as removing the key.
                                    sharedPreferences.edit().putString("email", document.getString("email")).apply();

                                    // This is the same fixed admin name that checkIfUserIsLoggedIn
                                    // checks to pick the admin screen, so both checks must change
                                    // together.
                                    if (username.equals("KQAdmin01")) {
                                        // If it's the admin account, redirect to HomeAdmin
                                        Log.d("LoginActivity", "Admin login successful, redirecting to HomeAdmin");
                                        startActivity(new Intent(LoginActivity.this, HomeAdmin.class));
                                        showToast("Welcome to the Admin Settings");
                                    } else {
                                        // Regular user, redirect to HomeActivity
                                        redirectToHomeActivity();
                                    }
                                    finish();
                                } else {
                                    Log.d("LoginActivity", "Invalid password for user: " + username);
                                    showToast("Invalid username or password");
                                }
                            } else if (task.isSuccessful()) { // A failed query is told by the failure listener
                                Log.d("LoginActivity", "No user found with username: " + username);
                                // Unknown users get the same message as wrong passwords.
                                showToast("Invalid username or password");
                            }
                        })
                        .addOnFailureListener(e -> {
                            Log.e("LoginActivity", "Error logging in", e);
                            showToast("Error logging in. Please try again.");
                        });
            } else {
                // Reached without any network call when either trimmed field is empty.
                showToast("Please enter username and password");
            }
        });
    }

    private void setSignUpButtonClickListener() {
        signUpButton.setOnClickListener(v -> {
            // Account creation starts at the terms screen.
            startActivity(new Intent(LoginActivity.this, TermsConditions.class));
        });
    }

    private void setForgotPasswordClickListener() {
        forgotPassword.setOnClickListener(v -> {
            startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
        });
    }

    private void redirectToHomeActivity() {
        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
        // Finishing here keeps the login screen off the back stack.
        finish();
    }

    private void showToast(String message) {
        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
    }
}
