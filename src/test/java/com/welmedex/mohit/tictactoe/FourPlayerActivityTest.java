/*
 * Robolectric tests play tic-tac-toe against the computer in whatever activity the manifest names
 * as launcher, which must be a FourPlayerActivity or a subclass. Each test sets up the board by
 * writing the activity's cellStates directly, then taps one cell so the activity's own click
 * handling judges the board. The test reads the outcome from the cell buttons, the score labels,
 * the latest SweetAlert dialog and the media player sources recorded in clips. Every tap and
 * confirm idles the main looper, so work posted to the main thread runs before the assertions.
 */
package com.welmedex.mohit.tictactoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FourPlayerActivityTest {
    /**
     * Index i is row i / 3 and column i % 3, the same numbering that mark uses for cellStates.
     */
    private static final int[] CELLS = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
            R.id.six, R.id.seven, R.id.eight, R.id.nine};
    /** The eight lines, as cells 0 to 8 counted row by row. */
    private static final int[][] LINES = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7},
            {2, 5, 8}, {0, 4, 8}, {2, 4, 6}};

    /**
     * Holds every data source the media player was asked to open during one test, so assertClip
     * can check which sound played.
     */
    private final List<DataSource> clips = new ArrayList<>();
    private ActivityController<? extends FourPlayerActivity> controller;
    private FourPlayerActivity activity;

    /** Starts the activity that the manifest names as launcher, as the phone does. */
    @Before
    public void start() throws Exception {
        // The test stands in for the phone's decoder, so that every clip opens.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Records the source before giving it empty media info, so no clip fails to prepare.
            clips.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity finds the launcher entry in the manifest, and asSubclass throws
        // ClassCastException if that class is not a FourPlayerActivity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        controller = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(FourPlayerActivity.class), launcher).setup();
        activity = controller.get();
    }

    private Button cell(int i) {
        return activity.findViewById(CELLS[i]);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int i) {
        cell(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * cellStates is indexed from 1 in both dimensions, so cell 5 is [2][3]. Only the state array
     * changes; the button keeps its text and stays enabled. The tests use 0 for X and 1 for O.
     */
    private void mark(int i, int state) {
        activity.cellStates[i / 3 + 1][i % 3 + 1] = state;
    }

    /**
     * X holds 0 and 1, and the tap on 2 completes the top row.
     */
    private void winAsPlayer() {
        mark(0, 0);
        mark(1, 0);
        tap(2);
    }

    /** X takes 0 and 1, so the computer blocks 2 and fills column 2-5-8. */
    private void winAsComputer() {
        mark(5, 1);
        mark(8, 1);
        mark(0, 0);
        tap(1);
    }

    /**
     * Throws ClassCastException if the most recent dialog is not a SweetAlertDialog.
     */
    private SweetAlertDialog dialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private void confirm() {
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the dialog and checks that the clip it stops is released too. */
    private void assertConfirmReleasesTheClip() throws Exception {
        // The clip is read from the confirm listener before it is clicked. getDeclaredField throws
        // NoSuchFieldException unless that listener's own class declares a field named
        // val$winnerSound.
        Field listenerField = SweetAlertDialog.class.getDeclaredField("mConfirmClickListener");
        listenerField.setAccessible(true);
        Object listener = listenerField.get(dialog());
        Field clipField = listener.getClass().getDeclaredField("val$winnerSound");
        clipField.setAccessible(true);
        MediaPlayer clip = (MediaPlayer) clipField.get(listener);
        confirm();
        // END is the media player state reached after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(clip).getState());
    }

    private void assertScores(String player, String computer) {
        assertEquals(player, text(R.id.text_view_p1));
        assertEquals(computer, text(R.id.text_view_p2));
    }

    private void assertBoardCleared() {
        for (int i = 0; i < 9; i++) {
            assertTrue(cell(i).isEnabled());
            // trim() lets a cell that holds only spaces count as empty.
            assertEquals("", cell(i).getText().toString().trim());
        }
    }

    private void assertClip(int clip) {
        // The raw id appears as a decimal number, so this matches only a clip that was opened from
        // exactly this resource URI form.
        String source = "android.resource://" + activity.getPackageName() + "/" + clip;
        assertTrue(clips.contains(DataSource.toDataSource(source)));
    }

    /** Counts the interstitials shown; the activity's own listener still loads the next one. */
    private int[] watchAd() throws Exception {
        Field adField = FourPlayerActivity.class.getDeclaredField("mInterstitialAd");
        adField.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) adField.get(activity);
        // The field name comes from the stub InterstitialAd below, and the original listener is
        // kept so the wrapper can still call it.
        Field listenerField = InterstitialAd.class.getDeclaredField("listener");
        listenerField.setAccessible(true);
        AdListener own = (AdListener) listenerField.get(ad);
        // A one-element array serves as a counter that the anonymous listener can change.
        int[] shown = {0};
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown[0]++;
                // The stub's show() clears loaded before it calls the listener, so the ad is not
                // ready here. own.onAdClosed() must then load the next one.
                assertFalse(ad.isLoaded());
                own.onAdClosed();
                assertTrue(ad.isLoaded());
            }
        });
        return shown;
    }

    private Menu menu() {
        return shadowOf(activity).getOptionsMenu();
    }

    @Test
    public void startOpensTheBoardScoresResetAndNewGame() {
        assertBoardCleared();
        assertScores("0", "0");
        assertEquals("", text(R.id.dialogue1));
        assertEquals("Reset", text(R.id.button_reset));
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("New Game", menu().getItem(0).getTitle().toString());
    }

    @Test
    public void tapMarksXAndTheComputerAnswersOnceWithO() {
        tap(4);
        // The second tap on the now-disabled cell must add neither a second X nor a second O.
        tap(4);
        assertEquals("X", cell(4).getText().toString());
        assertFalse(cell(4).isEnabled());
        int answer = -1;
        for (int i = 0; i < 9; i++) {
            if (cell(i).getText().toString().equals("O")) {
                // A second O fails here, and if no O was placed, answer stays -1 and cell(-1)
                // throws.
                assertEquals(-1, answer);
                answer = i;
            }
        }
        assertFalse(cell(answer).isEnabled());
        tap(answer);
        assertEquals("O", cell(answer).getText().toString());
    }

    @Test
    public void threeXInALineWinsForThePlayer() throws Exception {
        winAsPlayer();
        assertClip(R.raw.winner_clip);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog().getAlerType());
        assertTrue(dialog().isShowing());
        assertScores("1", "0");
        assertBoardCleared();
        assertConfirmReleasesTheClip();
    }

    @Test
    public void threeOInALineWinsForTheComputer() throws Exception {
        winAsComputer();
        assertClip(R.raw.loser_clip);
        assertTrue(dialog().isShowing());
        assertScores("0", "1");
        assertBoardCleared();
        assertConfirmReleasesTheClip();
    }

    @Test
    public void fullBoardWithoutALineIsADraw() throws Exception {
        // The board fills cells 0 to 7 as X O X / X O O / O X. Tapping 8 gives O X X on the bottom
        // row, and none of the eight lines then holds three of a kind.
        int[] board = {0, 1, 0, 0, 1, 1, 1, 0};
        for (int i = 0; i < board.length; i++) {
            mark(i, board[i]);
        }
        tap(8);
        assertEquals(SweetAlertDialog.WARNING_TYPE, dialog().getAlerType());
        assertEquals("Draw!!!", dialog().getTitleText());
        assertScores("0", "0");
        assertBoardCleared();
        assertConfirmReleasesTheClip();
    }

    @Test
    public void everySecondWinShowsTheInterstitialAndTheNextOneLoads() throws Exception {
        int[] shown = watchAd();
        winAsPlayer();
        confirm();
        assertEquals(0, shown[0]);
        winAsPlayer();
        confirm();
        // The first win shows no ad and the second win's confirm shows one.
        assertEquals(1, shown[0]);
    }

    @Test
    public void resetZeroesTheScoresAndClearsTheBoard() {
        winAsPlayer();
        tap(4);
        activity.findViewById(R.id.button_reset).performClick();
        assertScores("0", "0");
        assertBoardCleared();
    }

    @Test
    public void newGameClearsTheBoardAndKeepsTheScores() {
        winAsPlayer();
        tap(4);
        assertTrue(menu().performIdentifierAction(menu().getItem(0).getItemId(), 0));
        assertScores("1", "0");
        assertBoardCleared();
        // Games left by New Game after one move each never end a later one as a draw.
        for (int n = 0; n < 9; n++) {
            tap(4);
            assertEquals("X", cell(4).getText().toString());
            menu().performIdentifierAction(menu().getItem(0).getItemId(), 0);
        }
    }

    @Test
    public void recreateRestoresTheScoresAndTheirLabels() {
        winAsPlayer();
        winAsPlayer();
        winAsComputer();
        // recreate() builds a new activity instance, so the field is read again. The later
        // computer win gives 2-2 only if the restored count carries on rather than restarting.
        controller.recreate();
        activity = controller.get();
        assertScores("2", "1");
        winAsComputer();
        assertScores("2", "2");
    }

    @Test
    public void computerBlocksEveryLineWhereXHoldsTwoCells() {
        for (int[] line : LINES) {
            for (int k = 0; k < 3; k++) {
                // For line {0, 1, 2} and k = 0, X gets 1 by mark and 2 by tap, and the computer
                // must put O on 0. Reset clears the board before the next case.
                mark(line[(k + 1) % 3], 0);
                tap(line[(k + 2) % 3]);
                assertEquals("O", cell(line[k]).getText().toString());
                activity.findViewById(R.id.button_reset).performClick();
            }
        }
    }

    /** X wins each line from a tap; O wins each when the computer blocks into it. */
    @Test
    public void theSameEightLinesWinForXAndForOAndEverySecondOWinShowsTheAd() throws Exception {
        int[] shown = watchAd();
        for (int n = 0; n < 8; n++) {
            mark(LINES[n][0], 0);
            mark(LINES[n][1], 0);
            tap(LINES[n][2]);
            assertEquals("" + (n + 1), text(R.id.text_view_p1));
        }
        for (int n = 0; n < 8; n++) {
            int[] line = LINES[n];
            // This finds the last other line that contains line[2] and its position there. For
            // line {0, 1, 2} that is {2, 4, 6} at 0: O holds 0 and 1, X gets 4 and taps 6, and
            // blocking at 2 completes O's row.
            int[] across = null;
            int at = 0;
            for (int[] other : LINES) {
                for (int k = 0; k < 3; k++) {
                    if (other != line && other[k] == line[2]) {
                        across = other;
                        at = k;
                    }
                }
            }
            mark(line[0], 1);
            mark(line[1], 1);
            mark(across[(at + 1) % 3], 0);
            tap(across[(at + 2) % 3]);
            assertEquals("" + (n + 1), text(R.id.text_view_p2));
            confirm();
            // The player wins above are never confirmed. After each confirmed O win the ad count
            // is (n + 1) / 2, that is 0, 1, 1, 2, and so on, up to 4.
            assertEquals((n + 1) / 2, shown[0]);
        }
    }
}
