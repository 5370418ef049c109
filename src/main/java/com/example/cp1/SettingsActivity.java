/*
 * Builds the settings menu, where each row starts another screen through open and leaves this menu
 * running beneath it. Logout instead starts the login form with a flag and closes the menu. The
 * back arrow also starts a HomeActivity rather than closing this screen.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings menu: account screens, terms, credits and logout.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or each would return null
        // and the setOnClickListener calls would throw.
        setContentView(R.layout.activity_settings);

        TextView accountPrivacy = findViewById(R.id.account_privacy);
        TextView updateAccount = findViewById(R.id.update_account_layout);
        TextView recoveryOption = findViewById(R.id.recovery_option);
        TextView termsOfUse = findViewById(R.id.terms_of_use);
        TextView creators = findViewById(R.id.Creators);
        Button logoutButton = findViewById(R.id.logout_button);
        ImageView backButton = findViewById(R.id.backButton);

        accountPrivacy.setOnClickListener(v -> open(AccountInfo.class));
        updateAccount.setOnClickListener(v -> open(UpdateAccountActivity.class));
        recoveryOption.setOnClickListener(v -> open(RecoveryOptionActivity.class));
        termsOfUse.setOnClickListener(v -> open(TermsConditionsCheck.class));
        creators.setOnClickListener(v -> open(CreditsActivity.class));
        // This starts a new HomeActivity instead of calling finish, so this menu stays under it.
        backButton.setOnClickListener(v -> open(HomeActivity.class));
        logoutButton.setOnClickListener(v -> logout());
    }

    private void open(Class<?> activity) {
        // No intent flags are set, so each tap puts a new screen on top of this one.
        startActivity(new Intent(SettingsActivity.this, activity));
    }

    // LoginActivity clears the remembered login when it gets the "logout" extra
    private void logout() {
        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
        intent.putExtra("logout", true);
        startActivity(intent);
        // Calling finish after startActivity removes the menu, so it is not left beneath the login
        // form.
        finish();
    }
}
