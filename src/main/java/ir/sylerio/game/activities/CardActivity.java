package ir.sylerio.game.activities;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ir.sylerio.game.Constants;
import ir.sylerio.game.MyApplication;
import ir.sylerio.game.R;
import ir.sylerio.game.helpers.CustomKeyboard;
import ir.sylerio.game.helpers.GameHelper;
import ir.sylerio.game.helpers.HandyAnim;
import ir.sylerio.game.helpers.MyHelper;
import ir.sylerio.game.models.Card;
import ir.sylerio.game.models.CardProvider;
import ir.sylerio.game.models.Coin;
import ir.sylerio.game.models.CoinProvider;
import ir.sylerio.game.models.Setting;
import ir.sylerio.game.models.UserEvent;
import ir.sylerio.game.models.UserEventProvider;

import java.io.File;

/**
 * Shows one card, picked by the "card_id" intent extra, and lets the player answer it with an
 * in-app keyboard, buy hints, or share it once it is solved. The activity keeps a cached coin
 * balance and the time spent on the card, and writes both back through the content providers.
 */
public class CardActivity extends Activity {
    /* ****************************************************************************
     * ************************ CONSTANTS ******************************************
     * *************************************************************************** */
    // Request code for the share chooser
    private static Integer shareResCode = 121;
    /* ****************************************************************************
     * ************************ Properties *****************************************
     * *************************************************************************** */
    private CardActivity activity;
    /**
     * Root layout; its background gets the darkened card color, and it is passed to
     * Coin.countViewSetter to redraw the coin count.
     */
    private RelativeLayout daddy;
    private KeyboardView keyboardView;
    private EditText answerEditor;
    /**
     * Reloaded from the provider by updateCard, so helper flags and the answered state stay
     * current after a hint is bought.
     */
    private Card card;
    private ImageView cardImageView;
    private LinearLayout cardImageContainer;
    private ImageView helperNumber, helperNumAndStr, helperAnswer, helperCorrectChars;
    private LinearLayout helperContainer, answerLay, cardBox;
    MediaPlayer click;
    /**
     * Cached coin balance; it is refreshed from CoinProvider in onCreate, onResume and
     * calcHelperCost, and it is the starting point for the coin animations.
     */
    public Integer coins;
    /**
     * True while CoinProvider still reports a pending share reward for this card; onActivityResult
     * checks it before paying.
     */
    private boolean hasSharePrize;
    private TextView sharePrize;
    private Tracker mTracker;
    private Button coinCountView;

    /**
     * Foreground timing in epoch milliseconds; resumeTime marks the start of the interval that
     * syncTimeSpent has not counted yet.
     */
    long pauseTime = 0;
    long resumeTime = 0;
    /**
     * Per-card preferences file, named "time_spend_" plus the card title, so cards with the same
     * title share one running total.
     */
    SharedPreferences preference;

    /**
     * cardColor comes from the card's hex background; darkerColor is the same hue with its HSV
     * value scaled by 0.91 and is used for the root and the helper dock.
     */
    int cardColor;
    int darkerColor;

    /* ****************************************************************************
     * ************************ Lifecycle Methods **********************************
     * *************************************************************************** */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        activity = this;
        daddy = (RelativeLayout) findViewById(R.id.card_daddy);
        coinCountView = (Button) daddy.findViewById(R.id.coin_count);

        cardImageView = (ImageView) findViewById(R.id.cardImageView);
        keyboardView = (KeyboardView) findViewById(R.id.keyboardview);
        LinearLayout keyboardDaddy = (LinearLayout) findViewById(R.id.keyboard_daddy);

        Button goButton = (Button) findViewById(R.id.goButton);
        LinearLayout shareView = (LinearLayout) findViewById(R.id.share_button);
        sharePrize = (TextView) findViewById(R.id.share_prize);

        TextView answerView = (TextView) findViewById(R.id.card_answer);
        answerEditor = (EditText) findViewById(R.id.editText);

        cardBox = (LinearLayout) findViewById(R.id.cardBox);

        cardImageContainer = (LinearLayout) findViewById(R.id.cardImageContainer);
        helperContainer = (LinearLayout) findViewById(R.id.helperContainer);

        answerLay = (LinearLayout) findViewById(R.id.answer_stuff);

        helperNumber = (ImageView) findViewById(R.id.helperNumberCount);
        helperNumAndStr = (ImageView) findViewById(R.id.helperNumAndStr);
        helperAnswer = (ImageView) findViewById(R.id.helperAnswer);
        helperCorrectChars = (ImageView) findViewById(R.id.helperCorrectChars);

        // Must run first: the share prize check, the colors, the image and the tracker below all
        // read the loaded card.
        updateCard();
        coins = CoinProvider.countCoins(getContentResolver());
        hasSharePrize = CoinProvider.hasSharePrize(getContentResolver(), card);
        Coin.countViewSetter(this, daddy, coins);
        Setting.enableButton(this);
        click = MediaPlayer.create(activity, R.raw.click);
        click.setVolume(0.2f, 0.2f);

        Keyboard mKeyboard = new Keyboard(this, R.xml.hexkbd);
        keyboardView.setKeyboard(mKeyboard);
        keyboardView.setPreviewEnabled(false);

        CustomKeyboard cKeyboard = new CustomKeyboard(this, keyboardView);
        keyboardView.setOnKeyboardActionListener(cKeyboard);


        // Hide the standard keyboard initially
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Darken by 9% in value only: a value of 1.0 becomes 0.91, while hue and saturation stay
        // the same.
        float[] hsv = new float[3];

        cardColor = Color.parseColor(card.getBgColor());
        Color.colorToHSV(cardColor, hsv);
        hsv[2] *= 0.91f;
        darkerColor = Color.HSVToColor(hsv);

        daddy.setBackgroundColor(darkerColor);
        cardImageView.setBackgroundColor(cardColor);
        // The card names its image by drawable resource name, so the id is looked up at runtime in
        // this package.
        int id = getResources().getIdentifier(card.getImagePath(), "drawable", getPackageName());
        cardImageView.setImageResource(id);
        shareView.setVisibility(View.GONE);


        // A solved card gets a read-only view with the answer and the share button. An unsolved
        // card gets the answer input and the helper dock instead, so only one set of listeners is
        // ever attached.
        if (card.getHasAnswered()) {
            keyboardDaddy.setVisibility(View.GONE);
            helperContainer.setVisibility(View.GONE);

            shareView.setVisibility(View.VISIBLE);
            answerView.setVisibility(View.VISIBLE);
            answerView.setText(card.getAnswer());
            // The "+100" badge shows only while the share reward is still unclaimed.
            if (hasSharePrize) {
                sharePrize.setVisibility(View.VISIBLE);
                sharePrize.setText("+100");
            }

            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.start();
                    String shareStr = activity.getResources().getString(R.string.share);
                    String shareTxt = activity.getResources().getString(R.string.app_name) + " | " + activity.getResources().getString(R.string.app_desc) + "\n" + activity.getResources().getString(R.string.download_url);
                    // Shares a screenshot of the current screen as a JPEG file URI together with
                    // the app text. The request code lets onActivityResult pay the share reward.
                    File scFile = MyHelper.takeScreenshot(activity);
                    Uri imageUri = Uri.fromFile(scFile);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareTxt);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/jpeg");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(Intent.createChooser(shareIntent, shareStr), shareResCode);
                }
            });
        } else {
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userAnswered(answerEditor.getText().toString());
                }
            });
            // Focus drives the layout: gaining focus shrinks the card and opens the custom
            // keyboard, and losing it restores the normal layout.
            answerEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        switchToAnswerMode(v);
                    } else {
                        switchToNormalMode();
                    }
                }
            });
            // A click on an already solved card collapses to normal mode instead of opening the
            // keyboard.
            answerEditor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (card.getHasAnswered()) {
                        switchToNormalMode();
                    } else {
                        switchToAnswerMode(v);
                    }
                }
            });
            // Pass touches to the editor without letting it open the system keyboard
            answerEditor.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Clearing the input type while the editor handles the touch lets it move the
                    // cursor and take focus without asking for the system keyboard. Restoring the
                    // type afterwards keeps the typed text behaving as before, and returning true
                    // stops the default touch handling from running a second time.
                    EditText edittext = (EditText) v;
                    int inType = edittext.getInputType();
                    edittext.setInputType(InputType.TYPE_NULL);
                    edittext.onTouchEvent(event);
                    edittext.setInputType(inType);
                    return true;
                }
            });
            answerEditor.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the Done action is consumed; any other action returns false so the
                    // editor's default handling still applies.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        handled = true;
                        String answer = answerEditor.getText().toString();
                        boolean Truth = userAnswered(answer);
                        // After a wrong answer sent through Done, the text color is set to
                        // near-black once the blink animation has started.
                        if (!Truth)
                            answerEditor.setTextColor(Color.rgb(9, 0, 0));
                    }
                    return handled;
                }
            });
            // Each hint button builds a GameHelper for this card with its own number and calls the
            // matching handler. The helper receives this activity and can therefore call back into
            // updateHelperDock, calcHelperCost or restartActivity.
            helperNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.start();
                    GameHelper helper = new GameHelper(activity, card, 1);
                    helper.handleNum();
                }
            });
            helperNumAndStr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.start();
                    GameHelper helper = new GameHelper(activity, card, 2);
                    helper.handleNumChar();
                }
            });
            helperCorrectChars.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.start();
                    GameHelper helper = new GameHelper(activity, card, 3);
                    helper.handleChars();
                }
            });
            helperAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.start();
                    GameHelper helper = new GameHelper(activity, card, 4);
                    helper.showPrompt();
                }
            });
            // Marks the hints this card already owns right after the dock is wired up.
            updateHelperDock();
        }

        // Screen views are tagged with the card title so analytics can tell cards apart.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Card-" + card.getTitle());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Assigned before onResume and onPause run, because syncTimeSpent reads it on every pause.
        preference = getSharedPreferences("time_spend_" + card.getTitle(), Context.MODE_PRIVATE);
    }

    /**
     * Answer layout: the card shrinks to a square, the helpers stack vertically beside it, and the
     * custom keyboard opens.
     */
    public void switchToAnswerMode(View v) {
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) cardImageContainer.getLayoutParams();
        LinearLayout.LayoutParams helperParams = (LinearLayout.LayoutParams) helperContainer.getLayoutParams();
        imgParams.width = (int) getResources().getDimension(R.dimen.answerModeCardSize);
        imgParams.height = (int) getResources().getDimension(R.dimen.answerModeCardSize);
        cardBox.setOrientation(LinearLayout.HORIZONTAL);
        helperParams.width = (int) getResources().getDimension(R.dimen.helperCardDockSize);
        helperParams.height = (int) getResources().getDimension(R.dimen.answerModeCardSize);
        helperContainer.setOrientation(LinearLayout.VERTICAL);
        helperContainer.setBackgroundColor(darkerColor);
        helperContainer.setGravity(Gravity.CENTER_VERTICAL);
        showKeyboard(v);
    }

    /**
     * Reverses switchToAnswerMode: the card goes back to full size above a horizontal helper
     * strip, and the custom keyboard is hidden.
     */
    public void switchToNormalMode() {
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) cardImageContainer.getLayoutParams();
        LinearLayout.LayoutParams helperParams = (LinearLayout.LayoutParams) helperContainer.getLayoutParams();
        imgParams.width = (int) getResources().getDimension(R.dimen.normalModeCard);
        imgParams.height = (int) getResources().getDimension(R.dimen.normalModeCard);
        cardBox.setOrientation(LinearLayout.VERTICAL);
        cardBox.setGravity(Gravity.CENTER_HORIZONTAL);
        helperParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        helperParams.height = (int) getResources().getDimension(R.dimen.helperCardDockSize);
        helperContainer.setOrientation(LinearLayout.HORIZONTAL);
        helperContainer.setBackgroundColor(darkerColor);
        helperContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        CustomKeyboard.hide(keyboardView);
    }

    /**
     * A null view still shows the custom keyboard; it only skips closing the system keyboard,
     * which needs a window token.
     */
    public void showKeyboard(View v) {
        CustomKeyboard.show(keyboardView);
        if (v != null)
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public boolean isCustomKeyboardVisible() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Matching is exact String.equals, so case and surrounding spaces count. Each try is stored as
     * an "answer_card" UserEvent with its success flag, on both paths, after the branch.
     */
    public Boolean userAnswered(String answer) {
        Boolean correctness = false;
        UserEvent ans = new UserEvent(card.getId(), "answer_card", answer, "");
        if (card.getAnswer().equals(answer)) {
            // Closes the open time interval before the card is marked solved, so the elapsed time
            // sent below includes this session.
            syncTimeSpent();
            answerEditor.setTextColor(getResources().getColor(R.color.correct_answer));
            switchToNormalMode();
            correctness = true;
            // Marks the card solved and awards its coins. The activity then returns to
            // MainActivity with "cardAnswered" set to the card id. finish() does not stop this
            // method, so the tracker event and the insert below still run.
            card.updateHasAnswered(getContentResolver(), 1);

            card.coinForCorrectAnswer(getContentResolver());
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("cardAnswered", card.getId());
            startActivity(intent);
            finish();
            // The attempt count is read before this attempt is inserted, so it covers only earlier
            // tries.
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Prize").setAction("Answer - " + card.getTitle()).setLabel("coins~try:" + UserEventProvider.countEvents(getContentResolver(), "answer_card", card.getId())).setValue(card.getTimeElapsed()).build());
        } else {
            AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.wrong_blink);
            set.setTarget(answerEditor);
            set.start();
            MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
            mp.setOnCompletionListener(MyHelper.RELEASE_WHEN_DONE);
            mp.start();
            // Reports a wrong answer only when no event with the same answer text exists yet.
            // Because the insert happens afterwards, typing "cat" wrongly twice reports it once.
            if (!UserEventProvider.hasEvent(getContentResolver(), "answer_card", answer)) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Report").setAction("Wrong Answer - " + card.getTitle()).setLabel("answer:" + answer).setValue(card.getTimeElapsed()).build());
            }
        }
        ans.setSuccess(correctness);
        getContentResolver().insert(UserEventProvider.CONTENT_URI, ans.toCv());
        return correctness;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the shared click player lives for the whole activity; the short-lived players are
        // released by their completion listener.
        click.release();
    }

    /**
     * Re-reads the card so hints bought just now are seen. Each owned hint gets a mostly opaque
     * white background; this method never clears a highlight.
     */
    public void updateHelperDock() {
        updateCard();
        int activeColor = Color.parseColor("#eeffffff");
        if (card.getHasNumHp()) {
            helperNumber.setBackgroundColor(activeColor);
        }
        if (card.getHasNumCharHp()) {
            helperNumAndStr.setBackgroundColor(activeColor);
        }
        if (card.getHasCharsHp()) {
            helperCorrectChars.setBackgroundColor(activeColor);
        }
        if (card.getHasAnswerHp()) {
            helperAnswer.setBackgroundColor(activeColor);
        }
    }

    public void updateCard() {
        // The "card_id" extra is required; getExtras() gives null on an intent without extras, and
        // the chained call then fails.
        int card_id = getIntent().getExtras().getInt("card_id");
        card = new Card(card_id).getFromDB(getContentResolver());
    }

    /**
     * Animates the shown balance from the cached value down by cost, then reloads the real balance
     * from CoinProvider and redraws it.
     */
    public void calcHelperCost(int cost) {
        TextView v;
        v = (TextView) findViewById(R.id.coin_count);
        HandyAnim.coinDropper(coins, coins - cost, v);
        syncCoins();
    }

    /**
     * Starts again with the same intent, so the same card_id is used and onCreate rebuilds the
     * screen from fresh database state.
     */
    public void restartActivity() {
        finish();
        startActivity(getIntent());
    }

    @Override
    protected void onResume() {
        // Reloads the balance on every return to the screen, including after onActivityResult has
        // run for a share.
        syncCoins();
        super.onResume();
        // Opens a new interval, closed by syncTimeSpent on the next pause or on a correct answer.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        syncTimeSpent();
    }

    private void syncTimeSpent() {
        pauseTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = preference.edit();
        // Adds the open interval to the stored total: resumed at 10,000 ms and paused at 25,000 ms
        // adds 15,000 ms.
        long totalForgroundTime = (preference.getLong("TotalForegroundTime", 0) + (pauseTime - resumeTime));
        editor.putLong("TotalForegroundTime", totalForgroundTime);
        // commit() writes synchronously, so the total is saved before the card row is updated.
        editor.commit();
        // Start the next interval here so the same span is not counted twice
        resumeTime = pauseTime;
        // The card row gets the running total, which is the elapsed value that userAnswered sends
        // to analytics.
        card.setTimeElapsed(totalForgroundTime);
        CardProvider.updateTimeSpent(getContentResolver(), card);
    }

    private void syncCoins() {
        coins = CoinProvider.countCoins(getContentResolver());
        Coin.countViewSetter(activity, daddy, coins);
    }


    @Override
    public void onBackPressed() {
        // While the custom keyboard is showing, Back only collapses it; otherwise it returns to
        // MainActivity with "comeFromCard" set to the card id.
        if (isCustomKeyboardVisible())
            switchToNormalMode();
        else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("comeFromCard", card.getId());
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pays only while a reward is pending; resultCode is not examined. Re-reading
        // hasSharePrize afterwards lets the provider decide whether a later share in this session
        // pays again.
        if (requestCode == shareResCode && hasSharePrize) {
            CoinProvider.setSharePrize(getContentResolver(), card);
            MyHelper.makeToast(activity, getResources().getString(R.string.okPurchase, Coin.SHARE_PRIZE));
            sharePrize.setVisibility(View.GONE);
            hasSharePrize = CoinProvider.hasSharePrize(getContentResolver(), card);
            // Animates the displayed count up by Coin.SHARE_PRIZE; the cached coins field is
            // updated later, when onResume calls syncCoins.
            HandyAnim.coinDropper(coins, coins + Coin.SHARE_PRIZE, coinCountView);
            MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.coins);
            mp.setOnCompletionListener(MyHelper.RELEASE_WHEN_DONE);
            mp.setVolume(Constants.NORM_VOLUME, Constants.NORM_VOLUME);
            mp.start();
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Share").setAction("share_card").setLabel(card.getTitle()).build());
        }
    }

}
