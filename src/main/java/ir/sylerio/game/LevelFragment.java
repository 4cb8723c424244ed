/*
 * Builds one page of the level pager from the level number in its arguments. It counts answered
 * cards through the card content provider and checks ad-unlock and purchase transactions to decide
 * whether the level is locked. It then fills each tagged card slot from the database in order,
 * greys out answered cards, and makes the cards open the card screen when the page is playable. A
 * locked page gets an overlay offering a purchase for special levels or a rewarded Tapsell video
 * for the next level to open. A card with a pending coin notice gets a badge offering a video for
 * extra coins.
 */
package ir.sylerio.game;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellRewardListener;
import ir.tapsell.sdk.TapsellShowOptions;
import ir.sylerio.game.activities.CardActivity;
import ir.sylerio.game.activities.MainActivity;
import ir.sylerio.game.helpers.MyHelper;
import ir.sylerio.game.models.Card;
import ir.sylerio.game.models.CardProvider;
import ir.sylerio.game.models.Coin;
import ir.sylerio.game.models.CoinProvider;
import ir.sylerio.game.models.Setting;
import ir.sylerio.game.models.SpecialLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the cards of one level.
 */
public class LevelFragment extends Fragment {
    /**
     * The fragment argument representing the level number for a fragment.
     */
    private static final String ARG_LEVEL = "level";
    /**
     * Analytics tracker taken from the application in onCreateView and used by both reward
     * listeners to log finished videos.
     */
    private Tracker mTracker;
    /**
     * Click sound created in onCreateView at 0.2 volume, played on the taps handled here and
     * released in onDestroyView.
     */
    private MediaPlayer click;
    /**
     * Reassigned on every pass of the card loop, so listeners copy it into a final local before
     * capturing it.
     */
    private Card card;
    /**
     * SKU of the special level on screen, read by the buy dialog's callback and handed to
     * MainActivity.
     */
    private String sku;

    /**
     * Card slots per page; level n starts at card order (n - 1) * PAGE_CARDS + 1.
     */
    final static Integer PAGE_CARDS = Constants.GAME_PAGE_CARDS;
    /**
     * Answered cards needed per level step: level n opens once (n - 1) * CARDS_UNLOCK_LEVEL cards
     * of earlier levels are answered.
     */
    final static Integer CARDS_UNLOCK_LEVEL = Constants.CARDS_UNLOCK_LEVEL;
    /**
     * Starts true and is resolved in onCreateView before the card loop reads it.
     */
    private boolean levelIsLocked;
    /**
     * Latest ad delivered by a Tapsell request; the badge and the unlock button both show whatever
     * ad was stored last, and it stays null until a request succeeds.
     */
    private TapsellAd ad;


    /**
     * Returns a new instance of this fragment for the given level number.
     */
    public static LevelFragment newInstance(int sectionNumber) {
        LevelFragment fragment = new LevelFragment();
        Bundle args = new Bundle();
        // The level number travels in the arguments bundle, so it is still there when the
        // framework re-creates the fragment, and onCreateView reads it back.
        args.putInt(ARG_LEVEL, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty public constructor the framework uses to re-create the fragment; create instances
     * through newInstance so the arguments are set.
     */
    public LevelFragment() {
    }


    /**
     * Builds the whole page in one pass: shared resources first, then the lock state from provider
     * counts, then every card slot, and last the locked or completed overlay.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Bundle args = getArguments();
        // getArguments must return a bundle here, which holds when the fragment came from
        // newInstance.
        final int level = args.getInt(ARG_LEVEL);

        levelIsLocked = true;
        int lastLevelsAnsweredCards = 0;
        int thisLevelAnsweredCards = 0;
        // Default used for level 1, where the computation below is skipped.
        int firstLockedLevel = 2;
        boolean weHaveNotify = false;
        // Set when every level should be playable whatever the progress: after an open-levels or
        // mega-pack purchase, or with level locking switched off.
        boolean openLevels = false;

        //loading analytics
        MyApplication application = (MyApplication) getActivity().getApplication();
        // getDefaultTracker creates the tracker on first call and returns the same one afterwards.
        mTracker = application.getDefaultTracker();
        //loading clicking
        click = MediaPlayer.create(getActivity(), R.raw.click);
        click.setVolume(0.2f, 0.2f);
        final ContentResolver resolver = getActivity().getContentResolver();


        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        final RelativeLayout levelContainer = (RelativeLayout) rootView.findViewById(R.id.level_container);
        final LinearLayout levelLockedView = (LinearLayout) rootView.findViewById(R.id.level_locked);
        final TextView levelLockedNum = (TextView) rootView.findViewById(R.id.level_locked_num);
        final TextView levelLockedTxt1 = (TextView) rootView.findViewById(R.id.level_locked_txt1);
        final TextView levelLockedTxt2 = (TextView) rootView.findViewById(R.id.level_locked_txt2);
        final ImageView levelLockedAd = (ImageView) rootView.findViewById(R.id.ad_to_unlock);
        final ImageView buyLevel = (ImageView) rootView.findViewById(R.id.buy_to_unlock);
        final ImageView levelInfo = (ImageView) rootView.findViewById(R.id.level_info);
        final LinearLayout tenCoinView = (LinearLayout) rootView.findViewById(R.id.ten_coins);
        final TextView tenCoinText = (TextView) rootView.findViewById(R.id.ten_coins_text);

        // Raised so the coin badge draws above the card grid.
        tenCoinView.bringToFront();
        // The page after the last level shows only the coming-soon layout; no counts, cards or
        // listeners are set up for it.
        if (level == Constants.GAME_LEVELS + 1) {
            View csView = inflater.inflate(R.layout.coming_soon, container, false);
            levelContainer.addView(csView);

        } else {
            // Slots tagged card_lay in depth-first order; that order pairs each slot with
            // consecutive card orders starting at order.
            List<View> cardsView = getViewsByTag((ViewGroup) rootView, "card_lay");

            // With PAGE_CARDS = 6, level 3 starts at card 13.
            int order = (level - 1) * PAGE_CARDS + 1;

            new Setting("silent_mode").getFromDB(resolver);


            String[] trns = {"open_levels_offer", "mega_pack_offer"};
            String[] countQuery = {"count(*)"};
            // Counts purchases of the open-levels or mega-pack offer; any non-zero count opens all
            // levels.
            Cursor c = getActivity().getContentResolver().query(CoinProvider.CONTENT_URI, countQuery,
                    "transaction_type in (?, ?) ", trns, null);

            if (c != null && c.moveToFirst()) {
                if (c.getInt(0) != 0) {
                    openLevels = true;
                }
                c.close();
            }
            // With level locking off, every level counts as open.
            if (!Constants.GAME_LEVEL_LOCK) {
                openLevels = true;
            }

            // Answered cards in all earlier levels drive the unlock rule; the level number is
            // joined into the selection text.
            String level_where = "has_answered = 1 AND level < " + level;
            Cursor cursor = resolver.query(CardProvider.CONTENT_URI, countQuery,
                    level_where, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                lastLevelsAnsweredCards = cursor.getInt(0);
                cursor.close();
            }
            // Answered cards in this level, used for the next-level computation and the completed
            // overlay.
            level_where = "has_answered = 1 AND level = " + level;

            cursor = resolver.query(CardProvider.CONTENT_URI, countQuery,
                    level_where, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                thisLevelAnsweredCards = cursor.getInt(0);
                cursor.close();
            }

            if (level > 1) {
                // Level that opens next, used to pick which locked page offers the unlock video.
                // With CARDS_UNLOCK_LEVEL = 4, 9 answered cards give 9 / 4 + 2 = 4, since level 3
                // needs 8 and level 4 needs 12.
                firstLockedLevel = (lastLevelsAnsweredCards + thisLevelAnsweredCards) / CARDS_UNLOCK_LEVEL + 2;
            }
            // An ad-unlock record for this level opens it whatever the progress.
            Boolean hasAdUnlock = Coin.checkLevelHasUnlockedByAd(resolver, level);
            if (hasAdUnlock) {
                levelIsLocked = false;
            } else {
                // Level 1 is always open; level n needs (n - 1) * CARDS_UNLOCK_LEVEL answered
                // cards from earlier levels, so level 3 with CARDS_UNLOCK_LEVEL = 4 needs 8.
                if (level > 1 && (lastLevelsAnsweredCards < (level - 1) * CARDS_UNLOCK_LEVEL)) {
                    levelIsLocked = true;
                } else {
                    levelIsLocked = false;
                }
            }

            // Special levels ignore progress and ad unlocks and stay locked until a transaction
            // with their SKU exists; openLevels still makes their cards playable.
            if (Constants.isLevelSpecial(level)) {
                levelIsLocked = true;
                SpecialLevel sl = Constants.getSpLevel(level);
                boolean hasTransaction = CoinProvider.hasTransaction(resolver, sl.getSku());
                if (hasTransaction) {
                    levelIsLocked = false;
                }
            }
            // Each slot takes the next card order, so order ends one past this page's last card.
            for (View cardView : cardsView) {
                card = new Card(order);
                // The placeholder built from the order is replaced by the card read from the
                // database.
                card = card.getFromDB(resolver);
                // A non-null result marks a pending coin notice; it shows the badge and also keeps
                // the completed overlay away.
                Coin coinNotifier = CoinProvider.hasCoinNotify(getActivity().getContentResolver(), card, true);
                if (coinNotifier != null) {
                    weHaveNotify = true;
                }


                ImageView card_img = (ImageView) cardView.findViewWithTag("card_image");

                // Drawable id looked up by resource name; getIdentifier gives 0 when the name is
                // unknown.
                int imgPath = getResources().getIdentifier(card.getSmallImagePath(), "drawable", getContext().getPackageName());


                // A load that throws is logged with the card's answer, and the slot keeps whatever
                // image it had.
                try {
                    Picasso.with(getActivity()).load(imgPath).into(card_img);
                } catch (Exception e) {
                    Log.e("joeHart", "card not found :(((((((( " + card.getAnswer());
                }
                // Background comes from the card's colour string, which Color.parseColor must
                // accept or it throws.
                cardView.setBackgroundColor(Color.parseColor(card.getBgColor()));
                if (card.getHasAnswered()) {
                    // Answered cards are desaturated and faded to 70% opacity, with the same
                    // filter on image and background.
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    card_img.setColorFilter(filter);
                    cardView.getBackground().setColorFilter(filter);
                    cardView.setAlpha(0.7f);
                }
                // The badge is offered only on playable pages. There is one badge view, so each
                // later notified card on the page moves it and replaces its click handler.
                if (coinNotifier != null && (!levelIsLocked || openLevels)) {
                    final ImageView ad2x = (ImageView) rootView.findViewById(R.id.ad_2x);
                    tenCoinView.setVisibility(View.VISIBLE);
                    // Final copy for the reward callback, since card changes on the next pass.
                    final Card fCard = card;
                    final FrameLayout.LayoutParams layPara = (FrameLayout.LayoutParams) tenCoinView.getLayoutParams();
                    // Half a card dimension for side offsets, a full one for vertical offsets.
                    int mrg = (int) getResources().getDimension(R.dimen.level_game_card) / 2;
                    int tbt = (int) getResources().getDimension(R.dimen.level_game_card);
                    // The slot is order % PAGE_CARDS, where 0 means the sixth card. Odd slots get a
                    // right margin and even slots a left one. Slots 1–2 get a bottom margin, 3–4 none,
                    // and 5–6 a top margin, which places the badge over its card in a two-column,
                    // three-row grid.
                    if (order % PAGE_CARDS == 1) {
                        layPara.setMargins(0, 0, mrg, tbt);
                    }
                    if (order % PAGE_CARDS == 2) {
                        layPara.setMargins(mrg, 0, 0, tbt);
                    }
                    if (order % PAGE_CARDS == 3) {
                        layPara.setMargins(0, 0, mrg, 0);
                    }
                    if (order % PAGE_CARDS == 4) {
                        layPara.setMargins(mrg, 0, 0, 0);
                    }
                    if (order % PAGE_CARDS == 5) {
                        layPara.setMargins(0, tbt, mrg, 0);
                    }
                    if (order % PAGE_CARDS == 0) {
                        layPara.setMargins(mrg, tbt, 0, 0);
                    }

                    // The new margins take effect only once the params are set back on the view.
                    tenCoinView.setLayoutParams(layPara);

                    // Counts the badge text up from 0 to TWO_X_PRIZE over two seconds.
                    ValueAnimator animator = new ValueAnimator();
                    animator.setObjectValues(0, Coin.TWO_X_PRIZE);
                    animator.setDuration(2000);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            tenCoinText.setText("" + (int) animation.getAnimatedValue());
                        }
                    });
                    animator.start();
                    // Requests one ad; the 2x button appears only when an ad arrives, and the
                    // other outcomes leave it hidden.
                    TapsellAdRequestOptions options = new TapsellAdRequestOptions(1);
                    Tapsell.requestAd(getActivity(), Constants.TAPSELL_ZONE_ID, options,
                            new TapsellAdRequestListener() {

                                @Override
                                public void onAdAvailable(TapsellAd tapAd) {
                                    // Now You Can Show This Ad
                                    ad2x.setVisibility(View.VISIBLE);
                                    ad = tapAd;
                                }

                                @Override
                                public void onError(String error) {
                                }

                                @Override
                                public void onNoAdAvailable() {
                                }

                                @Override
                                public void onNoNetwork() {
                                }

                                @Override
                                public void onExpiring(TapsellAd ad) {
                                }
                            });

                    ad2x.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            click.start();
                            // The reward listener is set globally at tap time, so the feature
                            // tapped last receives the reward for the next finished video.
                            Tapsell.setRewardListener(new TapsellRewardListener() {
                                @Override
                                public void onAdShowFinished(TapsellAd ad, boolean completed) {
                                    // a video closed before its end pays nothing
                                    if (!completed) return;
                                    // Records a 2x_prize transaction tied to this card, worth
                                    // TWO_X_PRIZE coins.
                                    ContentValues coin = new ContentValues();
                                    coin.put("card_id", fCard.getId());
                                    coin.put("transaction_type", "2x_prize");
                                    coin.put("transaction_amount", Coin.TWO_X_PRIZE);
                                    resolver.insert(CoinProvider.CONTENT_URI, coin);
                                    MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.coins);
                                    // The coin sound releases itself when it ends, unlike the
                                    // shared click player.
                                    mp.setOnCompletionListener(MyHelper.RELEASE_WHEN_DONE);
                                    mp.setVolume(Constants.NORM_VOLUME, Constants.NORM_VOLUME);
                                    mp.start();
                                    MyHelper.nCoinAddedToast(getActivity(), Coin.TWO_X_PRIZE);

                                    // Logs the finished video under the Ad category, with the card
                                    // title in the label.
                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("Ad")
                                            .setAction("seen_video")
                                            .setLabel("tapsell~2x~card:" + fCard.getTitle())
                                            .build());
                                }
                            });
                            // On confirmation, hides the badge and shows the ad only if one
                            // arrived and is still valid; otherwise the tap does nothing.
                            DialogInterface.OnClickListener handleAd = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (ad != null && ad.isValid()) {
                                        tenCoinView.setVisibility(View.GONE);
                                        TapsellShowOptions showOptions = new TapsellShowOptions();
                                        // Back is disabled while the video plays.
                                        showOptions.setBackDisabled(true);
                                        showOptions.setImmersiveMode(true);
                                        showOptions.setRotationMode(3);
                                        ad.show(getActivity(), showOptions);
                                    }
                                }
                            };
                            MyHelper.prompt(getActivity(), "", getActivity().getResources().getString(R.string.ad_2x), handleAd);
                        }
                    });

                }

                // Only playable pages get card listeners; on a locked page the cards stay inert
                // under the overlay.
                if (!levelIsLocked || openLevels) {
                    // The listener keeps its own copy of order, since the loop variable keeps
                    // changing.
                    cardView.setOnClickListener(new MyLovelyOnClickListener(order) {
                        @Override
                        public void onClick(View view) {
                            click.start();
                            Intent intent = new Intent(getActivity(), CardActivity.class);
                            // The card order goes out as card_id, and this activity finishes so
                            // the card screen replaces it.
                            intent.putExtra("card_id", this.getOrder());
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });
                }

                order++;
            }
            // Overlay shown only when the level is locked and nothing opens all levels.
            if (levelIsLocked && !openLevels) {
                levelLockedView.bringToFront();
                levelLockedView.setVisibility(View.VISIBLE);
                // Alpha 188 of 255 leaves the cards faintly visible beneath the overlay.
                levelLockedView.getBackground().setAlpha(188);


                // Answers still needed from earlier levels; level 3 with CARDS_UNLOCK_LEVEL = 4
                // and 5 answered shows 3.
                levelLockedNum.setText(String.valueOf((level - 1) * CARDS_UNLOCK_LEVEL - lastLevelsAnsweredCards));

                // Special levels swap the counter for the level name and price and offer a
                // purchase instead of an ad.
                if (Constants.isLevelSpecial(level)) {
                    final SpecialLevel sl = Constants.getSpLevel(level);
                    sku = sl.getSku();
                    buyLevel.setVisibility(View.VISIBLE);
                    levelLockedNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_h4));
                    levelLockedTxt1.setText("");
                    levelLockedTxt1.setVisibility(View.INVISIBLE);
                    levelLockedTxt2.setText(getActivity().getResources().getString(R.string.nToman, sl.getPrice()));
                    levelLockedNum.setText(sl.getName());

                    // The info button appears only when the level has a description.
                    if (sl.getDesc() != null) {
                        levelInfo.setVisibility(View.VISIBLE);
                        levelInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                click.start();
                                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("");
                                builder.setMessage(sl.getDesc());

                                builder.setNegativeButton(getActivity().getResources().getText(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                builder.show();

                            }
                        });
                    }
                    // Confirmation hands the SKU to MainActivity, which must be the host for the
                    // cast to succeed.
                    buyLevel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            click.start();
                            DialogInterface.OnClickListener handleAd = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    click.start();
                                    MainActivity ac = (MainActivity) getActivity();
                                    ac.specialLevelClicked(sku);

                                }
                            };

                            MyHelper.prompt(getActivity(), "", getActivity().getResources().getString(R.string.prompt_buy_level), handleAd);
                        }
                    });
                } else {

                    // Only the next level to open offers the unlock video; locked pages further on
                    // show the counter alone.
                    if (firstLockedLevel == level) {


                        // The unlock button stays hidden until an ad is available.
                        TapsellAdRequestOptions options = new TapsellAdRequestOptions(1);
                        Tapsell.requestAd(getActivity(), Constants.TAPSELL_ZONE_ID, options,
                                new TapsellAdRequestListener() {

                                    @Override
                                    public void onAdAvailable(TapsellAd tapAd) {
                                        // Now You Can Show This Ad
                                        ad = tapAd;
                                        levelLockedAd.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onError(String error) {
                                    }

                                    @Override
                                    public void onNoAdAvailable() {
                                    }

                                    @Override
                                    public void onNoNetwork() {
                                    }

                                    @Override
                                    public void onExpiring(TapsellAd ad) {
                                    }
                                });


                        // Kept for the reward callback, where this refers to the listener instead.
                        final LevelFragment fragment = this;
                        levelLockedAd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                click.start();
                                Tapsell.setRewardListener(new TapsellRewardListener() {
                                    @Override
                                    public void onAdShowFinished(TapsellAd ad, boolean completed) {
                                        // a video closed before its end unlocks nothing
                                        if (!completed) return;
                                        // Stores an unlock_level transaction naming this level,
                                        // with no card or amount.
                                        ContentValues coin = new ContentValues();
                                        coin.put("transaction_type", "unlock_level_" + level);
                                        getActivity().getContentResolver().insert(CoinProvider.CONTENT_URI, coin);
                                        // re-attach the fragment so the unlocked level is redrawn
                                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                                        // commitAllowingStateLoss lets the transaction run even if
                                        // the activity state was saved while the video played.
                                        ft.detach(fragment).attach(fragment).commitAllowingStateLoss();
                                        MyHelper.levelUnlockedToast(getActivity());


                                        mTracker.send(new HitBuilders.EventBuilder()
                                                .setCategory("Ad")
                                                .setAction("seen_video")
                                                .setLabel("tapsell~unlockLevel" + level)
                                                .build());

                                    }
                                });
                                // Confirmation hides the unlock button and shows the stored ad;
                                // the button only becomes visible after an ad arrives, so ad is
                                // set by then.
                                DialogInterface.OnClickListener handleAd = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        levelLockedAd.setVisibility(View.GONE);
                                        TapsellShowOptions showOptions = new TapsellShowOptions();
                                        showOptions.setBackDisabled(true);
                                        showOptions.setImmersiveMode(true);
                                        showOptions.setRotationMode(3);
                                        ad.show(getActivity(), showOptions);
                                    }
                                };
                                MyHelper.prompt(getActivity(), "", getActivity().getResources().getString(R.string.ad_unlock_level_prompt), handleAd);
                            }
                        });
                    }
                }


            }

            // A fully answered page with no pending coin notice is greyed and covered by the done
            // overlay.
            if (thisLevelAnsweredCards == PAGE_CARDS && !weHaveNotify) {
                levelContainer.setBackgroundColor(Color.parseColor("#eeeeee"));
                final LinearLayout done_lay = (LinearLayout) rootView.findViewById(R.id.level_is_done);
                done_lay.bringToFront();
                done_lay.setVisibility(View.VISIBLE);
            }
        }
        return rootView;
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Collects every descendant of root whose tag equals tag, depth-first, listing a group's
     * matches before the group itself; root itself is never checked.
     */
    private ArrayList<View> getViewsByTag(ViewGroup root, String tag) {
        ArrayList<View> views = new ArrayList<View>();
        final int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                views.addAll(getViewsByTag((ViewGroup) child, tag));
            }

            final Object tagObj = child.getTag();
            // Tags are compared with equals, so only a tag equal to the string matches, and views
            // without a tag are skipped.
            if (tagObj != null && tagObj.equals(tag)) {
                views.add(child);
            }

        }
        return views;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the click player created in onCreateView, along with the view whose listeners
        // used it.
        click.release();
    }

    /**
     * Click listener that carries a card order for subclasses; its own onClick does nothing, so
     * the card slots override it.
     */
    public class MyLovelyOnClickListener implements View.OnClickListener {
        private int order;

        public MyLovelyOnClickListener(int myLovelyOrder) {
            this.order = myLovelyOrder;
        }

        public int getOrder() {
            return this.order;
        }

        @Override
        public void onClick(View view) {

        }


    }
}
