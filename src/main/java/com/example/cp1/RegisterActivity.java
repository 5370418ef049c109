/*
 * Registers an account in two steps. registerUser checks the form locally and then queries
 * Firestore for an account with the same username. saveUser builds a User with today's date,
 * writes it to Firestore, and only in the success callback writes the local DBHandler row and
 * opens LoginActivity. Every Firestore step is asynchronous, so nothing is saved until the
 * username query's callback runs.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sign-up form. A new account is saved to the Firestore "users" collection and to the local
 * DBHandler table, then the login screen opens with the new credentials filled in.
 */
public class RegisterActivity extends AppCompatActivity {

    private EditText inputUsername, inputFullname, inputEmail, inputAddress, inputBirthday, inputPassword, inputConfirmPassword;
    private FirebaseFirestore firestore;
    /**
     * Local store keyed by email, whereas the uniqueness check here is on username.
     */
    private DBHandler dbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        firestore = FirebaseFirestore.getInstance();
        dbHandler = new DBHandler(RegisterActivity.this);

        inputUsername = findViewById(R.id.inputUsername);
        inputFullname = findViewById(R.id.inputFullname);
        inputEmail = findViewById(R.id.email);
        inputAddress = findViewById(R.id.inputAddress);
        inputBirthday = findViewById(R.id.inputBirthday);
        inputPassword = findViewById(R.id.inputPassword);
        inputConfirmPassword = findViewById(R.id.inputConfirmPassword);
        Button btnRegister = findViewById(R.id.btnRegister);
        TextView alreadyHaveAccount = findViewById(R.id.alreadyHaveAccount);

        btnRegister.setOnClickListener(v -> registerUser());
        // Opens login without finishing this form, so Back returns to it.
        alreadyHaveAccount.setOnClickListener(v -> startActivity(new Intent(RegisterActivity.this, LoginActivity.class)));
    }

    private void registerUser() {
        // Trimmed, as LoginActivity trims what it compares
        String username = inputUsername.getText().toString().trim();
        String fullname = inputFullname.getText().toString().trim();
        String email = inputEmail.getText().toString().trim();
        String address = inputAddress.getText().toString().trim();
        String birthday = inputBirthday.getText().toString().trim();
        String password = inputPassword.getText().toString().trim();
        String confirmPassword = inputConfirmPassword.getText().toString().trim();

        // Every field is required; after trimming, a value made only of spaces counts as empty.
        if (username.isEmpty() || fullname.isEmpty() || email.isEmpty() || address.isEmpty()
                || birthday.isEmpty() || password.isEmpty() || confirmPassword.isEmpty()) {
            Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show();
            return;
        }
        // The two passwords are compared after trimming, so entries that differ only by leading or
        // trailing spaces count as equal.
        if (!password.equals(confirmPassword)) {
            Toast.makeText(this, "Passwords do not match", Toast.LENGTH_SHORT).show();
            return;
        }

        // The username must not belong to another account
        firestore.collection("users")
                .whereEqualTo("username", username)
                .get()
                .addOnCompleteListener(task -> {
                    // A failed query stops registration and shows an error.
                    if (!task.isSuccessful() || task.getResult() == null) {
                        Toast.makeText(RegisterActivity.this, "Error checking username. Please try again.", Toast.LENGTH_SHORT).show();
                    } else if (!task.getResult().isEmpty()) {
                        // Any existing document with this username, even just one, rejects the
                        // name.
                        Toast.makeText(RegisterActivity.this, "Username is already taken", Toast.LENGTH_SHORT).show();
                    } else {
                        saveUser(username, fullname, email, address, birthday, password);
                    }
                });
    }

    private void saveUser(String username, String fullname, String email, String address, String birthday, String password) {
        // Today's date as yyyy-MM-dd in the device's time zone.
        String creationDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Constructor order is username, password, fullname, email, address, birthday, creation
        // date, the same order DBHandler uses when it reads a User.
        User user = new User(username, password, fullname, email, address, birthday, creationDate);

        // document() with no argument creates a new random ID, so the username is not the document
        // ID; other screens find accounts by querying the username field.
        firestore.collection("users").document().set(user)
                .addOnSuccessListener(aVoid -> {
                    // The local row is written only once the account exists in Firestore
                    dbHandler.addNewUser(username, fullname, email, address, birthday, password, creationDate);
                    Toast.makeText(RegisterActivity.this, "Registration successful", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    // Same extra keys, username and password, that ForgotPasswordActivity sends to
                    // LoginActivity.
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                    startActivity(intent);
                    // Finishing means Back from the login screen does not return to a completed
                    // form.
                    finish();
                })
                .addOnFailureListener(e -> {
                    // The exception goes to logcat; the user sees only a generic message, and the
                    // form keeps its input for another try.
                    Log.e("RegisterActivity", "Error registering user", e);
                    Toast.makeText(RegisterActivity.this, "Registration failed. Please try again.", Toast.LENGTH_SHORT).show();
                });
    }
}
