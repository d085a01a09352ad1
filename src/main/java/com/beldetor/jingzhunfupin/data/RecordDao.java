package com.beldetor.jingzhunfupin.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.beldetor.jingzhunfupin.bean.City;
import com.beldetor.jingzhunfupin.bean.EditLedgerBean;
import com.beldetor.jingzhunfupin.bean.Workmessagesavebean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地数据库：搜索历史、短信联系人、台账草稿和行政区划。
 * <p>
 * One SQLite file holds everything. Search history is one table per screen, each a list of
 * keywords returned newest first. The region table is seeded on first open from the asset
 * {@code regions.csv} (code,name,parentCode,level; level 1 province, 2 city, 3 county, 4 town,
 * 5 village). Region pickers read get(0) of every list, so the shipped data gives every province
 * at least one city and every city at least one county.
 */
public class RecordDao extends SQLiteOpenHelper {

    private static final String TAG = "RecordDao";
    private static final String DB_NAME = "fupin_record.db";
    private static final int DB_VERSION = 1;
    private static final String REGION_ASSET = "regions.csv";

    // 搜索历史表
    private static final String TABLE_NEWS = "newsrecord";
    private static final String TABLE_CASE = "caserecord";
    private static final String TABLE_CUNQING = "cunqing";
    private static final String TABLE_HELP = "helprecord";
    private static final String TABLE_PROJECT = "project";
    private static final String TABLE_BENEFIT_PROJECT = "benefitprojectrecord";
    private static final String TABLE_WORK = "workrecord";
    // 短信联系人（表名沿用调用方的拼写）
    private static final String TABLE_CONTACT = "contect";
    // 台账草稿
    private static final String TABLE_LEDGER = "ledger";
    // 行政区划
    private static final String TABLE_REGION = "region";

    private static final String[] HISTORY_TABLES = {TABLE_NEWS, TABLE_CASE, TABLE_CUNQING,
            TABLE_HELP, TABLE_PROJECT, TABLE_BENEFIT_PROJECT, TABLE_WORK};

    /** Tables that clearTable may empty. The region table is not among them. */
    private static final List<String> CLEARABLE_TABLES = Arrays.asList(TABLE_NEWS, TABLE_CASE,
            TABLE_CUNQING, TABLE_HELP, TABLE_PROJECT, TABLE_BENEFIT_PROJECT, TABLE_WORK,
            TABLE_CONTACT, TABLE_LEDGER);

    private static final int LEVEL_PROVINCE = 1;
    private static final int LEVEL_CITY = 2;

    private static RecordDao instance;

    private final Context context;

    private RecordDao(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static synchronized RecordDao getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new RecordDao(appContext != null ? appContext : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : HISTORY_TABLES) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CONTACT
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, acct_nm TEXT, count_number TEXT, srv_acct_id TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LEDGER
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, phone TEXT, type INTEGER,"
                + " progress TEXT, duixiang TEXT, duixiangid TEXT, xiangmu TEXT, xiangmuid TEXT,"
                + " jieshouren TEXT, jieshourenid TEXT, updateDate TEXT, date TEXT,"
                + " finishWork TEXT, unFinishWork TEXT, resouce TEXT, remark TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_REGION
                + " (code TEXT PRIMARY KEY, name TEXT NOT NULL, parent_code TEXT, level INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_region_parent ON " + TABLE_REGION + " (parent_code)");
        seedRegions(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 只有第 1 版，暂无升级
    }

    // ------------------------------------------------------------------ 通用

    /**
     * 表是否存在。All tables are created together on first open, so this is true for every table
     * this class knows about.
     */
    public boolean tableExists(String table) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{nonNull(table)});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * 清空一张表。Only the history, contact and ledger tables may be cleared; any other name
     * returns false and changes nothing.
     */
    public boolean clearTable(String table) {
        if (table == null || !CLEARABLE_TABLES.contains(table)) {
            return false;
        }
        try {
            getWritableDatabase().delete(table, null, null);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "clearTable " + table, e);
            return false;
        }
    }

    // ------------------------------------------------------------------ 搜索历史

    public void addNewsRecord(String keyword) { addRecord(TABLE_NEWS, keyword); }

    public List<String> getNewsRecords() { return getRecords(TABLE_NEWS); }

    public void removeNewsRecord(String keyword) { removeRecord(TABLE_NEWS, keyword); }

    public void addCaseRecord(String keyword) { addRecord(TABLE_CASE, keyword); }

    public List<String> getCaseRecords() { return getRecords(TABLE_CASE); }

    public void removeCaseRecord(String keyword) { removeRecord(TABLE_CASE, keyword); }

    public void addCunqingRecord(String keyword) { addRecord(TABLE_CUNQING, keyword); }

    public List<String> getCunqingRecords() { return getRecords(TABLE_CUNQING); }

    public void removeCunqingRecord(String keyword) { removeRecord(TABLE_CUNQING, keyword); }

    public void addHelpRecord(String keyword) { addRecord(TABLE_HELP, keyword); }

    public List<String> getHelpRecords() { return getRecords(TABLE_HELP); }

    public void removeHelpRecord(String keyword) { removeRecord(TABLE_HELP, keyword); }

    public void addProjectRecord(String keyword) { addRecord(TABLE_PROJECT, keyword); }

    public List<String> getProjectRecords() { return getRecords(TABLE_PROJECT); }

    public void removeProjectRecord(String keyword) { removeRecord(TABLE_PROJECT, keyword); }

    public void addBenefitProjectRecord(String keyword) { addRecord(TABLE_BENEFIT_PROJECT, keyword); }

    public List<String> getBenefitProjectRecords() { return getRecords(TABLE_BENEFIT_PROJECT); }

    public void removeBenefitProjectRecord(String keyword) { removeRecord(TABLE_BENEFIT_PROJECT, keyword); }

    public void addWorkRecord(String keyword) { addRecord(TABLE_WORK, keyword); }

    public List<String> getWorkRecords() { return getRecords(TABLE_WORK); }

    public void removeWorkRecord(String keyword) { removeRecord(TABLE_WORK, keyword); }

    /**
     * Stores a keyword. An equal keyword already stored is removed first, so each keyword is kept
     * once and moves to the front. Empty keywords are ignored.
     */
    private void addRecord(String table, String keyword) {
        if (keyword == null || keyword.trim().length() == 0) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.delete(table, "name = ?", new String[]{keyword});
        ContentValues values = new ContentValues();
        values.put("name", keyword);
        db.insert(table, null, values);
    }

    /** 历史记录，最新的在前；没有记录时返回空列表。 */
    private List<String> getRecords(String table) {
        List<String> records = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query(table, new String[]{"name"},
                null, null, null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                records.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    private void removeRecord(String table, String keyword) {
        getWritableDatabase().delete(table, "name = ?", new String[]{nonNull(keyword)});
    }

    // ------------------------------------------------------------------ 短信联系人

    /**
     * 保存最近发送过的联系人。A contact with the same srv_acct_id is replaced, so each person is
     * kept once and the latest comes first.
     */
    public void addContact(String acctNm, String countNumber, String srvAcctId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_CONTACT, "srv_acct_id = ?", new String[]{nonNull(srvAcctId)});
        ContentValues values = new ContentValues();
        values.put("acct_nm", acctNm);
        values.put("count_number", countNumber);
        values.put("srv_acct_id", srvAcctId);
        db.insert(TABLE_CONTACT, null, values);
    }

    /** 联系人列表，最近的在前；只填 acct_nm、count_number、srv_acct_id。 */
    public List<Workmessagesavebean> getContacts() {
        List<Workmessagesavebean> contacts = new ArrayList<Workmessagesavebean>();
        Cursor cursor = getReadableDatabase().query(TABLE_CONTACT,
                new String[]{"acct_nm", "count_number", "srv_acct_id"},
                null, null, null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                Workmessagesavebean bean = new Workmessagesavebean();
                bean.acct_nm = cursor.getString(0);
                bean.count_number = cursor.getString(1);
                bean.srv_acct_id = cursor.getString(2);
                contacts.add(bean);
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    // ------------------------------------------------------------------ 台账草稿

    /**
     * 保存草稿。The draft is keyed by the bean's phone and type (1-3 daily/weekly/monthly reports,
     * 4 feedback, 5 project ledger). Callers call deleteLedger first, so this only inserts.
     */
    public void saveLedger(EditLedgerBean bean) {
        if (bean == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("phone", nonNull(bean.getPhone()));
        values.put("type", bean.getType());
        values.put("progress", bean.getProgress());
        values.put("duixiang", bean.getDuixiang());
        values.put("duixiangid", bean.getDuixiangid());
        values.put("xiangmu", bean.getXiangmu());
        values.put("xiangmuid", bean.getXiangmuid());
        values.put("jieshouren", bean.getJieshouren());
        values.put("jieshourenid", bean.getJieshourenid());
        values.put("updateDate", bean.getUpdateDate());
        values.put("date", bean.getDate());
        values.put("finishWork", bean.getFinishWork());
        values.put("unFinishWork", bean.getUnFinishWork());
        values.put("resouce", bean.getResouce());
        values.put("remark", bean.getRemark());
        getWritableDatabase().insert(TABLE_LEDGER, null, values);
    }

    /** 读取草稿；没有时返回 null。 If several rows match, the latest is returned. */
    public EditLedgerBean getLedger(String phone, int type) {
        Cursor cursor = getReadableDatabase().query(TABLE_LEDGER, null,
                "phone = ? AND type = ?", new String[]{nonNull(phone), String.valueOf(type)},
                null, null, "_id DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            EditLedgerBean bean = new EditLedgerBean();
            bean.setPhone(getString(cursor, "phone"));
            bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
            bean.setProgress(getString(cursor, "progress"));
            bean.setDuixiang(getString(cursor, "duixiang"));
            bean.setDuixiangid(getString(cursor, "duixiangid"));
            bean.setXiangmu(getString(cursor, "xiangmu"));
            bean.setXiangmuid(getString(cursor, "xiangmuid"));
            bean.setJieshouren(getString(cursor, "jieshouren"));
            bean.setJieshourenid(getString(cursor, "jieshourenid"));
            bean.setUpdateDate(getString(cursor, "updateDate"));
            bean.setDate(getString(cursor, "date"));
            bean.setFinishWork(getString(cursor, "finishWork"));
            bean.setUnFinishWork(getString(cursor, "unFinishWork"));
            bean.setResouce(getString(cursor, "resouce"));
            bean.setRemark(getString(cursor, "remark"));
            return bean;
        } finally {
            cursor.close();
        }
    }

    public void deleteLedger(String phone, int type) {
        getWritableDatabase().delete(TABLE_LEDGER, "phone = ? AND type = ?",
                new String[]{nonNull(phone), String.valueOf(type)});
    }

    // ------------------------------------------------------------------ 行政区划

    /** 所有省，按代码排序。 */
    public ArrayList<City> getProvinces() {
        return queryCities("level = ?", new String[]{String.valueOf(LEVEL_PROVINCE)});
    }

    /** 省下的市（直接下级）。 */
    public ArrayList<City> getCitiesByCode(String provinceCode) {
        return getChildren(provinceCode);
    }

    /** Same as getCitiesByCode; PoorWuGongEdit calls it by this name. */
    public ArrayList<City> getCities(String provinceCode) {
        return getChildren(provinceCode);
    }

    /** 市下的县区（直接下级）。 */
    public ArrayList<City> getSubCities(String cityCode) {
        return getChildren(cityCode);
    }

    /** Same as getSubCities; PoorWuGongEdit calls it by this name. */
    public ArrayList<City> getCounties(String cityCode) {
        return getChildren(cityCode);
    }

    /**
     * 按代码查任意一级的地区。Never null: an unknown code gives a City with that code and an empty
     * name, because callers read getCityName() straight away.
     */
    public City getCityByCode(String code) {
        ArrayList<City> cities = queryCities("code = ?", new String[]{nonNull(code)});
        if (cities.size() > 0) {
            return cities.get(0);
        }
        City city = new City();
        city.setCityCode(nonNull(code));
        city.setCityName("");
        return city;
    }

    /**
     * 按名称查地区，市级优先（新闻地区选择按城市名定位）。Never null: an unknown name gives a City
     * with that name and an empty code.
     */
    public City getCityByName(String name) {
        ArrayList<City> cities = queryCities("name = ? AND level = ?",
                new String[]{nonNull(name), String.valueOf(LEVEL_CITY)});
        if (cities.size() == 0) {
            cities = queryCities("name = ?", new String[]{nonNull(name)});
        }
        if (cities.size() > 0) {
            return cities.get(0);
        }
        City city = new City();
        city.setCityCode("");
        city.setCityName(nonNull(name));
        return city;
    }

    /**
     * 新闻地区选择用的城市列表（只含市级，不含省）。An empty or non-numeric region code lists the
     * cities of every province; otherwise only the cities whose code shares the region code's
     * first two digits (its province).
     */
    public ArrayList<City> getCitiesExcludingProvinces(String regionCode) {
        if (regionCode != null && regionCode.length() >= 2
                && Character.isDigit(regionCode.charAt(0)) && Character.isDigit(regionCode.charAt(1))) {
            return queryCities("level = ? AND code LIKE ?",
                    new String[]{String.valueOf(LEVEL_CITY), regionCode.substring(0, 2) + "%"});
        }
        return queryCities("level = ?", new String[]{String.valueOf(LEVEL_CITY)});
    }

    private ArrayList<City> getChildren(String parentCode) {
        return queryCities("parent_code = ?", new String[]{nonNull(parentCode)});
    }

    private ArrayList<City> queryCities(String selection, String[] selectionArgs) {
        SQLiteDatabase db = getWritableDatabase();
        ensureRegions(db);
        ArrayList<City> cities = new ArrayList<City>();
        Cursor cursor = db.query(TABLE_REGION, new String[]{"code", "name"},
                selection, selectionArgs, null, null, "code ASC");
        try {
            while (cursor.moveToNext()) {
                City city = new City();
                city.setCityCode(cursor.getString(0));
                city.setCityName(cursor.getString(1));
                cities.add(city);
            }
        } finally {
            cursor.close();
        }
        return cities;
    }

    /** 首次打开时未能读到资源文件的话，下次查询再补一次。 */
    private void ensureRegions(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_REGION, null);
        try {
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                return;
            }
        } finally {
            cursor.close();
        }
        seedRegions(db);
    }

    /**
     * Reads assets/regions.csv into the region table. Blank lines, lines starting with '#' and
     * the header line are skipped. A missing or unreadable asset is logged and leaves the table
     * empty.
     */
    private void seedRegions(SQLiteDatabase db) {
        InputStream in = null;
        db.beginTransaction();
        try {
            in = context.getAssets().open(REGION_ASSET);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && line.charAt(0) == '\uFEFF') {
                    line = line.substring(1);
                }
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split(",");
                if (parts.length < 4 || parts[0].trim().length() == 0
                        || !Character.isDigit(parts[0].trim().charAt(0))) {
                    continue; // 表头或格式不对的行
                }
                int level;
                try {
                    level = Integer.parseInt(parts[3].trim());
                } catch (NumberFormatException e) {
                    Log.w(TAG, "skip bad region line: " + line);
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("code", parts[0].trim());
                values.put("name", parts[1].trim());
                values.put("parent_code", parts[2].trim());
                values.put("level", level);
                db.insertWithOnConflict(TABLE_REGION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (IOException e) {
            Log.e(TAG, "cannot read assets/" + REGION_ASSET, e);
        } finally {
            db.endTransaction();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ------------------------------------------------------------------ 工具

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }
}
