package com.bravotra.recharge.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.database.MobileCircleDao;
import com.bravotra.recharge.database.MobileNoSeriesDao;
import com.bravotra.recharge.database.MobileOperatorDao;
import com.bravotra.recharge.database.OperatorCircleMappingDao;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.Calendar;

/**
 * Fragment to display splash screen
 */
public final class SplashFragment extends BaseFragment {

    /**
     * Creates new instance of SplashFragment
     */
    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    protected void onConnectivityChanged(boolean isConnected) {
        if(isConnected){
            AppUtils.loadConfigData(getActivity());
        }
    }
   

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GaTracker.getInstance().sendScreenView(getActivity(), AnalyticsScreen.Splash.screenName);
    }

    /**
     * Inflates view, shows splash for 3 seconds and then navigates on; imports the local data on first run
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_splash, container, false);

        final int year = Calendar.getInstance().get(Calendar.YEAR);
        ((TextView)rootView.findViewById(R.id.txt_copyright)).setText(getString(R.string.copyright,year));

        // The Handler is created on the main thread here, so SplashDelayTask runs on it after 3000
        // ms. Nothing here removes the post, which is why the task checks getActivity before each
        // use.
        new Handler().postDelayed(new SplashDelayTask(this), 3000);
        SharedPreferences pref = AppController.getInstance().getApplicationContext().getSharedPreferences(UserPrefs.FIRST_TIME, Context.MODE_PRIVATE);
        // Despite the key name, true means the first-run import has already completed. The
        // default false therefore marks a first launch.
        boolean isFirstTime = pref.getBoolean("isFirstTime", false);

        // A task started after the flag has been committed returns at once, because doInBackground
        // reads the flag again before importing.
        if(!isFirstTime){
            new FirstRunTask().execute();
        }

        return rootView;
    }

    /**
     * An AsyncTask with no input, progress or result. All of its work happens in doInBackground on
     * a background thread.
     */
    private final class FirstRunTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {

            // First time executed code here.
            SharedPreferences pref = AppController.getInstance().getApplicationContext().getSharedPreferences(UserPrefs.FIRST_TIME, Context.MODE_PRIVATE);
            // The flag is committed only after every import succeeds, so a failed or interrupted
            // import is retried on the next launch.
            if (pref.getBoolean("isFirstTime", false)) {
                return null;
            }
            // Each import has its own try, so one failure does not stop the others. For example,
            // if only importSeries throws, the three earlier imports still run, imported becomes
            // false, and all four run again on the next launch. Each DAO is closed in finally even
            // when open throws.
            boolean imported = true;

            //Load Circles, Operators and Series
            MobileCircleDao mobileCircleDao = new MobileCircleDao();
            try{
                mobileCircleDao.open();
                mobileCircleDao.importCircles();
            } catch (Exception e) {
                imported = false;
                e.printStackTrace();
            } finally {
                mobileCircleDao.close();
            }
            MobileOperatorDao operatorDao = new MobileOperatorDao();
            try{
                operatorDao.open();
                operatorDao.loadFromAssets();
            } catch (Exception e) {
                imported = false;
                e.printStackTrace();
            } finally {
                operatorDao.close();
            }

            OperatorCircleMappingDao operatorCircleMappingDao = new OperatorCircleMappingDao();
            try{
                operatorCircleMappingDao.open();
                operatorCircleMappingDao.loadFromAssets();
            } catch (Exception e) {
                imported = false;
                e.printStackTrace();
            } finally {
                operatorCircleMappingDao.close();
            }
            MobileNoSeriesDao mobileNoSeriesDao = new MobileNoSeriesDao();
            try{
                mobileNoSeriesDao.open();
                mobileNoSeriesDao.importSeries();
            } catch (Exception e) {
                imported = false;
                e.printStackTrace();
            } finally {
                mobileNoSeriesDao.close();
            }

            if (imported) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("isFirstTime", true);
                // commit writes synchronously, and running it on this background thread keeps the
                // blocking write off the UI thread.
                editor.commit();
            }

            return null;
        }

    }
}
