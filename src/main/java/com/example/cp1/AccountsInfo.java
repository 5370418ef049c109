/*
 * Lists registered users for an admin screen, filtered by a country chosen from a spinner. Each
 * selection calls retrieveUsers, which reads the whole users collection and filters the documents
 * on the device by finding the country name inside the lowercased address. It then sorts the
 * result by full name and hands it to displayUsers and updateTotalUsersCount. Both back paths open
 * HomeAdmin; only the system back also finishes this activity.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;
import java.util.List;

public class AccountsInfo extends AppCompatActivity {

    private FirebaseFirestore db;
    private LinearLayout userListLayout;
    private Spinner countrySpinner;
    private TextView totalUsersTextView;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts_info);

        db = FirebaseFirestore.getInstance();
        userListLayout = findViewById(R.id.user_list);
        countrySpinner = findViewById(R.id.country_spinner);
        totalUsersTextView = findViewById(R.id.total_users);
        backButton = findViewById(R.id.backButton);

        populateSpinner();

        // The spinner also reports its initial selection, All, once the adapter is set, and that
        // call loads the first list.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedCountry = parent.getItemAtPosition(position).toString();
                retrieveUsers(selectedCountry);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
        // Starts HomeAdmin on top of this activity without finishing it, unlike onBackPressed
        // below.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountsInfo.this, HomeAdmin.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeAdmin.class);
        startActivity(intent);
        finish();
    }

    /**
     * retrieveUsers handles "All" and "Other" specially. The remaining entries must match the
     * predefinedCountries list there, otherwise users of a newly added country would also appear
     * under Other.
     */
    private void populateSpinner() {
        List<String> spinnerItems = new ArrayList<>();
        spinnerItems.add("All");
        spinnerItems.add("Australia");
        spinnerItems.add("Brazil");
        spinnerItems.add("Canada");
        spinnerItems.add("France");
        spinnerItems.add("Germany");
        spinnerItems.add("India");
        spinnerItems.add("Japan");
        spinnerItems.add("Philippines");
        spinnerItems.add("United Kingdom");
        spinnerItems.add("United States");
        spinnerItems.add("Other");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter);
    }

    /**
     * Every call downloads all user documents. A failed read leaves the previous list and count on
     * screen.
     */
    private void retrieveUsers(String selectedCountry) {
        db.collection("users")
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        List<User> userList = new ArrayList<>();
                        // Used only by the Other filter: an address counts as Other when it
                        // contains none of these names.
                        List<String> predefinedCountries = new ArrayList<>();
                        predefinedCountries.add("Australia");
                        predefinedCountries.add("Brazil");
                        predefinedCountries.add("Canada");
                        predefinedCountries.add("France");
                        predefinedCountries.add("Germany");
                        predefinedCountries.add("India");
                        predefinedCountries.add("Japan");
                        predefinedCountries.add("Philippines");
                        predefinedCountries.add("United Kingdom");
                        predefinedCountries.add("United States");

                        for (QueryDocumentSnapshot document : task.getResult()) {
                            User user = document.toObject(User.class);
                            // Matching is a case-insensitive substring test on the address. For
                            // example, "Quezon City, PHILIPPINES" becomes "quezon city,
                            // philippines" and is kept when Philippines is selected.
                            String userAddress = user.getAddress().toLowerCase();

                            if (selectedCountry.equals("All")) {
                                userList.add(user);
                            } else if (selectedCountry.equals("Other")) {
                                boolean isFromPredefinedCountry = predefinedCountries.stream()
                                        .anyMatch(country -> userAddress.contains(country.toLowerCase()));

                                if (!isFromPredefinedCountry) {
                                    userList.add(user);
                                }
                            } else {
                                if (userAddress.contains(selectedCountry.toLowerCase())) {
                                    userList.add(user);
                                }
                            }
                        }

                        // Sort the users alphabetically by fullname
                        userList.sort((user1, user2) -> user1.getFullname().compareToIgnoreCase(user2.getFullname()));

                        // The list has just been sorted by full name ignoring case, so "alice"
                        // comes before "Bob". The rows appear in that order, and the count is the
                        // size of the filtered list.
                        displayUsers(userList);
                        updateTotalUsersCount(userList.size());
                    }
                });
    }

    /**
     * Removes the previous rows first, so a new selection replaces the list rather than appending
     * to it. Each row is inflated with attachToRoot false and then added explicitly, giving
     * exactly one row per user.
     */
    private void displayUsers(List<User> userList) {
        userListLayout.removeAllViews();
        for (User user : userList) {
            View userInfoView = getLayoutInflater().inflate(R.layout.user_info_item, userListLayout, false);
            TextView userFullname = userInfoView.findViewById(R.id.user_fullname);
            TextView userUsername = userInfoView.findViewById(R.id.user_username);
            TextView userAddress = userInfoView.findViewById(R.id.user_address);
            TextView userBirthday = userInfoView.findViewById(R.id.user_birthday);
            TextView userCreationDate = userInfoView.findViewById(R.id.user_account_creation);

            userFullname.setText(user.getFullname());
            userUsername.setText("Username: " + user.getUsername());
            userAddress.setText("Address: " + user.getAddress());
            userBirthday.setText("Birthday: " + user.getBirthday());
            userCreationDate.setText("Account Creation: " + user.getCreationDate());

            userListLayout.addView(userInfoView);
        }
    }

    /**
     * Shows the size of the filtered list rather than of the whole collection; the two are equal
     * only when All is selected.
     */
    private void updateTotalUsersCount(int count) {
        totalUsersTextView.setText("Total Users: " + count);
    }
}
