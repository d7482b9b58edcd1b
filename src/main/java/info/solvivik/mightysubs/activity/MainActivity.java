/*
 * Reuses the common main activity's options menu and makes its purchase item visible; returning
 * true lets Android show the menu.
 */
package info.solvivik.mightysubs.activity;

import android.view.Menu;

import info.solvivik.mightysubs.R;

public class MainActivity extends info.solvivik.mightysubs.common.activity.MainActivity
{
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        menu.findItem(R.id.ActionPurchase).setVisible(true);
        return true;
    }
}
