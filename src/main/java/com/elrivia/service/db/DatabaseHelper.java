/*
 * Stores prescriptions in a local SQLite database and reads them back. A header row in main_table
 * owns any number of medicine and lab-test rows, which point back to it through the header's M_ID.
 * Three further catalog tables hold lists of lab tests, X-rays and medicines (name plus comment),
 * each filled and read on its own. Saving a prescription writes the header first and then its
 * children under the new row id. Loading rebuilds each header with its children and comma-joined
 * name summaries. An ad-hoc query method returns a result cursor paired with a status-message
 * cursor.
 */
package com.elrivia.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrivia.service.modal.perscreption.LabTestModel;
import com.elrivia.service.modal.perscreption.MainPrescription;
import com.elrivia.service.modal.perscreption.Medicine;
import com.elrivia.service.modal.perscreption.MedicineDetailsModel;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name passed to SQLiteOpenHelper; the schema below is created inside this one database
     * file.
     */
    private static final String DATABASE_NAME = "Student.db";

    /**
     * Prescription header table; its autoincrement M_ID is the key that medicine_table and
     * lab_table rows copy into their own M_ID column.
     */
    private static final String TABLE_MAIN = "main_table";
    private static final String COL_M_1 = "M_ID";
    private static final String COL_M_2 = "DIAGNOSE";
    private static final String COL_M_3 = "DESCR";
    private static final String COL_M_4 = "INSTRUCTION";
    private static final String COL_M_5 = "FOLLOWUP";
    private static final String COL_M_6 = "DRUGSDESC";
    private static final String COL_M_7 = "DRUGSTYPE";

    /**
     * Medicine lines of a prescription; read by column position, so the order of these columns in
     * onCreate must not change.
     */
    private static final String TABLE_MEDICINE = "medicine_table";
    private static final String COL_MD_1 = "MED_ID";
    private static final String COL_MD_2 = "M_ID";
    private static final String COL_MD_3 = "NAME";
    private static final String COL_MD_4 = "DETAIL";
    private static final String COL_MD_5 = "DOS";
    private static final String COL_MD_6 = "INSTRUCTION";
    private static final String COL_MD_7 = "ISSYRP";
    private static final String COL_MD_8 = "SYRPVALUE";

    /**
     * Lab tests attached to a prescription, linked by M_ID like the medicine rows.
     */
    private static final String TABLE_LAB = "lab_table";
    private static final String COL_LT_1 = "LAB_ID";
    private static final String COL_LT_2 = "M_ID";
    private static final String COL_LT_3 = "NAME";

    /**
     * Catalog of lab test names, separate from any prescription.
     */
    private static final String TABLE_ARR_LAB = "TABLE_ARR_LAB";
    public static final String TABLE_ARR_LAB_COL_1 = "LAB_C_ID";
    private static final String TABLE_ARR_LAB_COL_2 = "LAB_C_NAME";

    /**
     * Catalog of X-ray names, built and read like the lab catalog.
     */
    private static final String TABLE_ARR_XRAY = "TABLE_ARR_XRAY";
    public static final String TABLE_ARR_XRAY_1 = "XRAY_C_ID";
    private static final String TABLE_ARR_XRAY_2 = "XRAY_C_NAME";

    /**
     * Catalog of medicines with a name and a second free-text column.
     */
    private static final String TABLE_ARR_MEDICINE = "TABLE_ARR_MEDICINE";
    public static final String TABLE_ARR_MEDICINE_COL_1 = "MEDICINE_C_ID";
    private static final String TABLE_ARR_MEDICINE_COL_2 = "MEDICINE_C_NAME";
    private static final String TABLE_ARR_MEDICINE_COL_3 = "MEDICINE_C_COM";


    public DatabaseHelper(Context context) {
        // Schema version 3; raising this number makes SQLiteOpenHelper call onUpgrade on existing
        // installs.
        super(context, DATABASE_NAME, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; each table gets an INTEGER PRIMARY
        // KEY AUTOINCREMENT id, so insert returns that id as the row id.
        db.execSQL("create table " + TABLE_MAIN + " (M_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "DIAGNOSE TEXT,"
                + "DESCR TEXT,"
                + "INSTRUCTION TEXT,"
                + "FOLLOWUP TEXT,"
                + "DRUGSDESC TEXT,"
                + "DRUGSTYPE TEXT)");

        // M_ID here is TEXT although the header key is INTEGER; values are written as the decimal
        // string of the header row id.
        db.execSQL("create table " + TABLE_MEDICINE + " (MED_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "M_ID TEXT,"
                + "NAME TEXT,"
                + "DETAIL TEXT,"
                + "DOS TEXT,"
                + "INSTRUCTION TEXT,"
                + "ISSYRP TEXT,"
                + "SYRPVALUE TEXT)");

        db.execSQL("create table " + TABLE_LAB + " (LAB_ID INTEGER PRIMARY KEY AUTOINCREMENT,M_ID TEXT,NAME TEXT)");

        db.execSQL("create table " + TABLE_ARR_LAB + " (LAB_C_ID INTEGER PRIMARY KEY AUTOINCREMENT,LAB_C_NAME TEXT)");

        db.execSQL("create table " + TABLE_ARR_MEDICINE + " (MEDICINE_C_ID INTEGER PRIMARY KEY AUTOINCREMENT,MEDICINE_C_NAME TEXT,MEDICINE_C_COM TEXT)");

        db.execSQL("create table " + TABLE_ARR_XRAY + " (XRAY_C_ID INTEGER PRIMARY KEY AUTOINCREMENT,XRAY_C_NAME TEXT)");
    }

    /**
     * Every upgrade drops all six tables and rebuilds them, so all stored prescriptions and
     * catalog entries are lost whatever oldVersion was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MAIN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDICINE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAB);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARR_LAB);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARR_MEDICINE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARR_XRAY);
        // Recreates the empty schema after the drops; without it the tables would no longer exist.
        onCreate(db);
    }

    /**
     * Adds one lab catalog entry and reports whether SQLite accepted it.
     */
    public boolean insertDataLAB(String lab_test) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues_main = new ContentValues();

        // The "" + prefix turns a null argument into the four-character text "null" rather than an
        // SQL NULL.
        contentValues_main.put(TABLE_ARR_LAB_COL_2, "" + lab_test);

        long result_main = db.insert(TABLE_ARR_LAB, null, contentValues_main);

        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise.
        if (result_main != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds one medicine catalog row; both values pass through "" +, so nulls are stored as the
     * text "null".
     */
    public boolean insertDataMEDICINE(String medicine, String des) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues_main = new ContentValues();

        contentValues_main.put(TABLE_ARR_MEDICINE_COL_2, "" + medicine);
        contentValues_main.put(TABLE_ARR_MEDICINE_COL_3, "" + des);

        long result_main = db.insert(TABLE_ARR_MEDICINE, null, contentValues_main);

        if (result_main != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds one X-ray catalog entry, mirroring insertDataLAB against the X-ray table.
     */
    public boolean insertDataXRAY(String lab_test) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues_main = new ContentValues();

        contentValues_main.put(TABLE_ARR_XRAY_2, "" + lab_test);

        long result_main = db.insert(TABLE_ARR_XRAY, null, contentValues_main);

        if (result_main != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Saves a whole prescription: header first, then one row per medicine and per lab test, all
     * tagged with the header's new row id.
     */
    public boolean insertDataTABLE_MAIN(MainPrescription model) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues_main = new ContentValues();

        // Every field is stringified with "" +, so null model fields become the text "null" in the
        // stored row.
        contentValues_main.put(COL_M_2, "" + model.str_diagnosis);
        contentValues_main.put(COL_M_3, "" + model.str_description);
        contentValues_main.put(COL_M_4, "" + model.str_special_instruction);
        contentValues_main.put(COL_M_5, "" + model.str_follow_up);
        contentValues_main.put(COL_M_6, "" + model.drugs_description);
        contentValues_main.put(COL_M_7, "" + model.drugs_Type);

        long result_main = db.insert(TABLE_MAIN, null, contentValues_main);

        // Children are written only after the header insert succeeded, because they need its row
        // id; the return value reflects only the header insert, and results of the child inserts
        // are not examined.
        if (result_main != -1) {
            for (int k = 0; k < model.array_medicine.size(); k++) {
                MedicineDetailsModel m_model = model.array_medicine.get(k);
                ContentValues contentValues_medicine = new ContentValues();

                // The header row id, e.g. 7, is stored as the string "7" so that
                // getAllDataTABLE_MAIN can find these rows by M_ID.
                contentValues_medicine.put(COL_MD_2, "" + result_main);
                contentValues_medicine.put(COL_MD_3, "" + m_model.med_name);
                contentValues_medicine.put(COL_MD_4, "" + m_model.med_detail);
                contentValues_medicine.put(COL_MD_5, "" + m_model.med_dos);
                contentValues_medicine.put(COL_MD_6, "" + m_model.med_instruction);
                contentValues_medicine.put(COL_MD_7, "" + m_model.med_issyrup);
                contentValues_medicine.put(COL_MD_8, "" + m_model.med_syrpvalue);

                db.insert(TABLE_MEDICINE, null, contentValues_medicine);
            }

            for (int k = 0; k < model.array_lab_test.size(); k++) {
                LabTestModel m_model = model.array_lab_test.get(k);
                ContentValues contentValues_medicine = new ContentValues();

                contentValues_medicine.put(COL_LT_2, "" + result_main);
                contentValues_medicine.put(COL_LT_3, "" + m_model.test_name);

                db.insert(TABLE_LAB, null, contentValues_medicine);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads every medicine catalog row into Medicine objects, taking columns 0 to 2 in the order
     * created in onCreate (id, name, comment).
     */
    public ArrayList<Medicine> getAllDataMedicine() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res_main = db.rawQuery("select * from " + TABLE_ARR_MEDICINE, null);
        ArrayList<Medicine> pres = new ArrayList<>();
        // With no rows the list comes back empty rather than null.
        if (res_main.getCount() > 0) {
            res_main.moveToFirst();
            while (!res_main.isAfterLast()) {
                Medicine pre = new Medicine();
                pre.MEDICINE_C_ID = res_main.getString(0);
                pre.MEDICINE_C_NAME = res_main.getString(1);
                pre.MEDICINE_C_COM = res_main.getString(2);
                pres.add(pre);
                res_main.moveToNext();
            }
        }
        return pres;
    }

    /**
     * Returns only the name column (index 1) of each lab catalog row; ids are dropped.
     */
    public ArrayList<String> getAllDataLab() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res_main = db.rawQuery("select * from " + TABLE_ARR_LAB, null);
        ArrayList<String> pres = new ArrayList<>();
        if (res_main.getCount() > 0) {
            res_main.moveToFirst();
            while (!res_main.isAfterLast()) {
                String pre = res_main.getString(1);
                pres.add(pre);
                res_main.moveToNext();
            }
        }
        return pres;
    }

    /**
     * Same as getAllDataLab but over the X-ray catalog.
     */
    public ArrayList<String> getAllDataXray() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res_main = db.rawQuery("select * from " + TABLE_ARR_XRAY, null);
        ArrayList<String> pres = new ArrayList<>();
        if (res_main.getCount() > 0) {
            res_main.moveToFirst();
            while (!res_main.isAfterLast()) {
                String pre = res_main.getString(1);
                pres.add(pre);
                res_main.moveToNext();
            }
        }
        return pres;
    }

    /**
     * Rebuilds every prescription: for each header row it runs two more queries for that header's
     * medicine and lab rows, so one call issues 1 + 2 × headers queries.
     */
    public ArrayList<MainPrescription> getAllDataTABLE_MAIN() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res_main = db.rawQuery("select * from " + TABLE_MAIN, null);
        ArrayList<MainPrescription> pres = new ArrayList<>();
        if (res_main.getCount() > 0) {
            res_main.moveToFirst();
            while (!res_main.isAfterLast()) {
                MainPrescription pre = new MainPrescription();
                // Header columns are read by position 0 to 6, matching the create statement order.
                pre.M_ID = res_main.getString(0);
                pre.str_diagnosis = res_main.getString(1);
                pre.str_description = res_main.getString(2);
                pre.str_special_instruction = res_main.getString(3);
                pre.str_follow_up = res_main.getString(4);
                pre.drugs_description = res_main.getString(5);
                pre.drugs_Type = res_main.getString(6);

                // The header id is concatenated into the SQL text; it comes from the INTEGER
                // primary key read just above.
                Cursor res_med = db.rawQuery("select * from " + TABLE_MEDICINE + " WHERE " + COL_MD_2 + " = " + pre.M_ID, null);
                String str_full_medicine = "";
                String str_full_lab_test = "";
                if (res_med.getCount() > 0) {
                    res_med.moveToFirst();
                    while (!res_med.isAfterLast()) {
                        // Child columns are passed to the constructor in table order (MED_ID,
                        // M_ID, NAME, DETAIL, DOS, INSTRUCTION, ISSYRP, SYRPVALUE), with index 7
                        // supplied for the last three arguments.
                        pre.array_medicine.add(new MedicineDetailsModel(
                                res_med.getString(0),
                                res_med.getString(1),
                                res_med.getString(2),
                                res_med.getString(3),
                                res_med.getString(4),
                                res_med.getString(5),
                                res_med.getString(6),
                                res_med.getString(7),
                                res_med.getString(7),
                                res_med.getString(7)
                        ));
                        // Builds the summary by appending each medicine name (column 2) and a
                        // comma; names "A" then "B" give "A,B,".
                        str_full_medicine = String.format("%s%s,", str_full_medicine, res_med.getString(2));
                        res_med.moveToNext();
                    }
                }
                // Closes each per-header child cursor before the next query opens another.
                res_med.close();

                Cursor res_lab = db.rawQuery("select * from " + TABLE_LAB + " WHERE " + COL_LT_2 + " = " + pre.M_ID, null);
                if (res_lab.getCount() > 0) {
                    res_lab.moveToFirst();
                    while (!res_lab.isAfterLast()) {
                        // LabTestModel gets LAB_ID, M_ID and NAME in that order.
                        pre.array_lab_test.add(new LabTestModel(
                                res_lab.getString(0),
                                res_lab.getString(1),
                                res_lab.getString(2)
                        ));
                        str_full_lab_test = String.format("%s%s,", str_full_lab_test, res_lab.getString(2));
                        res_lab.moveToNext();
                    }
                }
                res_lab.close();
                // Strips the single trailing comma, so "A,B," becomes "A,B"; when a header has no
                // children the summary field is left as MainPrescription sets it.
                if (str_full_medicine.length() > 0) {
                    pre.str_full_medicine = str_full_medicine.substring(0, str_full_medicine.length() - 1);
                }
                if (str_full_lab_test.length() > 0) {
                    pre.str_full_lab_test = str_full_lab_test.substring(0, str_full_lab_test.length() - 1);
                }

                pres.add(pre);
                res_main.moveToNext();
            }
        }
        res_main.close();
        return pres;
    }

    /**
     * Rewrites an existing prescription in place: the header by M_ID, each listed medicine by
     * MED_ID and each listed lab test by LAB_ID.
     */
    public boolean updateDataTABLE_MAIN(MainPrescription model) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues_main = new ContentValues();

        // Here most header fields are put without "" +, so a null field is stored as SQL NULL,
        // while the two drugs fields still become "null" text.
        contentValues_main.put(COL_M_1, model.M_ID);
        contentValues_main.put(COL_M_2, model.str_diagnosis);
        contentValues_main.put(COL_M_3, model.str_description);
        contentValues_main.put(COL_M_4, model.str_special_instruction);
        contentValues_main.put(COL_M_5, model.str_follow_up);
        contentValues_main.put(COL_M_6, "" + model.drugs_description);
        contentValues_main.put(COL_M_7, "" + model.drugs_Type);

        // The number of rows changed is not checked; an M_ID that matches nothing updates nothing.
        db.update(TABLE_MAIN, contentValues_main, COL_M_1 + " = ?", new String[]{model.M_ID});

        // Only rows whose MED_ID already exists change; list entries without a stored row are not
        // inserted, and stored rows missing from the list stay untouched.
        for (int i = 0; i < model.array_medicine.size(); i++) {
            MedicineDetailsModel model_data = model.array_medicine.get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put(COL_MD_1, model_data.MED_ID);
            contentValues.put(COL_MD_2, model_data.M_ID);
            contentValues.put(COL_MD_3, model_data.med_name);
            contentValues.put(COL_MD_4, model_data.med_detail);
            contentValues.put(COL_MD_5, model_data.med_dos);
            // ISSYRP and SYRPVALUE are not written, so those columns keep their stored values.
            contentValues.put(COL_MD_6, model_data.med_instruction);

            db.update(TABLE_MEDICINE, contentValues, COL_MD_1 + " = ?", new String[]{model_data.MED_ID});
        }

        for (int i = 0; i < model.array_lab_test.size(); i++) {
            LabTestModel model_data = model.array_lab_test.get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put(COL_LT_1, model_data.lab_id);
            contentValues.put(COL_LT_2, model_data.M_ID);
            contentValues.put(COL_LT_3, model_data.test_name);

            // Lab rows follow the same rule: matched by LAB_ID, never inserted or deleted here.
            db.update(TABLE_LAB, contentValues, COL_LT_1 + " = ?", new String[]{model_data.lab_id});
        }
        // Always true, whatever the update calls returned.
        return true;
    }

    /**
     * Deletes only the header row and returns how many rows were removed (0 or 1 for a key);
     * medicine and lab rows carrying that M_ID stay in their tables.
     */
    public Integer deleteDataTABLE_MAIN(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_MAIN, "M_ID = ?", new String[]{id});
    }


    /**
     * Runs any SQL text and returns two cursors: index 0 holds the result positioned on its first
     * row, or null when the query gives no rows or fails; index 1 holds a one-column "message"
     * cursor.
     */
    public ArrayList<Cursor> getData(String Query) {
        //get writable database
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        String[] columns = new String[]{"message"};
        //an array list of cursor to save two cursors one has results from the query
        //other cursor stores error message if any errors are triggered
        ArrayList<Cursor> ais = new ArrayList<Cursor>(2);
        MatrixCursor Cursor2 = new MatrixCursor(columns);
        // Both slots start as null so callers can always read positions 0 and 1 even if an
        // exception is thrown before either is set.
        ais.add(null);
        ais.add(null);


        try {
            String MaxQuery = Query;
            //execute the query results will be save in Cursor c
            Cursor c = sqlDB.rawQuery(MaxQuery, null);
            // Marks success as soon as rawQuery returns; a query with zero rows still reports
            // "success" with a null result cursor.
            Cursor2.addRow(new Object[]{"success"});
            ais.set(1, Cursor2);
            if (c != null && c.getCount() > 0) {
                ais.set(0, c);
                c.moveToFirst();
                return ais;
            }
        } catch (SQLException sqlEx) {
            // SQLite errors put their message into the status cursor instead of propagating,
            // leaving slot 0 null.
            Cursor2.addRow(new Object[]{"" + sqlEx.getMessage()});
            ais.set(1, Cursor2);
        } catch (Exception ex) {
            // Any other exception is reported the same way; "" + turns a null message into the
            // text "null".
            Cursor2.addRow(new Object[]{"" + ex.getMessage()});
            ais.set(1, Cursor2);
        }
        return ais;
    }
}
