package it.sephiroth.android.quickactiondemo;

public final class R
{
    public static final class anim
    {
        public static final int action_fade_in = 2130771978;
        public static final int action_fade_out = 2130771979;
        public static final int grow_from_bottom = 2130771994;
        public static final int grow_from_top = 2130771997;
        public static final int shrink_from_bottom = 2130772002;
        public static final int shrink_from_top = 2130772005;
    }


    public static final class color
    {
        public static final int app_background = 2130968608;
        public static final int blue = 2130968615;
        public static final int white = 2130968736;
        public static final int yellow = 2130968737;
    }


    public static final class drawable
    {
        public static final int action_arrow_down = 2131099732;
        public static final int action_arrow_up = 2131099733;
        public static final int action_item_btn = 2131099735;
        public static final int action_item_selected = 2131099736;
        public static final int action_popup = 2131099737;
        public static final int addon_background = 2131099747;
        public static final int icon = 2131100047;
        public static final int layout_selector = 2131100105;
        public static final int light_background_default = 2131100110;
        public static final int light_background_pressed = 2131100111;
        public static final int light_button_background = 2131100112;
        public static final int overlay_actionbar_background = 2131100185;
        public static final int social_media_popup = 2131100316;
    }


    public static final class id
    {
        public static final int actionitems_layout = 2131230782;
        public static final int arrow_down = 2131230804;
        public static final int arrow_up = 2131230805;
        public static final int image = 2131231008;
        public static final int image_layout = 2131231027;
        public static final int outer_layout = 2131231153;
        public static final int scroller = 2131231241;
        public static final int text_layout = 2131231347;
        public static final int title = 2131231358;
        public static final int tracks = 2131231385;
    }


    public static final class layout
    {
        public static final int action_item = 2131361819;
        public static final int action_popup_vertical = 2131361820;
        public static final int main = 2131361880;
    }


    public static final class string
    {
        public static final int app_name = 2131558434;
        public static final int hello = 2131558471;
    }


    public static final class style
    {
        public static final int Animations = 2131623946;
        public static final int Animations_PopDownMenu = 2131623947;
        public static final int Animations_PopDownMenu_Center = 2131623948;
        public static final int Animations_PopDownMenu_Fade = 2131623949;
        public static final int Animations_PopUpMenu = 2131623953;
        public static final int Animations_PopUpMenu_Center = 2131623954;
    }
}
