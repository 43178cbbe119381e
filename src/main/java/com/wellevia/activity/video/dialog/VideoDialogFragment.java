/*
 * Plays one url full screen in a borderless dialog. newInstance stores the url in the arguments,
 * and onCreate reads it back and sets up DisplayManager. onCreateView sizes the window to the
 * screen and wraps a new player in a full-size RelativeLayout, and onActivityCreated then starts
 * playback. The dialog is built with no title and with immersive flags: on N and later in
 * onCreateDialog, on older versions from onCreateView on the default dialog. The player is
 * released by closeDialog, which the player's close control calls, or by onDestroy.
 */
package com.wellevia.activity.video.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.manager.DisplayManager;
import com.wellevia.activity.player.PlayerManager;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.VodControlListener;
import com.wellevia.activity.utils.Logger;

/**
 * Dialog 全屏视频播放
 */
public class VideoDialogFragment extends DialogFragment {

  /**
   * Created in onCreateView; set to null once released, so it is not released twice.
   */
  private WMVodPlayer player;
  private String url;

  /**
   * The url travels in the arguments, where onCreate reads it back.
   */
  public static VideoDialogFragment newInstance(String url) {
    VideoDialogFragment dialogFragment = new VideoDialogFragment();

    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    dialogFragment.setArguments(bundle);

    return dialogFragment;
  }

  /**
   * False when the dialog does not exist yet or no longer exists.
   */
  public boolean isShowing() {
    Dialog dialog = getDialog();
    if (dialog != null) {
      return dialog.isShowing();
    }
    return false;
  }

  /**
   * Releases the player before dismissing; dismissAllowingStateLoss still works after the activity
   * has saved its state.
   */
  public void closeDialog() {
    if (player != null) {
      player.release();
      player = null;
    }
    dismissAllowingStateLoss();
  }

  @Override public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Runs after onCreateView, so player is already set. A null url only shows a toast and nothing
    // plays. Title and resolution are fixed strings, and no list of sources is given.
    if (url != null) {
      // start playing web video via player
      PlayerManager.getInstance().playVideo(player, url, "标题", "默认", null);
    } else {
      Toast.makeText(getActivity(), "url地址不合法", Toast.LENGTH_SHORT).show();
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_FRAME, -1);

    // getArguments is non-null only when the fragment came from newInstance.
    url = getArguments().getString("url");
    // Must run before onCreateView, which reads the screen size from DisplayManager.
    DisplayManager.getInstance().init(this.getActivity());
  }

  /**
   * On N and later the no-title immersive dialog is built here; older versions use the default
   * dialog and adjust it in onCreateView.
   */
  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
      return super.onCreateDialog(savedInstanceState);
    }else {
      return createDialog(savedInstanceState);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // On P and later the status bar is translucent and content may extend into the display cutout
    // along the short edges.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      getDialog().getWindow().setAttributes(lp);
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
      createDialog(savedInstanceState);
    }
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams windowManager = window.getAttributes();
    // The window takes the full screen size known to DisplayManager.
    windowManager.width = DisplayManager.getInstance().getScreenWidth();
    windowManager.height = DisplayManager.getInstance().getScreenHeight();
    window.setAttributes(windowManager);

    Logger.d("wp_", "window 1 = " + window + ", id = " + window.getContext());

    player = PlayerManager.getInstance().createPlayer(this.getActivity());
    player.setWindow(window);
    // The player's close control closes the whole dialog.
    player.setVodCloseClickListener(new VodControlListener() {
      @Override public void onVisibilityChanged(boolean isShow) { }

      @Override public void onDismiss() {
        VideoDialogFragment.this.closeDialog();
      }
    });

    RelativeLayout.LayoutParams lp =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    RelativeLayout layout = new RelativeLayout(this.getActivity());
    layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    layout.addView(player, lp);


    return layout;
  }

  /**
   * Above M it builds a new dialog; at M and below it adjusts the one already created.
   * requestFeature has to run before content is added to the window, so this runs before the view
   * is returned.
   */
  @TargetApi(24)
  private Dialog createDialog(Bundle savedInstanceState) {
    Dialog dialog = null;
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
      dialog = super.onCreateDialog(savedInstanceState);
    }else {
      dialog = getDialog();
    }

    if (dialog == null) {
      return null;
    }

    Window window = dialog.getWindow();
    if (window != null) {
      window.requestFeature(Window.FEATURE_NO_TITLE);
    }

    if (Build.VERSION.SDK_INT >= 19 && window != null) {
      View decorView = window.getDecorView();
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
      decorView.setOnSystemUiVisibilityChangeListener(
          new View.OnSystemUiVisibilityChangeListener() {
            @Override public void onSystemUiVisibilityChange(int visibility) {
              // When the system shows the bars and the fullscreen flag drops, the same flags are
              // set again to hide them.
              if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
              }
            }
          });
    }
    // Back or a touch outside dismisses the dialog without closeDialog.
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);

    return dialog;
  }

  /**
   * Releases the player when the dialog went away without closeDialog, as after back or an outside
   * touch.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (player != null) {
      player.release();
      player = null;
    }
  }
}
