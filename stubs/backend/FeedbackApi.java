// Backend stand-in, settings area: the users' feedback, kept with its pictures.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class FeedbackApi {

    public final List<JsonObject> feedback = new ArrayList<>();

    FeedbackApi(Backend backend) {
        backend.endpoint("saveUserFeedback", r -> {
            JsonObject bean = new JsonObject();
            if (r.param("fdbkCntt").trim().isEmpty()) {
                bean.addProperty("flag", "0");
                bean.addProperty("rtnMsg", "反馈内容不能为空");
                return backend.ok(bean);
            }
            JsonObject row = new JsonObject();
            JsonObject account = r.account();
            row.addProperty("servAcctId", account == null ? "" : account.get("servAcctId").getAsString());
            for (String key : new String[]{"trmnBrandNm", "trmnModelNm", "cltptVerno", "fdbkTypeCd", "fdbkCntt"}) {
                row.addProperty(key, r.param(key));
            }
            row.add("pics", r.param("fdbkPicInfo").isEmpty() ? new JsonArray() : JsonParser.parseString(r.param("fdbkPicInfo")));
            feedback.add(row);
            bean.addProperty("flag", "1");
            bean.addProperty("rtnMsg", "数据操作成功");
            return backend.ok(bean);
        });
    }
}
