/*
 * Shows an emotion panel in a full-screen, immersive dialog fragment. The emotion list travels in
 * the arguments bundle from newInstance2 to onCreate. onCreateView then inflates the layout, wires
 * the EmotionPanel to the listener and to this dialog's dismiss, and fills it. onStart sizes and
 * places the window, shifting it past a notch in landscape. The panel's attached flag follows the
 * fragment lifecycle: set in onAttach, cleared in onDestroyView and onDetach.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.wellevia.activity.manager.DisplayManager;
import com.wellevia.activity.panel.view.panel.emotion.EmotionData;
import com.wellevia.activity.panel.view.panel.util.NotchUtils;
import com.wellevia.activity.panel.view.panel.util.ScreenUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.util.List;

/**
 *
 *      显示表情keyboard的dialog
 */
public class EmotionKeyBoardDialog extends DialogFragment {

    /**
     * Read from the arguments in onCreate. newInstance2 never puts this key, so Bundle.getInt
     * returns 0 and the standard showEmotions branch is used.
     */
    private int emotionType = 0;
    /**
     * Created with the fragment and kept for its whole life, so callers can reach it through
     * getPanel before the view exists.
     */
    private EmotionPanel panel = new EmotionPanel();
    private RelativeLayout rootLayout;
    private com.wellevia.activity.panel.view.panel.emotion.EmotionData emotionData;
    private com.wellevia.activity.panel.view.panel.EmotionPanel.PanelListener panelListener;

    /**
     * Static, so it is shared by every dialog instance. Once a notch has been found it stays true
     * and later starts skip detection; a false result is checked again on each start.
     */
    static boolean sHasNotch = false;

    /**
     * From N upward this builds a new dialog through the superclass. Below N it is called from
     * onCreateView and reuses the dialog that already exists. It returns null only if there is no
     * dialog.
     */
    private Dialog createCompatDialog(Bundle savedInstanceState) {
        Dialog dialog;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = getDialog();
        }
        if (dialog == null) {
            return null;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window != null) {
            final View decorView = window.getDecorView();

            // Lays the content out behind the status and navigation bars and hides both. The
            // sticky immersive flag lets a swipe reveal them only for a short time.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);

            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Showing the bars clears the FULLSCREEN bit. For example, a visibility of 0
                    // means the bars are visible, so the full flag set is applied again to return
                    // to immersive mode.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                }
            });
        }

        // Both calls let a tap outside the panel or the back key close the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        return dialog;
    }

    /**
     * Wraps the list in an EmotionData so it can go into the bundle as a Serializable and be
     * restored when the fragment is recreated.
     */
    public static EmotionKeyBoardDialog newInstance2(List<com.wellevia.activity.panel.view.panel.emotion.EmotionItem> emotionList) {
        EmotionKeyBoardDialog emotionKeyboardDialog = new EmotionKeyBoardDialog();
        Bundle bundle = new Bundle();
        com.wellevia.activity.panel.view.panel.emotion.EmotionData d1 = new com.wellevia.activity.panel.view.panel.emotion.EmotionData();
        d1.setEmotionList(emotionList);
        bundle.putSerializable("extra_emotion_list", d1);
        emotionKeyboardDialog.setArguments(bundle);
        return emotionKeyboardDialog;
    }

    public EmotionPanel getPanel() {
        return this.panel;
    }

    public void setPanelListener(com.wellevia.activity.panel.view.panel.EmotionPanel.PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    /**
     * dismissAllowingStateLoss avoids the exception a normal dismiss throws after the host has
     * saved its state. The panel's own dismiss request also ends up here.
     */
    @Override
    public void dismiss() {
        Logger.d("EmotionKeyBoardDialog",  "dismiss");
        dismissAllowingStateLoss();
    }

    /**
     * Either overload may be the one the platform calls, so each marks the panel attached.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        panel.setAttached(true);
        Logger.d("EmotionKeyBoardDialog",  "onAttach activity");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        panel.setAttached(true);
        Logger.d("EmotionKeyBoardDialog", "onAttach context");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is looked up by name at runtime through ResourceUtils, not through a generated
        // R constant.
        setStyle(STYLE_NO_TITLE, ResourceUtils.getStyleId(getActivity(), "MyEmotionDialog"));

        emotionData = (EmotionData) getArguments().getSerializable("extra_emotion_list");
        emotionType = getArguments().getInt("extra_emotion_type");
    }

    /**
     * Below N the default dialog is used here, and the immersive setup is applied afterwards in
     * onCreateView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            return createCompatDialog(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // From API 28, short-edges mode lets the window extend into the display cutout area, and
        // the translucent status flag lets content draw under the status bar.
        if (Build.VERSION.SDK_INT >= 28) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getDialog().getWindow().setAttributes(lp);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            createCompatDialog(savedInstanceState);
        }
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window first gets the full screen size from DisplayManager. onStart then adjusts its
        // position and width for a notch.
        lp.width = DisplayManager.getInstance().getScreenWidth();
        lp.height = DisplayManager.getInstance().getScreenHeight();
        window.setAttributes(lp);
        View panelContainer = View.inflate(getActivity(), ResourceUtils.getLayoutId(this.getActivity(), "wp_act_common_chat_with_titlebar_layout"), null);
        // The listener must be set before initView so the panel has it from the start. The dismiss
        // hook lets the panel close its host dialog.
        this.panel.setPanelListener(this.panelListener);
        this.panel.setOnDismissListener(new EmotionPanel.OnDismissListener() {
            @Override
            public void onDismiss() {
                EmotionKeyBoardDialog.this.dismiss();
            }

        });
        this.panel.initView(panelContainer, getActivity());

        // With no emotion data, the panel is left empty. The type value picks between the standard
        // and the custom emotion display.
        if (this.emotionData != null) {
            if (emotionType == 0) {
                this.panel.showEmotions(getActivity(), this.emotionData.getEmotionList());
            }else {
                this.panel.showCustomEmotions(getActivity(), this.emotionData.getEmotionList());
            }
            
        }
        // A layout parameter of -1 is MATCH_PARENT in both directions. The rule value -1 is
        // RelativeLayout.TRUE, which pins the panel to the top-left corner.
        RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(-1, -1);
        relative.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        relative.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        this.rootLayout = new RelativeLayout(getActivity());
        this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.rootLayout.addView(panelContainer, relative);
        return this.rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        panel.setAttached(false);
        Logger.d("EmotionKeyBoardDialog",  "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        panel.setAttached(false);
        Logger.d("EmotionKeyBoardDialog",  "onDetach");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dim amount of 0.1 darkens the activity behind only slightly. START|TOP gravity makes
        // lp.x an offset from the left edge.
        lp.dimAmount = 0.1f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setGravity(Gravity.START | Gravity.TOP);

        boolean portrait = ScreenUtils.isPortrait(getActivity());
        int width = ScreenUtils.getNotchWidth(getActivity());
        if (!sHasNotch) {
            sHasNotch = NotchUtils.hasNotch(getActivity());
        }
        // 横屏且有刘海时，窗口避开刘海区域
        if (!portrait && sHasNotch) {
            lp.x = width;
        } else {
            lp.x = 0;
        }

        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(0));

        // In portrait, or with no notch, the window fills the screen in both directions.
        if (portrait || !sHasNotch) {
            window.setLayout(-1, -1);
        } else {
            int height = ScreenUtils.getScreenWidth(getActivity().getWindow());
            window.setLayout(height - width, -1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.panel != null) {
            this.panel.onStop();
        }
    }

    /**
     * Hands this fragment to the panel once the view exists, so the panel can act on its host
     * dialog.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.panel != null) {
            this.panel.attachDialog(this);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // 通过反射重置父类的显示状态字段，再用 commitAllowingStateLoss 添加
        try{
            Class claTest = Class.forName(getClass().getSuperclass().getName());
            Object objTest = claTest.getConstructor().newInstance();
            Field field = claTest.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(objTest, false);
            Field field2 = claTest.getDeclaredField("mShownByMe");
            field2.setAccessible(true);
            field2.set(objTest, false);
        }catch (Exception e){
            e.printStackTrace();
        }
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where a plain commit would throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
