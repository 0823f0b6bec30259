package com.bralario.service;

import com.bralario.R;

/**
 * Floating X speed shortcut: a tap runs the X game booster once; "xgame_service" is set while it
 * shows.
 */
public class XGameServiceHead extends GameServiceHead {

    public XGameServiceHead() {
        super(R.drawable.xspeedon, "XGameBoosterPublisher", "xgame_service");
    }
}
