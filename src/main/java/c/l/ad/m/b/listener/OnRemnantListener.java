package c.l.ad.m.b.listener;

import android.app.Activity;

import c.l.ad.m.b.constant.AdConstant;

/**
 * 余量广告回调接口
 */
public interface OnRemnantListener {

    /**
     * 余量回调
     */
    void onRemnant(AdConstant.AdSource source, Activity activity);
}
