package com.bralario.service;

import com.bralario.R;

/**
 * Floating SE speed shortcut: a tap runs the SE game booster once; "segame_service" is set while it
 * shows.
 */
public class SEGameServiceHead extends GameServiceHead {

    public SEGameServiceHead() {
        super(R.drawable.sespeedon, "SEGameBoosterPublisher", "segame_service");
    }
}
