/*
 * Admin home screen: three text links open the quiz manager, the account list and the progress
 * report, and the logout button returns to LoginActivity.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen for the admin account.
 */
public class HomeAdmin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_admin);

        TextView manageKapamQuiz = findViewById(R.id.manage_kapamquiz);
        TextView userInformation = findViewById(R.id.user_information);
        TextView progressReport = findViewById(R.id.progress_report);
        Button logoutButton = findViewById(R.id.logout_button);

        // Each link opens its screen above this one, so Back returns here.
        manageKapamQuiz.setOnClickListener(v -> startActivity(new Intent(HomeAdmin.this, ManageKQuiz.class)));
        userInformation.setOnClickListener(v -> startActivity(new Intent(HomeAdmin.this, AccountsInfo.class)));
        progressReport.setOnClickListener(v -> startActivity(new Intent(HomeAdmin.this, ProgressReport.class)));
        logoutButton.setOnClickListener(v -> logout());
    }

    // LoginActivity clears the remembered login when it gets the "logout" extra
    private void logout() {
        Intent intent = new Intent(HomeAdmin.this, LoginActivity.class);
        intent.putExtra("logout", true);
        startActivity(intent);
        // Finishing removes the admin screen, so Back from the login screen does not reopen it.
        finish();
    }
}
