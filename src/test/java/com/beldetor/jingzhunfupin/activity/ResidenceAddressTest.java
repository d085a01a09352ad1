package com.beldetor.jingzhunfupin.activity;

import static com.beldetor.jingzhunfupin.activity.StartTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.activity.edit.ChangzhuAddressEditActivity;
import com.beldetor.jingzhunfupin.bean.ChangzhuBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The residence-address picker (ChangzhuAddressEditActivity) as the profile screens open it. */
@RunWith(RobolectricTestRunner.class)
public class ResidenceAddressTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("fupin.location", FIX);
        System.setProperty("fupin.places", PLACES);
        Constants.RESIDENT_POI_UID = Constants.RESIDENT_POI_NAME = Constants.RESIDENT_POI_ADDRESS = "";
    }

    /** A fix in Xiaoying village and the places the map search knows, one far away. */
    static final String FIX = "32.3015,118.3100,中国安徽省滁州市琅琊区西涧街道小营村";
    static final String PLACES = "小营村村委会|滁州市琅琊区西涧街道小营村|32.3012|118.3105;"
            + "小营村卫生室|滁州市琅琊区西涧街道小营村东组|32.3031|118.3122;"
            + "西涧街道便民服务中心|滁州市琅琊区西涧路18号|32.3080|118.3050;"
            + "花山村卫生室|滁州市南谯区乌衣镇花山村|32.2150|118.2540";

    static ChangzhuAddressEditActivity pickerFor(Intent intent) throws Exception {
        ChangzhuAddressEditActivity picker = Robolectric.buildActivity(ChangzhuAddressEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));   // the search box listens after 500 ms
        return picker;
    }

    static ListView places(Activity picker) {
        return (ListView) picker.findViewById(R.id.lv_body);
    }

    static void tapPlace(Activity picker, String name) {
        ListView list = places(picker);
        for (int i = 0; i < list.getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (((TextView) view.findViewById(R.id.tv_place)).getText().toString().equals(name)) {
                list.performItemClick(view, i, i);
                return;
            }
        }
        throw new AssertionError("no place " + name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The residence bean as the profile screens load it from queryCoordInfo. */
    private ChangzhuBean residence(String rltObjId) {
        JsonObject row = backend.signin.coord("1001", "5001").deepCopy();
        row.addProperty("rltObjId", rltObjId);
        row.addProperty("rtnCd", "00");
        return new Gson().fromJson(backend.ok(row), ChangzhuBean.class);
    }

    private ChangzhuAddressEditActivity pickResidence(String srvAcctId, String type, String rltObjId, String keyword) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangzhuAddressEditActivity.class);
        intent.putExtra("srvAcctId", srvAcctId);
        intent.putExtra("bean", residence(rltObjId));
        intent.putExtra("type", type);
        ChangzhuAddressEditActivity picker = pickerFor(intent);
        assertEquals("常驻地理位置", text(picker, R.id.tv_title));
        assertEquals(View.GONE, picker.findViewById(R.id.tv_right).getVisibility());
        ((EditText) picker.findViewById(R.id.et_edit)).setText(keyword);
        return picker;
    }

    @Test
    public void residenceIsSetByPlaceSearchWithItsCoordinates() throws Exception {
        logIn("13800000001", "123456");
        // a cadre (PoorLeaderEdit: type 2); a keyword found nowhere near shows the empty notice first
        ChangzhuAddressEditActivity picker = pickResidence("3001", "2", "1001", "花山");
        TestBackend.waitFor(() -> picker.findViewById(R.id.ll_null).getVisibility() == View.VISIBLE);
        ((EditText) picker.findViewById(R.id.et_edit)).setText("便民");
        TestBackend.waitFor(() -> places(picker).getCount() == 1);
        tapPlace(picker, "西涧街道便民服务中心");
        TestBackend.waitFor(picker::isFinishing);
        JsonObject cadre = backend.signin.coord("1001", "5001");
        assertEquals("滁州市琅琊区西涧路18号", cadre.get("dtldAddr").getAsString());
        assertEquals("32.3015", cadre.get("lat").getAsString());
        assertEquals("118.31", cadre.get("lngt").getAsString());
        assertEquals("341102000000", cadre.get("cntyCode").getAsString());

        // a party member (DangyuanEdit: type 3, sptpsnTypeCd 1006) is saved under 7001, as DangyuanEdit reads it
        ChangzhuAddressEditActivity member = pickResidence("1006", "3", "1002", "卫生室");
        TestBackend.waitFor(() -> places(member).getCount() == 1);
        tapPlace(member, "小营村卫生室");
        TestBackend.waitFor(member::isFinishing);
        assertEquals("滁州市琅琊区西涧街道小营村东组", backend.signin.coord("1002", "7001").get("dtldAddr").getAsString());
        assertNull(backend.signin.coord("1002", "8001"));
    }
}
