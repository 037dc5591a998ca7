/*
 * Fetches the device OAID through MdidSdkHelper. getDeviceIds starts that library with this object
 * as its IIdentifierListener, sets GlobalConfig's OAID-support flag from the returned result code,
 * and returns the code. The OAID itself arrives later through OnSupport, which passes it to the
 * AppIdsUpdater given at construction.
 */
package c.l.ad.m.b.helper;

import android.content.Context;
import android.util.Log;

import c.l.ad.m.b.configs.GlobalConfig;
import c.l.ad.m.b.utils.L;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class AdMsaHelper implements IIdentifierListener {

    private AppIdsUpdater _listener;
    private static final String TAG = "AdMsaHelper";



    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    public AdMsaHelper(AppIdsUpdater listener) {
        _listener = listener;
    }

    /**
     *獲取OAID，返回SDK初始化結果碼
     */
    public int getDeviceIds(Context context) {
        // The elapsed time around InitSdk is only logged; it does not affect the result.
        long  time1 = System.currentTimeMillis();
        int npres = CallFromReflect(context);
        long time2 = System.currentTimeMillis();
        long offset = time2-time1;
        L.e("AdMsaHelper return value: " + String.valueOf(npres)+"   offset="+offset);
        // Only 1008614 marks OAID as supported, while the other four listed codes clear the flag.
        // Any other value, including the 0 returned when InitSdk throws, leaves GlobalConfig as it
        // was.
        if (npres == 1008612) {
            GlobalConfig.setIsSupportOaid(false);
            L.e("AdMsaHelper不支持的设备 npres="+npres);
        } else if (npres == 1008613) {
            GlobalConfig.setIsSupportOaid(false);
            L.e("AdMsaHelper加载配置文件出错 npres="+npres);
        } else if (npres == 1008611) {
            GlobalConfig.setIsSupportOaid(false);
            L.e("AdMsaHelper不支持的设备厂商 npres="+npres);
        } else if (npres == 1008614) {
            GlobalConfig.setIsSupportOaid(true);
            L.e("AdMsaHelper获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程 npres="+npres);
        } else if (npres == 1008615) {
            GlobalConfig.setIsSupportOaid(false);
            L.e("AdMsaHelper反射调用出错 npres="+npres);
        }
        return npres;
    }



    //通过MdidSdkHelper初始化获取oaid
    private int CallFromReflect(Context context) {
        // Any exception from the library is caught and turned into 0, so getDeviceIds never throws
        // from here.
        try {
            return MdidSdkHelper.InitSdk(context, true, this);
        } catch (Exception e) {
            L.e( "CallFromReflect e: "+e);
        }
        return 0;
    }

    //直接调用MdidSdk初始化
    private int DirectCall(Context context) {
        // Same contract as CallFromReflect, but goes through an MdidSdk instance and logs with
        // Log.d.
        try {
            MdidSdk sdk = new MdidSdk();
            return sdk.InitSdk(context, this);
        } catch (Exception e) {
            Log.d(TAG, "DirectCall e: " + e);
        }
        return 0;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // With a null supplier the callback returns early and the updater is never notified for
        // this call.
        if (_supplier == null) {
            L.e( "AdMsaHelper _supplier is null ");
            return;
        }
        try {
            String oaid = _supplier.getOAID();
            L.e("AdMsaHelper isSupport "+isSupport);
            L.e("AdMsaHelper oaid "+oaid);
            // The supplier is shut down after the OAID has been read and before the listener runs,
            // so it is not used afterwards. Exceptions in this block are logged and not passed on.
            _supplier.shutDown();
            if (_listener!=null)
            _listener.OnIdsAvalid(oaid);
        } catch (Exception e) {
            Log.d(TAG, "OnSupport e: " + e);
        }
    }
}
