package info.solvivik.mightysubs.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import info.solvivik.mightysubs.common.R;

public class MainActivity extends Activity
{
    // The menu hides the Purchase action; an edition that sells an unlock shows it
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.ActionPurchase)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            return true;
        }
        if (item.getItemId() == R.id.ActionPreferences)
        {
            // The edition's own preferences screen, as its manifest declares it
            startActivity(new Intent().setClassName(this, getPackageName() + ".activity.MightySubsPrefs"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
