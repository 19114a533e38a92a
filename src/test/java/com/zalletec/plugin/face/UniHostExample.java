/*
 * Drives the module the way a uni-app page would, under Robolectric. A plain Activity acts as the
 * page, and both instance fields of the module point at one UniSDKInstance for it. Each JS method
 * is then called in turn with a callback that prints its answer. The permission dialog is answered
 * by hand, using exactly the permissions the module last asked for.
 */
package com.zalletec.plugin.face;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The uni-app host's part and no more: a page Activity, the module joined to it, and a page's calls.
 * Run: mvn -B test -Dtest=UniHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UniHostExample {
    @Test
    public void run() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ZalleTecBDFaceModule module = new ZalleTecBDFaceModule();
        module.mWXSDKInstance = module.mUniSDKInstance = new UniSDKInstance(page);

        module.init(JSON.parseObject("{androidLicenseId:'zalletec-face-android',androidLicenseFileName:'idl-license.face-android'}"), answer("init"));
        module.checkRequestPermissions(answer("checkRequestPermissions"));
        // Reads back what the module requested, so the grant array below has one entry per
        // permission.
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        module.onRequestPermissionsResult(99, asked, new int[asked.length]); // the user allows all: PERMISSION_GRANTED is 0
        module.setFaceConfig(JSON.parseObject("{livenessList:['Eye','Mouth'],isLivenessRandom:true,bottomText:'ZalleTec',COLOR_BG:'#F5F5F5'}"), answer("setFaceConfig"));
        module.faceliveness(JSON.parseObject("{livenessList:['HeadLeft'],isEnableSound:false}"), answer("faceliveness"));
        module.recycler(JSON.parseObject("{isEnableSound:true}"), answer("recycler"));
    }

    private static UniJSCallback answer(String method) {
        // Each answer is prefixed with its method name, so the console shows which call it belongs
        // to.
        return data -> System.out.println(method + " -> " + data);
    }
}
