/*
 * Shows a floating panel of up to three buttons on top of an Activity's content view, animates it
 * between two MotionLayout states and passes button taps to a caller-supplied Listener. One shared
 * instance holds the Activity, the inflated view and the Handler, so init must run before show,
 * setFloatViewPosition or the dp conversions can do their work. show posts message 66, which moves
 * the layout to floating_ball_end. Once that transition completes, a message is queued for 3
 * seconds later to return to floating_ball_start. A tap is forwarded only while the end state is
 * current, and it sends the layout back to the start state at once.
 */
package com.elvilia.afloat;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;

public class FloatBtn implements View.OnClickListener {
    /**
     * Single shared instance, created on the first getInstance call and reused by every later
     * caller.
     */
    private static FloatBtn floatBtn;
    String TAG = "FloatBtn";

    private FloatBtn(){};
    public static FloatBtn getInstance(){
        if (floatBtn == null) floatBtn = new FloatBtn();
        return floatBtn;
    }
    private MotionLayout motionLayout;
    private View floatView;
    /**
     * Id of the last completed transition state; onClick compares it with floating_ball_end to
     * decide whether a tap counts.
     */
    private int currentAni = 0;
    private boolean initEnd = false;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * first creates the instance. A what of 66 moves the layout to floating_ball_end, and any
     * other what moves it back to floating_ball_start. Every delay in this class goes through this
     * Handler, so removeCallbacksAndMessages(null) cancels every pending transition.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 66) {
                motionLayout.transitionToState(R.id.floating_ball_end);
            } else {
                motionLayout.transitionToState(R.id.floating_ball_start);
            }
        }
    };
    private Activity mActivity;
    /**
     * setPos and posNew keep a position requested before init, so that init can apply it once the
     * view exists.
     */
    private boolean setPos = false;
    private float posNew = 0.0f;
    /**
     * 范围是0-1 之间，乘以2后限制在0-2
     * */
    public void setFloatViewPosition(float position){
        Log.i(TAG, "setFloatViewPosition "+position);
        posNew = position;
        // Before init there is no Activity to measure and no layout to move, so only the value is
        // kept; init replays it later.
        if (mActivity == null || motionLayout == null) {
            Log.i(TAG, "setFloatViewPosition2 ");
            setPos = true;
            return;
        }
        Log.i(TAG, "setFloatViewPosition1 ");
        // The 0..1 input is doubled, clamped to 0..2 and halved again in setY, so the net result
        // is y = screenHeight * clamp(position, 0, 1). For example, 0.25 on a screen 1920 pixels
        // high becomes 0.5, and setY gets 1920 * 0.5 / 2 = 480.
        position = position * 2;
        WindowManager windowManager = mActivity.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int x = point.x;
        int y = point.y;
        Log.i(TAG, "x = " + x +",y = "+y);
        if (position > 2) {
            position = 2;
        } else if(position < 0){
            position = 0;
        }
        // setY 取像素：position 在 0-2 之间，取屏幕高度的 position/2
        motionLayout.setY(y * position / 2);
    }
    /**
     * Needs init to have set mActivity. Adding 0.5 before the int cast rounds to the nearest
     * value: at density 3, 10 dp gives 30.5, which becomes 30.
     */
    public int Dp2Px(float dpVal){
        // 获取当前手机的像素密度（1个dp对应几个px）
        float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpVal * scale + 0.5f); // 四舍五入取整
    }
    /**
     * Uses the same rounding in the other direction: 100 px at density 3 is 33.33, plus 0.5 gives
     * 33.83, which casts to 33.
     */
    public int Px2Dp(float pxVal){
        // 获取当前手机的像素密度（1个dp对应几个px）
        float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (pxVal / scale + 0.5f); // 四舍五入取整
    }
    public void init(Activity activity,boolean moreGame, boolean yinsi, boolean kefu, Listener listener){
        // 同一个 Activity 只添加一次；Activity 重建后添加到新的 Activity 上
        if (initEnd && activity == mActivity) {
            return;
        }
        initEnd = true;
        mActivity = activity;
        mListener = listener;
        // 添加View
        FrameLayout decorView = activity.getWindow().getDecorView().findViewById(android.R.id.content);    //内容界面的 FrameLayout
        // Inflated without a parent so that the next line can add it to the content FrameLayout.
        floatView = LayoutInflater.from(activity).inflate(R.layout.floating_ball_layout, null,false);
        decorView.addView(floatView);
        motionLayout = floatView.findViewById(R.id.motionLayout);
        View btnMoreGame = floatView.findViewById(R.id.btnMoreGame);
        // Each button always gets this object as its click listener; the flags only choose between
        // VISIBLE and GONE.
        btnMoreGame.setOnClickListener(this);
        if (moreGame)
        btnMoreGame.setVisibility(View.VISIBLE);
        else
            btnMoreGame.setVisibility(View.GONE);
        View btnKeFu = floatView.findViewById(R.id.btnKeFu);
        btnKeFu.setOnClickListener(this);
        if (kefu)
        btnKeFu.setVisibility(View.VISIBLE);
        else
            btnKeFu.setVisibility(View.GONE);
        View btnYinSi = floatView.findViewById(R.id.btnYinSi);
        btnYinSi.setOnClickListener(this);
        if (yinsi)
            btnYinSi.setVisibility(View.VISIBLE);
        else
            btnYinSi.setVisibility(View.GONE);
        // 监听动画执行结果，并做逻辑处理
        motionLayout.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
                // 此方法将在动画开始时回调
                fullScreen();
                Log.e("motionLayout", "onTransitionStarted" + startId + "....." + endId);
                Log.e("motionLayout", "onTransitionStarted" + R.id.floating_ball_start);
                // A transition that leaves the start state clears every pending delayed message,
                // so a queued one cannot start another transition while this one runs.
                if (startId == R.id.floating_ball_start) {
                    Log.e("motionLayout", "onTransitionStarted floating_ball_start");
                    mHandler.removeCallbacksAndMessages(null);
                } else if (startId == R.id.floating_ball_end) {
                    Log.e("motionLayout", "onTransitionStarted floating_ball_end");
                }
            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float v) {
                // 此方法将在动画过程中持续回调，v∈[0,1]
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int ID) {
                // 此方法将在动画完成时回调
                Log.e("motionLayout", "onTransitionCompleted:"+ ID);
                currentAni = ID;
                if (ID == R.id.floating_ball_end) {
                    // After reaching the end state the panel stays there for 3000 ms, and then
                    // message 1 sends it back to the start state.
                    mHandler.sendEmptyMessageDelayed(1, 3000);
                }
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerID, boolean positive, float progress) {
                // 此方法回调也是在过程中持续的
            }
        });
        // Applies a position set before init; otherwise it puts the panel's top edge at half the
        // screen height.
        if (setPos) {
            setFloatViewPosition(posNew);
        } else {
            setFloatViewPosition(0.5f);
        }
    }
    /**
     * Called each time a transition starts. From API 28 the window may extend into short-edge
     * cutouts. From API 19 the status and navigation bars are hidden in sticky immersive mode,
     * while API 12 to 18 hide only the status bar.
     */
    void fullScreen(){
        if (mActivity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){//9.0
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode=WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                mActivity.getWindow().setAttributes(lp);
            }
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT <19) { //lower api
                View v = mActivity.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                int flag = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
                mActivity.getWindow().getDecorView().setSystemUiVisibility(flag);
            }
        }
    }
    public void show(){
        if(motionLayout!=null) {
            Log.e(TAG, "is not nulllllll");
            // Does nothing before init; otherwise the panel moves to the end state after 1500 ms.
            mHandler.sendEmptyMessageDelayed(66, 1500);
        }else{
            Log.e(TAG,"is nullllll");
        }
    }
    @Override
    public void onClick(View view) {
        // Taps are ignored unless the last completed state is floating_ball_end.
        if (currentAni == R.id.floating_ball_end) {
            if (view.getId() == R.id.btnMoreGame) {
                Log.e(TAG,"btnMoregame");
                if (mListener != null) {
                    mListener.onClickMoreGame();
                }
            } else if (view.getId() == R.id.btnKeFu) {
                Log.e(TAG,"btnKeFu");
                if (mListener != null) {
                    mListener.onClickKeFu();
                }
            }else if (view.getId() == R.id.btnYinSi) {
                Log.e(TAG,"btnYinSi");
                if (mListener != null) {
                    mListener.onClickYinSi();
                }
            }
            // 点击内部View，取消 Handler 延时
            mHandler.removeCallbacksAndMessages(null);
            // 启动新的 Handler 延时
            mHandler.sendEmptyMessage(1);
        }else{
            Log.e(TAG,"没展开不能点击");
        }
    }
    private FloatBtn.Listener mListener;

    /**
     * Called from onClick only while the panel is in the end state, and only when init was given a
     * non-null listener.
     */
    public interface Listener{
        //更多游戏
        void onClickMoreGame();
        //客服
        void onClickKeFu();
        //隐私
        void onClickYinSi();
    }
}
