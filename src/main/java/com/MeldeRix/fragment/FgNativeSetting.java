/*
 * Builds a settings screen whose three toggles and two option rows load their state from shared
 * preferences and from an AlertOption stored in a file. The root view is inflated once, cached in
 * the fragment and reused by later onCreateView calls. Each toggle change is saved at once: the
 * two alert toggles rewrite the shared options object to the file, one of them also sending a
 * client push flag on a background thread, while the scale toggle writes a preference. Clicks open
 * the host's sliding menu, a PTZ picker dialog, or a confirmation that starts an alarm-cancelling
 * thread and reports the result in a toast.
 */
package com.MeldeRix.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.MeldeRix.AppMain;
import com.MeldeRix.entity.AlertOption;
import com.MeldeRix.entity.Show;
import com.MeldeRix.entity.UserInfo;
import com.MeldeRix.ui.component.PtzPickerDialog;
import com.MeldeRix.utils.CancelAlarmPushThread;
import com.MeldeRix.utils.SharedPrefsUtil;
import com.MeldeRix.utils.Utils;
import com.Player.Core.PlayerClient;
import com.slidingmenu.lib.SlidingMenu;

import kr.co.com.MeldeRix.R;

// Settings page; the screen scale toggle stores 1 when checked, 0 otherwise
public class FgNativeSetting extends Fragment {
  private static final String SETTING_PATH = "/sdcard/NewUMEye/setting.dat";
  public static final String SCREEN_SCALE = "screen_scale";
  private Button backbtn;
  private FragmentActivity con;
  private View view;
  private SlidingMenu sm;
  private ToggleButton cbWurao, tgScale, cbVoice;
  AlertOption options;
  SharedPreferences.Editor editor;
  TextView tvPtz;
  PtzPickerDialog ppd;
  /**
   * Default used only when no "progresslength" preference has been stored yet.
   */
  private int progresslength = 4;
  private AppMain appMain;

  public int screenScale = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    // The activity and application are captured before super.onCreate so initeView, which runs
    // later from onCreateView, can use both.
    con = getActivity();
    appMain = (AppMain) con.getApplicationContext();
    super.onCreate(savedInstanceState);

    Log.i("slide", "JobFragment--onCreate");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (view == null) {
      initeView(inflater, container);
    }
    // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
    ViewGroup parent = (ViewGroup) view.getParent();
    if (parent != null) {
      parent.removeView(view);
      Log.i("slide", "JobFragment-removeView");
    }

    return view;
  }


  protected void initeView(LayoutInflater inflater, ViewGroup container) {
    view = inflater.inflate(R.layout.ac_native_setting, container, false);
    // Each stored value falls back to the field's current value, so a first launch gets 4 for the
    // PTZ length and 0 for the screen scale.
    progresslength = SharedPrefsUtil.getValue(con, "progresslength", progresslength);
    // options is read without a null check before initView dereferences it, so the file read must
    // yield an object here.
    options = Utils.readAlertOption(SETTING_PATH);
    screenScale = SharedPrefsUtil.getValue(con, SCREEN_SCALE, screenScale);

    initView();

  }

  public void initView() {

    OnClick onclick = new OnClick();
    backbtn = view.findViewById(R.id.back_btn);
    backbtn.setBackgroundResource(R.drawable.playview_menu);
    cbWurao = view.findViewById(R.id.cbwurao);
    tgScale = view.findViewById(R.id.tg_scale_screen);
    cbVoice = view.findViewById(R.id.cbvoice);
    tvPtz = view.findViewById(R.id.tv_ptz);
    // 去除ptz布局
    view.findViewById(R.id.layout_ptz).setVisibility(View.GONE);
    view.findViewById(R.id.layout_ptz).setOnClickListener(onclick);
    view.findViewById(R.id.layout_cancel_all_alarm).setVisibility(View.GONE);
    view.findViewById(R.id.layout_cancel_all_alarm).setOnClickListener(onclick);
    backbtn.setOnClickListener(onclick);
    tvPtz.setText(progresslength + "");
    UserInfo u = appMain.getUserInfo();
    // With no user info the alarm setting row stays visible; it is hidden only when the user is in
    // local mode.
    if (u != null) {
      if (u.isLocalMode())
      {
        view.findViewById(R.id.layout_alarm_setting).setVisibility(View.GONE);
      }
    }
    if(1 == options.ckwurao)
    {
      cbWurao.setChecked(true);
    }
    else
    {
      cbWurao.setChecked(false);
    }
    if(1 == options.ckVioce)
    {
      cbVoice.setChecked(true);
    }
    else
    {
      cbVoice.setChecked(false);
    }

    // Only a stored 1 checks the toggle; 0 or any other value leaves it off.
    tgScale.setChecked(screenScale == 1);

    // Listeners are attached only after the initial setChecked calls, so loading the saved state
    // does not fire them and rewrite the same values.
    cbWurao.setOnCheckedChangeListener(new Listener());
    cbVoice.setOnCheckedChangeListener(new Listener());
    tgScale.setOnCheckedChangeListener(new Listener());

  }


  class Listener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

      if (buttonView.getId() == R.id.cbwurao) {
        // The flag is inverted: checking this toggle sends false to SetClientPush and unchecking
        // sends true, and the thread runs alongside the file write below.
        new SetClientPushThread(!isChecked).start();

        if (isChecked == true) {
          options.ckwurao = 1;
        } else {
          options.ckwurao = 0;
        }

        // The whole options object is rewritten, so the voice setting held in memory is saved
        // along with this one.
        Utils.writeAlertOption(options, SETTING_PATH);

      } else if (buttonView.getId() == R.id.cbvoice) {

        if (isChecked == true) {
          options.ckVioce = 1;
        } else {
          options.ckVioce = 0;
        }

        Utils.writeAlertOption(options, SETTING_PATH);
      } else if (buttonView.getId() == R.id.tg_scale_screen) {
        SharedPrefsUtil.putValue(con, SCREEN_SCALE, isChecked ? 1 : 0);
      }


    }
  }


  /**
   * Runs SetClientPush off the UI thread; when the application has no player client the call is
   * skipped and nothing is sent.
   */
  class SetClientPushThread extends Thread {

    boolean bIfReciveMessage;

    public SetClientPushThread(boolean bIfReciveMessage) {
      super();
      this.bIfReciveMessage = bIfReciveMessage;
    }

    public boolean isbIfReciveMessage() {
      return bIfReciveMessage;
    }

    public void setbIfReciveMessage(boolean bIfReciveMessage) {
      this.bIfReciveMessage = bIfReciveMessage;
    }

    @Override
    public void run() {

      PlayerClient playerClient = appMain.getPlayerclient();

      if (playerClient != null) {
        playerClient.SetClientPush(bIfReciveMessage);
      }

      super.run();
    }

  }

  public class OnClick implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.back_btn:
          // sm stays null until the host calls setSm, and the back button does nothing before
          // then.
          if (sm != null)
          {
            sm.showMenu();
          }
          break;
        case R.id.layout_ptz:
          // The picker is built once and reused, so its listener and title come from the first
          // click.
          if (ppd == null) {
            ppd =
                new PtzPickerDialog(con, R.style.MMTheme_DataSheet, getString(R.string.native_ptz),
                    progresslength, new PtzPickerDialog.OnPTZSetListener() {
                      @Override
                      public void onPtzSet(int sp) {
                        // The dialog reports a zero-based index, which is stored one higher:
                        // choosing index 3 shows and saves 4.
                        tvPtz.setText((sp + 1) + "");
                        FgNativeSetting.this.progresslength = sp + 1;
                        SharedPrefsUtil.putValue(con, "progresslength", progresslength);
                      }
                    }, 10);
          }

          // Resyncs the reused dialog with the current value before each showing.
          ppd.setPtz(progresslength);
          ppd.show();

          break;
        case R.id.layout_cancel_all_alarm:
          new AlertDialog.Builder(con)
              .setTitle(getResources().getString(R.string.cancel_all_alarm))
              .setMessage(getResources().getString(R.string.cancel_all_alarm_message))
              .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.cancel();
                  // The Handler is created on the UI thread inside the click callback, so its
                  // toasts run there; a result code of 0 means success and any other code means
                  // failure.
                  new CancelAlarmPushThread(con, "", "", null, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                      if (msg.what == 0) {
                        Show.toast(con, R.string.cancel_all_alarm_success);
                      } else {
                        Show.toast(con, R.string.cancel_all_alarm_faild);
                      }
                    }
                  }).setOpcode(CancelAlarmPushThread.CANCEL_ALL).start();

                }
              })
              .setNegativeButton(R.string.negative, null)
              .show();
          break;
      }
    }
  }

  public SlidingMenu getSm() {
    return sm;
  }

  public void setSm(SlidingMenu sm) {
    this.sm = sm;
  }
}
