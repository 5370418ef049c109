/*
 * Fills the credits screen with bulleted role lists under four credit headings and returns to the
 * settings screen when back is tapped. Each heading and bullet pair is filled only when both views
 * are found in the layout. The heading views are fetched just for that check; their text is not
 * set here.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class CreditsActivity extends AppCompatActivity {

    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        back = findViewById(R.id.backButton);

        TextView credit1 = findViewById(R.id.credit1);
        TextView credit1Bullet = findViewById(R.id.credit1_bullet);
        if (credit1 != null && credit1Bullet != null) {
            String[] credit1Roles = {"Programmer", "Encoder", "Data Researcher"};
            addBullets(credit1Bullet, credit1Roles);
        }

        TextView credit2 = findViewById(R.id.credit2);
        TextView credit2Bullet = findViewById(R.id.credit2_bullet);
        if (credit2 != null && credit2Bullet != null) {
            String[] credit2Roles = {"Data Researcher", "Encoder"};
            addBullets(credit2Bullet, credit2Roles);
        }

        TextView credit3 = findViewById(R.id.credit3);
        TextView credit3Bullet = findViewById(R.id.credit3_bullet);
        if (credit3 != null && credit3Bullet != null) {
            String[] credit3Roles = {"Data Researcher", "Encoder"};
            addBullets(credit3Bullet, credit3Roles);
        }

        TextView credit4 = findViewById(R.id.credit4);
        TextView credit4Bullet = findViewById(R.id.credit4_bullet);
        if (credit4 != null && credit4Bullet != null) {
            String[] credit4Roles = {"Data Researcher", "Encoder"};
            addBullets(credit4Bullet, credit4Roles);
        }

        // Opens SettingsActivity on top of this activity without finishing it.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreditsActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds one line per role, each ending in a newline. {"Data Researcher", "Encoder"} gives "•
     * Data Researcher\n• Encoder\n", including a trailing newline. An empty array sets empty text.
     */
    private void addBullets(TextView textView, String[] roles) {
        StringBuilder bulletText = new StringBuilder();
        for (String role : roles) {
            bulletText.append("\u2022 ").append(role).append("\n");
        }
        textView.setText(bulletText.toString());
    }
}
