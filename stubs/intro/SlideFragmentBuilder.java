// Stand-in for the intro-slides library class intro.SlideFragmentBuilder (not served by any
// registry): collects one slide's colours (colour resources), image (drawable resource), title and
// description, and builds the SlideFragment showing them.
package intro;

import android.os.Bundle;

public class SlideFragmentBuilder {

    private int backgroundColor;
    private int buttonsColor;
    private int image;
    private String title;
    private String description;

    public SlideFragmentBuilder backgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public SlideFragmentBuilder buttonsColor(int buttonsColor) {
        this.buttonsColor = buttonsColor;
        return this;
    }

    public SlideFragmentBuilder image(int image) {
        this.image = image;
        return this;
    }

    public SlideFragmentBuilder title(String title) {
        this.title = title;
        return this;
    }

    public SlideFragmentBuilder description(String description) {
        this.description = description;
        return this;
    }

    public SlideFragment build() {
        Bundle args = new Bundle();
        args.putInt(SlideFragment.ARG_BACKGROUND_COLOR, backgroundColor);
        args.putInt(SlideFragment.ARG_BUTTONS_COLOR, buttonsColor);
        args.putInt(SlideFragment.ARG_IMAGE, image);
        args.putString(SlideFragment.ARG_TITLE, title);
        args.putString(SlideFragment.ARG_DESCRIPTION, description);
        SlideFragment fragment = new SlideFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
