/*
 * Shows four tutorial image pages in a swipeable pager with a dot indicator. onCreate attaches the
 * adapter and the "get started" listener, and onAttachedToWindow links the indicator to the pager.
 * Tapping the button opens VerificationActivity and finishes this screen, so Back does not return
 * to the tutorial.
 */
package com.bravotra.recharge.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bravotra.recharge.R;
import com.bravotra.recharge.ui.base.BaseFragmentActivity;
import com.bravotra.recharge.ui.fragments.IntroFragment;
import com.bravotra.recharge.ui.view.CirclePageIndicator;

/**
 * 
 * Intro tutorial pages shown before verification
 */
public class IntroActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_time);
        viewPager=(ViewPager) findViewById(R.id.intro_pager);
        viewPager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager()));
        findViewById(R.id.get_started).setOnClickListener(this);
    }

    /**
     * Runs after onCreate, so the pager already has its adapter when the indicator is linked to
     * it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
    }

    /**
     * Only the get_started view has this listener, so the view id does not need checking.
     */
    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, VerificationActivity.class));
        finish();
    }

    private final class IntroPagerAdapter extends FragmentPagerAdapter {
        /**
         * Pages appear in array order, so the tutorial starts with tutorial3 and ends with
         * tutorial2.
         */
        private int[] pageImages = new int[] { R.drawable.tutorial3,
                R.drawable.tutorial4, R.drawable.tutorial1,
                R.drawable.tutorial2 };

        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            return IntroFragment.newInstance(pageImages[position]);
        }

        @Override
        public final int getCount() {
            return pageImages.length;
        }

    }

}
