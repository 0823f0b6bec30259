// Stand-in for the intro-slides library class intro.SlideFragment (not served by any registry): one
// slide of MaterialIntroActivity, made by SlideFragmentBuilder. Its views are built in code: the
// image above the title and the description, on the slide's background colour.
package intro;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SlideFragment extends Fragment {

    static final String ARG_BACKGROUND_COLOR = "background_color";
    static final String ARG_BUTTONS_COLOR = "buttons_color";
    static final String ARG_IMAGE = "image";
    static final String ARG_TITLE = "title";
    static final String ARG_DESCRIPTION = "description";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dp(32);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(requireContext().getColor(args.getInt(ARG_BACKGROUND_COLOR)));

        ImageView image = new ImageView(requireContext());
        image.setImageResource(args.getInt(ARG_IMAGE));
        image.setAdjustViewBounds(true);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dp(200), dp(200));
        imageParams.bottomMargin = dp(24);
        layout.addView(image, imageParams);

        TextView title = new TextView(requireContext());
        title.setText(args.getString(ARG_TITLE));
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        TextView description = new TextView(requireContext());
        description.setText(args.getString(ARG_DESCRIPTION));
        description.setTextColor(Color.WHITE);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        description.setGravity(Gravity.CENTER);
        description.setPadding(0, dp(12), 0, 0);
        layout.addView(description);
        return layout;
    }

    /** The slide's background colour (a colour resource). */
    int getBackgroundColor() {
        return requireArguments().getInt(ARG_BACKGROUND_COLOR);
    }

    /** The colour (a colour resource) of the buttons while this slide shows. */
    int getButtonsColor() {
        return requireArguments().getInt(ARG_BUTTONS_COLOR);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
