// Backend stand-in, start area: app version check and package download, logins (password, SMS
// code, auto-login by token), region sync and password change.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountApi {

    private final Backend backend;
    public final List<JsonObject> accounts;
    public final List<JsonObject> versions;
    /** appVerRecId of each reported upgrade. */
    public final List<String> upgradeReports = new java.util.ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();

    AccountApi(Backend backend) {
        this.backend = backend;
        accounts = backend.seedRows("accounts");
        versions = backend.seedRows("appVersions");
        for (JsonObject version : versions) {
            storePackage(version);
        }
        backend.endpoint("appVerUp", this::checkVersion);
        backend.endpoint("addAppUpData", r -> {
            upgradeReports.add(r.param("appVerRecId"));
            return backend.ok(new JsonObject());
        });
        backend.endpoint("cadrePwdLogin", this::passwordLogin);
        backend.endpoint("cadreAutoLogin", this::autoLogin);
        backend.endpoint("cpLoginCode", this::sendCode);
        backend.endpoint("checkCpLoginCode", this::codeLogin);
        backend.endpoint("updatePvrtRegnCode", this::updateRegion);
        backend.endpoint("updatePwd", this::updatePassword);
        backend.endpoint("loginOut", r -> {
            backend.sessions.remove(r.sessionId);
            return backend.ok(new JsonObject());
        });
    }

    public JsonObject account(String userName) {
        return Backend.first(accounts, "userName", userName);
    }

    /** The SMS code last sent to the phone, as the phone would receive it. */
    public String smsCode(String userName) {
        return smsCodes.get(userName);
    }

    /** Publishes a new version of the app, with its package for download. */
    public void publishVersion(String version, boolean forced, String content) {
        JsonObject row = new JsonObject();
        row.addProperty("appCatId", "jzfpad");
        row.addProperty("version", version);
        row.addProperty("appVerRecId", String.valueOf(versions.size() + 1));
        row.addProperty("upgradeType", forced ? "1" : "0");
        row.addProperty("content", content);
        row.addProperty("packageName", "jzfp-" + version + ".apk");
        versions.add(row);
        storePackage(row);
    }

    private void storePackage(JsonObject version) {
        StringBuilder body = new StringBuilder();
        while (body.length() < 50000) {
            body.append("jzfp package ").append(version.get("version").getAsString()).append('\n');
        }
        backend.files.put("apk/" + version.get("packageName").getAsString(), body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private String checkVersion(Backend.Request r) {
        JsonObject latest = null;
        for (JsonObject version : versions) {
            if (version.get("appCatId").getAsString().equals(r.param("appCatId"))
                    && (latest == null || compareVersions(version.get("version").getAsString(), latest.get("version").getAsString()) > 0)) {
                latest = version;
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("downLoadIp", backend.url() + "files/");
        if (latest == null || r.param("appVersion").isEmpty()
                || compareVersions(latest.get("version").getAsString(), r.param("appVersion")) <= 0) {
            bean.addProperty("state", "0");
        } else {
            bean.addProperty("state", "1");
            bean.addProperty("UPGRADE_TYPE", latest.get("upgradeType").getAsString());
            bean.addProperty("INSTALL_PACKAGE_NAME", latest.get("packageName").getAsString());
            bean.addProperty("INSTALL_PACKAGE_ADDR", "/apk/" + latest.get("packageName").getAsString());
            bean.addProperty("UPGRADE_CONTENT", latest.get("content").getAsString());
            bean.addProperty("appVerRecId", latest.get("appVerRecId").getAsString());
        }
        return backend.ok(bean);
    }

    /** The account fields that every login answers with. */
    private JsonObject loginBean(JsonObject account) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"authCode", "acctNm", "acctTypeCd", "servAcctId", "firstLoginFlag"}) {
            bean.add(key, account.get(key));
        }
        return bean;
    }

    private String passwordLogin(Backend.Request r) {
        JsonObject account = account(r.param("userName"));
        if (account == null) {
            return backend.fail("2", "用户不存在");
        }
        if (!account.get("pwd").getAsString().equals(r.param("pwd"))) {
            return backend.fail("1", "密码错误");
        }
        r.logIn(account);
        account.addProperty("ryUserId", r.param("ryUserId"));
        JsonObject bean = loginBean(account);
        if ("N".equals(account.get("firstLoginFlag").getAsString())) {
            account.addProperty("userToken", UUID.randomUUID().toString());
            bean.add("userToken", account.get("userToken"));
        }
        return backend.ok(bean);
    }

    private String autoLogin(Backend.Request r) {
        JsonObject account = account(r.param("userName"));
        if (account == null || !account.has("userToken") || !account.get("userToken").getAsString().equals(r.param("userToken"))) {
            return backend.fail("1", "登录已失效,请重新登录");
        }
        r.logIn(account);
        return backend.ok(loginBean(account));
    }

    private String sendCode(Backend.Request r) {
        JsonObject bean = new JsonObject();
        if (account(r.param("userName")) == null) {
            bean.addProperty("flag", 0);
            bean.addProperty("msg", "该手机号未注册");
        } else {
            smsCodes.put(r.param("userName"), String.format("%06d", random.nextInt(1000000)));
            bean.addProperty("flag", 1);
        }
        return backend.ok(bean);
    }

    private String codeLogin(Backend.Request r) {
        JsonObject account = account(r.param("userName"));
        String code = smsCodes.get(r.param("userName"));
        if (account == null || code == null || !code.equals(r.param("smsCode"))) {
            return backend.fail("1", "验证码错误");
        }
        smsCodes.remove(r.param("userName"));
        r.logIn(account);
        return backend.ok(loginBean(account));
    }

    private String updateRegion(Backend.Request r) {
        JsonObject bean = new JsonObject();
        JsonObject account = r.account();
        if (account == null) {
            bean.addProperty("flag", "1");
        } else {
            account.addProperty("pvrtRegnCode", r.param("code"));
            bean.addProperty("flag", "0");
        }
        return backend.ok(bean);
    }

    /** By the logged-in session of the same account (with the old password where it is sent), or by the SMS code sent to the phone. */
    private String updatePassword(Backend.Request r) {
        JsonObject account = account(r.param("userName"));
        String code = smsCodes.get(r.param("userName"));
        boolean bySession = account != null && account == r.account();
        boolean byCode = account != null && code != null && code.equals(r.param("smsCode"));
        if (!bySession && !byCode) {
            return backend.fail("1", "验证失败,无法修改密码");
        }
        if (r.params.containsKey("oldPwd") && !account.get("pwd").getAsString().equals(r.param("oldPwd"))) {
            return backend.fail("3", "原密码错误");
        }
        if (r.param("newPwd").length() < 6) {
            return backend.fail("2", "密码长度不能小于6位");
        }
        smsCodes.remove(r.param("userName"));
        account.addProperty("pwd", r.param("newPwd"));
        account.addProperty("firstLoginFlag", "N");
        return backend.ok(new JsonObject());
    }
}
