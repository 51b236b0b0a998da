/*
 * Shows a draggable floating button in a popup window over an activity. A tap either tears the
 * popup down, when a required app package is not installed, or reports the tap to a server and
 * fires a view intent for a fixed URI. One shared instance holds the popup, its views, the host
 * activity and the drag coordinates, so createFloat must run before the show, hide and touch paths
 * have anything to act on. Touches go from onTouch into the drag handler, which moves the popup on
 * each move event and, on release, snaps it to the nearer horizontal edge and swaps its left or
 * right image. destroyLinkFloat dismisses the popup and clears every reference it holds.
 */
package com.bridezo.gamesdk.deeplink.floatlink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.net.service.SystemService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.utils.TwUtils;

public class TwDeeplinkFloat implements ViewTreeObserver.OnPreDrawListener, View.OnTouchListener, View.OnClickListener {

    /**
     * Created on the first getInstance call and never reset by the shown code, so every caller
     * shares the same drag and view state.
     */
    private static TwDeeplinkFloat mInstance;

    private Activity mActivity;

    private String TAG;

    /**
     * Edge the button last snapped to; switchFloatImg picks the left or right drawable from it.
     */
    private String mPosition = POSITION_LEFT;//初始悬浮位置

    /**
     * Raw screen coordinates of the latest ACTION_DOWN, used both as the drag origin and to tell a
     * tap from a drag on release.
     */
    private int lastX;
    private int lastY;
    /**
     * Popup offset computed on the latest move event; dy becomes the resting vertical offset on
     * release.
     */
    private int dx;
    private int dy;
    private PopupWindow mFirstPop;
    /**
     * Resting popup offsets that each drag delta is added to; after a snap mScreenX is either 0 or
     * the screen width.
     */
    private int mScreenX;
    private int mScreenY;
    /**
     * Button size captured in onPreDraw before each draw pass.
     */
    private int mFloatView_width;
    private int mFloatView_height;

    private int mScreenWidth;

    private int mScreenHeight;
    private static final String POSITION_RIGHT = "right";
    private static final String POSITION_LEFT = "left";
    /**
     * Parsed as the data URI of the intent started on a tap.
     */
    private String mStrUri = "qqnews://article_9528?act=restore&from=eltator";

    private RelativeLayout mFloatLayout;
    private ImageButton mFloatView;

    /**
     * While set, createFloat does nothing; hideLinkFloat clears it and showLinkFloat sets it
     * again.
     */
    private boolean mbFloatShow;

    /**
     * Set when destroyLinkFloat dismisses a showing popup; blocks showLinkFloat until createFloat
     * clears it.
     */
    private boolean mbShowFloatEnd;


    private TwDeeplinkFloat(){
        mbFloatShow = false;
        mbShowFloatEnd = false;
    }

    public static TwDeeplinkFloat getInstance(){
        if(mInstance == null){
            mInstance = new TwDeeplinkFloat();
        }
        return mInstance;
    }

    /**
     * A stale popup is dismissed before a new one is built, and the screen size is read before the
     * layout so a later release can pick an edge.
     */
    public void createFloat(Activity activity){
        if(!mbFloatShow){
            if (mFirstPop != null) {
                mFirstPop.dismiss();
            }
            mbShowFloatEnd = false;
            mActivity = activity;
            TAG = getClass().getSimpleName();
            initMeasure();
            initLayout();
        }
    }

    private void initMeasure() {
        mScreenWidth = (int) TwUtils.getScreenWidth(mActivity);
        mScreenHeight = (int) TwUtils.getScreenHeight(mActivity);
    }

    private void initLayout(){
        // Marked shown before the views exist, so a second createFloat call cannot build a second
        // popup.
        mbFloatShow = true;

        LayoutInflater inflater =(LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the PopupWindow supplies the window and the WRAP_CONTENT
        // size.
        mFloatLayout = (RelativeLayout)inflater.inflate(TwUtils.addRInfo("layout", "jyw_deeplink_float"), null, false);

        ViewGroup vg =(ViewGroup) mActivity.getWindow().getDecorView();
        // The decor view's first child only serves as the anchor whose window token showAtLocation
        // needs.
        View view= vg.getChildAt(0);

        mFloatView = (ImageButton) mFloatLayout.findViewById(TwUtils.addRInfo("id", "jyw_deeplink_IB"));
        // Both listeners are set: onTouch returns false for a short tap, which lets the click
        // listener fire.
        mFloatView.setOnTouchListener(this);
        mFloatView.setOnClickListener(this);
        ViewTreeObserver vto_img_floatView = mFloatView.getViewTreeObserver();
        // The pre-draw listener keeps the measured size current and returns true so drawing goes
        // ahead.
        vto_img_floatView.addOnPreDrawListener(this);


        mFirstPop = new PopupWindow(mFloatLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shown with left gravity and offsets 0 and 50; the drag code later moves it with update.
        mFirstPop.showAtLocation(view, Gravity.LEFT, 0, 50);
    }

    @Override
    public void onClick(View v){
        Log.d("nof", "点击了");

        // With the package missing, the float is destroyed for good and no link is fired.
        if(!CommonFunctionUtils.isAppInstalled(mActivity, "com.tencent.news")){
            destroyLinkFloat();
        } else {

            // Reports the tap with agent id, site id and app id before the intent is started.
            SystemService.getInstance().zhtUpdate(com.bridezo.gamesdk.base.CommonFunctionUtils.getAgentId(mActivity),
                    com.bridezo.gamesdk.base.CommonFunctionUtils.getSiteId(mActivity), TwBaseInfo.gAppId);

            // No action or component is set, so the activity is resolved from the URI alone.
            Intent intent = new Intent();
            intent.setData(Uri.parse(mStrUri));
            mActivity.startActivity(intent);
        }
    }

    @Override
    public boolean onTouch(View v,MotionEvent event){
        if (v == mFloatView) {
            return  touchLayoutFloatView(v, event);
        }
        return false;
    }

    /*
    获取到Button的确定宽度，高度，此方法为当一些视图绘制之前调用。
    */
    @Override
    public boolean onPreDraw() {
        // Measured sizes are valid here because measuring has finished before the draw.
        mFloatView_width = mFloatView.getMeasuredWidth();
        mFloatView_height = mFloatView.getMeasuredHeight();
        return  true;
    }

    /*
        触摸移动View
    */
    private boolean touchLayoutFloatView(View v, MotionEvent event){
        // Stays false for ACTION_DOWN and ACTION_MOVE so the button still sees the gesture.
        boolean bEventHandled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case  MotionEvent.ACTION_MOVE:
                // The finger's offset from the down point is added to the resting offset; e.g.
                // down at raw x 100, mScreenX 0, move to 160 gives dx 60.
                dx = (int) event.getRawX() - lastX + mScreenX;
                dy = (int) event.getRawY() - lastY + mScreenY;

                // Passing -1 for width and height keeps the popup's current size.
                mFirstPop.update(dx, dy, -1, -1);
                break;
            case MotionEvent.ACTION_UP:
                // Only the vertical offset is kept; the horizontal one is replaced by the edge
                // snap.
                mScreenY = dy;
                floatViewWhereToGo(v, event);
                // Under 5 pixels on both axes counts as a tap, e.g. down at (100,200) and up at
                // (103,198); returning false lets the click fire, while a larger move is consumed
                // as a drag so no click follows.
                if (Math.abs((int) event.getRawX() - lastX) < 5  && Math.abs((int) event.getRawY() - lastY) < 5) {
                    bEventHandled = false;
                } else {
                    bEventHandled = true;
                }
        }
        return bEventHandled;
    }


    /*
        根据Button的位置，决定悬浮View的落脚点
    */
    private void floatViewWhereToGo(View v, MotionEvent event) {
        int[] v_XY = new int[2];
        v.getLocationOnScreen(v_XY);
        // Halving by shift: a 1080-pixel-wide screen gives 540, so a button at x 300 snaps left
        // and one at x 700 snaps right.
        if (v_XY[0] < (mScreenWidth >> 1)) {
            mScreenX = 0;
            mPosition = POSITION_LEFT;
            // A negative x pushes the popup against the left edge.
            mFirstPop.update(-(int)event.getRawX(), mScreenY, -1, -1);
        } else {
            mPosition = POSITION_RIGHT;
            mScreenX = mScreenWidth;
            // An x equal to the screen width pushes the popup against the right edge.
            mFirstPop.update(mScreenWidth, mScreenY, -1, -1);
        }

        switchFloatImg(mPosition);
    }


    /*
        根据方向选择不同的图标
     */
    private void switchFloatImg(String strDirection){
        // Left image is the default; only the right position replaces it.
        int nImgIndex = TwUtils.addRInfo("drawable", "jyw_deeplink_left");
        if(strDirection.equals(POSITION_RIGHT)){
            nImgIndex = TwUtils.addRInfo("drawable", "jyw_deeplink_right");
        }
        Resources resources = mActivity.getResources();
        Drawable drawable = resources.getDrawable(nImgIndex);
        mFloatView.setBackground(drawable);
    }


    /*
    * 显示浮动悬浮窗
    * */
    public void showLinkFloat(){
        // After a destroy this returns at once, even if views were left behind.
        if(mbShowFloatEnd)    return;

        if(mFloatView != null){
            mFloatView.setVisibility(View.VISIBLE);

            mbFloatShow = true;
        }
    }


    /*
    * 隐藏当前浮动悬浮窗
    * */
    public void hideLinkFloat(){
        if(mFloatView != null){
            // INVISIBLE keeps the button's space, so the popup keeps its size and spot.
            mFloatView.setVisibility(View.INVISIBLE);

            mbFloatShow = false;
        }
    }


    /*
    * 注销当前浮动悬浮窗
    * */
    public void destroyLinkFloat(){
        // The shown and ended flags change only when the popup was actually showing.
        if(mFirstPop != null && mFirstPop.isShowing()){
            mFirstPop.dismiss();

            mbFloatShow = false;
            mbShowFloatEnd = true;
        }
        // Drag state is zeroed so a float created later starts from offset 0.
        lastX = 0;
        lastY = 0;

        dx = 0;
        dy = 0;

        mScreenX = 0;
        mScreenY = 0;
        // References are dropped, so show and hide become no-ops until createFloat runs again.
        mActivity = null;
        mFirstPop = null;
        mFloatLayout = null;
        mFloatView = null;
    }

}
