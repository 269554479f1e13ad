/*
 * Holds named int constants in four static nested classes, for colors, layouts, miscellaneous
 * values and views, so other code refers to each number by name.
 */
package unnamed;

/**
 * Every field is static final and set from a literal, so it is a compile-time constant that Java
 * copies into each class that reads it; a changed value reaches callers only once they are
 * recompiled.
 */
public final class Ids {
    /**
     * Color constants, referenced as Ids.ColorIds.name; because the nested classes are static,
     * they need no instance of Ids.
     */
    public static final class ColorIds {
        public static final int notification_action_color_filter = 2131100442;
        public static final int notification_icon_bg_color = 2131100443;
        public static final int notification_material_background_media_default_color = 2131100444;
        public static final int primary_text_default_material_dark = 2131100452;
        public static final int ripple_material_light = 2131100469;
        public static final int secondary_text_default_material_dark = 2131100475;
        public static final int secondary_text_default_material_light = 2131100476;
    }

    /**
     * Layout constants; the declaration order is not numeric, which has no effect because each
     * value is read through its name.
     */
    public static final class LayoutIds {
        public static final int notification_media_action = 2131427503;
        public static final int notification_action = 2131427498;
        public static final int notification_action_tombstone = 2131427499;
        public static final int notification_media_cancel_action = 2131427504;
        public static final int notification_template_big_media = 2131427508;
        public static final int notification_template_big_media_custom = 2131427509;
        public static final int notification_template_big_media_narrow_custom = 2131427511;
        public static final int notification_template_custom_big = 2131427512;
        public static final int notification_template_icon_group = 2131427513;
        public static final int notification_template_lines_media = 2131427514;
        public static final int notification_template_media = 2131427515;
        public static final int notification_template_media_custom = 2131427516;
        public static final int notification_template_part_chronometer = 2131427517;
        public static final int notification_template_part_time = 2131427518;
        public static final int notification_template_big_media_narrow = 2131427510;

    }

    /**
     * The two constants that belong to neither colors, layouts nor views.
     */
    public static final class MiscIds {
        public static final int status_bar_notification_info_maxnum = 2131361801;
        public static final int cancel_button_image_alpha = 2131361796;
    }

    /**
     * View constants. Some names here, such as title, text and icon, are generic, so in code that
     * statically imports this class and declares fields of those names, the local fields shadow
     * the imported ones.
     */
    public static final class ViewIds {
        public static final int end_padder = 2131296466;
        public static final int cancel_action = 2131296370;
        public static final int action_image = 2131296284;
        public static final int action_container = 2131296279;
        public static final int status_bar_latest_event_content = 2131296930;
        public static final int tag_transition_group = 2131296961;
        public static final int action0 = 2131296268;
        public static final int blocking = 2131296338;
        public static final int time = 2131296974;
        public static final int right_side = 2131296844;
        public static final int action_text = 2131296292;
        public static final int media_actions = 2131296732;
        public static final int title = 2131296976;
        public static final int line1 = 2131296638;
        public static final int italic = 2131296554;
        public static final int notification_main_column = 2131296778;
        public static final int normal = 2131296771;
        public static final int icon_group = 2131296522;
        public static final int line3 = 2131296640;
        public static final int chronometer = 2131296383;
        public static final int icon = 2131296520;
        public static final int text2 = 2131296966;
        public static final int right_icon = 2131296842;
        public static final int text = 2131296965;
        public static final int action_divider = 2131296282;
        public static final int info = 2131296551;
        public static final int forever = 2131296497;
        public static final int notification_background = 2131296772;
        public static final int actions = 2131296294;
        public static final int async = 2131296332;
        public static final int notification_main_column_container = 2131296779;
    }
}
