/*
 * Calls each RequestUtill request against StandInServer and records what its callback received,
 * then checks LoadRetrofit.saveFile. callAll runs the six requests one after another and waits for
 * each answer before sending the next, so got holds them in call order at indexes 0 to 5. The same
 * sequence runs once with real answers and once with the endpoint missing, where every callback
 * must report a 404 failure.
 */
package abix.rahmet;

import static org.junit.Assert.*;

import abix.rahmet.rest.LoadRetrofit;
import abix.rahmet.rest.RequestUtill;
import abix.rahmet.rest.model.DeviceId;
import abix.rahmet.rest.model.Reclame;
import abix.rahmet.rest.model.Reclames;
import abix.rahmet.rest.model.Registration;
import abix.rahmet.rest.model.response.BaseResponse;
import abix.rahmet.server.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.RetrofitError;

/** The six server calls and the file download, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    private StandInServer server;
    /** What the callbacks got: an answer or a failure, in order. */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
    }

    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        // Arguments are taken as key, value pairs; an odd count throws when the last key has no
        // value.
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    private void callAll(String dev) {
        RequestUtill.getDevId(params("act", "dev"), new RequestUtill.onGetDevIdCallback() {
            public void onGetDevIdSuccess(DeviceId deviceId) { got.add(deviceId); }
            public void onGetDevIdFailed(RetrofitError error) { got.add(error); }
        });
        LaunchTest.await(() -> got.size() == 1);
        // With no code given, the device code from the first answer is used in every later call,
        // so the server recognises it.
        String code = dev != null ? dev : ((DeviceId) got.get(0)).getDevid();
        RequestUtill.registration(params("act", "reg", "dev", code), new RequestUtill.onRegistrationCallback() {
            public void onRegistrationSuccess(Registration registration) { got.add(registration); }
            public void onRegistrationFailed(RetrofitError error) { got.add(error); }
        });
        LaunchTest.await(() -> got.size() == 2);
        // With curr 4 the server answers with mid 5, and page p 2 holds 5 ads starting at mid 21.
        RequestUtill.getReclame(params("act", "dnl", "dev", code, "curr", "4"), new RequestUtill.onReclameCallback() {
            public void onReclameSuccess(Reclame reclame) { got.add(reclame); }
            public void onReclameFailed(RetrofitError error) { got.add(error); }
        });
        LaunchTest.await(() -> got.size() == 3);
        RequestUtill.getReclames(params("act", "arch", "dev", code, "p", "2"), new RequestUtill.onReclamesCallback() {
            public void onReclamesSuccess(Reclames reclames) { got.add(reclames); }
            public void onReclamesFailed(RetrofitError error) { got.add(error); }
        });
        LaunchTest.await(() -> got.size() == 4);
        // One callback serves both payment calls, and their answers still land at indexes 4 and 5.
        RequestUtill.onPayCallback pay = new RequestUtill.onPayCallback() {
            public void onPaySuccess(BaseResponse response) { got.add(response); }
            public void onPayFailed(RetrofitError error) { got.add(error); }
        };
        RequestUtill.charity(params("act", "charity", "dev", code), pay);
        LaunchTest.await(() -> got.size() == 5);
        RequestUtill.moneyOnPhone(params("act", "phone", "dev", code), pay);
        LaunchTest.await(() -> got.size() == 6);
    }

    @Test
    public void eachCallDeliversTheParsedAnswer() {
        callAll(null);
        DeviceId device = (DeviceId) got.get(0);
        assertTrue(device.isOk());
        Registration registration = (Registration) got.get(1);
        assertTrue(registration.isOk());
        // The registration id is the one the server stored for the device code it handed out.
        assertEquals((int) server.devices.get(device.getDevid()), registration.getId());
        Reclame reclame = (Reclame) got.get(2);
        assertTrue(reclame.isOk());
        assertEquals(5, reclame.getMid());
        assertEquals("http://content-host.example/ads/5.jpg", reclame.getFile());
        Reclames archive = (Reclames) got.get(3);
        assertEquals(5, archive.arch.size());
        assertEquals(21, archive.arch.get(0).getMid());
        // The server does not handle charity or phone, so both answers parse but report not ok,
        // with text starting "Unknown act".
        for (Object answer : got.subList(4, 6)) {
            assertFalse(((BaseResponse) answer).isOk());
            assertTrue(((BaseResponse) answer).getRestext().startsWith("Unknown act"));
        }
    }

    @Test
    public void eachCallDeliversTheFailure() {
        // With the endpoint missing, even the first call fails, so callAll is given a fixed code.
        server.missing.add("/a2.php");
        callAll("code");
        for (Object answer : got) assertEquals(404, ((RetrofitError) answer).getResponse().getStatus());
    }

    @Test
    public void saveFileReturnsTheCodeAndDeletesOnError() throws Exception {
        LoadRetrofit load = new LoadRetrofit(RuntimeEnvironment.getApplication());
        File file = File.createTempFile("ads", ".jpg");
        assertEquals(200, load.saveFile("http://content-host.example/ads/3.jpg", file.getPath()));
        byte[] jpeg = Files.readAllBytes(file.toPath());
        // 0xFF 0xD8 is the JPEG start marker, which shows the body was written as served.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        // A 404 returns that status and deletes the file left by the earlier download.
        assertEquals(404, load.saveFile("http://content-host.example/ads/x.jpg", file.getPath()));
        assertFalse(file.exists());

        // The parent folder does not exist, so the write fails: the code is not 200 and no file is
        // left behind.
        File unwritable = new File(file.getParentFile(), "missing-folder/ad.jpg");
        assertNotEquals(200, load.saveFile("http://content-host.example/ads/3.jpg", unwritable.getPath()));
        assertFalse(unwritable.exists());
    }
}
