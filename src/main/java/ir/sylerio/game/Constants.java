/*
 * Holds the game's fixed settings, its card catalogue and a lookup over the levels listed as
 * special. GAME_CARDS is built once, during class initialization: two private counters give each
 * card a running position starting at 1 and a level worked out from its index and GAME_PAGE_CARDS,
 * so list order alone decides where a card lands. SPECIAL_LEVELS is a small table that three
 * static methods scan linearly, by level number or by SKU string, and each returns its first
 * match. Every member is static, so nothing depends on creating an instance.
 */
package ir.sylerio.game;

import ir.sylerio.game.models.Card;
import ir.sylerio.game.models.SpecialLevel;

import java.util.Arrays;
import java.util.List;

/**
 * Static initializers run top to bottom in the order written, so wherever one initializer reads
 * another field, the field it reads must be declared above it.
 */
public class Constants {
    /**
     * Several flags and counts here are boxed Boolean and Integer rather than primitives. Java
     * does not treat boxed values as compile-time constants, so they are assigned in textual order
     * during class initialization, like any other static field.
     */
    public static final Boolean COMING_SOON_LEVEL = true;

    /**
     * The f suffix is required on these literals: a bare decimal literal is a double, and
     * assigning it to a float field does not compile.
     */
    public static final float BALANCE_VOLUME = 0.02f;
    public static final float MUSIC_VOLUME = 0.2f;
    public static final float NORM_VOLUME = 0.9f;

    /**
     * The GAME_CARDS initializer divides each card's zero-based index by this value using integer
     * division. It must therefore be declared, and be non-null, above that list. If it were moved
     * below the list, it would still be null when the list is built, unboxing it would throw, and
     * class initialization would fail.
     */
    public static final Integer GAME_PAGE_CARDS = 6;
    /**
     * Twenty-four levels of six cards each makes 144 cards, which is the number of entries in
     * GAME_CARDS. Any card appended after the last entry would get level 25.
     */
    public static final Integer GAME_LEVELS = 24;

    public static final Integer ADAD_AD_MIN_CARDS = 15;

    public static final Integer ADAD_INTERSTITIAL_AD_PERIOD = 15;
    public static final Integer FIVE_STAR_ALERT_PERIOD = 40;
    public static final Integer FORCE_VIDEO_AD_PERIOD = 20;
    public static final Integer FORCE_VIDEO_AD_COUNT = 5;
    public static final Integer MIN_SHARE_PRIZES = 8;

    public static final String TAPSELL_KEY = "YOUR_TAPSELL_KEY";
    /**
     * This field is null, so any code that reads it receives null rather than a string.
     */
    public static final String TAPSELL_ZONE_ID = null;
    public static final Boolean GAME_LEVEL_LOCK = true;
    public static final Integer CARDS_UNLOCK_LEVEL = 4;
    public static final Boolean SYNC_CARDS_ON_START = false;

    public static final String TAG = "joeHart";

    // Billing Stuff
    public static final String BAZAR_INAPP_BILLING_KEY = "YOUR_BAZAR_INAPP_BILLING_KEY";


    // cards related to each level
    private static int pos = 1, lvl = 0;
    /**
     * Each entry calls pos++ and then lvl++ once, in argument order. The first card gets position
     * 1 and lvl 0, giving level 0/6+1 = 1. The seventh card (kaseb) gets position 7 and lvl 6,
     * giving 6/6+1 = 2. The last card gets lvl 143, giving 143/6+1 = 24. Inserting, removing or
     * reordering an entry therefore shifts the position and level of every card after it. The Long
     * ids are fixed literals and do not follow list order. Arrays.asList returns a fixed-size
     * list: set works, but add and remove throw UnsupportedOperationException.
     */
    public static List<Card> GAME_CARDS = Arrays.asList(
            new Card(83L, pos++, "yoonan", "یونان", "#bdd548", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(1L, pos++, "asib", "آسیب", "#042cbb", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(664L, pos++, "shokooh", "شکوه", "#a1d8cd", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(1131L, pos++, "ampool", "آمپول", "#9cc93b", (lvl++ / GAME_PAGE_CARDS) + 1, 0),

            new Card(5L, pos++, "sib", "سیب", "#fee101", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(30L, pos++, "zang", "زنگ", "#ed556e", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(1000L, pos++, "kaseb", "کاسب", "#f8991d", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(72L, pos++, "hodood", "حدود", "#717375", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(1025L, pos++, "gooshi", "گوشی", "#f1738c", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(1001L, pos++, "goosht", "گوشت", "#46b449", (lvl++ / GAME_PAGE_CARDS) + 1, 3),
            new Card(200L, pos++, "shohrat", "شهرت", "#35c4f3", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(1153L, pos++, "aroos", "عروس", "#f6eb13", (lvl++ / GAME_PAGE_CARDS) + 1, 5),
            new Card(80L, pos++, "menat", "منت", "#ea0f0f", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(1151L, pos++, "fandak", "فندک", "#eeabc8", (lvl++ / GAME_PAGE_CARDS) + 1, 3),
            new Card(16L, pos++, "avang", "آونگ", "#c8d948", (lvl++ / GAME_PAGE_CARDS) + 1, 3),
            new Card(18L, pos++, "ajib", "عجیب", "#474a49", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(1002L, pos++, "metroke", "متروکه", "#8f8f8e", (lvl++ / GAME_PAGE_CARDS) + 1, 4),
            new Card(13L, pos++, "akhar", "آخر", "#64fff0", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(20L, pos++, "priz", "پریز", "#f1526e", (lvl++ / GAME_PAGE_CARDS) + 1, 3),
            new Card(1005L, pos++, "oghab", "عقاب", "#4d4d4e", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(22L, pos++, "masir", "مسیر", "#ffecd3", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(47L, pos++, "dastan", "داستان", "#bdc849", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(1159L, pos++, "sabz", "سبز", "#5a5b5b", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(23L, pos++, "amar", "آمار", "#6947b5", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(26L, pos++, "eghbal", "اقبال", "#322f8f", (lvl++ / GAME_PAGE_CARDS) + 1, 4),
            new Card(25L, pos++, "behesht", "بهشت", "#cbe300", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(81L, pos++, "neshane", "نشانه", "#fbad38", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(79L, pos++, "ghadam", "قدم", "#ef7fa8", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(1100L, pos++, "mashghool", "مشغول", "#59a34e", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(42L, pos++, "modern", "مدرن", "#7061aa", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(32L, pos++, "javan", "جوان", "#64cbe6", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(4L, pos++, "khoros", "خروس", "#ea283e", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(41L, pos++, "nima", "نیما", "#ef7fa8", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(33L, pos++, "gavazn", "گوزن", "#7aaa40", (lvl++ / GAME_PAGE_CARDS) + 1, 4),
            new Card(35L, pos++, "music", "موزیک", "#f6df28", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(37L, pos++, "ghoroob", "غروب", "#ef5d30", (lvl++ / GAME_PAGE_CARDS) + 1, 2),

            new Card(38L, pos++, "tarik", "تاریک", "#bcd448", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(7L, pos++, "mahi", "ماهی", "#0c1f41", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(658L, pos++, "mashhood", "مشهود", "#e52042", (lvl++ / GAME_PAGE_CARDS) + 1, 2),

            new Card(34L, pos++, "vorood", "ورود", "#99ca3d", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(43L, pos++, "paygah", "پایگاه", "#6fc8c8", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(2L, pos++, "siasi", "سیاسی", "#fec400", (lvl++ / GAME_PAGE_CARDS) + 1, 3),
            new Card(44L, pos++, "shora", "شورا", "#fae548", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(45L, pos++, "metro", "مترو", "#d6d7dc", (lvl++ / GAME_PAGE_CARDS) + 1, 3),
            new Card(46L, pos++, "dorood", "درود", "#f89c38", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(21L, pos++, "mahtab", "مهتاب", "#b8e106", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(48L, pos++, "shegerd", "شگرد", "#f08eb7", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(49L, pos++, "shiraz", "شیراز", "#5fc9e5", (lvl++ / GAME_PAGE_CARDS) + 1, 4),
            new Card(56L, pos++, "aroosi", "عروسی", "#f8e73d", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(51L, pos++, "soorie", "سوریه", "#eda292", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(1021L, pos++, "farangi", "فرنگی", "#f2f2f2", (lvl++ / GAME_PAGE_CARDS) + 1, 3),
            new Card(1004L, pos++, "gerdoo", "گردو", "#f37a20", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(57L, pos++, "panjere", "پنجره", "#ec2945", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(50L, pos++, "nimsaz", "نیمساز", "#fee7b4", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(55L, pos++, "tajrish", "تجریش", "#331f22", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(59L, pos++, "jolbak", "جلبک", "#bcd530", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(60L, pos++, "marmooz", "مرموز", "#f6df28", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(58L, pos++, "shekam", "شکم", "#7d1a33", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(84L, pos++, "arayesh", "آرایش", "#0bd1ff", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(62L, pos++, "cheharrah", "چهارراه", "#f1e3c8", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(63L, pos++, "sarbaz", "سرباز", "#13b0a2", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(64L, pos++, "marz", "مرز", "#9cff00", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(1158L, pos++, "film", "فیلم", "#a2c53a", (lvl++ / GAME_PAGE_CARDS) + 1, 3),
            new Card(66L, pos++, "shishe", "شیشه", "#f89c38", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(67L, pos++, "bozorg", "بزرگ", "#e4221e", (lvl++ / GAME_PAGE_CARDS) + 1, 3),
            new Card(68L, pos++, "super", "سوپر", "#49bc92", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(85L, pos++, "albom", "آلبوم", "#ccdb29", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(70L, pos++, "sadaf", "صدف", "#bb946b", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(71L, pos++, "kabin", "کابین", "#fcfcfd", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(39L, pos++, "mooket", "موکت", "#f06a69", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(73L, pos++, "pofak", "پفک", "#48241b", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(74L, pos++, "abroo", "ابرو", "#20c1e1", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(86L, pos++, "tabarok", "تبرک", "#c0d749", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(76L, pos++, "hamsaye", "همسایه", "#633c16", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(87L, pos++, "nachar", "ناچار", "#9880b6", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(78L, pos++, "faranse", "فرانسه", "#fee500", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(88L, pos++, "bishtar", "بیشتر", "#f3bc51", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(89L, pos++, "barname", "برنامه", "#af509e", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(92L, pos++, "ghebres", "قبرس", "#60c9e5", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(90L, pos++, "fereshte", "فرشته", "#fae23d", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(91L, pos++, "rasmi", "رسمی", "#d2dc44", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(93L, pos++, "polo", "پلو", "#9fc9df", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(94L, pos++, "zerangi", "زرنگی", "#762a8f", (lvl++ / GAME_PAGE_CARDS) + 1, 3),
            new Card(95L, pos++, "rahro", "راهرو", "#99c94e", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(96L, pos++, "keshish", "کشیش", "#678cc4", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(97L, pos++, "panje", "پنجه", "#f9e73d", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(98L, pos++, "tajer", "تاجر", "#ed283e", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(111L, pos++, "bimar", "بیمار", "#64cbe6", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(100L, pos++, "moshtarak", "مشترک", "#bcd448", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(101L, pos++, "salamat", "سلامت", "#ffdd00", (lvl++ / GAME_PAGE_CARDS) + 1, 3),
            new Card(1003L, pos++, "goriz", "گریز", "#f9a31b", (lvl++ / GAME_PAGE_CARDS) + 1, 3),
            new Card(104L, pos++, "olgoo", "الگو", "#b2c7ce", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(105L, pos++, "taghsim", "تقسیم", "#aacf37", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(106L, pos++, "khamoosh", "خاموش", "#ec333a", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(113L, pos++, "aghaz", "آغاز", "#57c8e8", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(108L, pos++, "samoor", "سمور", "#bed62f", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(110L, pos++, "sarvar", "سرور", "#54c4d9", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(99L, pos++, "comedy", "کمدی", "#f9ff00", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(112L, pos++, "bordar", "بردار", "#d8de26", (lvl++ / GAME_PAGE_CARDS) + 1, 3),
            new Card(109L, pos++, "vabaste", "وابسته", "#ed3d40", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(114L, pos++, "sard", "سرد", "#26becc", (lvl++ / GAME_PAGE_CARDS) + 1, 5),
            new Card(115L, pos++, "bigari", "بیگاری", "#b8d332", (lvl++ / GAME_PAGE_CARDS) + 1, 5),
            new Card(1105L, pos++, "shakhe", "شاخه", "#ec2949", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(1152L, pos++, "khali", "خالی", "#46bc9c", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(1104L, pos++, "hamdast", "همدست", "#fdd800", (lvl++ / GAME_PAGE_CARDS) + 1, 3),
            new Card(503L, pos++, "monsef", "منصف", "#3fbfed", (lvl++ / GAME_PAGE_CARDS) + 1, 1),

            new Card(504L, pos++, "ashekar", "آشکار", "#9cb23b", (lvl++ / GAME_PAGE_CARDS) + 1, 5),
            new Card(505L, pos++, "zohreh", "زهره", "#ed3d40", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(501L, pos++, "farda", "فردا", "#f295be", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(1102L, pos++, "shamak", "شمعک", "#5a328b", (lvl++ / GAME_PAGE_CARDS) + 1, 3),
            new Card(1154L, pos++, "asab", "اعصاب", "#f68f1f", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(1101L, pos++, "shakhes", "شاخص", "#9cb23b", (lvl++ / GAME_PAGE_CARDS) + 1, 5),

            new Card(28L, pos++, "sazeh", "سازه", "#eed634", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(6L, pos++, "kalameh", "کلمه", "#c4eb00", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(1150L, pos++, "narm", "نرم", "#d2da95", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(1103L, pos++, "konjed", "کنجد", "#b7d433", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(1106L, pos++, "jenayat", "جنایت", "#d15996", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(502L, pos++, "pir", "پیر", "#e0deca", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(1155L, pos++, "barax", "برعکس", "#8554a2", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(17L, pos++, "derakht", "درخت", "#febb00", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(650L, pos++, "honar", "هنر", "#ED2749", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(651L, pos++, "sazman", "سازمان", "#f2af1f", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(652L, pos++, "tamiz", "تمیز", "#fddf00", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(653L, pos++, "pahloo", "پهلو", "#8cc640", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(654L, pos++, "reghabat", "رقابت", "#2a2928", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(655L, pos++, "tablet", "تبلت", "#f9b317", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(660L, pos++, "barfak", "برفک", "#56c5d1", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(661L, pos++, "mehraban", "مهربان", "#f9ec23", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(662L, pos++, "jamee", "جامعه", "#5d64ad", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(663L, pos++, "kardak", "کاردک", "#92d3d4", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(3L, pos++, "chaghoo", "چاقو", "#22d5fe", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(665L, pos++, "karafs", "کرفس", "#46b348", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(601L, pos++, "zanboor", "زنبور", "#0eb0ae", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(602L, pos++, "chalak", "چالاک", "#ce7fb1", (lvl++ / GAME_PAGE_CARDS) + 1, 4),
            new Card(603L, pos++, "bongah", "بنگاه", "#eca38a", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(604L, pos++, "keyfiat", "کیفیت", "#ed5b77", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(605L, pos++, "bandar", "بندر", "#2193ca", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(606L, pos++, "amoo", "عمو", "#faca12", (lvl++ / GAME_PAGE_CARDS) + 1, 5),
            new Card(1107L, pos++, "anten", "آنتن", "#575758", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(1108L, pos++, "sefeed", "سفید", "#679f41", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(1109L, pos++, "panke", "پنکه", "#fde703", (lvl++ / GAME_PAGE_CARDS) + 1, 2),
            new Card(1110L, pos++, "lebas", "لباس", "#ed5480", (lvl++ / GAME_PAGE_CARDS) + 1, 0),
            new Card(1111L, pos++, "najar", "نجار", "#f47c20", (lvl++ / GAME_PAGE_CARDS) + 1, 1),
            new Card(1112L, pos++, "rahat", "راحت", "#aed135", (lvl++ / GAME_PAGE_CARDS) + 1, 2)
    );

    /**
     * This is also a fixed-size Arrays.asList. The entries use two constructor forms; the second
     * adds a fifth string, split across lines with embedded newlines and joined with +. The
     * leading numbers 23 and 24 are the last two values in the GAME_LEVELS range. The lookups
     * below stop at the first match, so a later entry with a repeated level or SKU is never
     * returned.
     */
    public static List<SpecialLevel> SPECIAL_LEVELS = Arrays.asList(
            new SpecialLevel(23, "دخترانه", 500, "special_level_1"),
            new SpecialLevel(24, "انگلیسی", 500, "special_level_2", "برای حل این مرحله نیاز به تسلط نسبی به لغات و کلمات انگلیسی دارید.\n" +
                    " بیمار: زنبور(bee) + مار\n" +
                    " نبات: ن + ربات(bot)")
    );

    /**
     * Walks SPECIAL_LEVELS in list order and returns true at the first entry whose getLevel()
     * equals gameLevel. It gives the same answer as getSpLevel(gameLevel) != null. For any level
     * with no entry, including zero or a negative number, the loop finishes and the method returns
     * false.
     */
    public static boolean isLevelSpecial(int gameLevel) {
        for (SpecialLevel tmp : SPECIAL_LEVELS) {
            if (tmp.getLevel() == gameLevel) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the same scan as isLevelSpecial but returns the matching entry itself. When no entry
     * matches, the loop ends and the method returns null, so callers must check the result before
     * calling anything on it.
     */
    public static SpecialLevel getSpLevel(int gameLevel) {
        for (SpecialLevel tmp : SPECIAL_LEVELS) {
            if (tmp.getLevel() == gameLevel) {
                return tmp;
            }
        }

        return null;
    }

    /**
     * This overload looks up an entry by SKU rather than by level number. It calls equals on each
     * entry's getSku() value, passing the argument, so only an exact match succeeds. Under the
     * equals contract, a null sku compares unequal to every non-null value, so an unknown or null
     * sku falls through to the final null return.
     */
    public static SpecialLevel getSpLevel(String sku) {
        for (SpecialLevel tmp : SPECIAL_LEVELS) {
            if (tmp.getSku().equals(sku)) {
                return tmp;
            }
        }

        return null;
    }
}
