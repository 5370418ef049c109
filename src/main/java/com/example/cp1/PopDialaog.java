/*
 * Lets the user pick how to enter a lobby. The start button opens an AlertDialog with three
 * buttons: one opens HostLobbyActivity, one opens ClientLobbyActivity, and one only dismisses the
 * dialog. This activity stays alive after either lobby is started, so Back from a lobby screen
 * returns here.
 */
package com.example.cp1;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

//AlertDialog
public class PopDialaog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popdialog);

        Button btnStart = findViewById(R.id.btn_start);
        // A new dialog is built on every tap rather than kept in a field, so each press shows a
        // fresh instance.
        btnStart.setOnClickListener(v -> showLobbyDialog());
    }

    private void showLobbyDialog() {
        // Create an AlertDialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive button means creating a lobby and the negative button means joining one.
        // AlertDialog closes itself after any of its buttons is pressed, so the lobby handlers
        // only need to start the activity.
        builder.setTitle("Choose Lobby Option")
                .setMessage("Do you want to create or join a lobby?")
                .setPositiveButton("Create Lobby", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Navigate to the HostLobbyActivity
                        Intent intent = new Intent(PopDialaog.this, HostLobbyActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Join Lobby", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Navigate to the ClientLobbyActivity
                        Intent intent = new Intent(PopDialaog.this, ClientLobbyActivity.class);
                        startActivity(intent);
                    }
                })
                .setNeutralButton("Cancel", (dialog, which) -> dialog.dismiss());

        // Create and show the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
