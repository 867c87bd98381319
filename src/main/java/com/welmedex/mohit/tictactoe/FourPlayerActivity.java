/*
 * Runs a single-player tic-tac-toe game against the computer on a 3x3 grid of buttons, with cells
 * kept in 4x4 arrays indexed from 1, so row 0 and column 0 stay unused. A tap on a free button
 * marks X through MyClickListener. Then checkBoard looks for a win or draw, and only if it finds
 * none does the inner AI place an O, which calls checkBoard again. A win, loss or draw plays a
 * sound, shows a dialog, updates the score labels and rebuilds the board via resetBoard and
 * setBoard. Scores and the round count survive recreation through the saved-instance bundle, but
 * the cell marks do not.
 */
package com.welmedex.mohit.tictactoe;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class FourPlayerActivity extends AppCompatActivity {

    // 0 = X (player), 1 = O (computer), 2 = empty
    int cellStates [][];
    /**
     * currentRow and currentColumn are fields that setBoard and checkBoard share as loop counters.
     */
    int currentRow, currentColumn, spareCounter = 0;
    /**
     * roundCount rises once per computer move and is cleared on reset. The two points totals feed
     * the score labels and, by their parity, decide whether an ad is offered.
     */
    private int roundCount, player1Points, player2Points;

    private TextView textView, textViewPlayer1, textViewPlayer2;
    private Button buttons[][];
    private boolean player1Turn = true;
    AI ai;
    /**
     * Loaded in onCreate and reloaded each time it is closed, so a fresh ad can be ready for the
     * next even score.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_player);

        textViewPlayer1 = findViewById(R.id.text_view_p1);
        textViewPlayer2 = findViewById(R.id.text_view_p2);
        // setBoard must run after setContentView, since it looks up the grid buttons in the
        // inflated layout.
        setBoard();

        Button buttonReset = findViewById(R.id.button_reset);
        buttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetGame();
            }
        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_app_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener is attached after the first load request; only closing an ad triggers the
        // next load.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // onOptionsItemSelected does not check which item was picked, so this single item is the
        // only way in.
        menu.add("New Game");
        return true;
    }

    /**
     * Any menu item starts a fresh board and roundCount again, but keeps the scores.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        setBoard();
        roundCount = 0;
        return true;
    }

    //set up the board
    private void setBoard() {
        // Each call makes a new AI and new arrays. A new int array is all zeros, which would read
        // as X, so the loop below sets every cell from 1 to 3 to 2 (empty).
        ai = new AI ();
        buttons = new Button [4][4];
        cellStates = new int [4][4];
        textView = findViewById(R.id.dialogue1);
        // Only indices 1..3 are filled; row 0 and column 0 stay null, so no code may touch them.
        buttons [1][1] = findViewById(R.id.one);
        buttons [1][2] = findViewById(R.id.two);
        buttons [1][3] = findViewById(R.id.three);
        buttons [2][1] = findViewById(R.id.four);
        buttons [2][2] = findViewById(R.id.five);
        buttons [2][3] = findViewById(R.id.six);
        buttons [3][1] = findViewById(R.id.seven);
        buttons [3][2] = findViewById(R.id.eight);
        buttons [3][3] = findViewById(R.id.nine);

        for(currentRow = 1; currentRow<= 3; currentRow++) {
            for(currentColumn = 1; currentColumn<= 3; currentColumn++) {
                cellStates[currentRow][currentColumn] = 2;
            }
        }

        textView.setText("");
        for (currentRow = 1; currentRow < 4 ; currentRow++)
            for (currentColumn = 1; currentColumn < 4 ; currentColumn++) {
                // Each call replaces the old listener. The listener copies the current indices
                // when it is built, so later changes to the shared counter fields do not move it.
                buttons [currentRow][currentColumn].setOnClickListener(new MyClickListener(currentRow, currentColumn));
                // A button disabled by an earlier mark is re-enabled with a blank label, since
                // being enabled is what marks a cell as playable.
                if(!buttons [currentRow][currentColumn].isEnabled()) {
                    buttons [currentRow][currentColumn].setText(" ");
                    buttons [currentRow][currentColumn].setEnabled(true);
                }
            }
    }

    /**
     * Handles a human tap on cell (x, y), where x is the row and y the column, both from 1 to 3.
     */
    class MyClickListener implements View.OnClickListener {
        int x,y;
        public MyClickListener(int x,int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public void onClick(View view) {
            // A disabled button is already marked, so taps on it are ignored.
            if(buttons [x][y].isEnabled()) {
                buttons [x][y].setEnabled(false);
                buttons [x][y].setText("X");
                cellStates [x][y] = 0;
                textView.setText("");
                // If the X move ended the game by a win or a draw, checkBoard has already reset
                // the board, so the computer must not move.
                if(checkBoard())
                    return;
                ai.takeTurn();
            }
        }
    }

    //To make CPU AI
    private class AI {
        /**
         * Places one O per call. It tests empty cells in row order from (1,1) to (3,3) and takes
         * the first one that completes a line where X holds the other two, so it only blocks and
         * never seeks its own winning line. Example: with X on (1,1) and (2,2), every test fails
         * until (3,3), whose diagonal pair matches, so O goes to (3,3). If no threat is found, it
         * falls back to a random empty cell.
         */
        public void takeTurn() {


            // A corner sits on three lines (row, column, diagonal), so it has three pairs to test;
            // an edge cell has two.
            if(cellStates[1][1] == 2 && (cellStates[1][2] == 0 && cellStates[1][3] == 0 || cellStates[2][2] == 0 && cellStates[3][3] == 0 || cellStates[2][1] == 0 && cellStates[3][1] == 0)) {
                markSquare(1,1);
                roundCount++;
                return;
            }

            if(cellStates[1][2] == 2 && (cellStates[2][2] == 0 && cellStates[3][2] == 0 || cellStates[1][1] == 0 && cellStates[1][3] == 0)) {
                markSquare(1,2);
                roundCount++;
                return;
            }

            if(cellStates[1][3] == 2 && (cellStates[1][1] == 0 && cellStates[1][2] == 0 || cellStates[3][1] == 0 && cellStates[2][2] == 0 || cellStates[2][3] == 0 && cellStates[3][3] == 0)) {
                markSquare(1,3);
                roundCount++;
                return;
            }

            if(cellStates[2][1] == 2 && (cellStates[2][2] == 0 && cellStates[2][3] == 0 || cellStates[1][1] == 0 && cellStates[3][1] == 0)) {
                markSquare(2,1);
                roundCount++;
                return;
            }

            // The centre sits on four lines, so it has four pairs to test.
            if(cellStates[2][2] == 2 && (cellStates[1][1] == 0 && cellStates[3][3] == 0 || cellStates[1][2] == 0 && cellStates[3][2] == 0 || cellStates[3][1] == 0 && cellStates[1][3] == 0 || cellStates[2][1] == 0 && cellStates[2][3] == 0)) {
                markSquare(2,2);
                roundCount++;
                return;
            }

            if(cellStates[2][3] == 2 && (cellStates[2][1] == 0 && cellStates[2][2] == 0 || cellStates[1][3] == 0 && cellStates[3][3] == 0)) {
                markSquare(2,3);
                roundCount++;
                return;
            }

            if(cellStates[3][1] == 2 && (cellStates[1][1] == 0 && cellStates[2][1] == 0 || cellStates[3][2] == 0 && cellStates[3][3] == 0 || cellStates[2][2] == 0 && cellStates[1][3] == 0)) {
                markSquare(3,1);
                roundCount++;
                return;
            }

            if(cellStates[3][2] == 2 && (cellStates[1][2] == 0 && cellStates[2][2] == 0 || cellStates[3][1] == 0 && cellStates[3][3] == 0)) {
                markSquare(3,2);
                roundCount++;
                return;
            }

            if(cellStates[3][3] == 2 && (cellStates[1][1] == 0 && cellStates[2][2] == 0 || cellStates[1][3] == 0 && cellStates[2][3] == 0 || cellStates[3][1] == 0 && cellStates[3][2] == 0)) {
                markSquare(3,3);
                roundCount++;
                return;
            }

            Random rand = new Random();
            int tempRow = rand.nextInt(4);
            int tempColumn = rand.nextInt(4);


            // nextInt(4) yields 0..3, and any draw with a 0 index or an occupied cell is redrawn.
            // The loop can end because a full board is ruled a draw before the AI is ever called.
            while(tempRow == 0 || tempColumn == 0 || cellStates[tempRow][tempColumn] != 2) {
                tempRow = rand.nextInt(4);
                tempColumn = rand.nextInt(4);
            }

            markSquare(tempRow, tempColumn);
            roundCount++;
        }

        /**
         * Disables and labels the button and records 1 for O, then lets checkBoard handle a
         * computer win or a draw.
         */
        private void markSquare(int x,int y) {
            buttons[x][y].setEnabled(false);
            buttons [x][y].setText("O");
            cellStates [x][y] = 1;
            checkBoard();
        }
    }

    /**
     * Returns true when the game ended on this call, after it has already scored, shown the dialog
     * and rebuilt the board; false means play goes on. The eight lines are tested first for 0 (X),
     * then for 1 (O).
     */
    private boolean checkBoard() {
        boolean winner = false;
        // Eight lines in total: both diagonals, the three columns and the three rows.
        if((cellStates[1][1] == 0 && cellStates[2][2] == 0 && cellStates[3][3] == 0) || (cellStates[1][3] == 0 && cellStates[2][2] == 0 && cellStates[3][1] == 0) || (cellStates[1][2] == 0 && cellStates[2][2] == 0 && cellStates[3][2] ==0) || (cellStates[1][3] == 0 && cellStates[2][3] == 0 && cellStates[3][3] == 0) || (cellStates[1][1] == 0 && cellStates[1][2] == 0 && cellStates[1][3] == 0) || (cellStates[2][1] == 0 && cellStates[2][2] == 0 && cellStates[2][3] == 0) || (cellStates[3][1] == 0 && cellStates[3][2] == 0 && cellStates[3][3] == 0) || (cellStates[1][1] == 0 && cellStates[2][1] == 0 && cellStates[3][1] == 0)) {
            textView.setText("Game over. You win!");
            winner = true;
            // The player is final so the confirm handler can stop and release it when the dialog
            // closes.
            final MediaPlayer winnerSound = MediaPlayer.create(this,R.raw.winner_clip);
            winnerSound.start();
            player1Points++;
            // On every second player win (points 2, 4, ...), confirming also shows the
            // interstitial if one is loaded; odd totals skip the ad.
            if(player1Points%2==0) {
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Congratulation")
                        .setContentText("Player 1 win this game.Play again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                                // The clip is stopped and released when the dialog is confirmed,
                                // so it cannot run past the dialog.
                                winnerSound.stop();
                                winnerSound.release();
                            }
                        })
                        .show();
            }
            else {
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Congratulation")
                        .setContentText("Player 1 win this game.Play again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                winnerSound.stop();
                                winnerSound.release();
                            }
                        })
                        .show();
            }
            updatePointsText();
            // The board is rebuilt right after the dialog is shown, so the dialog sits over an
            // already cleared grid.
            resetBoard();
        } else if ((cellStates[1][1] == 1 && cellStates[2][2] == 1 && cellStates[3][3] == 1) || (cellStates[1][3] == 1 && cellStates[2][2] == 1 && cellStates[3][1] == 1) || (cellStates[1][2] == 1 && cellStates[2][2] == 1 && cellStates[3][2] ==1) || (cellStates[1][3] == 1 && cellStates[2][3] == 1 && cellStates[3][3] == 1) || (cellStates[1][1] == 1 && cellStates[1][2] == 1 && cellStates[1][3] == 1) || (cellStates[2][1] == 1 && cellStates[2][2] == 1 && cellStates[2][3] == 1) || (cellStates[3][1] == 1 && cellStates[3][2] == 1 && cellStates[3][3] == 1) || (cellStates[1][1] == 1 && cellStates[2][1] == 1 && cellStates[3][1] == 1)) {
            textView.setText("Game over. You lost!");
            winner = true;
            final MediaPlayer winnerSound = MediaPlayer.create(this, R.raw.loser_clip);
            winnerSound.start();
            player2Points++;
            // Same parity rule for the computer's total: at 2, 4, ... an error-style dialog with
            // the ad, otherwise a success-style dialog.
            if(player2Points%2==0) {
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("You lost!!")
                        .setContentText("Compter win this game.Play again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                                winnerSound.stop();
                                winnerSound.release();
                            }
                        })
                        .show();
            }
            else {
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Congratulation")
                        .setContentText("Player 2 win this game.Play again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                winnerSound.stop();
                                winnerSound.release();
                            }
                        })
                        .show();
            }
            updatePointsText();
            resetBoard();
        } else {
            // Draw check: any cell still holding 2 means moves remain. The break leaves only the
            // inner loop, but once the flag is set it stays true.
            boolean emptySquare = false;
            for(currentRow = 1; currentRow<= 3; currentRow++) {
                for(currentColumn = 1; currentColumn<= 3; currentColumn++) {
                    if(cellStates[currentRow][currentColumn] == 2) {
                        emptySquare = true;
                        break;
                    }
                }
            }
            // A draw needs a full board or a roundCount of 9, and it changes neither score.
            if(emptySquare == false || roundCount == 9) {
                winner = true;
                textView.setText("Game over. It's a draw!");
                final MediaPlayer winnerSound = MediaPlayer.create(this, R.raw.loser_clip);
                winnerSound.start();
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Draw!!!")
                        .setContentText("Match will be draw.Play again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                winnerSound.stop();
                                winnerSound.release();
                            }
                        })
                        .show();
                resetBoard();
            }
        }
        return winner;
    }

    private void updatePointsText() {
        textViewPlayer1.setText("" + player1Points);
        textViewPlayer2.setText("" + player2Points);
    }

    /**
     * Blanks each button label and calls setBoard, which builds new arrays, a new AI and new
     * listeners and re-enables marked buttons. The round counter and turn flag then return to
     * their start values.
     */
    private void resetBoard() {
        for (int i = 1; i < 4 ; i++) {
            for (int j = 1; j < 4 ; j++) {
                buttons[i][j].setText("");

                setBoard();
            }
        }

        roundCount = 0;
        player1Turn = true;
    }

    /**
     * Unlike the New Game menu item, this also clears both score totals.
     */
    private void resetGame() {
        player1Points = 0;
        player2Points = 0;
        updatePointsText();
        resetBoard();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the counters and the turn flag are saved. Cell states and button labels are not, so
        // a recreated activity shows an empty board with the old scores.
        outState.putInt("roundCount", roundCount);
        outState.putInt("player1Points", player1Points);
        outState.putInt("player2Points", player2Points);
        outState.putBoolean("player1Turn", player1Turn);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onRestoreInstanceState runs after onCreate, so these values overwrite the defaults left
        // by the fresh setBoard, and the score labels are shown again from them.
        super.onRestoreInstanceState(savedInstanceState);
        roundCount = savedInstanceState.getInt("roundCount");
        player1Points = savedInstanceState.getInt("player1Points");
        player2Points = savedInstanceState.getInt("player2Points");
        player1Turn = savedInstanceState.getBoolean("player1Turn");
        updatePointsText();
    }
}
