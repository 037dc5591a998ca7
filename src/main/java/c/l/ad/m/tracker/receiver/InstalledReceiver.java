/*
 * Receives package broadcasts and, for an install, passes the new package name to the ADX, TT, GDT
 * and SMB reward helpers in that order.
 */
package c.l.ad.m.tracker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import c.l.ad.m.b.utils.L;
import c.l.ad.m.s.adx.ADXRewardHelper;
import c.l.ad.m.s.gdt.GDTRewardHelper;
import c.l.ad.m.s.smb.SMBRewardHelper;
import c.l.ad.m.s.tt.TTRewardHelper;

public class InstalledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        L.e("安装监听回调");
        try {
            //接收广播的类型
            String action = intent.getAction();
            //获取应用的包名
            String packageName = intent.getData().getSchemeSpecificPart();
            //如果接收的广播为安装广播
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // Of the four helpers, only the ADX helper also receives the Context.
                ADXRewardHelper.installFinish(context, packageName);
                TTRewardHelper.installFinish(packageName);
                GDTRewardHelper.installFinish(packageName);
                SMBRewardHelper.installFinish(packageName);
            }
        } catch (Exception e) {

        }
    }
}
