/*
 * Shows the signed-in user's stored profile in editable fields and lets the password field switch
 * between masked and visible text. onCreate binds the views first, then starts an asynchronous
 * Firestore query for the user document whose username matches the one saved in the LoginPrefs
 * preferences. The query's completion callback fills the fields through displayUserData. The views
 * must be bound before the query and the listeners are set up, since both read the view fields.
 */
package com.example.cp1;

import android.os.Bundle;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

public class AccountInfo extends AppCompatActivity {

    private TextView tvAccountTitle;
    private EditText etFullName;
    private EditText etAddress;
    private EditText etBirthday;
    private EditText etPassword;
    private CheckBox cbShowPassword;
    private ImageView btnBack;
    private FirebaseFirestore db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseApp.initializeApp(this);
        setContentView(R.layout.activity_account_info);

        db = FirebaseFirestore.getInstance();

        initializeViews();

        fetchUserData();

        // Toggling the checkbox swaps only the password variation flag on a plain text input type;
        // the text in the field is left as it is.
        cbShowPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            etPassword.setSelection(etPassword.getText().length()); // Ensure the cursor is at the end
        });

        btnBack.setOnClickListener(v -> onBackPressed());
    }

    private void initializeViews() {
        tvAccountTitle = findViewById(R.id.update_account_title);
        etFullName = findViewById(R.id.et_fullname);
        etAddress = findViewById(R.id.et_address);
        etBirthday = findViewById(R.id.et_birthday);
        etPassword = findViewById(R.id.et_password);
        cbShowPassword = findViewById(R.id.show_password);
        btnBack = findViewById(R.id.backButton);
    }

    /**
     * With no saved username the query uses an empty string. A successful query with no match
     * leaves the fields blank and shows no message; only a failed query shows a toast.
     */
    private void fetchUserData() {
        String username = getSharedPreferences("LoginPrefs", MODE_PRIVATE).getString("username", "");
        db.collection("users")
                .whereEqualTo("username", username)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        QuerySnapshot queryDocumentSnapshots = task.getResult();
                        if (queryDocumentSnapshots != null && !queryDocumentSnapshots.isEmpty()) {
                            // Each matching document overwrites the same fields, so when several
                            // documents share the username the last one returned is what stays
                            // visible.
                            for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                                User user = document.toObject(User.class);
                                displayUserData(user);
                            }
                        }
                    } else {
                        Toast.makeText(AccountInfo.this, "Failed to fetch user data", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Runs inside the query's completion callback, after onCreate has bound the views. The
     * password input type is reset to masked each time data arrives.
     */
    private void displayUserData(User user) {
        etFullName.setText(user.getFullname());
        etAddress.setText(user.getAddress());
        etBirthday.setText(user.getBirthday());
        etPassword.setText(user.getPassword());
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); // Initially mask the password
    }
}
