/*
 * Runs the home screen: a recharge fragment stays in place while drawer choices, notification
 * extras and deep-link strings put other screens into container_home on the back stack. onCreate
 * sets up the toolbar and drawer, starts two background loads for share apps, handles the launch
 * extras and may open refer-and-earn. onBackStackChanged keys off the back stack count. At zero
 * entries it shows the recharge fragment and restarts its shake detection; with any entries it
 * hides it. rechargeRequest holds an order from opening the plan screen until onActivityResult
 * applies the chosen amount. stateSaved and updateCheckPending hold back the update dialog until
 * the activity can show it.
 */
package com.bravotra.recharge.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.app.Navigator;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.PlanCategoryResponse;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.model.SavedLabel;
import com.bravotra.recharge.model.SavedCount;
import com.bravotra.recharge.model.SupportResponse.SupportData;
import com.bravotra.recharge.ui.base.BaseActionBarActivity;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.ui.fragments.NavigationDrawerFragment;
import com.bravotra.recharge.ui.fragments.RechargeDetailFragment;
import com.bravotra.recharge.ui.fragments.OperatorListFragment;
import com.bravotra.recharge.ui.fragments.OrderSummaryFragment;
import com.bravotra.recharge.ui.fragments.MyPromoCodesFragment;
import com.bravotra.recharge.ui.fragments.VoucherGridFragment;
import com.bravotra.recharge.ui.fragments.about.AboutUsFragment;
import com.bravotra.recharge.ui.fragments.contactus.ContactUsFragment;
import com.bravotra.recharge.ui.fragments.contactus.ContactUsFragment2;
import com.bravotra.recharge.ui.fragments.dialogs.RateUsDialog;
import com.bravotra.recharge.ui.fragments.notifications.NotificationsFragment;
import com.bravotra.recharge.ui.fragments.referral.ReferralFragment;
import com.bravotra.recharge.ui.fragments.wallet.WalletStatementFragment;
import com.bravotra.recharge.ui.view.SlidingUpPanelLayout.PanelState;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.PayUHelper;
import com.bravotra.recharge.utils.UserPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
public class HomeActivity extends BaseActionBarActivity implements
  FragmentManager.OnBackStackChangedListener, DrawerLayout.DrawerListener,
  NavigationDrawerFragment.NavigationDrawerCallbacks,
  OperatorListFragment.OperatorSelectionListener {



  // Found in onCreate before setUp is called on it. Back handling, the menu key and
  // setDrawerLocked call it directly, so they depend on onCreate having run.
  public NavigationDrawerFragment navigationFragment;
  // Points at the same drawer_layout view as drawerContainer; this public one is what
  // navigationFragment.setUp receives.
  public DrawerLayout drawerLayout;
  // Starts empty and is swapped for the loaded list on the main thread by LabelLoadTask;
  // DrawableLoadTask reads it to look up icons.
  public List<String> shareApps = new ArrayList<>();
  // Replaced on the main thread by DrawableLoadTask once icons for shareApps have loaded; empty
  // until then.
  public List<Drawable> shareAppIcons = new ArrayList<>();
  // Used for drawer lock modes and as the view that posts the delayed update check.
  private DrawerLayout drawerContainer;
  // Cached after the onCreate lookup; many methods look it up again by R.id.recharge_fragment when
  // it is null before using it.
  private RechargeDetailFragment rechargeFragment;
  // Set by handleExtras or handleDeepLink before the plan screen opens; onActivityResult copies
  // the picked plan amount into it and then clears it.
  private RechargeOrder rechargeRequest;
  // Obtained in onCreate and recycled in onDestroy; the title lookups index into it and give an
  // empty title while it is null.
  private TypedArray menuOptions;
  private long lastBackPressTime;
  private Toolbar toolbar;
  private CharSequence title;

  // DrawerListener callbacks with no body; drawer events cause no action here.
  @Override
  public final void onDrawerStateChanged(int state) {

  }

  @Override
  public final void onDrawerSlide(View drawerView, float slideOffset) {

  }

  private static String getUrlParam(String url, String name) {
    return !TextUtils.isEmpty(url) ? Uri.parse(url).getQueryParameter(name)
      : null;
  }

  // Recharge categories stay on the recharge fragment through openRechargeType and do not commit a
  // transaction. Every other listed item builds a fragment that goes onto the back stack. An id
  // not listed leaves fragment null, and the transaction begun below is never committed.
  @Override
  public final void onDrawerItemSelected(int itemId) {
    BaseFragment fragment = null;
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    switch (itemId) {
      case R.id.mobile_menu:
        // Recharge type numbers as passed here: mobile 1, DTH 2, data 3, broadband 4, electricity
        // 5, gas 6.
        openRechargeType(1);
        break;
      case R.id.dth_menu:
        openRechargeType(2);
        break;
      case R.id.data_menu:
        openRechargeType(3);

        break;
      case R.id.broadband_menu:
        openRechargeType(4);

        break;
      case R.id.order_menu:
        fragment = OrderSummaryFragment.newInstance(false, 0);
        transaction.addToBackStack(null);
        break;

      case R.id.onepay_money_statement:
        fragment = WalletStatementFragment.newInstance();
        transaction.addToBackStack(null);
        break;

      case R.id.refer_menu:
        fragment = ReferralFragment.newInstance();
        transaction.addToBackStack(null);
        break;

      case R.id.voucher_menu:
        fragment = new VoucherGridFragment();
        transaction.addToBackStack(null);
        break;

      case R.id.promo_menu:
        fragment = MyPromoCodesFragment.newInstance();
        transaction.addToBackStack(null);
        break;

      case R.id.notification_menu:
        fragment = NotificationsFragment.newInstance();
        transaction.addToBackStack(null);
        break;

      case R.id.aboutus_menu:
        fragment = new AboutUsFragment();
        transaction.addToBackStack(null);
        break;

      case R.id.electricity_menu:
        openRechargeType(5);
        break;

      case R.id.gas_menu:
        openRechargeType(6);
        break;

      case R.id.contactus_menu:
        fragment = ContactUsFragment2.newInstance();
        transaction.addToBackStack(null);
        break;

    }

    // The recharge panel is collapsed before the new screen is committed. The commit adds a back
    // stack entry, so onBackStackChanged then hides the recharge fragment.
    if (fragment != null) {
      if (rechargeFragment != null) {
        rechargeFragment.collapsePanel();
      }
      // The tag is the item id written as a decimal string. The breadcrumb uses the int overload,
      // which takes the id as a string resource id.
      transaction.replace(R.id.container_home, fragment, "" + itemId);
      updateActionBarTitle(itemId);
      transaction.setBreadCrumbTitle(itemId);
      transaction.commit();
    }
  }

  // Clearing the whole back stack makes onBackStackChanged see zero entries and show the recharge
  // fragment again. The title is set from the fragment's operator code afterwards.
  private void openRechargeType(int rechargeType) {
    if (rechargeFragment == null) {
      rechargeFragment = (RechargeDetailFragment) getSupportFragmentManager()
        .findFragmentById(R.id.recharge_fragment);
    }
    rechargeFragment.collapsePanel();
    rechargeFragment.selectRechargeType(rechargeType, null);
    // A null name with INCLUSIVE pops every entry. Because the pop is immediate, the listener has
    // already run before the next line.
    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    getSupportActionBar().setTitle(rechargeFragment.getOperatorCode());
  }

  // Hands the chosen plan to the recharge fragment, then empties the back stack so the recharge
  // fragment is the visible screen again.
  public final void applyPlan(RechargeRecord plan) {
    if (rechargeFragment == null) {
      rechargeFragment = (RechargeDetailFragment) getSupportFragmentManager()
        .findFragmentById(R.id.recharge_fragment);
    }
    rechargeFragment.onRecordSelected(plan);
    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
  }

  // Forwards to the recharge fragment set in onCreate; there is no lazy lookup here.
  @Override
  public final void onOperatorSelected(SavedCount item, SavedLabel category) {
    rechargeFragment.onRechargeResult(item, category);
  }

  // Uses the same index table as getMenuTitle, so the two must be changed together if the order of
  // the menu_options array changes. Electricity and gas have no case and get an empty title.
  private void updateActionBarTitle(int itemId) {
    ActionBar actionBar = getSupportActionBar();
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    actionBar.setDisplayShowTitleEnabled(true);
    String menuTitle = "";
    if (menuOptions != null) {
      switch (itemId) {
        case R.id.mobile_menu:
          // Mobile takes its title from a string resource rather than from menu_options.
          menuTitle = getResources().getString(
            R.string.first_screen_action_title);
          break;
        case R.id.dth_menu:
          menuTitle = (String) menuOptions.getText(1);
          break;
        case R.id.data_menu:
          menuTitle = (String) menuOptions.getText(2);
          break;
        case R.id.broadband_menu:
          menuTitle = (String) menuOptions.getText(3);
          break;
        case R.id.order_menu:
          menuTitle = (String) menuOptions.getText(6);
          break;

        case R.id.onepay_money_statement:
          menuTitle = (String) menuOptions.getText(7);
          break;

        case R.id.refer_menu:
          menuTitle = (String) menuOptions.getText(8);
          break;

        case R.id.voucher_menu:
          menuTitle = (String) menuOptions.getText(9);
          break;

        case R.id.promo_menu:
          menuTitle = (String) menuOptions.getText(10);
          break;

        case R.id.aboutus_menu:
          menuTitle = (String) menuOptions.getText(12);
          break;

        case R.id.contactus_menu:
          // The only title written as a literal instead of being read from resources.
          menuTitle = "Contact Us / FAQs";
          break;

        case R.id.notification_menu:
          menuTitle = (String) menuOptions.getText(11);
          break;
      }
    }
    actionBar.setTitle(menuTitle);
  }

  // Gives the same mapping as updateActionBarTitle but returns the text without touching the
  // action bar. It returns "" when menuOptions is null or the id has no case.
  private String getMenuTitle(int itemId) {
    String menuTitle = "";
    if (menuOptions != null) {
      switch (itemId) {
        case R.id.mobile_menu:
          menuTitle = getResources().getString(
            R.string.first_screen_action_title);
          break;
        case R.id.dth_menu:
          menuTitle = (String) menuOptions.getText(1);
          break;
        case R.id.data_menu:
          menuTitle = (String) menuOptions.getText(2);
          break;
        case R.id.broadband_menu:
          menuTitle = (String) menuOptions.getText(3);
          break;
        case R.id.order_menu:
          menuTitle = (String) menuOptions.getText(6);
          break;
        case R.id.onepay_money_statement:
          menuTitle = (String) menuOptions.getText(7);
          break;
        case R.id.refer_menu:
          menuTitle = (String) menuOptions.getText(8);
          break;

        case R.id.voucher_menu:
          menuTitle = (String) menuOptions.getText(9);
          break;

        case R.id.promo_menu:
          menuTitle = (String) menuOptions.getText(10);
          break;

        case R.id.notification_menu:
          menuTitle = (String) menuOptions.getText(11);
          break;

        case R.id.contactus_menu:
          menuTitle = "Contact Us / FAQs";
          break;

        case R.id.aboutus_menu:
          menuTitle = (String) menuOptions.getText(12);
          break;
      }
    }
    return menuTitle;
  }

  // Keys are checked in a set order: NOTIFICATION_ORDER_HISTORY first, then ANOTHER_TRY_AGAIN,
  // then a true clearRecharge. The first key present decides. A null bundle or a bundle with none
  // of these keys changes nothing.
  private void handleExtras(Bundle bundle) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // One transaction is shared by every branch; it is committed only in the branches that replace
    // a screen.
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    if (bundle != null) {
      if (bundle.containsKey("NOTIFICATION_ORDER_HISTORY")) {
        Object extra = bundle.get("NOTIFICATION_ORDER_HISTORY");
        if (extra instanceof String
          && ((String) extra).contains("onepay://orderHistory")) {
          transaction.replace(R.id.container_home,
            OrderSummaryFragment.newInstance(false, 0));
          transaction.addToBackStack(null);
          transaction.setBreadCrumbTitle("order");
          transaction.commit();
        } else if (extra instanceof RechargeOrder) {
          RechargeOrder req = (RechargeOrder) extra;
          this.rechargeRequest = req;
          if (req.getOperator() != null
            && req.getOperator().contains("onepay://viewPlans")) {
            openPlanActivity(req);
          } else if (req.getOperator() != null
            && req.getOperator().contains("onepay://recharge")) {
            // When nothing is cached, the fragment is looked up and filled without touching the
            // back stack. When it is cached, the stack is cleared and fast-forward is turned on
            // first.
            if (rechargeFragment == null) {
              rechargeFragment = (RechargeDetailFragment) getSupportFragmentManager()
                .findFragmentById(R.id.recharge_fragment);
              rechargeFragment.handleItemSelected(req);
            } else {
              getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
              rechargeFragment.setFastForwardEnabled(true);
              rechargeFragment.handleItemSelected(req);
            }

          } else if (req.getOperator() != null
            && req.getOperator().contains("onepay://contactUs")) {

            // The contact-us screen is tagged with the contactus string and receives the whole
            // order.
            transaction.replace(R.id.container_home,
              ContactUsFragment.newInstanceFromHome(req),
              getString(R.string.contactus));
            transaction.addToBackStack(null);
            transaction.setBreadCrumbTitle("contactus");
            transaction.commit();
          }
        } else if (extra instanceof String
          && ((String) extra).contains("onepay://referral")) {
          // The tag strings and breadcrumb labels in these branches are used exactly as written.
          transaction.replace(R.id.container_home, ReferralFragment.newInstance(),
            "2131623952");
          transaction.addToBackStack(null);
          transaction.setBreadCrumbTitle("Reffer");
          transaction.commit();
        } else if (extra instanceof String
          && ((String) extra).contains("onepay://promo")) {
          transaction.replace(R.id.container_home, MyPromoCodesFragment.newInstance(),
            "2131623954");
          transaction.addToBackStack(null);
          transaction.setBreadCrumbTitle("promo");
          transaction.commit();
        } else if (extra instanceof String
          && ((String) extra).contains("onepay://myVouchers")) {
          transaction.replace(R.id.container_home, new VoucherGridFragment(),
            "2131623953");
          transaction.addToBackStack(null);
          transaction.setBreadCrumbTitle("myVoucher");
          transaction.commit();
        } else if (extra instanceof String
          && ((String) extra).contains("onepay://notifications")) {
          transaction.replace(R.id.container_home, NotificationsFragment
            .newInstance(), "2131623955");
          transaction.addToBackStack(null);
          transaction.setBreadCrumbTitle("notifications");
          transaction.commit();
        } else if (extra instanceof String
          && ((String) extra).contains("onepay://aboutUs")) {
          transaction.replace(R.id.container_home, AboutUsFragment.newInstance(),
            "2131623957");
          transaction.addToBackStack(null);
          transaction.setBreadCrumbTitle("aboutUs");
          transaction.commit();
        } else if (extra instanceof String
          && ((String) extra).contains("onepay://faqs")) {
          // FAQs open as a separate screen through Navigator, not in container_home.
          openFaqs();
        }
      } else if (bundle.containsKey("ANOTHER_TRY_AGAIN")) {

        // The stack is cleared before the flag is reset, so the listener call made by this pop has
        // already seen the old value of clearPending.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        clearPending = false;
        // The serializable value is passed on as it is; its type is not checked here.
        Serializable req = bundle.getSerializable("ANOTHER_TRY_AGAIN");
        if (rechargeFragment != null) {
          rechargeFragment.handleItemSelected(req);
        } else {
          rechargeFragment = (RechargeDetailFragment) getSupportFragmentManager()
            .findFragmentById(R.id.recharge_fragment);
          rechargeFragment.handleItemSelected(req);
        }
      } else if (bundle.containsKey("clearRecharge")
        && bundle.getBoolean("clearRecharge")) {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        rechargeFragment.setFastForwardEnabled(true);
      }

    }
  }

  // Request code 1 must match the plan branch in onActivityResult. The array order (operator code,
  // circle code, amount, recharge type, "0") is what ViewPlanActivity receives under WEBVIEW_DATA.
  private void openPlanActivity(RechargeOrder req) {
    Object[] cardData = new Object[]{req.getRechargeNumber(),
      req.getOperatorName(), req.getAmount(),
      String.valueOf(req.getServiceType()), "0"};

    // The intent is built on the application context. Starting it for a result from this activity
    // routes the result back to onActivityResult.
    Intent cardIntent = new Intent(AppController.getInstance()
      .getApplicationContext(), ViewPlanActivity.class);
    cardIntent.putExtra("WEBVIEW_DATA", cardData);
    startActivityForResult(cardIntent, 1);
  }

  // Fills the recharge form with the given data after a lazy lookup; unlike the deep-link paths,
  // it leaves the back stack as it is.
  private void prefillRecharge(Object data) {
    if (rechargeFragment != null) {
      rechargeFragment.handleItemSelected(data);
    } else {
      rechargeFragment = (RechargeDetailFragment) getSupportFragmentManager()
        .findFragmentById(R.id.recharge_fragment);
      rechargeFragment.handleItemSelected(data);
    }
  }


  // Passes the flag to the drawer fragment's notifyHomeConnectivity; onBackStackChanged calls this
  // with false when the stack empties.
  public final void setDrawerLocked(boolean lock) {
    navigationFragment.notifyHomeConnectivity(lock);
  }

  // Has no body; calling it does nothing.
  public static void refreshRedDot() {

  }

  // Each popBackStack call is queued, not run at once, so the entries leave when the manager next
  // runs. Passing 3 queues three pops; zero or a negative number queues none.
  public final void popBackStackTimes(int times) {
    while (times > 0) {
      getSupportFragmentManager().popBackStack();
      times--;
    }
  }

  // Does nothing while a dialog tagged "update" already exists, so repeated calls never stack
  // dialogs. Example with minimum 10 and latest 15: installed 8 shows it; installed 12 shows it if
  // forced and otherwise asks UserPrefs; installed 15 does not show it. A failed version lookup
  // returns -1, which is below any minimum of zero or more.
  public final void checkForUpdate() {
    if (((RateUsDialog) getSupportFragmentManager()
      .findFragmentByTag("update")) == null) {
      SupportData.UpdateInfo updateInfo = UserPrefs
        .getUpdateInfo(AppController.getInstance()
          .getApplicationContext());
      boolean shouldShowUpdate = false;
      if (updateInfo != null) {
        if (getVersionCode() < updateInfo.getMinVersionCode()) {
          shouldShowUpdate = true;
        } else if (getVersionCode() < updateInfo.getVersionCode()) {
          if (updateInfo.isForce()) {
            shouldShowUpdate = true;
          } else {
            shouldShowUpdate = UserPrefs.shouldShowUpdateDialog();
          }
        }
      }
      if (shouldShowUpdate) {
        // The tag "update" is what the check at the top of this method looks for.
        RateUsDialog.newInstance().show(getSupportFragmentManager(), "update");
      }
    }
  }

  @Override
  public void onDrawerOpened(View view) {

  }

  @Override
  public void onDrawerClosed(View view) {

  }

  // Order of handling: close an open drawer, else pop one screen, else collapse an expanded panel,
  // else exit on a second press, else warn and arm the second press.
  @Override
  public void onBackPressed() {
    if (navigationFragment.isDrawerOpen()) {
      navigationFragment.toggleDrawer();
    } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getSupportFragmentManager().popBackStackImmediate();
    } else if (rechargeFragment != null
      && rechargeFragment.getPanelState() != PanelState.COLLAPSED) {
      rechargeFragment.collapsePanel();
      // Returning here skips the options-icon refresh at the end; every other path reaches it.
      return;
    } else if (backPressedOnce) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      // Pending transactions run before the activity finishes.
      fragmentManager.executePendingTransactions();
      super.onBackPressed();
    } else {
      backPressedOnce = true;
      Toast
        .makeText(this, R.string.press_again, Toast.LENGTH_SHORT)
        .show();
      // Once 5000 ms pass, the flag is reset, so a later press shows the toast again instead of
      // exiting.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          backPressedOnce = false;
        }
      }, 5000);

    }
    if (navigationFragment != null) {
      navigationFragment.updateOptionsIcon();
    }
  }

  // Request 1 comes from openPlanActivity and request 2 from showReferAndEarn. A result code of 1
  // means the user chose something; any other code is ignored.
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1 && resultCode == 1) {
      PlanCategoryResponse.PlanCategory.Plan plan = (PlanCategoryResponse.PlanCategory.Plan) data
        .getSerializableExtra("PLAN_DATA");
      if (rechargeRequest != null) {
        // The held order takes the plan's amount before it is sent on. A cached fragment first has
        // its back stack cleared.
        rechargeRequest.setAmount(plan.getAmount());
        if (rechargeFragment == null) {
          rechargeFragment = (RechargeDetailFragment) getSupportFragmentManager()
            .findFragmentById(R.id.recharge_fragment);
          rechargeFragment.handleItemSelected(rechargeRequest);
        } else {
          getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
          rechargeFragment.handleItemSelected(rechargeRequest);
        }
      }
      // Cleared even when no order was held, so a later plan result cannot reuse an old order.
      rechargeRequest = null;
    } else if (requestCode == 2 && resultCode == 1) {
      // Opens the referral screen through the same path as the drawer item, title included.
      onDrawerItemSelected(R.id.refer_menu);
    }
  }

  // Order matters here. The toolbar must be installed before getSupportActionBar is used, the
  // fragments must be found before setUp and handleExtras, and the listener must be registered
  // before handleExtras so its back stack changes are seen.
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home);
    // This local toolbar hides the field until it is stored two lines below.
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
    toolbar.setTitleTextColor(getResources().getColor(R.color.white));
    setSupportActionBar(toolbar);
    this.toolbar = toolbar;
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
      R.color.action_bar_color)));
    // Labels load first; LabelLoadTask starts DrawableLoadTask only once they are set, because
    // icons are looked up from shareApps.
    new LabelLoadTask().execute();

    rechargeFragment = (RechargeDetailFragment) getSupportFragmentManager()
      .findFragmentById(R.id.recharge_fragment);
    navigationFragment = (NavigationDrawerFragment) getSupportFragmentManager()
      .findFragmentById(R.id.navigation_drawer);
    drawerContainer = (DrawerLayout) findViewById(R.id.drawer_layout);
    // Loaded before handleExtras, which can lead to title lookups.
    menuOptions = getResources().obtainTypedArray(R.array.menu_options);

    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    getSupportFragmentManager().addOnBackStackChangedListener(this);
    navigationFragment.setUp(drawerLayout, toolbar);
    handleExtras(getIntent().getExtras());
    // Runs last, so the refer-and-earn screen opens over whatever handleExtras set up.
    showReferAndEarn();
  }

  // Returning false means no options menu is shown; the drawer replaces it.
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    return false;
  }

  // The hardware menu key toggles the drawer and consumes the event; other keys go to the default
  // handling.
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_MENU:
        navigationFragment.toggleDrawer();
        return true;
      default:
        return super.onKeyDown(keyCode, event);
    }
  }

  // Extras of a new intent are handled the same way as at launch. getIntent() keeps returning the
  // launch intent because setIntent is not called.
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleExtras(intent.getExtras());
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    NavigationDrawerFragment.noOp();

  }

  // Each resume refreshes the profile and favourites, and runs an update check that was held back
  // while state was saved.
  @Override
  protected void onResume() {
    super.onResume();

    AppUtils.fetchProfile(this);
    refreshDetail();
    // Deferred because showing a DialogFragment after onSaveInstanceState makes its commit throw
    // IllegalStateException.
    if (updateCheckPending) {
      updateCheckPending = false;
      checkForUpdate();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // From onStart on, fragment commits are allowed again, so a delayed check can show the dialog
    // at once.
    stateSaved = false;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Set before super so that a runnable running from now on sees the saved state.
    stateSaved = true;
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onDestroy() {
    // Nulled after recycling so later title lookups fall back to empty strings instead of reading
    // a recycled array.
    if (menuOptions != null) {
      menuOptions.recycle();
      menuOptions = null;
    }
    super.onDestroy();
  }

  // Runs on every push and pop. At zero entries the recharge screen comes back: shown, shake
  // detection on, cards fetched, title set, drawer flag passed. With any entries the recharge
  // fragment is hidden and shake detection stopped.
  @Override
  public final void onBackStackChanged() {
    if (getCurrentFocus() != null) {
      InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
        .getWindowToken(), 0);

    }
    int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
    System.out.println("BACK STACK COUNT >>>>>>>" + backStackEntryCount);
    setActionBarBackground((ColorDrawable) null);
    if (backStackEntryCount == 0) {
      // 600 * 10 gives a delay of 6000 ms. stateSaved is read when the runnable runs, not when it
      // is posted.
      drawerContainer.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (stateSaved) {
            updateCheckPending = true;
          } else {
            checkForUpdate();
          }
        }
      }, 600 * 10);
      if (rechargeFragment == null) {
        rechargeFragment = (RechargeDetailFragment) getSupportFragmentManager()
          .findFragmentById(R.id.recharge_fragment);
      }
      // The show transaction is committed only when the fragment is actually hidden.
      if (rechargeFragment.isHidden()) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
          .beginTransaction();
        fragmentTransaction.show(this.rechargeFragment);
        fragmentTransaction.commit();
      }

      rechargeFragment.startShakeDetection();
      // Fast-forward is enabled once per set flag and then reset.
      if (clearPending) {
        rechargeFragment.setFastForwardEnabled(clearPending);
        clearPending = false;
      }
      PayUHelper.fetchUserCards(this);

      getSupportActionBar().setTitle(rechargeFragment.getOperatorCode());

      setDrawerLocked(false);
    } else {
      FragmentTransaction fragmentTransaction = getSupportFragmentManager()
        .beginTransaction();
      // A hide commit is made on each change while entries remain, including pops that leave other
      // entries behind.
      fragmentTransaction.hide(rechargeFragment);
      fragmentTransaction.commit();
      rechargeFragment.stopShakeDetection();
    }
  }

  private void clearPendingFlag() {
    clearPending = false;
  }

  // Armed by the first back press and reset 5000 ms later by the posted runnable.
  boolean backPressedOnce;
  // When true as the stack empties, fast-forward is enabled once and the flag is reset.
  private boolean clearPending = false;
  // True from onSaveInstanceState until the next onStart.
  private boolean stateSaved;
  // Set by the delayed runnable when state was saved; onResume consumes it.
  private boolean updateCheckPending;

  // Opens the refer-and-earn screen when enabled and at least a day has passed
  // since the stored date; always in debug mode.
  private void showReferAndEarn() {
    boolean shouldShow;
    if (AppController.debugMode) {
      shouldShow = true;
    } else {
      // Only a stored value of 1 enables the screen outside debug mode.
      int isVisible = getSharedPreferences(UserPrefs.USER_INFO, MODE_PRIVATE).getInt("isVisible", 0);
      if (isVisible == 1) {
        long shareddate = getSharedPreferences(UserPrefs.USER_INFO, MODE_PRIVATE).getLong("sharePrefShowDate", 0);
        long currentDate = Calendar.getInstance().getTimeInMillis();
        long diff = currentDate - shareddate;
        // Whole days by integer division by 86400000. Stored 36 hours ago gives 129600000 /
        // 86400000 = 1, so the screen is shown. Stored 20 hours ago gives 0, so it is not. A
        // missing date reads as 0 and always gives more than 0 days.
        long days = diff / (24 * 60 * 60 * 1000);
        if (days > 0) {
          shouldShow = true;
        } else {
          shouldShow = false;
        }
      } else {
        shouldShow = false;
      }
    }
    if (shouldShow) {
      // Request code 2 links back to the referral branch in onActivityResult.
      startActivityForResult(new Intent(this, ReferAndEarnActivity.class), 2);
    }
  }

  // Makes the same version decision as checkForUpdate but does not check for an existing dialog.
  // Installed below the minimum always gives true. Between the minimum and the latest, a forced
  // update gives true; otherwise UserPrefs decides.
  private boolean isUpdateRequired() {
    boolean shouldShowUpdate = false;
    SupportData.UpdateInfo updateInfo = UserPrefs
      .getUpdateInfo(AppController.getInstance()
        .getApplicationContext());
    if (updateInfo != null) {
      if (getVersionCode() >= updateInfo.getMinVersionCode()) {
        if (getVersionCode() < updateInfo.getVersionCode()) {
          if (updateInfo.isForce()) {
            shouldShowUpdate = true;
          } else {
            shouldShowUpdate = UserPrefs.shouldShowUpdateDialog();
          }
        }
      } else {
        shouldShowUpdate = true;
      }
    }
    return shouldShowUpdate;
  }

  // Returns -1 when the package lookup throws, since the exception is swallowed.
  private int getVersionCode() {
    int versionCode = -1;
    try {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),
        0);
      versionCode = pInfo.versionCode;
    } catch (Exception e) {

    }
    return versionCode;
  }

  // A null or empty message clears the whole back stack. Otherwise the first matching substring in
  // this chain decides the screen, so a message containing several links is routed by its earliest
  // test.
  public final void handleDeepLink(String message) {

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    if (TextUtils.isEmpty(message)) {
      fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    } else if (message.contains("onepay://orderHistory")) {
      transaction.replace(R.id.container_home,
        OrderSummaryFragment.newInstance(false, 0)).addToBackStack("200");
      transaction.commit();
    } else if (message.contains("onepay://recharge")
      || message.contains("onepay://viewPlans")) {
      String mobileNo = getUrlParam(message, "mobile");
      String amount = getUrlParam(message, "amount");
      String operator = getUrlParam(message, "operator");
      String circle = getUrlParam(message, "circle");

      String acountNumber = getUrlParam(message, "accountNumber");
      String crNumbre = getUrlParam(message, "crNumber");
      String value = getUrlParam(message, "rechargeType");
      // A missing rechargeType means 1. A non-numeric value makes Integer.valueOf throw
      // NumberFormatException, and nothing here catches it.
      if (value == null) {
        value = "1";
      }
      int type = Integer.valueOf(value);

      SavedCount savedCount = RechargeQueries.findOperatorByCode(operator);
      SavedLabel label = null;
      // The circle is looked up only for a non-empty value; otherwise label stays null.
      if (circle != null && circle.length() > 0) {
        label = RechargeQueries.findCircleByCode(circle);
      }

      RechargeOrder req = new RechargeOrder();
      req.setDisplayName(mobileNo == null ? "" : mobileNo);
      // The amount is parsed as a double and truncated, so "49.9" becomes 49 and a missing amount
      // becomes 0.
      req.setAmount(amount != null ? Double.valueOf(amount).intValue()
        : 0);
      // The operator code goes into rechargeNumber, which openPlanActivity sends first. The
      // operator name goes into subscriber. operatorCode gets the account number, or the mobile
      // number when there is none.
      req.setRechargeNumber(operator != null ? operator : "");
      req.setSubscriber(savedCount != null ? savedCount.getOperatorName() : "");
      req.setOperatorCode(acountNumber != null ? acountNumber : mobileNo);
      req.setRechargeType(type);
      req.setCrNumber(crNumbre);

      if (circle != null && circle.length() > 0) {
        req.setCircleCode(circle);
        req.setReferenceId(label != null ? label.getCircleName() : "");
      }
      // Held so that a plan chosen from the viewPlans screen can be applied in onActivityResult.
      this.rechargeRequest = req;
      if (message.contains("onepay://viewPlans")) {
        openPlanActivity(req);
      } else if (rechargeFragment != null) {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        rechargeFragment.setFastForwardEnabled(true);
        // With no operator parameter, null is passed, so the fragment gets no order.
        rechargeFragment.handleItemSelected(operator != null ? req : null);
      } else {
        rechargeFragment = (RechargeDetailFragment) getSupportFragmentManager()
          .findFragmentById(R.id.recharge_fragment);
        rechargeFragment.handleItemSelected(operator != null ? req : null);
      }
    } else if (message.contains("onepay://promo")) {
      transaction.replace(R.id.container_home, MyPromoCodesFragment.newInstance())
        .addToBackStack("2131623954");
      transaction.commit();
    } else if (message.contains("onepay://referral")) {
      transaction.replace(R.id.container_home, ReferralFragment.newInstance())
        .addToBackStack("2131623952");
      transaction.commit();
    } else if (message.contains("onepay://myVouchers")) {
      transaction.replace(R.id.container_home, new VoucherGridFragment())
        .addToBackStack("2131623953");
      transaction.commit();
    } else if (message.contains("onepay://notifications")) {
      transaction.replace(R.id.container_home, NotificationsFragment
        .newInstance()).addToBackStack("2131623955");
      transaction.commit();
    } else if (message.contains("onepay://aboutUs")) {
      transaction.replace(R.id.container_home, AboutUsFragment.newInstance())
        .addToBackStack("2131623957");
      transaction.commit();
    } else if (message.contains("onepay://faqs")) {
      openFaqs();
    }
  }

  private void openFaqs() {
    // The data is a title, a URL built from AppController.baseUrl plus "faq", and a false flag, in
    // the order Navigator receives them.
    Object[] data = new Object[]{"FAQs",
      AppController.baseUrl + "faq", false};
    Navigator.launchWithData(this, (byte) 2, data);
  }

  // Calls toggle, so it closes the drawer when it is already open.
  public final void openDrawer() {
    if (navigationFragment != null) {
      navigationFragment.toggleDrawer();
    }
  }

  public final void lockDrawer() {
    // Keeps the drawer closed and blocks swipe opening until unlockDrawer is called.
    drawerContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

  }

  public final void unlockDrawer() {
    drawerContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

  }

  // Both this and hideDrawerItems are skipped before the drawer fragment is found.
  public final void showDrawerItems() {
    if (navigationFragment != null) {
      navigationFragment.showRateWidget();
    }
  }

  public final void hideDrawerItems() {
    if (navigationFragment != null) {
      navigationFragment.hideRateWidget();
    }
  }

  // Called on every resume to reload the recharge fragment's favourites, with a lazy lookup first.
  private synchronized void refreshDetail() {
    if (rechargeFragment == null) {
      rechargeFragment = (RechargeDetailFragment) getSupportFragmentManager()
        .findFragmentById(R.id.recharge_fragment);
    }
    rechargeFragment.refreshFavourites();

  }

  // Returns the launch intent's data URI as text, or "" when there is no intent or no data.
  private String getIntentData() {
    Intent intent = getIntent();

    if (intent != null && intent.getData() != null) {
      return intent.getData().toString();
    }

    return "";
  }

  // Hides the soft keyboard only when a view has focus, the same way onBackStackChanged does.
  private void hideKeyboard() {
    if (getCurrentFocus() != null) {
      InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
        .getWindowToken(), 0);
    }
  }

  // Runs on the background thread only to list share apps. shareApps is replaced on the main
  // thread in onPostExecute.
  private final class LabelLoadTask extends AsyncTask {

    /**
     * Runs on the background thread through doInBackground.
     */
    private List<String> loadLabels() {
      return AppUtils.getInstalledShareApps(HomeActivity.this);
    }

    /**
     * AsyncTask's onPostExecute is called first and then the field is replaced.
     */
    private void setShareApps(List<String> shareApps) {
      super.onPostExecute(shareApps);
      HomeActivity.this.shareApps = shareApps;
      // Started here, not in onCreate, because loadDrawables reads shareApps and needs the list
      // this task just set.
      new DrawableLoadTask().execute();
    }

    @Override
    protected final Object doInBackground(Object... params) {
      return loadLabels();
    }

    @Override
    protected final void onPostExecute(Object o) {
      // The raw AsyncTask hands back Object, so the result is cast to the list that loadLabels
      // returned.
      setShareApps((List<String>) o);

    }
  }

  // Icons are looked up for the labels set by LabelLoadTask. shareAppIcons is replaced on the main
  // thread when loading ends.
  private final class DrawableLoadTask extends AsyncTask {

    /**
     * Reads the shareApps field when the background work runs, which is after LabelLoadTask has
     * set it.
     */
    private List<Drawable> loadDrawables() {
      return AppUtils.getAppIcons(HomeActivity.this, shareApps);
    }

    private void setShareAppIcons(List<Drawable> shareAppIcons) {
      HomeActivity.this.shareAppIcons = shareAppIcons;
      super.onPostExecute(shareAppIcons);
    }

    @Override
    protected final Object doInBackground(Object... params) {
      return loadDrawables();
    }

    @Override
    protected final void onPostExecute(Object o) {
      // Runs on the main thread, so the swapped list is visible to UI code that reads
      // shareAppIcons.
      setShareAppIcons((List<Drawable>) o);
    }
  }

}
