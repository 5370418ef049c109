/*
 * Shows the signed-in user's profile so it can be edited and saved. The email stored under "email"
 * in the "LoginPrefs" preferences is the lookup key: onCreate uses it to load the user through
 * DBHandler into four edit fields, and the two click listeners later reuse the same email and
 * dbHandler fields, so both must be set before the listeners run. A checkbox switches the password
 * field between masked and plain text. On update, the entered values are compared with a fresh
 * database read, and DBHandler.updateUser runs only when at least one field differs.
 */
package com.example.cp1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

public class UpdateAccountActivity extends AppCompatActivity {
    private ImageView back;
    private DBHandler dbHandler; // Declare DBHandler instance
    private EditText et_fullname,et_birthday,et_address,et_password;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_update_account);

         back = findViewById(R.id.backButton);



        // Initialize DBHandler
        dbHandler = new DBHandler(UpdateAccountActivity.this);

        // Retrieve the email address from SharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        // The email is read once here and kept for the activity's lifetime, so both the initial
        // fill and the update click use this value. If no email is stored, the empty string is
        // used as the lookup key.
        email = sharedPreferences.getString("email", "");

        // Initialize UI elements
        et_fullname = findViewById(R.id.et_fullname);
        et_birthday = findViewById(R.id.et_birthday);
        et_address = findViewById(R.id.et_address);
        et_password = findViewById(R.id.et_password);
        CheckBox showPassword = findViewById(R.id.show_password);
        Button updateBtn = findViewById(R.id.update_btn);


        // When no user comes back, the four fields stay blank. The update click then finds no user
        // either and does nothing, without any message.
        User user = dbHandler.getUserByEmail(email);
        if (user != null) {
            // Update TextViews with user information
            et_fullname.setText(user.getFullname());
            et_birthday.setText(user.getBirthday());
            et_address.setText(user.getAddress());
            et_password.setText(user.getPassword());
        }

        //backButton
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SettingsActivity is started without calling finish() here.
                Intent intent = new Intent(UpdateAccountActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // VISIBLE_PASSWORD shows the typed characters, and the else branch restores
                    // masking. Both keep TYPE_CLASS_TEXT, so only the visibility changes.
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });



        //Update Button
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get updated values from EditText fields
                String newFullname = et_fullname.getText().toString();
                String newBirthday = et_birthday.getText().toString();
                String newAddress = et_address.getText().toString();
                String newPassword = et_password.getText().toString();

                // Retrieve the existing user data
                User user = dbHandler.getUserByEmail(email);
                if (user != null) {
                    // Get existing values from User object
                    String currentFullname = user.getFullname();
                    String currentBirthday = user.getBirthday();
                    String currentAddress = user.getAddress();
                    String currentPassword = user.getPassword();

                    // Check if any updates are made
                    if (newFullname.equals(currentFullname) && newBirthday.equals(currentBirthday) && newAddress.equals(currentAddress)  && newPassword.equals(currentPassword)) {
                        // Show a Toast message if no changes are detected
                        Toast.makeText(UpdateAccountActivity.this, "There's nothing to be updated at the moment", Toast.LENGTH_SHORT).show();
                    } else {
                        // Update user details in the database
                        boolean isUpdated = dbHandler.updateUser(email, newFullname, newBirthday, newAddress, newPassword);


                        // On success the user is sent to SettingsActivity. On failure only a toast
                        // is shown and the screen stays, so the values can be changed and
                        // submitted again.
                        if (isUpdated) {
                            // Show a success Toast message
                            Toast.makeText(UpdateAccountActivity.this, "Account updated successfully", Toast.LENGTH_SHORT).show();
                            // Navigate back to the SettingsActivity
                            Intent intent = new Intent(UpdateAccountActivity.this, SettingsActivity.class);
                            startActivity(intent);
                        } else {
                            // Show a failure Toast message
                            Toast.makeText(UpdateAccountActivity.this, "Failed to update account", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });





    }


}
