/*
 * Builds the whitelist screen in the same order as the other settings screens. onCreate applies
 * the theme, then inflates the layout, then installs the toolbar with an up arrow. On a first
 * creation it adds the single memory whitelist fragment to its container.
 */
package com.bralario.mvp.whitelist;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bralario.R;
import com.bralario.mvp.whitelist.fragment.WhiteList_memory_fragment;
import com.bralario.singleton.Theme;

/**
 * Hosts the RAM whitelist: the apps checked there are kept when memory is cleaned.
 */
public class WhiteListActivity extends AppCompatActivity {

    private void setTheme_(boolean isRecreate) {
        // Applies the theme that Theme reports; recreate() rebuilds the activity only when
        // isRecreate is true, and onCreate passes false.
        Theme.newContex(getApplicationContext()).setThemeMain(this, Theme.newContex(getApplicationContext()).getTheme());
        if (isRecreate) {
            recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView, or the layout would inflate with the
        // default theme.
        setTheme_(false);
        setContentView(R.layout.activity_whitelist);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.screen_whitelist);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After a recreate the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.whitelist_container, new WhiteList_memory_fragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Up acts as the back key and the item counts as handled; anything else falls
                // through to the superclass.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
