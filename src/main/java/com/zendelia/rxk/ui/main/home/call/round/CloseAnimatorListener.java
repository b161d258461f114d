package com.zendelia.rxk.ui.main.home.call.round;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.view.View;

import event.EventMessage;
import org.greenrobot.eventbus.EventBus;

class CloseAnimatorListener extends AnimatorListenerAdapter {

    final CloseAnimationRunnable runnable;

    CloseAnimatorListener(CloseAnimationRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        Intent intent = runnable.owner.activity.getIntent();
         // The jump event is posted only when the launching intent asked for it, and before
         // finishing.
         if (intent.getBooleanExtra("toTaskPage", false)) {
            EventMessage eventMessage = new EventMessage();
            eventMessage.setEvent("EVENT_JUMP_ROUND_DETAIL");
            EventBus.getDefault().post(eventMessage);
        }
        // Hidden before finish so the collapsed outline is not left showing.
        runnable.owner.targetView.setVisibility(View.INVISIBLE);
        runnable.owner.activity.finish();
        // Zero resources suppress the exit transition, so the collapse is the only visible
        // animation.
        runnable.owner.activity.overridePendingTransition(0, 0);

    }
}
