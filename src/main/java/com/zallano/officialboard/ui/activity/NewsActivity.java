/*
 * Hosts one of three detail screens chosen by an intent extra, opens further screens on top of it,
 * and keeps a stack of titles. pushTitle adds a title for each new screen and onBackPressed
 * removes it, so the titles follow the fragment back stack. A new intent clears the back stack and
 * titles and shows a fresh first screen. The billing processor created here backs the subscription
 * dialog.
 */
package com.zallano.officialboard.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.anjlab.android.iab.v3.BillingProcessor;

import com.zallano.officialboard.AppUtils;
import com.zallano.officialboard.R;
import com.zallano.officialboard.data.Company;
import com.zallano.officialboard.data.Executive;

import app.fragments.CompanyFragment;
import app.fragments.ExecutiveDetailsFragment;
import app.fragments.OrgChartFragment;

import listener.Navigator;

import java.util.ArrayList;

public class NewsActivity extends BillingActivity implements Navigator
{
    Toolbar toolbar;
    ArrayList titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_news);
        // The processor is created with this activity as its handler, so its purchase callbacks
        // reach the methods in BillingActivity.
        billing = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so an action bar exists here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showFragment(this.getIntent());
    }

    private void showFragment(Intent intent)
    {
        Fragment fragment = null;
        String tag = "";
        // 1: company, 2: organizational chart, 3: executive details
        int type = intent.getIntExtra("com.zallano.officialboard.ui.activity.NewsActivity.TYPE", 1);
        // A missing TYPE extra gives 1, so the company screen is the default.
        switch (type)
        {
            case 1:
                fragment = new CompanyFragment();
                // The company screen receives the whole extras bundle as its arguments, while the
                // other two receive only the parcelables they need.
                fragment.setArguments(intent.getExtras());
                tag = CompanyFragment.class.getName();
                break;
            case 2:
                fragment = OrgChartFragment.newInstance((Company) intent.getParcelableExtra("com.zallano.officialboard.ui.activity.NewsActivity.COMPANY"));
                tag = OrgChartFragment.class.getName();
                break;
            case 3:
                Executive executive = intent.getParcelableExtra("com.zallano.officialboard.ui.activity.NewsActivity.EXECUTIVE");
                Company company = intent.getParcelableExtra("com.zallano.officialboard.ui.activity.NewsActivity.COMPANY");
                fragment = ExecutiveDetailsFragment.newInstance(executive, company);
                tag = ExecutiveDetailsFragment.class.getName();
                break;
        }
        // replace is not added to the back stack, so the first screen cannot be popped; pressing
        // back from it leaves the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag).commit();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The new intent starts a fresh stack of screens, so earlier pushed fragments and their
        // titles are both discarded.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++)
        {
            fragmentManager.popBackStack();
        }
        titles.clear();
        showFragment(intent);
    }

    @Override
    public void onBackPressed()
    {
        // At least one title is always kept. With titles [A, B], back removes B and shows A; with
        // only [A], the title stays and the superclass pops a fragment or closes the activity.
        if (titles.size() > 1)
        {
            titles.remove(titles.size() - 1);
            setTitle((CharSequence) titles.get(titles.size() - 1));
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The Up arrow is routed through onBackPressed, so the title stack and the fragment back
        // stack stay in step.
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void pushTitle(String title)
    {
        // Each screen that pushes a title expects a matching back press to remove it.
        titles.add(title);
        setTitle(title);
    }

    @Override
    public void replaceFragment(Fragment fragment, String tag)
    {
        // add keeps the previous fragment underneath. The back stack entry is named by the tag, so
        // a back press removes only this fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment, tag).addToBackStack(tag).commit();
    }

    @Override
    public void showSubscription()
    {
        // The dialog is given this activity's processor, whose callbacks go to onProductPurchased
        // and then to sendPurchase.
        AppUtils.showSubscriptionDialog(this, billing);
    }
}
