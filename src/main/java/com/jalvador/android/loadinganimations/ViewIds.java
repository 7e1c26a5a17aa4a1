/*
 * Holds a fixed table of named int identifiers as public static final fields of one final class,
 * which other code reads directly with no instance or setup. Most fields are compile-time
 * constants set where they are declared. Two are blank finals assigned in the static initializer
 * at the end, and Java treats those differently where they are used. The values strictly ascend in
 * declaration order (counting the two late assignments at their own field positions), so no two
 * fields share a value.
 */
package com.jalvador.android.loadinganimations;

/**
 * The class has no methods or state beyond its static fields, so all use goes through reads such
 * as ViewIds.title.
 */
public final class ViewIds {
    /**
     * A field initialized with a literal like this is a constant variable in Java, so javac copies
     * its value into every class that reads it. Changing a value here therefore needs those
     * readers recompiled too. Such fields can also serve as switch case labels.
     */
    public static final int action0 = 2131361799;
    public static final int action_bar = 2131361800;
    public static final int action_bar_activity_content = 2131361801;
    public static final int action_bar_container = 2131361802;
    public static final int action_bar_root = 2131361803;
    public static final int action_bar_spinner = 2131361804;
    public static final int action_bar_subtitle = 2131361805;
    public static final int action_bar_title = 2131361806;
    public static final int action_container = 2131361807;
    public static final int action_context_bar = 2131361808;
    public static final int action_divider = 2131361809;
    public static final int action_image = 2131361810;
    public static final int action_menu_divider = 2131361811;
    public static final int action_menu_presenter = 2131361812;
    public static final int action_mode_bar = 2131361813;
    public static final int action_mode_bar_stub = 2131361814;
    public static final int action_mode_close_button = 2131361815;
    public static final int action_text = 2131361820;
    public static final int actions = 2131361822;
    public static final int activity_chooser_view_content = 2131361823;
    public static final int add = 2131361826;
    public static final int alertTitle = 2131361841;
    public static final int always = 2131361843;
    public static final int beginning = 2131361857;
    public static final int bottom = 2131361897;
    public static final int buttonPanel = 2131361915;
    public static final int cancel_action = 2131361925;
    public static final int checkbox = 2131361932;
    public static final int chronometer = 2131361933;
    public static final int collapseActionView = 2131361939;
    public static final int contentPanel = 2131361948;
    public static final int custom = 2131361973;
    public static final int customPanel = 2131361974;
    public static final int decor_content_parent = 2131361994;
    public static final int default_activity_button = 2131361995;
    public static final int disableHome = 2131362017;
    public static final int draw = 2131362019;
    public static final int drawer_list_linear_layout = 2131362020;
    public static final int edit_query = 2131362022;
    public static final int end = 2131362029;
    public static final int end_padder = 2131362030;
    public static final int expand_activities_button = 2131362044;
    public static final int expanded_menu = 2131362045;
    public static final int home = 2131362118;
    public static final int homeAsUp = 2131362119;
    public static final int icon = 2131362157;
    public static final int icon_group = 2131362162;
    public static final int ifRoom = 2131362166;
    public static final int image = 2131362168;
    public static final int indeterminate_progress_bar = 2131362175;
    public static final int info = 2131362176;
    public static final int left_drawer = 2131362225;
    public static final int line1 = 2131362227;
    public static final int line3 = 2131362228;
    public static final int listMode = 2131362239;
    public static final int list_item = 2131362240;
    /**
     * This is a blank final with no initializer, so the compiler requires the static block below
     * to assign it exactly once. Because it is not a constant expression, readers in other classes
     * fetch it at run time instead of inlining it, and it cannot be used as a switch case label.
     */
    public static final int loading_textview;
    public static final int media_actions = 2131362374;
    public static final int middle = 2131362378;
    public static final int morph = 2131362392;
    public static final int multiply = 2131362402;
    public static final int never = 2131362413;
    public static final int none = 2131362418;
    public static final int normal = 2131362419;
    public static final int notification_background = 2131362420;
    public static final int notification_main_column = 2131362422;
    public static final int notification_main_column_container = 2131362423;
    public static final int parentPanel = 2131362483;
    /**
     * Same blank-final pattern as loading_textview. Reading it, unlike reading the
     * literal-initialized fields, forces this class to be initialized first so the static block
     * has run.
     */
    public static final int progress_anim;
    public static final int progress_bar = 2131362542;
    public static final int progress_circular = 2131362544;
    public static final int progress_horizontal = 2131362545;
    public static final int progress_indeterminate = 2131362546;
    public static final int radio = 2131362549;
    public static final int right_icon = 2131362585;
    public static final int right_side = 2131362586;
    public static final int screen = 2131362595;
    public static final int scrollIndicatorDown = 2131362597;
    public static final int scrollIndicatorUp = 2131362598;
    public static final int scrollView = 2131362599;
    public static final int search_badge = 2131362605;
    public static final int search_bar = 2131362606;
    public static final int search_button = 2131362607;
    public static final int search_close_btn = 2131362608;
    public static final int search_edit_frame = 2131362609;
    public static final int search_go_btn = 2131362610;
    public static final int search_mag_icon = 2131362611;
    public static final int search_plate = 2131362612;
    public static final int search_src_text = 2131362613;
    public static final int search_voice_btn = 2131362614;
    public static final int select_dialog_listview = 2131362628;
    public static final int shortcut = 2131362658;
    public static final int showCustom = 2131362659;
    public static final int showHome = 2131362660;
    public static final int showTitle = 2131362661;
    public static final int snake = 2131362674;
    public static final int spacer = 2131362679;
    public static final int splash_image = 2131362680;
    public static final int split_action_bar = 2131362682;
    public static final int src_atop = 2131362685;
    public static final int src_in = 2131362686;
    public static final int src_over = 2131362687;
    public static final int status_bar_latest_event_content = 2131362691;
    public static final int submenuarrow = 2131362702;
    public static final int submit_area = 2131362704;
    public static final int tabMode = 2131362718;
    public static final int text = 2131362725;
    public static final int text2 = 2131362726;
    public static final int textSpacerNoButtons = 2131362727;
    public static final int textSpacerNoTitle = 2131362728;
    public static final int time = 2131362748;
    public static final int title = 2131362755;
    public static final int titleDividerNoCustom = 2131362756;
    public static final int title_template = 2131362759;
    public static final int toolbar = 2131362762;
    public static final int top = 2131362763;
    public static final int topPanel = 2131362764;
    public static final int train = 2131362798;
    public static final int up = 2131362834;
    public static final int useLogo = 2131362839;
    public static final int withText = 2131362872;
    public static final int wrap_content = 2131362874;

    static {
        // Removing either assignment is a compile error. 2131362242 falls between list_item
        // (2131362240) and media_actions (2131362374), which keeps the table in ascending order.
        loading_textview = 2131362242;
        // 2131362541 is one below progress_bar's 2131362542, so these neighbouring fields stay
        // distinct and in order.
        progress_anim = 2131362541;
    }
}
