// Stand-in for the intro-slides library class intro.MessageButtonBehaviour (not served by any
// registry): what a slide's message button says and does in MaterialIntroActivity.
package intro;

import android.view.View;

public class MessageButtonBehaviour {

    private final View.OnClickListener clickListener;
    private final String message;

    public MessageButtonBehaviour(View.OnClickListener clickListener, String message) {
        this.clickListener = clickListener;
        this.message = message;
    }

    View.OnClickListener getClickListener() {
        return clickListener;
    }

    String getMessage() {
        return message;
    }
}
