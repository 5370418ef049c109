/*
 * Lists per-user win and loss statistics read from the Firestore "UserStatistics" collection and
 * labels each user with a level. onCreate creates one empty list, hands that same list to a
 * UserStatisticsAdapter on the RecyclerView, and then starts an asynchronous fetch. When the fetch
 * succeeds, retrieveUserStatistics refills the shared list in place, notifies the adapter, and
 * updates the total-users text. While binding, the adapter derives total games and a level label
 * through getWinRateTitle. showNotesDialog only displays fixed text describing the level bands.
 */
package com.example.cp1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;
import java.util.List;

public class ProgressReport extends AppCompatActivity {

    private FirebaseFirestore db;
    private UserStatisticsAdapter adapter;
    /**
     * The adapter holds this same list, so it must be changed in place; assigning a new list would
     * leave the adapter showing the old one.
     */
    private List<UserStatistics> userStatisticsList;
    private TextView totalUsersTextView; // TextView for total users

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_report);

        db = FirebaseFirestore.getInstance();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        totalUsersTextView = findViewById(R.id.total_users); // Initialize TextView

        ImageView backButton = findViewById(R.id.backButton);
        Button notesButton = findViewById(R.id.notesButton); // Reference to the Notes button

        userStatisticsList = new ArrayList<>();
        // The adapter stores this reference without copying, so later clear and add calls are seen
        // once notifyDataSetChanged runs.
        adapter = new UserStatisticsAdapter(userStatisticsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        // Set the click listener for the back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create an intent to navigate back to HomeAdmin
                Intent intent = new Intent(ProgressReport.this, HomeAdmin.class);
                // This opens HomeAdmin without finishing, so this screen stays below it on the
                // back stack, unlike the system Back path below, which finishes.
                startActivity(intent);
            }
        });

        notesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotesDialog(); // Show the notes dialog
            }
        });

        // The query completes later. Until then the list is empty, the RecyclerView shows no rows,
        // and the total-users text keeps its layout value.
        retrieveUserStatistics(); // Call method to retrieve user statistics
    }

    @Override
    public void onBackPressed() {
        // Navigate back to HomeAdmin when the back button is pressed
        Intent intent = new Intent(this, HomeAdmin.class);
        startActivity(intent);
        finish(); // Finish the current activity to remove it from the back stack
    }

    /**
     * Reads every document in "UserStatistics" once and does not listen for later changes. The
     * completion callback runs on the main thread, so it can touch the list and views directly.
     */
    private void retrieveUserStatistics() {
        db.collection("UserStatistics")
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // Clearing first stops a repeated fetch from appending duplicate rows.
                        userStatisticsList.clear(); // Clear the list before adding new data

                        for (QueryDocumentSnapshot document : task.getResult()) {
                            // Create a new UserStatistics object for each document
                            String username = document.getId(); // Use document ID as username
                            // getLong and getDouble return null when a field is absent. A missing
                            // count then shows as "null" in its row, while getOverallGameplay
                            // treats it as 0.
                            Long wins = document.getLong("wins");
                            Long losses = document.getLong("losses");
                            Double winrate = document.getDouble("winRate");

                            // Create and add UserStatistics to the list
                            UserStatistics userStatistics = new UserStatistics(username, wins, losses, winrate);
                            userStatisticsList.add(userStatistics);
                        }
                        adapter.notifyDataSetChanged(); // Notify the adapter of data changes

                        // Update the total number of users in the TextView
                        updateTotalUsersCount(userStatisticsList.size());
                    } else {
                        // On failure the list, the adapter and the count keep their previous
                        // contents; the error is only logged as a warning.
                        Log.w("ProgressReport", "Error getting documents.", task.getException());
                    }
                });
    }

    private void updateTotalUsersCount(int count) {
        totalUsersTextView.setText("Total Users: " + count); // Update the total users TextView
    }

    private void showNotesDialog() {
        // The message is fixed text and is not generated from getWinRateTitle, so a change to the
        // thresholds there does not appear here.
        new AlertDialog.Builder(this)
                .setTitle("Competency Level Calculation")
                .setMessage(
                        "User  < 20 Gameplay:\n" +
                                "Unknown 0\n" +
                                "Beginner 1 - 100%\n" +
                                "\n" +
                                "User  > 20 but < 40 Gameplay:\n" +
                                "Unknown 0\n" +
                                "Beginner 1 - 50%\n" +
                                "Intermediate 51 - 100%\n" +
                                "\n" +
                                "User  > 40 but < 60 Gameplay:\n" +
                                "Unknown 0\n" +
                                "Beginner 1 - 33.33%\n" +
                                "Intermediate 33.33 - 66.33%\n" +
                                "Competent 66.34 - 100%\n" +
                                "\n" +
                                "User  > 60 but < 80 Gameplay:\n" +
                                "Unknown 0\n" +
                                "Beginner 1 - 25%\n" +
                                "Intermediate 25 - 50%\n" +
                                "Competent 50 - 75%\n" +
                                "Proficient 76 - 100%\n" +
                                "\n" +
                                "User  > 81 Gameplay:\n" +
                                "Unknown 0\n" +
                                "Beginner 1 - 20%\n" +
                                "Intermediate 20 - 40%\n" +
                                "Competent 40 - 60%\n" +
                                "Proficient 60 - 80%\n" +
                                "Advanced 81 - 100%\n" +
                                "\n" +
                                "User  > 500 Gameplay:\n" +
                                "Unknown 0\n" +
                                "Intermediate 1 - 20%\n" +
                                "Competent 20 - 40%\n" +
                                "Proficient 40 - 60%\n" +
                                "Advanced 60 - 80%\n" +
                                "Expert 81 - 100%"
                )
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    // UserStatistics class to hold user data
    public static class UserStatistics {
        private String username;
        private Long wins;
        private Long losses;
        private Double winrate;

        /**
         * Leaves every field null. The getters then return null, and getOverallGameplay returns 0.
         */
        public UserStatistics() {
        }

        public UserStatistics(String username, Long wins, Long losses, Double winrate) {
            this.username = username;
            this.wins = wins;
            this.losses = losses;
            this.winrate = winrate;
        }

        // Getters
        public String getUsername() {
            return username;
        }

        public Long getWins() {
            return wins;
        }

        public Long getLosses() {
            return losses;
        }

        public Double getWinrate() {
            return winrate;
        }

        // Getter for overallGameplay
        public Long getOverallGameplay() {
            // Each missing count is taken as 0, so the sum is never null. For example, wins 7 and
            // losses null give 7, and both null give 0.
            return (wins != null ? wins : 0L) + (losses != null ? losses : 0L);
        }

    }

    /**
     * Reads the list it was given at bind time, so row count and contents follow whatever
     * retrieveUserStatistics last put into it.
     */
    public static class UserStatisticsAdapter extends RecyclerView.Adapter<UserStatisticsAdapter.ViewHolder> {

        private final List<UserStatistics> userStatisticsList;

        public UserStatisticsAdapter(List<UserStatistics> userStatisticsList) {
            this.userStatisticsList = userStatisticsList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // while leaving the attaching to RecyclerView.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_user_statistics, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            UserStatistics userStatistics = userStatisticsList.get(position);

            holder.usernameText.setText("Username: " + userStatistics.getUsername());
            holder.winsText.setText("Wins: " + userStatistics.getWins());
            holder.lossesText.setText("Losses: " + userStatistics.getLosses());
            // The win rate is rounded to two decimals in the default locale, so 66.666 shows as
            // "Win Rate: 66.67%".
            holder.winrateText.setText("Win Rate: " + String.format("%.2f", userStatistics.getWinrate()) + "%");

            // Determine the title based on win rate and overall gameplay
            Long overallGameplay = userStatistics.getOverallGameplay();
            // A missing win rate counts as 0, as missing counts do
            String title = getWinRateTitle(userStatistics.getWinrate() != null ? userStatistics.getWinrate() : 0.0, overallGameplay);
            // The label is computed on every bind rather than stored, so it always matches the
            // current counts and win rate.
            holder.winrateTitleText.setText("Level: " + title);
            holder.overallGameplayText.setText("Overall Gameplay: " + overallGameplay);
        }

        @Override
        public int getItemCount() {
            // Returns 0 until the fetch fills the shared list, so nothing is bound before then.
            return userStatisticsList.size();
        }


        // ViewHolder static class
        public static class ViewHolder extends RecyclerView.ViewHolder {

            public TextView usernameText;
            public TextView winsText;
            public TextView lossesText;
            public TextView overallGameplayText;
            public TextView winrateText;
            public TextView winrateTitleText; 

            /**
             * Each row's TextViews are looked up once per holder, so onBindViewHolder can set text
             * without searching the view tree again.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                usernameText = itemView.findViewById(R.id.username_text);
                winsText = itemView.findViewById(R.id.wins_text);
                lossesText = itemView.findViewById(R.id.losses_text);
                overallGameplayText = itemView.findViewById(R.id.overall_gameplay_text);
                winrateText = itemView.findViewById(R.id.winrate_text);
                winrateTitleText = itemView.findViewById(R.id.winrate_title_text); 
            }
        }

        /**
         * Both arguments arrive non-null from onBindViewHolder: total games comes from
         * getOverallGameplay and a null win rate is replaced by 0.0. The Expert test runs before
         * any band, and fewer than 20 games always give Beginner, even at 100%. For example, 30
         * games at 50% give Intermediate, and 70 games at 60% give Competent.
         */
        private String getWinRateTitle(Double winRate , Long overallGameplay) {
            if (overallGameplay > 500 && winRate >= 90) {
                return "Expert";
            } else if (overallGameplay < 20) {
                return "Beginner";
            } else if (overallGameplay < 40){
                if(winRate < 50){
                    return "Beginner";
                }else {
                    return  "Intermediate";
                }
            }else if (overallGameplay < 60){
                // Each upper bound is inclusive. A 33.33 win rate gives Beginner, 50 gives
                // Intermediate, and 66.34 gives Competent.
                if(winRate <= 33.33){
                    return "Beginner";
                }else if (winRate <= 66.33){
                    return "Intermediate";
                }else{
                    return "Competent";
                }
            } else if (overallGameplay < 80) {
                // With 60 to 79 games, exactly 25 stays Beginner, 25.5 becomes Intermediate, and
                // 76 becomes Proficient.
                if(winRate <= 25){
                    return  "Beginner";
                }else if(winRate <= 50){
                    return "Intermediate";
                }else if(winRate <= 75){
                    return "Competent";
                }else{
                    return "Proficient";
                }
            }else if(winRate <= 20){
                return "Beginner";
            }else if (winRate <= 40){
                return "Intermediate";
            }else if (winRate <= 60){
                return "Competent";
            }else if (winRate <= 80){
                return  "Proficient";
            }else{
                return  "Advanced";
            }
        }
    }
}
