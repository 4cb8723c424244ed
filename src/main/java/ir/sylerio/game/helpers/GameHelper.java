/*
 * Runs the paid hint flow for one card in CardActivity. Each instance is bound to a card and one
 * hint type, held in help as one of the four int constants, and it builds every dialog of that
 * flow. The handle methods show a hint the card already owns; otherwise showPrompt prices the hint
 * and either offers it or, when coins are short, offers the coin shop. Agreeing in the prompt
 * dispatches on help to a submit method that stores the purchase through Card, shows the hint,
 * refreshes the activity's helper dock and coins, and logs an analytics event.
 */
package ir.sylerio.game.helpers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ir.sylerio.game.MyApplication;
import ir.sylerio.game.R;
import ir.sylerio.game.activities.CardActivity;
import ir.sylerio.game.activities.CoinActivity;
import ir.sylerio.game.models.Card;
import ir.sylerio.game.models.Coin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameHelper {
    public static final int NUM = 1;
    public static final int NUM_CHAR = 2;
    public static final int CORRECT_CHARS = 3;
    public static final int THE_ANSWER = 4;
    /**
     * Set only by showPrompt and read by the submit methods, so the prompt must run before any
     * submit for the right price to be charged and logged.
     */
    private int cost;
    /**
     * Replaced with a new TextView by refreshTv before each dialog, because a view already placed
     * in one dialog cannot be attached to another.
     */
    private TextView tv;
    private String msg;
    private CardActivity card_activity;
    private Card card;
    private int help;

    private Tracker mTracker;

    public GameHelper(CardActivity cnx, Card ca, int hp) {
        card_activity = cnx;
        card = ca;
        help = hp;
        MyApplication application = (MyApplication) cnx.getApplication();
        mTracker = application.getDefaultTracker();
        refreshTv(R.dimen.text_h6);
    }

    /**
     * The dimension resource is read in pixels and applied with COMPLEX_UNIT_PX, so the text size
     * is not scaled a second time.
     */
    public void refreshTv(int textSizeId) {
        tv = new TextView(card_activity);
        tv.setPadding(10, 25, 10, 10);
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, card_activity.getResources().getDimension(textSizeId));
    }

    public void showPrompt() {
        // For a help value outside the four constants, msgId keeps this default and cost keeps its
        // earlier value, zero on a new instance.
        int msgId = R.string.helperNum;
        switch (help) {
            case NUM:
                msgId = R.string.helperNum;
                cost = Coin.ANSWER_NUM_COST;
                break;
            case NUM_CHAR:
                msgId = R.string.helperNumAndChar;
                cost = Coin.ANSWER_NUM_CHAR_COST;
                break;
            case CORRECT_CHARS:
                msgId = R.string.helperCorrectChars;
                cost = Coin.ANSWER_CHARS_COST;
                break;
            case THE_ANSWER:
                msgId = R.string.helperGiveAnswer;
                cost = Coin.ANSWER_COST;
                break;
        }
        msg = card_activity.getResources().getString(msgId);
        String coinStr = card_activity.getResources().getString(R.string.coin);
        // Appends a blank line and the price, for example the hint text followed by "30" and the
        // coin word.
        msg += "\n \n " + cost + " " + coinStr;
        // Example: with cost 30 and 20 coins the shop alert opens with a shortfall of 10; with
        // exactly 30 coins the purchase prompt opens.
        if (cost > card_activity.coins) {
            needMoneyAlert(msg, cost - card_activity.coins);
        } else {
            promptBuilder("", msg);
        }
    }

    public void handleNum() {
        // A hint the card already owns is shown again for free, without pricing or saving
        // anything.
        if (card.getHasNumHp()) {
            showNumberOfAnswer();
        } else {
            showPrompt();
        }
    }

    public void handleNumChar() {
        if (card.getHasNumCharHp()) {
            showNumChar();
        } else {
            showPrompt();
        }
    }

    public void handleChars() {
        if (card.getHasCharsHp()) {
            showChars();
        } else {
            showPrompt();
        }
    }

    public void submitNumberOfAnswer() {
        // The purchase is stored before the hint is shown, then the dock and the coin charge in
        // the activity are updated.
        card.submitNumHelper(card_activity.getContentResolver());
        showNumberOfAnswer();
        card_activity.updateHelperDock();
        card_activity.calcHelperCost(cost);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Consume")
                .setAction("helper")
                .setLabel("word_length~card:" + card.getTitle() + "~cost:" + cost)
                .build());
    }

    public void submitNumChar() {
        card.submitNumCharHelper(card_activity.getContentResolver());
        showNumChar();
        card_activity.updateHelperDock();
        card_activity.calcHelperCost(cost);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Consume")
                .setAction("helper")
                .setLabel("word_length_and_char~card:" + card.getTitle() + "~cost:" + cost)
                .build());
    }

    public void submitChars() {
        card.submitCharsHelper(card_activity.getContentResolver());
        showChars();
        card_activity.updateHelperDock();
        card_activity.calcHelperCost(cost);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Consume")
                .setAction("helper")
                .setLabel("word_chars~card:" + card.getTitle() + "~cost:" + cost)
                .build());
    }

    public void submitTheAnswer() {
        card.submitAnswerHelper(card_activity.getContentResolver());
        // Besides storing the helper, the card is marked answered with 1 and the activity
        // restarts, instead of showing a hint or updating the dock here.
        card.updateHasAnswered(card_activity.getContentResolver(), 1);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Consume")
                .setAction("helper")
                .setLabel("get_answer~card:" + card.getTitle() + "~cost:" + cost)
                .build());
        card_activity.restartActivity();
    }

    public void showNumberOfAnswer() {
        // The hint is the answer's length, for example 5 for "apple".
        int num = card.getAnswer().length();
        msg = card_activity.getString(R.string.helperNumResult, num);
        showMsgDialog("", msg);
    }

    public void showNumChar() {
        refreshTv(R.dimen.text_h1);
        StringBuilder sb = new StringBuilder();
        // Reveals only the letter at index getHelperChar and dashes the rest: "apple" with index 2
        // gives "--p--". An index outside the answer gives dashes only.
        for (int i = 0; i < card.getAnswer().length(); i++) {
            if (i == card.getHelperChar()) {
                sb.append(card.getAnswer().charAt(i));
            } else {
                sb.append('-');
            }
        }
        tv.setText(sb.toString());
        showViewDialog("", tv);
    }

    public void showChars() {
        refreshTv(R.dimen.text_h6);
        int l = card.getAnswer().length();
        char[] chars = card.getAnswer().toCharArray();
        List<Character> solution = new ArrayList<>();
        for (int i = 0; i < chars.length; i++) {
            solution.add(chars[i]);
        }
        // The answer's letters are shuffled so only which letters appear is revealed, not their
        // order.
        Collections.shuffle(solution);
        String charsInStr = "";
        for (char ch : solution) {
            // Each letter is followed by a space, so "cat" may become "t a c ", trailing space
            // included.
            charsInStr += ch + " ";
        }
        msg = card_activity.getString(R.string.charsInStr, charsInStr);
        showMsgDialog("", msg);
    }

    // function for helper prompts
    public void promptBuilder(String title, String msg) {
        // Builds the confirm dialog for a priced hint; agreeing plays a click and runs the submit
        // method matching help, and cancelling plays a click and closes.
        refreshTv(R.dimen.text_h6);
        tv.setText(msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(card_activity);
        builder.setTitle(title);
        builder.setView(tv);
        builder.setPositiveButton(card_activity.getResources().getText(R.string.agree),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MediaPlayer click = MediaPlayer.create(card_activity, R.raw.click);
                        click.setOnCompletionListener(MyHelper.RELEASE_WHEN_DONE);
                        click.setVolume(0.2f, 0.2f);
                        click.start();
                        // A help value outside the four constants plays the click and does nothing
                        // else.
                        switch (help) {
                            case NUM:
                                submitNumberOfAnswer();
                                break;
                            case NUM_CHAR:
                                submitNumChar();
                                break;
                            case CORRECT_CHARS:
                                submitChars();
                                break;
                            case THE_ANSWER:
                                submitTheAnswer();
                                break;
                        }
                    }
                });

        builder.setNegativeButton(card_activity.getResources().getText(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MediaPlayer click = MediaPlayer.create(card_activity, R.raw.click);
                        click.setOnCompletionListener(MyHelper.RELEASE_WHEN_DONE);
                        click.setVolume(0.2f, 0.2f);
                        click.start();
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Shows a text message with a single OK button that only plays a click; the dialog closes on
     * its own.
     */
    public void showMsgDialog(String title, String msg) {
        refreshTv(R.dimen.text_h6);
        tv.setText(msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(card_activity);
        builder.setTitle(title);
        builder.setView(tv);
        builder.setPositiveButton(card_activity.getResources().getText(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MediaPlayer click = MediaPlayer.create(card_activity, R.raw.click);
                        click.setOnCompletionListener(MyHelper.RELEASE_WHEN_DONE);
                        click.setVolume(0.2f, 0.2f);
                        click.start();
                    }
                });
        builder.show();
    }

    public void showViewDialog(String title, View v) {
        // refreshTv replaces only the field; v, often the earlier tv, is still the view placed in
        // this dialog.
        refreshTv(R.dimen.text_h6);
        AlertDialog.Builder builder = new AlertDialog.Builder(card_activity);
        builder.setTitle(title);
        builder.setView(v);
        builder.setPositiveButton(card_activity.getResources().getText(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MediaPlayer click = MediaPlayer.create(card_activity, R.raw.click);
                        click.setOnCompletionListener(MyHelper.RELEASE_WHEN_DONE);
                        click.setVolume(0.2f, 0.2f);
                        click.start();
                    }
                });
        builder.show();
    }

    // it is just a prompt for when user can't afford a helper
    private void needMoneyAlert(String msg, int money) {
        // The shop button opens CoinActivity without finishing the card activity, so the player
        // comes back to the card afterwards.
        refreshTv(R.dimen.text_h6);
        tv.setText(msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(card_activity);
        builder.setView(tv);
        builder.setPositiveButton(card_activity.getResources().getText(R.string.buy_coin),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MediaPlayer click = MediaPlayer.create(card_activity, R.raw.click);
                        click.setOnCompletionListener(MyHelper.RELEASE_WHEN_DONE);
                        click.setVolume(0.2f, 0.2f);
                        click.start();
                        card_activity.startActivity(new Intent(card_activity, CoinActivity.class));
                    }
                });
        builder.show();
    }
}
