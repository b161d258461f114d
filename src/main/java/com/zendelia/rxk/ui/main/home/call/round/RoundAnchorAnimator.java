package com.zendelia.rxk.ui.main.home.call.round;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zendelia.rxk.R;
import com.zendelia.rxk.dialog.float_window.FloatWindowManager;

/**
 * Grows targetView from an anchor rectangle given in the intent up to full size, and shrinks it
 * back on close.
 */
public class RoundAnchorAnimator {

    final View targetView;

    int anchorX, anchorY, anchorWidth, anchorHeight;

    final Activity activity;

    public RoundAnchorAnimator(View targetView, Intent intent, Activity activity) {
        this.targetView = targetView;
        this.activity = activity;
        // All four anchor extras must be present. Otherwise the view is shown with no animation.
        if (intent.hasExtra("EXTRA_ANCHOR_X") && intent.hasExtra("EXTRA_ANCHOR_Y")
                && intent.hasExtra("EXTRA_ANCHOR_WIDTH") && intent.hasExtra("EXTRA_ANCHOR_HEIGHT")){
            targetView.setVisibility(View.VISIBLE);
            anchorX = intent.getIntExtra("EXTRA_ANCHOR_X", 0);
            anchorY = intent.getIntExtra("EXTRA_ANCHOR_Y", 0);
            anchorWidth = intent.getIntExtra("EXTRA_ANCHOR_WIDTH", 0);
            anchorHeight = intent.getIntExtra("EXTRA_ANCHOR_HEIGHT", 0);
            ViewTreeObserver observer = targetView.getViewTreeObserver();
            // Waits for layout because width and height are 0 before it.
            if (observer.isAlive()){
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        startOpenAnimation();
                        // Removed after the first call so later layouts do not restart the
                        // animation.
                        targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }else{
            targetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从锚点向全屏展开动画
     */
    public void startOpenAnimation(){
        try{
            View bar =  activity.findViewById(R.id.statusBarView);
            bar.setAlpha(0.5f);
            // Starts fully transparent until the first frame sets alpha.
            targetView.setAlpha(0f);
            int finalWidth = targetView.getWidth();
            int finalHeight = targetView.getHeight();
            float density = activity.getResources().getDisplayMetrics().density;
            // The corner radius is 16dp, e.g. 48 px at density 3.
            float finalRadius = 16 * density;
            targetView.setClipToOutline(true);
            // Values run from 1 to 0, but frames read getAnimatedFraction, which still goes from 0
            // to 1.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f,0f);
            valueAnimator.addUpdateListener((ValueAnimator animator) ->applyOpenFrame(finalWidth, finalHeight, finalRadius, bar, animator));
            valueAnimator.addListener(new OpenAnimatorListener(this, finalWidth, finalHeight));
            valueAnimator.setDuration(350);
            valueAnimator.start();
            targetView.setVisibility(View.VISIBLE);
        }catch (Exception ex) {

        }
    }

    /**
     * 从全屏展开转为向锚点收缩动画
     */
    public void startCloseAnimation() {
        try{
            // Floating windows are dismissed before the collapse starts.
            FloatWindowManager.dismiss();

            View root = activity.findViewById(R.id.fragment_container);
            View bar = activity.findViewById(R.id.statusBarView);
            bar.setAlpha(0.5f);
            targetView.setAlpha(1.0f);

            // Posted so the collapse measures the view after any pending layout.
            root.post(new CloseAnimationRunnable(this,  bar));
        }catch (Exception ex){

        }
    }

    private void applyOpenFrame(int finalWidth, int finalHeight, float finalRadius, View bar, ValueAnimator animator) {
        try{
            float progress = animator.getAnimatedFraction();
            // Example: an anchor of 200 at progress 0.25 gives an offset of 150, and at progress 1
            // the outline starts at 0.
            float offsetX = anchorX - anchorX * progress;
            float offsetY = anchorY - anchorY * progress;
            float width = anchorWidth + (finalWidth - anchorWidth) * progress;
            float height = anchorHeight + (finalHeight - anchorHeight) * progress;
            RoundOutlineProvider provider = new RoundOutlineProvider(this,offsetX, offsetY, (int) width, (int) height, finalRadius);
            targetView.setOutlineProvider(provider);
            // Below 0.2 progress, alpha stays at 0.2 to keep the small early outline faint.
            if (progress < 0.2){
                targetView.setAlpha(0.2f);
            }else {
                targetView.setAlpha(1f);
            }
            // The status bar fades in from 0 to 0.5.
            bar.setAlpha(progress / 2f);
        }catch (Exception ex){

        }
    }
}
