// Stand-in for the dialog library class com.yarolegovich.lovelydialog.LovelyInfoDialog (not served
// by any registry): an information dialog (android.app.AlertDialog with views built in code) with a
// coloured top strip holding an icon, a title, a message, an OK button and a "Don't show again"
// box (the app always enables it). That choice is remembered per key in the SharedPreferences file
// "lovely_info_dialog" (key "not_show_again_<key>"): once a dialog for a key closes with the box
// checked, later show() calls for that key show nothing.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LovelyInfoDialog {

    private static final String PREFS = "lovely_info_dialog";
    private static final String KEY_PREFIX = "not_show_again_";

    private final Context context;
    private final int themeRes;
    private int topColorRes;
    private int iconRes;
    private int notShowAgainKey;
    private boolean notShowAgainChecked;
    private int titleRes;
    private String message;

    public LovelyInfoDialog(Context context, int themeRes) {
        this.context = context;
        this.themeRes = themeRes;
    }

    public LovelyInfoDialog setTopColorRes(int colorRes) {
        this.topColorRes = colorRes;
        return this;
    }

    public LovelyInfoDialog setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /**
     * The key the "Don't show again" choice is remembered under (the box is always shown, as the
     * app always enables it).
     */
    public LovelyInfoDialog setNotShowAgainOptionEnabled(int key) {
        this.notShowAgainKey = key;
        return this;
    }

    /**
     * Whether the "Don't show again" box starts checked.
     */
    public LovelyInfoDialog setNotShowAgainOptionChecked(boolean checked) {
        this.notShowAgainChecked = checked;
        return this;
    }

    public LovelyInfoDialog setTitle(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public LovelyInfoDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Shows the dialog, unless "Don't show again" was chosen earlier for this dialog's key.
     */
    public void show() {
        final SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final String key = KEY_PREFIX + notShowAgainKey;
        if (preferences.getBoolean(key, false)) {
            return;
        }

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER);
        top.setPadding(0, dp(16), 0, dp(16));
        top.setBackgroundColor(context.getColor(topColorRes));
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        icon.setColorFilter(Color.WHITE);
        top.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
        content.addView(top, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setText(titleRes);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setPadding(dp(24), dp(16), dp(24), 0);
        content.addView(title);

        TextView text = new TextView(context);
        text.setText(message);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setPadding(dp(24), dp(8), dp(24), dp(8));
        content.addView(text);

        final CheckBox notShowAgain = new CheckBox(context);
        notShowAgain.setText("Don't show again");
        notShowAgain.setChecked(notShowAgainChecked);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(20), 0, dp(24), 0);
        content.addView(notShowAgain, params);

        AlertDialog dialog = new AlertDialog.Builder(context, themeRes)
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(d -> preferences.edit().putBoolean(key, notShowAgain.isChecked()).apply());
        dialog.show();
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
