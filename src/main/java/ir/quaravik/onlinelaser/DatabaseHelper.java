/*
 * Keeps the app's local SQLite store. On first construction it copies a prebuilt database file
 * from the app assets into the databases folder; the methods then read and write the cart,
 * archived orders, the logged-in user's row and a settings row. When a cart line is added it is
 * matched by uniqueId, stampId and productCorner; when it is edited or deleted it is found by its
 * row id. Totals for price, weight and postage are computed in Java by walking a cursor over cart
 * or archive rows. When dbVersion rises, onUpgrade rebuilds the settings table and flags the file
 * so updateDatabase can replace it with the asset copy.
 */
package ir.quaravik.onlinelaser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Passed to the superclass as the schema version, so an existing file whose stored version is
     * lower makes the next open call onUpgrade.
     */
    private static int dbVersion = 10;
    /**
     * Used both as the database file name and as the asset name copied from, so the asset must
     * carry this exact name.
     */
    private static String dbName = "en4udb.db";
    /**
     * Static, so every instance shares it and each constructor rewrites it; copyDbFile,
     * checkDatabase and updateDatabase all build the file path from it.
     */
    private static String dbPath = "";
    private SQLiteDatabase db;
    /**
     * Kept for the asset manager that copyDbFile reads from.
     */
    private Context cntx;
    /**
     * Set only by onUpgrade and cleared by updateDatabase; it is per instance, so only the helper
     * that ran the upgrade will replace the file.
     */
    private boolean needUpdate = false;
    /**
     * GetCartList and GetOrderList both replace this list, so it holds the result of whichever
     * ran last.
     */
    public List<CartDataModel> itemsList;

    public DatabaseHelper(Context context) {
        super(context, dbName, null, dbVersion);
        // API 17 and up take the data directory from ApplicationInfo; older versions build the
        // path from the package name.
        if (Build.VERSION.SDK_INT >= 17) {
            dbPath = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            dbPath = "data/data/" + context.getPackageName() + "/databases/";
        }
        this.cntx = context;
        //copy if not exist
        copyDatabase();
        // Opening here makes SQLiteOpenHelper compare the file's stored version with dbVersion and
        // call onUpgrade or onCreate as that comparison requires.
        this.getReadableDatabase();

    }

    private void copyDatabase() {
        // Only a missing file is copied; an existing file is kept even if the asset is newer. When
        // the file is missing, the open below creates the databases folder and a file that the
        // copy then overwrites.
        if (!checkDatabase()) {
            //copy if not exist
            this.getReadableDatabase();
            // Closed before the copy, so that the next open reads the copied file rather than the
            // one this open created or found.
            this.close();
            try {
                copyDbFile();
            } catch (IOException e) {
                // The IOException becomes an unchecked Error, so a failed copy propagates out of
                // the constructor or updateDatabase without a checked exception.
                throw new Error("Error ");
            }
        }
    }

    /**
     * Streams the asset into dbPath plus dbName in 1024-byte chunks, replacing any file already
     * there; the loop ends when read returns -1 at end of stream.
     */
    private void copyDbFile() throws IOException {
        InputStream myInput = cntx.getAssets().open(dbName);
        OutputStream myOutput = new FileOutputStream(dbPath + dbName);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Checks existence only, so a file of any size or content counts as present.
     */
    private boolean checkDatabase() {
        File dbFile = new File(dbPath + dbName);
        if (dbFile.exists()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Left empty because the tables come from the copied asset file rather than being created
     * here.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // The rebuilt settings table has no rows, so CheckSetting returns false and the next
            // UpdateSetting inserts instead of updating.
            db.execSQL("DROP TABLE IF EXISTS tbl_settings");
            db.execSQL("CREATE TABLE  tbl_settings (id INTEGER DEFAULT 1 ,onlineLastVersion INTEGER , mobile VARCHAR (255), instagram VARCHAR (255), website VARCHAR (255), postPrice VARCHAR (255), bankCardNumber VARCHAR (255), bankAccountNumber VARCHAR (255), bankShebaNumber VARCHAR (255), middlePageText VARCHAR (255), ban1_title VARCHAR (255), ban1_subtitle VARCHAR (255), ban1_imageFile VARCHAR (255), ban2_title VARCHAR (255), ban2_subtitle VARCHAR (255), ban2_imageFile VARCHAR (255), ban3_title VARCHAR (255), ban3_subtitle VARCHAR (255), ban3_imageFile VARCHAR (255), isFestivalActive VARCHAR (255) )");
            // Marks this instance so that updateDatabase replaces the whole file with the asset
            // copy.
            needUpdate = true;
        }
    }

    /**
     * Does nothing unless onUpgrade ran on this same instance; otherwise it deletes the database
     * file and lets copyDatabase copy the asset again.
     */
    public void updateDatabase() throws IOException {
        if (needUpdate) {
            File dbFile = new File(dbPath + dbName);
            if (dbFile.exists())
                dbFile.delete();

            // checkDatabase now finds no file, so this call performs the copy.
            copyDatabase();

            needUpdate = false;
        }
    }

    @Override
    public synchronized void close() {
        if (db != null)
            db.close();
        super.close();
    }

    /**
     * Counts cart rows, not items: two lines with amounts 3 and 1 give 2, and an empty cart gives
     * 0.
     */
    public Integer CartCounter() {
        SQLiteDatabase myDataBase = this.getReadableDatabase();
        String query = "SELECT * FROM tbl_cart ";
        Cursor cursor = myDataBase.rawQuery(query, null);
        Integer count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Builds one CartDataModel per cart row, reading the first column by position and the rest by
     * name. An empty table gives an empty list, because isAfterLast is already true after
     * moveToFirst.
     */
    public List<CartDataModel> GetCartList() {
        itemsList = new ArrayList<CartDataModel>();
        SQLiteDatabase myDataBase = this.getReadableDatabase();
        String query = "SELECT * FROM tbl_cart";

        Cursor cursor = myDataBase.rawQuery(query, null);

        itemsList.clear();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            CartDataModel result = new CartDataModel(
                    cursor.getInt(0),
                    cursor.getInt(cursor.getColumnIndex("uniqueId")),
                    cursor.getString(cursor.getColumnIndex("productTitle")),
                    cursor.getString(cursor.getColumnIndex("productPrice")),
                    cursor.getInt(cursor.getColumnIndex("productWeight")),
                    cursor.getString(cursor.getColumnIndex("picFileName")),
                    cursor.getInt(cursor.getColumnIndex("productAmount")),
                    cursor.getInt(cursor.getColumnIndex("productCat")),
                    cursor.getInt(cursor.getColumnIndex("productSecCat")),
                    cursor.getString(cursor.getColumnIndex("productSize")),
                    cursor.getString(cursor.getColumnIndex("isPrinted")),
                    cursor.getString(cursor.getColumnIndex("productCorner")),
                    cursor.getInt(cursor.getColumnIndex("stampId"))
            );

            itemsList.add(result);
            cursor.moveToNext();
        }
        cursor.close();

        return itemsList;
    }

    /**
     * Adds a new line or, when a row with the same uniqueId, stampId and productCorner exists,
     * adds _amount to its productAmount and leaves its other columns as they were.
     */
    public void AddToCart(
            Integer _uid, String _title, Integer _amount, String _size, String _price, Integer _weight, String _picFile, String _isprinted, String _productCorner, Integer _categoryId, Integer _subCategoryId, Integer _stampId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uniqueId", _uid);
        contentValues.put("productTitle", _title);
        contentValues.put("productAmount", _amount);
        contentValues.put("productSize", _size);
        contentValues.put("productPrice", _price);
        contentValues.put("productWeight", _weight);
        contentValues.put("picFileName", _picFile);
        contentValues.put("isPrinted", _isprinted);
        contentValues.put("productCorner", _productCorner);
        contentValues.put("productCat", _categoryId);
        contentValues.put("productSecCat", _subCategoryId);
        contentValues.put("stampId", _stampId);

        SQLiteDatabase readableDatabase = this.getReadableDatabase();
        String query = "SELECT *  FROM tbl_cart WHERE uniqueId=? and stampId=? and productCorner=?";
        // The key is bound as text; a null productCorner becomes the string "null" through
        // String.valueOf, which never equals an SQL NULL, so such items get a new row each time.
        String[] keyArgs = new String[]{String.valueOf(_uid), String.valueOf(_stampId), String.valueOf(_productCorner)};
        Cursor cursor = readableDatabase.rawQuery(query, keyArgs);

        SQLiteDatabase myDataBase = this.getWritableDatabase();

        // an identical item is already in the cart: increase its amount
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Integer prevAmount = cursor.getInt(cursor.getColumnIndex("productAmount"));
            ContentValues updateAmount = new ContentValues();
            // Example: a stored amount of 2 plus _amount 3 stores 5. The update reuses keyArgs, so
            // if several rows share the key, every one of them gets the first row's amount plus
            // _amount.
            Integer newAmount = prevAmount + _amount;
            updateAmount.put("productAmount", newAmount);
            myDataBase.update("tbl_cart", updateAmount, "uniqueId = ? and stampId = ? and productCorner = ? ", keyArgs);
        } else {
            myDataBase.insert("tbl_cart", null, contentValues);
        }
        contentValues.clear();
        cursor.close();

        // Both handles are closed before returning; every other method here reopens through
        // getReadableDatabase or getWritableDatabase.
        if (myDataBase.isOpen()) {
            myDataBase.close();
        }
        readableDatabase.close();
    }

    /**
     * This removes the one cart line whose row id is id, so the same product with another stampId
     * or productCorner stays.
     */
    public void DeleteSingleProductFromCart(Integer id) {
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        myDataBase.delete("tbl_cart",
                "id = ?",
                new String[]{String.valueOf(id)});
        if (myDataBase.isOpen()) {
            myDataBase.close();
        }
    }

    /**
     * This sets the amount rather than adding to it, on the one cart line whose row id is id.
     */
    public void EditCart(Integer id, Integer qty) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A qty of 0 keeps the row with amount 0; CartCounter still counts it, and the price sum
        // adds nothing for it.
        values.put("productAmount", qty);
        db.update("tbl_cart", values, "id = ? ", new String[]{String.valueOf(id)});
        values.clear();
        db.close();
    }

    /**
     * Sums productPrice times productAmount over all cart rows. The price is stored as text and
     * parsed, so a non-numeric price throws NumberFormatException. Example: lines priced "1200"
     * times 2 and "500" times 1 give 2900; an empty cart gives 0.
     */
    public Integer CalculateCartPrice() {
        SQLiteDatabase myDataBase = this.getReadableDatabase();
        String query = "SELECT * FROM tbl_cart ";
        Cursor cursor = myDataBase.rawQuery(query, null);

        cursor.moveToFirst();
        Integer totalCartPrice = 0;
        while (!cursor.isAfterLast()) {
            Integer thisProductPrice = Integer.valueOf(cursor.getString(cursor.getColumnIndex("productPrice")));
            Integer thisAmount = cursor.getInt(cursor.getColumnIndex("productAmount"));
            totalCartPrice = totalCartPrice + (thisProductPrice * thisAmount);
            cursor.moveToNext();
        }
        cursor.close();
        return totalCartPrice;
    }

    /**
     * Encodes each cart row as uid_price_amount_stampId_corner and joins the rows with commas:
     * rows (5,1200,2,3,1) and (7,800,1,0,2) give "5_1200_2_3_1,7_800_1_0_2". An empty cart gives
     * an empty string.
     */
    public String CalculateProductsDetails() {
        SQLiteDatabase myDataBase = this.getReadableDatabase();
        String query = "SELECT * FROM tbl_cart ";
        Cursor cursor = myDataBase.rawQuery(query, null);

        cursor.moveToFirst();
        String productsDetails = "";
        while (!cursor.isAfterLast()) {
            String uid = String.valueOf(cursor.getInt(cursor.getColumnIndex("uniqueId")));
            String productPrice = cursor.getString(cursor.getColumnIndex("productPrice"));
            String thisAmount = String.valueOf(cursor.getInt(cursor.getColumnIndex("productAmount")));
            String stampId = String.valueOf(cursor.getInt(cursor.getColumnIndex("stampId")));
            String productCorner = String.valueOf(cursor.getInt(cursor.getColumnIndex("productCorner")));

            // isLast picks the separator, so the string never ends with a comma.
            if (cursor.isLast()) {
                productsDetails = productsDetails + uid + "_" + productPrice + "_" + thisAmount + "_" + stampId + "_" + productCorner;
            } else {
                productsDetails = productsDetails + uid + "_" + productPrice + "_" + thisAmount + "_" + stampId + "_" + productCorner + ",";
            }
            cursor.moveToNext();
        }
        cursor.close();
        Log.d("########productsDetails", productsDetails);
        return productsDetails;
    }

    /**
     * Same walk as CalculateCartPrice but over weight; a weight of 250 with amount 2 adds 500.
     */
    public Integer CalculateCartWeight() {
        SQLiteDatabase myDataBase = this.getReadableDatabase();
        String query = "SELECT productWeight,productAmount FROM tbl_cart ";
        Cursor cursor = myDataBase.rawQuery(query, null);

        cursor.moveToFirst();
        Integer totalCartWeight = 0;
        while (!cursor.isAfterLast()) {
            Integer thisProductWeight = Integer.valueOf(cursor.getString(cursor.getColumnIndex("productWeight")));
            Integer thisAmount = cursor.getInt(cursor.getColumnIndex("productAmount"));
            totalCartWeight = totalCartWeight + (thisProductWeight * thisAmount);
            cursor.moveToNext();
        }
        cursor.close();
        return totalCartWeight;
    }

    /**
     * Picks the postage for cartPrice from the settings row's postPrice list by the thousand-band
     * the price falls in. It needs a settings row, since reading column 0 of an empty cursor
     * throws.
     */
    public Integer CalculateCartPostPrice(Integer cartPrice) {
        SQLiteDatabase myDataBase = this.getReadableDatabase();
        String query = "SELECT postPrice FROM tbl_settings ";
        Cursor cursor = myDataBase.rawQuery(query, null);
        cursor.moveToFirst();

        String postingPrices = cursor.getString(0);
        cursor.close();
        // post prices are stored as "-" separated steps of 1000
        String[] pPriceArray = postingPrices.split("-");

        Integer result = 0;

        // Example: cartPrice 2500 takes the third branch and index 2. Any price below 1000,
        // negatives included, takes index 0, and every price from 10000 up takes index 10, so the
        // list needs at least 11 parts to cover those bands.
        if (cartPrice < 1000) result = Integer.valueOf(pPriceArray[0]);
        else if (cartPrice >= 1000 && cartPrice < 2000) result = Integer.valueOf(pPriceArray[1]);
        else if (cartPrice >= 2000 && cartPrice < 3000) result = Integer.valueOf(pPriceArray[2]);
        else if (cartPrice >= 3000 && cartPrice < 4000) result = Integer.valueOf(pPriceArray[3]);
        else if (cartPrice >= 4000 && cartPrice < 5000) result = Integer.valueOf(pPriceArray[4]);
        else if (cartPrice >= 5000 && cartPrice < 6000) result = Integer.valueOf(pPriceArray[5]);
        else if (cartPrice >= 6000 && cartPrice < 7000) result = Integer.valueOf(pPriceArray[6]);
        else if (cartPrice >= 7000 && cartPrice < 8000) result = Integer.valueOf(pPriceArray[7]);
        else if (cartPrice >= 8000 && cartPrice < 9000) result = Integer.valueOf(pPriceArray[8]);
        else if (cartPrice >= 9000 && cartPrice < 10000) result = Integer.valueOf(pPriceArray[9]);
        else if (cartPrice >= 10000 && cartPrice < 11000) result = Integer.valueOf(pPriceArray[10]);
        else if (cartPrice >= 11000) result = Integer.valueOf(pPriceArray[10]);

        return result;
    }

    /**
     * Deletes every cart row; ArchiveCart reads tbl_cart, so it has to run first for an order to
     * keep its lines.
     */
    public void ClearCart() {
        SQLiteDatabase myDataBase = this.getReadableDatabase();
        myDataBase.delete("tbl_cart", null, null);
        myDataBase.close();
    }

    /**
     * Copies every cart row into tbl_orders_archive tagged with oid and leaves the cart unchanged;
     * the cart's row id is not copied. Calling it twice with one oid stores the lines twice, which
     * doubles that order's CalculateOrderPrice.
     */
    public void ArchiveCart(Integer oid) {
        SQLiteDatabase readableDatabase = this.getReadableDatabase();
        String query = "SELECT *  FROM tbl_cart";
        Cursor cursor = readableDatabase.rawQuery(query, null);
        SQLiteDatabase myDataBase = this.getWritableDatabase();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ContentValues archiveRow = new ContentValues();

            archiveRow.put("orderUniqueId", oid);
            archiveRow.put("uniqueId", cursor.getInt(cursor.getColumnIndex("uniqueId")));
            archiveRow.put("productTitle", cursor.getString(cursor.getColumnIndex("productTitle")));
            archiveRow.put("productAmount", cursor.getInt(cursor.getColumnIndex("productAmount")));
            archiveRow.put("productSize", cursor.getString(cursor.getColumnIndex("productSize")));
            archiveRow.put("productPrice", cursor.getString(cursor.getColumnIndex("productPrice")));
            archiveRow.put("productWeight", cursor.getInt(cursor.getColumnIndex("productWeight")));
            archiveRow.put("picFileName", cursor.getString(cursor.getColumnIndex("picFileName")));
            archiveRow.put("isPrinted", cursor.getString(cursor.getColumnIndex("isPrinted")));
            archiveRow.put("productCorner", cursor.getString(cursor.getColumnIndex("productCorner")));
            archiveRow.put("productCat", cursor.getInt(cursor.getColumnIndex("productCat")));
            archiveRow.put("productSecCat", cursor.getInt(cursor.getColumnIndex("productSecCat")));
            archiveRow.put("stampId", cursor.getInt(cursor.getColumnIndex("stampId")));

            myDataBase.insert("tbl_orders_archive", null, archiveRow);
            archiveRow.clear();
            cursor.moveToNext();
        }
        cursor.close();

        if (myDataBase.isOpen()) {
            myDataBase.close();
        }
        readableDatabase.close();
    }

    /**
     * This builds items the same way as GetCartList, but only from archived rows of one order.
     * Column 0 here is the archive table's first column.
     */
    public List<CartDataModel> GetOrderList(Integer oid) {
        itemsList = new ArrayList<CartDataModel>();
        SQLiteDatabase myDataBase = this.getReadableDatabase();
        String query = "SELECT * FROM tbl_orders_archive where orderUniqueId=?";

        Cursor cursor = myDataBase.rawQuery(query, new String[]{String.valueOf(oid)});

        itemsList.clear();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            CartDataModel result = new CartDataModel(
                    cursor.getInt(0),
                    cursor.getInt(cursor.getColumnIndex("uniqueId")),
                    cursor.getString(cursor.getColumnIndex("productTitle")),
                    cursor.getString(cursor.getColumnIndex("productPrice")),
                    cursor.getInt(cursor.getColumnIndex("productWeight")),
                    cursor.getString(cursor.getColumnIndex("picFileName")),
                    cursor.getInt(cursor.getColumnIndex("productAmount")),
                    cursor.getInt(cursor.getColumnIndex("productCat")),
                    cursor.getInt(cursor.getColumnIndex("productSecCat")),
                    cursor.getString(cursor.getColumnIndex("productSize")),
                    cursor.getString(cursor.getColumnIndex("isPrinted")),
                    cursor.getString(cursor.getColumnIndex("productCorner")),
                    cursor.getInt(cursor.getColumnIndex("stampId"))
            );
            itemsList.add(result);
            cursor.moveToNext();
        }
        cursor.close();

        return itemsList;
    }

    /**
     * Same sum as CalculateCartPrice, limited to one order's archived rows; an oid with no rows
     * gives 0.
     */
    public Integer CalculateOrderPrice(Integer oid) {
        SQLiteDatabase myDataBase = this.getReadableDatabase();
        String query = "SELECT * FROM tbl_orders_archive where orderUniqueId=?";
        Cursor cursor = myDataBase.rawQuery(query, new String[]{String.valueOf(oid)});
        cursor.moveToFirst();
        Integer totalCartPrice = 0;
        while (!cursor.isAfterLast()) {
            Integer thisProductPrice = Integer.valueOf(cursor.getString(cursor.getColumnIndex("productPrice")));
            Integer thisAmount = cursor.getInt(cursor.getColumnIndex("productAmount"));
            totalCartPrice = totalCartPrice + (thisProductPrice * thisAmount);
            cursor.moveToNext();
        }
        cursor.close();
        return totalCartPrice;
    }

    /**
     * Returns the cursor still open, so the caller has to close it when done.
     */
    public Cursor GetUserData() {
        SQLiteDatabase myDataBase = this.getReadableDatabase();
        String query = "SELECT * FROM tbl_user_data ";
        Cursor cursor = myDataBase.rawQuery(query, null);

        return cursor;
    }

    /**
     * True as soon as any user row exists; SetUserData and DeleteUserData are what change the
     * answer.
     */
    public boolean IsAuthUser() {
        SQLiteDatabase myDataBase = this.getReadableDatabase();
        String query = "SELECT * FROM tbl_user_data ";
        Cursor cursor = myDataBase.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        if (count == 0) return false;
        else return true;
    }

    /**
     * Inserts without removing an existing row, so a second call leaves two user rows and
     * GetUserData returns both.
     */
    public void SetUserData(Integer uid, String name, String username, String api_token) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", uid);
        contentValues.put("name", name);
        contentValues.put("username", username);
        contentValues.put("api_token", api_token);

        SQLiteDatabase myDataBase = this.getWritableDatabase();
        myDataBase.insert("tbl_user_data", null, contentValues);

        contentValues.clear();

        myDataBase.close();
    }

    /**
     * With no where clause, the name changes on every user row.
     */
    public void EditUserData(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.update("tbl_user_data", values, null, null);
        values.clear();
        db.close();
    }

    /**
     * Empties the table, after which IsAuthUser returns false.
     */
    public void DeleteUserData(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from tbl_user_data");
        db.close();
    }

    /**
     * UpdateSetting relies on this count to choose between updating the existing row and inserting
     * the first one.
     */
    public boolean CheckSetting() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM tbl_settings ";
        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        if (count == 0) return false;
        else return true;
    }

    /**
     * Returns an open cursor over every settings column; the caller has to close it.
     */
    public Cursor GetSetting() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM tbl_settings ";
        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }

    /**
     * Copies settings from a JSON object into the settings table; the JSON key appLastVersion is
     * stored in the onlineLastVersion column.
     */
    public void UpdateSetting(JSONObject j) {

        ContentValues values = new ContentValues();
        try {
            values.put("mobile", j.getString("mobile"));
            values.put("onlineLastVersion", j.getInt("appLastVersion"));
            values.put("instagram", j.getString("instagram"));
            values.put("website", j.getString("website"));
            values.put("postPrice", j.getString("postPrice"));
            values.put("middlePageText", j.getString("middlePageText"));
            values.put("bankCardNumber", j.getString("bankCardNumber"));
            values.put("bankAccountNumber", j.getString("bankAccountNumber"));
            values.put("bankShebaNumber", j.getString("bankShebaNumber"));
            values.put("ban1_title", j.getString("ban1_title"));
            values.put("ban1_subtitle", j.getString("ban1_subtitle"));
            values.put("ban1_imageFile", j.getString("ban1_imageFile"));
            values.put("ban2_title", j.getString("ban2_title"));
            values.put("ban2_subtitle", j.getString("ban2_subtitle"));
            values.put("ban2_imageFile", j.getString("ban2_imageFile"));
            values.put("ban3_title", j.getString("ban3_title"));
            values.put("ban3_subtitle", j.getString("ban3_subtitle"));
            values.put("ban3_imageFile", j.getString("ban3_imageFile"));
            values.put("isFestivalActive", j.getString("isFestivalActive"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (CheckSetting() == true) {
            SQLiteDatabase db = this.getWritableDatabase();
            // No where clause, so every settings row is updated.
            db.update("tbl_settings", values, null, null);
            values.clear();
            db.close();
        } else {
            SQLiteDatabase myDataBase = this.getWritableDatabase();
            // Reached when the table is empty, for example right after onUpgrade rebuilt it; the
            // id column then takes its default of 1.
            myDataBase.insert("tbl_settings", null, values);
            values.clear();
            myDataBase.close();
        }
    }

}
