/*
 * Robolectric tests of ZalleTecBDFaceModule as a page sees it. Each test builds a plain Activity
 * as the page and points the module's two instance fields at it. Every callback answer is
 * collected into a list, and the last one is read as a JSON object with code and msg. Screen tests
 * start the face screen from the intent the page recorded, then call its completion or back hook
 * directly.
 */
package com.zalletec.plugin.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.ui.utils.ControlUtils;
import com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZalleTecBDFaceModuleTest {
    /**
     * The permissions the module is expected to check, in the order it asks for missing ones.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Every object passed to a callback, in order of arrival.
     */
    private final List<Object> answers = new ArrayList<>();
    private Activity page;
    private ZalleTecBDFaceModule module;

    @Before
    public void setUp() throws Exception {
        // Starting an Activity not declared in the manifest now fails, so the face screens must be
        // declared to open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        module = new ZalleTecBDFaceModule();
        // Both UniModule fields get the same page instance, so whichever one the module reads
        // gives this Activity.
        module.mWXSDKInstance = module.mUniSDKInstance = new UniSDKInstance(page);
        // mIsInitSuccess is static, so without this reset a test that set it true would leak into
        // the next.
        setInitSuccess(false);
    }

    /** The licence is always refused here; tests of what lies behind it set the module's flag themselves. */
    private static void setInitSuccess(boolean initSuccess) throws Exception {
        // field.set(null, ...) works only while mIsInitSuccess stays a static field; renaming it
        // makes every test fail in setUp.
        Field field = ZalleTecBDFaceModule.class.getDeclaredField("mIsInitSuccess");
        field.setAccessible(true);
        field.set(null, initSuccess);
    }

    private JSONObject lastAnswer() {
        // Throws IndexOutOfBoundsException when no answer came, and ClassCastException when the
        // answer is not a JSONObject.
        return (JSONObject) answers.get(answers.size() - 1);
    }

    private void assertAnswer(int code, String msg) {
        assertEquals(code, lastAnswer().getIntValue("code"));
        assertEquals(msg, lastAnswer().getString("msg"));
    }

    @Test
    public void initAnswersRefusedLicenceAndKeepsScreensClosed() {
        module.init(JSON.parseObject("{androidLicenseId:'zalletec-face-android',androidLicenseFileName:'idl-license.face-android'}"), answers::add);
        // A refused licence is expected to give 201 with a message starting 初始化失败 = followed by
        // the reason.
        assertEquals(201, lastAnswer().getIntValue("code"));
        assertTrue(lastAnswer().getString("msg").startsWith("初始化失败 = "));

        // With the flag false, both screen calls must answer 没有初始化 and start nothing.
        module.faceliveness(new JSONObject(), answers::add);
        assertAnswer(201, "没有初始化");
        module.recycler(new JSONObject(), answers::add);
        assertAnswer(201, "没有初始化");
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void checkRequestPermissionsAsksForMissingOnesAndAnswersTheDialog() {
        // the system's permission dialog is no screen of the plug-in's manifest
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Only CAMERA is granted, so the module must request just the two storage permissions and
        // hold its answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        module.checkRequestPermissions(answers::add);
        assertTrue(answers.isEmpty());
        assertEquals(Arrays.asList(PERMISSIONS[1], PERMISSIONS[2]),
                Arrays.asList(shadowOf(page).getLastRequestedPermission().requestedPermissions));

        int granted = PackageManager.PERMISSION_GRANTED;
        // All granted gives 200. One denied then gives 201 through the same callback; if it did
        // not answer twice, the last answer would still be 200.
        module.onRequestPermissionsResult(99, PERMISSIONS, new int[]{granted, granted, granted});
        assertAnswer(200, "权限检查通过");
        module.onRequestPermissionsResult(99, PERMISSIONS, new int[]{granted, PackageManager.PERMISSION_DENIED, granted});
        assertAnswer(201, "权限检查失败");
    }

    @Test
    public void checkRequestPermissionsAnswersAtOnceWhenAllGranted() {
        // With everything already granted, the answer comes at once and no dialog is requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        module.checkRequestPermissions(answers::add);
        assertAnswer(200, "权限检查通过");
        assertNull(shadowOf(page).getLastRequestedPermission());
    }

    @Test
    public void setFaceConfigPutsGivenValuesAndSkipsUnknownActions() {
        // Blink is no LivenessTypeEnum constant, so it is expected to be dropped, with Eye and
        // HeadLeft keeping their order.
        module.setFaceConfig(JSON.parseObject("{VALUE_MIN_FACE_SIZE:120,VALUE_BLURNESS:0.3,livenessList:['Eye','Blink','HeadLeft'],"
                + "isLivenessRandom:true,isEnableSound:false,bottomText:'ZalleTec',COLOR_BG:'#000000'}"), answers::add);
        assertAnswer(200, "设置完成");
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        assertEquals(120, config.getMinFaceSize());
        assertEquals(0.3F, config.getBlurnessValue(), 0);
        assertEquals(Arrays.asList(LivenessTypeEnum.Eye, LivenessTypeEnum.HeadLeft), config.getLivenessTypeList());
        assertTrue(config.isLivenessRandom());
        assertFalse(config.isSound());
        assertEquals("ZalleTec", ControlUtils.getInstance().getBottomText());
        // The hex string #000000 is expected to be parsed into the static COLOR_BG as Color.BLACK.
        assertEquals(Color.BLACK, FaceDetectRoundView.COLOR_BG);
    }

    @Test
    public void setFaceConfigTakesDefaultsForAbsentKeys() {
        // FaceSDKManager, ControlUtils and COLOR_BG are shared across tests in any order. These
        // defaults therefore also check that the call rewrites every value, rather than keeping
        // one left by an earlier test.
        module.setFaceConfig(new JSONObject(), answers::add);
        assertAnswer(200, "设置完成");
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        assertEquals(200, config.getMinFaceSize());
        assertEquals(0.7F, config.getBlurnessValue(), 0);
        assertEquals(Arrays.asList(LivenessTypeEnum.values()), config.getLivenessTypeList());
        assertFalse(config.isLivenessRandom());
        assertTrue(config.isSound());
        assertEquals("— 百度大脑技术支持 —", ControlUtils.getInstance().getBottomText());
        assertEquals(Color.WHITE, FaceDetectRoundView.COLOR_BG);
    }

    /** Starts the screen that the module asked the page for, through Robolectric's lifecycle. */
    private <T extends Activity> T openedScreen(Class<T> screenClass) {
        // getNextStartedActivity removes the oldest recorded intent. With nothing started it
        // returns null, and the next line then throws NullPointerException.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(screenClass.getName(), intent.getComponent().getClassName());
        // Building with the module's intent runs the screen's lifecycle up to resumed, so it sees
        // the same extras the host would.
        return Robolectric.buildActivity(screenClass, intent).setup().get();
    }

    @Test
    public void facelivenessAnswersTheBestImagesOfAFinishedCheck() throws Exception {
        setInitSuccess(true);
        // A null callback must not throw. The call resets the config before faceliveness changes
        // part of it.
        module.setFaceConfig(new JSONObject(), null);
        module.faceliveness(JSON.parseObject("{livenessList:['Mouth','HeadUp'],isLivenessRandom:true,isEnableSound:false}"), answers::add);
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        assertEquals(Arrays.asList(LivenessTypeEnum.Mouth, LivenessTypeEnum.HeadUp), config.getLivenessTypeList());
        assertTrue(config.isLivenessRandom());
        assertFalse(config.isSound());

        FaceLivenessExpActivity screen = openedScreen(FaceLivenessExpActivity.class);
        // Example: source scores 0.4, 0.9 and 0.6 make src-b the best; crop scores 0.8 and 0.5
        // make crop-a. The keys are what the answer returns as images.
        screen.onLivenessCompletion(FaceStatusNewEnum.OK, "活体检测成功",
                Map.of("src-a", 0.4F, "src-b", 0.9F, "src-c", 0.6F), Map.of("crop-a", 0.8F, "crop-b", 0.5F));
        assertTrue(screen.isFinishing());
        // Exactly one answer shows that completion is not followed by a second one.
        assertEquals(1, answers.size());
        assertAnswer(200, "活体检测成功");
        assertEquals("src-b", lastAnswer().getString("base64Image"));
        assertEquals("crop-a", lastAnswer().getString("base64ImageCrop"));
    }

    @Test
    public void recyclerAnswersAFailedCheckWithoutImages() throws Exception {
        setInitSuccess(true);
        module.recycler(new JSONObject(), answers::add);
        FaceDetectExpActivity screen = openedScreen(FaceDetectExpActivity.class);
        // A status other than OK is expected to give 201 with the SDK's message.
        screen.onDetectCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "采集超时", Map.of(), Map.of());
        assertTrue(screen.isFinishing());
        assertAnswer(201, "采集超时");
        // PPResultModel defaults both images to empty strings, so these checks require the answer
        // to omit the keys, not carry them empty.
        assertFalse(lastAnswer().containsKey("base64Image"));
        assertFalse(lastAnswer().containsKey("base64ImageCrop"));
    }

    @Test
    public void leavingAScreenAnswersCancel() throws Exception {
        setInitSuccess(true);
        module.faceliveness(new JSONObject(), answers::add);
        FaceLivenessExpActivity screen = openedScreen(FaceLivenessExpActivity.class);
        screen.onBackPressed();
        // Runs work queued on the main looper, so anything posted by the back press has happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(1, answers.size());
        assertAnswer(0, "取消");
    }

    @Test
    public void onActivityResultAnswersThePendingCallbackForTheModulesCodesOnly() throws Exception {
        setInitSuccess(true);
        module.recycler(new JSONObject(), answers::add);
        // A request code that is not the module's must leave the pending callback unanswered.
        module.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("msg", "other"));
        assertTrue(answers.isEmpty());

        Intent data = new Intent().putExtra("base64Image", "src").putExtra("base64ImageCrop", "crop");
        // For DETECT_REQUEST_CODE, the result code becomes the answer's code (RESULT_OK is -1) and
        // both image extras are copied. msg is still expected to be 取消, though the intent sets
        // none.
        module.onActivityResult(ZalleTecBDFaceModule.DETECT_REQUEST_CODE, Activity.RESULT_OK, data);
        assertAnswer(Activity.RESULT_OK, "取消");
        assertEquals("src", lastAnswer().getString("base64Image"));
        assertEquals("crop", lastAnswer().getString("base64ImageCrop"));
    }
}
