/*
 * Keeps a local SQLite store of login profiles, master records, per-party ledger, receivable,
 * payable and summary JSON, voucher JSON, locally built receipt and sale-order vouchers, user
 * rights, and notifications. The nested SQLiteHelper creates all twelve tables from the CREATE
 * strings on first open and adds the rights table on upgrade. Every other method runs SQL through
 * the shared sqLiteDatabase field, so a caller opens with openToRead or openToWrite, then inserts,
 * updates, deletes or fetches, then calls close. Ten of the twelve tables carry the profile id
 * column, and their queries filter on it, usually with user and financial year, to keep each
 * profile's rows apart. Most statements place values between single quotes, with profile id, user
 * name and some free-text values passed through cf.checkQueryStr; the notification methods bind
 * values as parameters instead.
 */
package bipl.busy.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import java.io.File;

/**
 * Holds one SQLiteOpenHelper and the database it opened; nothing can be queried until openToRead
 * or openToWrite has run, because every data method dereferences sqLiteDatabase.
 */
public class DBhelper {
    /**
     * Replaced by a new SQLiteHelper on each openToRead or openToWrite call and closed by close();
     * it is null until the first open, so calling close() before any open throws
     * NullPointerException.
     */
    private SQLiteHelper sqLiteHelper;
    /**
     * File name under the app's database directory; checkDataBase looks for the same name through
     * its own literal, so both must change together.
     */
    public static final String DATABASE_NAME = "BUSYPROFILE.db";
    /**
     * Passed to SQLiteOpenHelper; raising it above the version stored in an existing file makes
     * the next open call onUpgrade with the old and new numbers, for example 6 and 7.
     */
    public static final int DATABASE_VERSION = 6;
    /**
     * Used to build each helper and to locate the database file in checkDataBase.
     */
    private Context context;
    /**
     * Public handle that every query method uses; set by the open methods and not cleared by
     * close(), so after close() it still refers to the closed database.
     */
    public SQLiteDatabase sqLiteDatabase;
    /**
     * Supplies checkQueryStr, applied to profile ids, user names and some free-text values before
     * they are placed between quotes in SQL; a stored value and the value used to look it up must
     * both go through it to compare equal.
     */
    CommonFunctions cf=new CommonFunctions();

    //field to the _loginprofiletable !
    public static final String TABLE_LOGIN = "_login_table";
    /**
     * Autoincrement key of the login table; login rows are located by BDEPID together with
     * CONNECTION_TYPE or BUSYUSERNAME rather than by this key.
     */
    public static final String UNIQUE_ID = "_uniqueid";
    /**
     * Profile id column shared by ten tables, usually written and matched after cf.checkQueryStr;
     * the two notification tables do not have it.
     */
    public static final String BDEPID = "_bdepid";
    public static final String DEVICEID = "_deviceid";
    public static final String BUSYUSERNAME = "_busyuser";
    /**
     * Stored after cf.checkQueryStr; update_into_LOGIN_Table_for_changePwd rewrites it for all
     * rows of one profile and user.
     */
    public static final String BUSYPWD = "_busypwd";
    public static final String BUSYMODE = "_busysmode";
    /**
     * fetch_Login_Data_MainScreen_From_TABLE sorts profiles by this column as stored, so the text
     * format of the stored value decides the order.
     */
    public static final String LASTDATETIME = "_lastdatetime";
    /**
     * Together with BDEPID, picks the login row that fetch_Login_Data_From_TABLE,
     * update_into_LOGIN_Table and update_into_SWITCHPROFILE_Table act on, so one profile can hold
     * one row per connection type.
     */
    public static final String CONNECTION_TYPE = "_connection_type";
    public static final String IPADDRESS = "_ipaddress";
    public static final String PORTNO = "_portno";
    public static final String COMPANYNAME = "_company_name";
    /**
     * GSTIN, TELNO, EMAILID and ADDRESS are written only by insert_LoginTime_into_database; none
     * of the three login updates sets them, so they keep the values from the first insert.
     */
    public static final String GSTIN = "_gstin";
    public static final String TELNO = "_telno";
    public static final String EMAILID = "_emailid";
    public static final String ADDRESS = "_address";
    /**
     * Financial-year column; most data tables carry it too and filter or delete by it, so rows of
     * one year can be refreshed without touching another.
     */
    public static final String CURFY = "_curfy";
    public static final String ENDFY = "_endfy";
    public static final String BDEPMODE = "_bdepmode";
    public static final String CURSYMBOL = "_cursymbol";
    public static final String CHECKIFMOBILEUSER = "_checkifmobuser";
    public static final String IMG_COUNT = "_imgcount";
    public static final String IMG_LINK = "_imglink";
    public static final String SKIPPRICEINSO = "_skippriceinso";
    public static final String TIN = "_tin";
    public static final String PAN = "_pan";
    public static final String TAXTYPE = "_taxtype";
    public static final String TAXTYPECAPTION = "_taxtypecaption";
    public static final String COUNTRY = "_country";
    public static final String COMPGUID = "_compguid";
    public static final String DATEFORMAT = "_dateformat";
    public static final String MILLIONSFORMAT = "_millionsformat";

    // field to the notification_table
    public static final String TABLE_NOTIFICATION = "_notificationtable";
    /**
     * Autoincrement key of a notification row; removeSingleInnerNotification deletes a single row
     * by it.
     */
    public static final String UNIQUE_NOTIID = "_uniquenotiid";
    /**
     * Groups notifications: the group-by fetch returns one row per title, and
     * removeSingleNotification deletes every row of a title.
     */
    public static final String NOTITITLE="_notititle";
    /**
     * Matched by updaterow and removeSelectedNotification; the table has no unique constraint on
     * it, so every row sharing an id is affected.
     */
    public static final String MESSAGEID = "_messageid";
    /**
     * Read state kept as text; the two status fetches match the exact literals 'false' and 'true',
     * so a row holding any other value is returned by neither.
     */
    public static final String STATUSREAD = "_status";
    public static final String NOTIMESSAGEHEAD = "_notimessagehead";
    public static final String NOTIMESSAGE = "_notimessage";
    /**
     * Sort key for the notification lists, newest first by stored text, so the stored format
     * decides the order.
     */
    public static final String LASTDATETIMENOTI = "_lastdatetimnoti";

    // Creation of Notification Table
    public static final String NOTIFICATIONTABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATION + " ("+UNIQUE_NOTIID+" integer primary key autoincrement,"+
            NOTITITLE + " string,"+
            MESSAGEID + " string,"+
            STATUSREAD + " string,"+
            NOTIMESSAGEHEAD + " string,"+
            NOTIMESSAGE + " string ,"+
            LASTDATETIMENOTI + " string "+
            ") ;";

    //notification table values
    public static final String TABLE_LOGINNOTIFICATION="_notification_table";
    /**
     * updatenotificationval uses this column to choose which row's setting changes.
     */
    public static final String MOBILENUMBER="_mobilenum";
    public static final String MOBILETOKEN="_mobiletoken";
    public static final String NOTIFICATIONVAL="_notificationval";

    //field to the masters table
    public static final String TABLE_MASTERS = "_masterstable";
    /**
     * Autoincrement key of a master row; lookups go by name, alias, type and profile rather than
     * by this id.
     */
    public static final String UNIQUE_MASTERSID = "_uniquemastersid";
    /**
     * Several fetches match MASTERNAME or MASTERALIAS against the same argument, so a party or
     * item can be found by either.
     */
    public static final String MASTERNAME = "_mastername";
    public static final String MASTERALIAS = "_masteralias";
    /**
     * Separates kinds of master kept in one table; most master fetches filter on it, and
     * fetch_Item_Name_From_TABLE and fetch_Billsundry_name_From_TABLE compare their partyname
     * argument against it.
     */
    public static final String MASTERTYPE = "_mastertype";
    /**
     * Declared 'long', which SQLite gives NUMERIC affinity, so the quoted code written by
     * insert_Masters_into_database, for example '42', is stored as the integer 42;
     * fetch_PartyCode_From_TABLE returns this column.
     */
    public static final String MASTERCODE = "_mastercode";
    public static final String PARENTGRPCODE = "_parentgrpcode";
    public static final String PARENTGRPNAME = "_parentgrpname";
    /**
     * insert_Masters_into_database takes the C-named values as String, the D-named ones as Double
     * and the I-named ones as Integer, and stores all of them as quoted text in the columns whose
     * names these constants hold.
     */
    public static final String C1 = "_mainunit";
    public static final String C2 = "_altunit";
    public static final String C3 = "_packagingunit";
    public static final String D1 = "_salesprice";
    public static final String D2 = "_salesdiscount";
    public static final String D3 = "_salespriceAlt";
    public static final String D4 = "_salespricePkg";
    public static final String D5 = "_conversionFactor";
    public static final String D6 = "_conversionPkgUnit";
    public static final String D7 = "_mrp";
    /**
     * insert_Masters_into_database has parameters named I1, I2 and I3 that hide these fields, so
     * it names these columns through this.I1, this.I2 and this.I3.
     */
    public static final String I1 = "_bsamtbasis";
    public static final String I2 = "_bsptofcal";
    public static final String I3 = "_bstype";
    /**
     * The party and receipt-mode fetches filter this column with an IN list built from literals
     * that the caller supplies.
     */
    public static final String C4 = "_partynature";
    public static final String C5 = "_GSTIN";
    public static final String C6 = "_TelNo";
    public static final String C7 = "_Mobile";
    public static final String C8 = "_Email";
    public static final String C9 = "_Add1";
    public static final String C10 = "_Add2";
    public static final String C11 = "_Add3";
    public static final String C12 = "_Add4";
    /**
     * fetch_Bills_Masters_Data_For_List matches this column against its billbybill argument as
     * text.
     */
    public static final String BILLBYBILL = "_billbybill";
    /**
     * Also hidden by a parameter of the same name in insert_Masters_into_database, which names the
     * column through this.HSNCODE.
     */
    public static final String HSNCODE = "_HSNCode";
    public static final String PTIN = "_ptin";
    public static final String PPAN = "_ppan";
    public static final String PCOUNTRY = "_pcountry";
    public static final String WHATSAPPNO = "_whatsappno";

    //field to the Ledgers table
    public static final String TABLE_LEDGERS = "_tblLedgers";
    /**
     * Autoincrement key; ledger rows are fetched and deleted by party name, profile, user and year
     * instead.
     */
    public static final String UNIQUE_LEDGERID="_uniqueledgerid";
    public static final String PARTYNAME = "_partyname";
    /**
     * One JSON text per party row, used by the ledger, receivable, payable and summary tables
     * alike.
     */
    public static final String PARTYJSON = "_partyjson";
    /**
     * Ledger-only column; insert_data_into_tblLedgers writes the Double as text, for example
     * 1500.0 becomes '1500.0', and a null Double becomes the text 'null'.
     */
    public static final String OPBAL = "_opbal";
    /**
     * Stored next to PARTIALDATASTARTDATE in the ledger, receivable and payable tables, exactly as
     * the caller passes it.
     */
    public static final String PARTIALDATA = "_partialdata";
    public static final String PARTIALDATASTARTDATE = "_partialdatastartdate";

    //field to the Receivables table
    public static final String TABLE_REC = "_tblRec";
    /**
     * Autoincrement key of a receivables row; receivable rows are found by party, profile, user
     * and year.
     */
    public static final String UNIQUE_RECID="_uniquerecid";

    // feild to the Payable
    public static final String TABLE_PAY = "_tblPay";
    /**
     * Autoincrement key of a payables row; payable rows are found by party, profile, user and
     * year.
     */
    public static final String UNIQUE_PAYID="_uniquepayid";


    // feild in the Receivable & Payable table
    public static final String TABLE_SUMMARY = "_tblSum";
    /**
     * Autoincrement key of a summary row; summary rows are found by party, profile, user, year and
     * SELECTEDPDC.
     */
    public static final String UNIQUE_SUMID = "_uniquesumid";
    /**
     * Summary-only column; fetch_Summary_Data_From_TABLE also matches on it, so one party can keep
     * a separate summary row for each value.
     */
    public static final String SELECTEDPDC = "_selectedPDC";


    //field to the Vouchers table
    public static final String TABLE_VOUCHERS = "_tblVouchers";
    /**
     * Autoincrement key of a voucher row; voucher rows are found by VCHCODE, profile and year.
     */
    public static final String UNIQUE_VOUCHERID="_uniquevchid";
    /**
     * Voucher code; the two voucher fetches put it between quotes, one from a Long and one from a
     * String, so both find a row whose stored code has the same digits.
     */
    public static final String VCHCODE = "_vchcode";
    /**
     * JSON text of one voucher, stored as passed.
     */
    public static final String VCHJSON = "_vchjson";
    //sale orders
    public static final String TABLE_SALEORDER = "_tblsaleorder";
    /**
     * VchSeries, VchDate and VchType belong only to the sale-order table.
     */
    public static final String VchSeries = "_vchseries";
    public static final String VchDate = "_vchdate";
    public static final String VchType="_vchtype";
    /**
     * Column '_tmpVchCode', which differs from VCHCODE ('_vchcode') only by case of the constant
     * name; it keys a local receipt or sale-order voucher together with profile, user and year.
     */
    public static final String VchCode = "_tmpVchCode";
    /**
     * Whole voucher JSON for a local receipt or sale order, passed through cf.checkQueryStr on
     * insert.
     */
    public static final String JSONSTRING="_jsonstring";
    /**
     * Set on insert and later overwritten for one voucher code by updateSaleOrderVoucher or
     * updateReceiptVoucher.
     */
    public static final String ERRMSG="_errmsg";

    /**
     * Sale-order amount, stored from the String the caller passes.
     */
    public static final String FINALAMT = "_finalamt";
    /**
     * Receipt voucher table; its name '_vouchertable' differs from TABLE_VOUCHERS
     * ('_tblVouchers'), which holds voucher JSON keyed by VCHCODE.
     */
    public static final String TABLE_TRANS="_vouchertable";
    /**
     * Sort key of fetch_transactioniondetail, compared as stored text.
     */
    public static final String DateVCH="_date";
    public static final String TRANTYPE="_trantype";
    public static final String TOTALAMT="_totalamt";
    /**
     * Receipt mode, party name and narration all go through cf.checkQueryStr in
     * insert_receiptIntoTable.
     */
    public static final String RECEIPTMODE="_receiptmode";
    public static final String SHORTNARR="_shortnarr";


    //field to the User Rights table
    public static final String TABLE_MOBILE_USER_RIGHTS = "_tblMobileUserRights";
    public static final String UNIQUE_RIGHTSID = "_uniquerightsid";
    /**
     * The rights table has no key column, so calling insert_data_into_tblRights twice for one
     * profile and user leaves two rows, and update_into_RIGHTS_Table then changes both.
     */
    public static final String SHOWSLORDVCH = "_showslordvch";
    public static final String SHOWRCPTVCH = "_showrcptvch";

    /**
     * Only stores the context; no helper or database exists until openToRead or openToWrite runs.
     */
    public DBhelper(Context context) {
        this.context = context;
    }


//******************** LOGIN TABLE *******************
    // Creation of Login Table
    public static final String LOGINTABLE =  "CREATE TABLE IF NOT EXISTS " + TABLE_LOGIN + " ("+UNIQUE_ID+" integer primary key autoincrement," +
        BDEPID + " text,"+
        DEVICEID + " string,"+
        BUSYUSERNAME + " text ,"+
        BUSYPWD + " text ,"+
        BUSYMODE + " string ,"+
        LASTDATETIME + " string ,"+
        CONNECTION_TYPE + " string ,"+
        IPADDRESS + " string ,"+
        PORTNO + " string ,"+
        COMPANYNAME + " string ,"+
        GSTIN + " string ,"+
        TELNO + " string ,"+
        EMAILID + " string ,"+
        ADDRESS + " string ,"+
        CURFY + " string ,"+
        ENDFY + " string ,"+
        BDEPMODE + " string ,"+
        CURSYMBOL + " string ,"+
        CHECKIFMOBILEUSER + " string ,"+
        IMG_COUNT + " string ,"+
        IMG_LINK + " string ,"+
        SKIPPRICEINSO + " string ,"+
        TIN + " string ,"+
        PAN + " string ,"+
        TAXTYPE + " string ,"+
        TAXTYPECAPTION + " string ,"+
        COUNTRY + " string ,"+
        COMPGUID + " string ,"+
        DATEFORMAT + " string ,"+
        MILLIONSFORMAT + " String "+
    ") ;";

    // Insert Data of Login Table
    public void insert_LoginTime_into_database(String bdepid, String deviceid, String busyuser, String busypwd, String busysmode,
                                               String lastdatetime, String connectiontype, String ipaddress, String portno, String companyname, String gstin, String telno, String emailid,
                                               String address, String curfy, String endfy, String bdepmode, String cursymbol, String checkifmobueser, String imgcount, String imglink, String skippriceinso, String tin, String pan, String taxtype, String taxtypecaption, String country, String compguid, String dateformat, String millionsformat) {
        // Values go between single quotes in the same order as the column list; profile id, user,
        // password, company name, address and image link pass through cf.checkQueryStr, the rest
        // as given, and a null among those concatenates as the text 'null' rather than SQL NULL.
        String loginquery = " INSERT INTO "+TABLE_LOGIN+" ( "+BDEPID+","
			+DEVICEID+","
			+BUSYUSERNAME+","
			+BUSYPWD+","
			+BUSYMODE+","
			+LASTDATETIME+","
			+CONNECTION_TYPE+","
			+IPADDRESS+","
			+PORTNO+","
			+COMPANYNAME+","
			+GSTIN+","
			+TELNO+","
			+EMAILID+","
			+ADDRESS+","
			+CURFY+","
			+ENDFY+","
			+BDEPMODE+","
			+CURSYMBOL+","
			+CHECKIFMOBILEUSER+","
			+IMG_COUNT+","
			+IMG_LINK+","
			+SKIPPRICEINSO+","
			+TIN+","
			+PAN+","
			+TAXTYPE+","
			+TAXTYPECAPTION+","
			+COUNTRY+","
			+COMPGUID+","
			+DATEFORMAT+","
			+MILLIONSFORMAT+
			") VALUES ( '"
			+ cf.checkQueryStr(bdepid) +"','"
			+ deviceid +"','"
			+ cf.checkQueryStr(busyuser) +"','"
			+ cf.checkQueryStr(busypwd) +"','"
			+ busysmode +"','"
			+ lastdatetime +"','"
			+ connectiontype +"','"
			+ ipaddress +"','"
			+ portno +"','"
			+ cf.checkQueryStr(companyname) +"','"
			+ gstin +"','"
			+ telno +"','"
			+ emailid +"','"
			+ cf.checkQueryStr(address) +"','"
			+ curfy +"','"
			+ endfy +"','"
			+ bdepmode +"','"
			+ cursymbol +"','"
			+ checkifmobueser +"','"
			+ imgcount +"','"
			+ cf.checkQueryStr(imglink) +"','"
			+ skippriceinso +"','"
			+ tin +"','"
			+ pan +"','"
			+ taxtype +"','"
			+ taxtypecaption +"','"
			+ country +"','"
			+ compguid +"','"
			+ dateformat +"','"
			+ millionsformat +"'" + ")";

        // Nothing checks for an existing row first, so a second insert for the same profile and
        // connection type leaves two rows; an SQLException from execSQL reaches the caller.
        sqLiteDatabase.execSQL(loginquery);
    }
    //***********************************************************

    //******************** Masters TABLE *******************
    // Creation of Masters Table
    public static final String MASTERSTABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MASTERS + " ("+UNIQUE_MASTERSID+" integer primary key autoincrement,"+
        BDEPID + " text,"+
        BUSYUSERNAME + " text,"+
        BUSYMODE + " string,"+
        MASTERNAME + " text,"+
        MASTERALIAS + " text,"+
        MASTERTYPE + " string,"+
        CURFY + " String,"+
        MASTERCODE + " long,"+
        PARENTGRPCODE + " long,"+
        PARENTGRPNAME + " String,"+
        C1 + " String,"+
        C2 + " String,"+
        C3 + " String,"+
        D1 + " String,"+
        D2 + " String,"+
        D3 + " String,"+
        D4 + " String,"+
        D5 + " String,"+
        D6 + " String,"+
        D7 + " String,"+
        I1 + " String,"+
        I2 + " String,"+
        I3 + " String,"+
        C4 + " String,"+
        C5 + " String,"+
        C6 + " String,"+
        C7 + " String,"+
        C8 + " String,"+
        C9 + " String,"+
        C10 + " String,"+
        C11 + " String,"+
        C12 + " String,"+
        BILLBYBILL + " String,"+
        HSNCODE + " String,"+
        PTIN + " String,"+
        PPAN + " String,"+
        PCOUNTRY + " String,"+
        WHATSAPPNO + " String "+
    ") ;";

    /**
     * Adds one master row; Long, Double and Integer arguments turn into text by concatenation, for
     * example mastercode 42 gives '42', d1 12.5 gives '12.5', and a null gives 'null'.
     */
    public void insert_Masters_into_database(String bdepid, String busyuser, String busysmode, String mastername, String masteralias, String mastertype, String curfy, Long mastercode, Long parentgrpcode, String parentgrpname, String c1, String c2, String c3, Double d1, Double d2, Double d3, Double d4, Double d5, Double d6, Double d7, Integer I1, Integer I2, Integer I3, String c4, String c5, String c6, String c7, String c8, String c9, String c10, String c11, String c12, String billbybill, String HSNCODE, String ptin, String ppan, String pcountry, String whatsappno) {

        // Any exception, including SQLException from execSQL, is caught and printed, so the caller
        // cannot tell whether the row was stored; the other insert methods let such exceptions
        // propagate.
        try {

            // The column list uses this.I1, this.I2, this.I3 and this.HSNCODE to get the
            // column-name fields, while the VALUES part uses the bare names and so gets the
            // parameters; swapping the two would put column names where values belong.
            String mastersquery = " INSERT INTO "+TABLE_MASTERS+ "( "+BDEPID+","
			+BUSYUSERNAME+","
			+BUSYMODE+","
			+MASTERNAME+","
			+MASTERALIAS+","
			+MASTERTYPE+","
			+CURFY+","
			+MASTERCODE+","
			+PARENTGRPCODE+","
			+PARENTGRPNAME+","
			+C1+","
			+C2+","
			+C3+","
			+D1+","
			+D2+","
			+D3+","
			+D4+","
			+D5+","
			+D6+","
			+D7+","
			+this.I1+","
			+this.I2+","
			+this.I3+","
			+C4+","
			+C5+","
			+C6+","
			+C7+","
			+C8+","
			+C9+","
			+C10+","
			+C11+","
			+C12+","
			+BILLBYBILL+","
			+this.HSNCODE+","
			+PTIN+","
			+PPAN+","
			+PCOUNTRY+","
			+WHATSAPPNO+
			") VALUES ( '"
			+ cf.checkQueryStr(bdepid) +"','"
			+ cf.checkQueryStr(busyuser) +"','"
			+ busysmode +"','"
			+ mastername +"','"
			+ masteralias +"','"
			+ mastertype +"','"
			+ curfy +"','"
			+ mastercode +"','"
			+ parentgrpcode +"','"
			+ parentgrpname +"','"
			+ c1 +"','"
			+ c2 +"','"
			+ c3 +"','"
			+ d1 +"','"
			+ d2 +"','"
			+ d3 +"','"
			+ d4 +"','"
			+ d5 +"','"
			+ d6 +"','"
			+ d7 +"','"
			+ I1 +"','"
			+ I2 +"','"
			+ I3 +"','"
			+ c4 +"','"
			+ c5 +"','"
			+ c6 +"','"
			+ c7 +"','"
			+ c8 +"','"
			+ cf.checkQueryStr(c9) +"','"
			+ cf.checkQueryStr(c10) +"','"
			+ cf.checkQueryStr(c11) +"','"
			+ cf.checkQueryStr(c12)+"','"
			+billbybill +"','"
			+HSNCODE +"','"
			+ptin +"','"
			+ppan +"','"
			+pcountry +"','"
			+whatsappno +"'"+
			")";

            // Only profile id, user and the address lines c9 to c12 pass through cf.checkQueryStr
            // in this statement.
            sqLiteDatabase.execSQL(mastersquery);
            // Prints the alias of each inserted master to standard output.
            System.out.println(masteralias);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
//**********************************************************

    //******************** Ledgers TABLE *******************
    // Creation of Ledgers Table
    public static final String TABLELEDGERS = "CREATE TABLE IF NOT EXISTS " + TABLE_LEDGERS + " ("+UNIQUE_LEDGERID+" integer primary key autoincrement,"+
            PARTYNAME + " string,"+
            PARTYJSON + " string,"+
            OPBAL + " string,"+
            BDEPID + " text ,"+
            BUSYUSERNAME + " text ,"+
            BUSYMODE + " string ,"+
            CURFY + " string ,"+
            PARTIALDATA + " string ,"+
            PARTIALDATASTARTDATE + " string "+
            ") ;";


    /**
     * Nothing here replaces an existing row for the same party, profile, user and year, so a
     * repeated call leaves two rows that fetch_Ledger_Data_From_TABLE returns together; the delete
     * methods clear old rows.
     */
    public void insert_data_into_tblLedgers(String partyname, String partyjson, Double opbal, String bdepid, String busyuser, String busysmode, String curfy, String partialdata, String partialdatastartdate) {
        // Only bdepid and busyuser pass through cf.checkQueryStr; opbal becomes its Double text,
        // for example 2500.75 gives '2500.75'.
        String ledgerquery = " INSERT INTO "+TABLE_LEDGERS+" ( "+PARTYNAME+","
			+PARTYJSON+","
			+OPBAL+","
			+BDEPID+","
			+BUSYUSERNAME+","
			+BUSYMODE+","
			+CURFY+","
			+PARTIALDATA+","
			+PARTIALDATASTARTDATE
			+") VALUES ( '"
			+ partyname +"','"
			+ partyjson +"','"
			+ opbal +"','"
			+ cf.checkQueryStr(bdepid) +"','"
			+ cf.checkQueryStr(busyuser) +"','"
			+ busysmode +"','"
			+ curfy +"','"
			+ partialdata +"','"
			+ partialdatastartdate+"'" + ")";

        // An SQLException from execSQL propagates to the caller.
        sqLiteDatabase.execSQL(ledgerquery);
    }
//**********************************************************

    //******************** Receivables TABLE *******************
    // Creation of Receivables Table
    public static final String TABLEREC = "CREATE TABLE IF NOT EXISTS " + TABLE_REC + " ("+UNIQUE_RECID+" integer primary key autoincrement,"+
            PARTYNAME + " string,"+
            PARTYJSON + " string,"+
            BDEPID + " text ,"+
            BUSYUSERNAME + " text ,"+
            BUSYMODE + " string ,"+
            CURFY + " string ,"+
            PARTIALDATA + " string ,"+
            PARTIALDATASTARTDATE + " string "+
            ") ;";


    /**
     * Same layout as the ledger insert without an opening balance; a repeated call for a party
     * adds a second row.
     */
    public void insert_data_into_tblRec(String partyname, String partyjson, String bdepid, String busyuser, String busysmode, String curfy, String partialdata, String partialdatastartdate) {
        // Party name and JSON go in as passed; only profile id and user go through
        // cf.checkQueryStr.
        String recquery = " INSERT INTO "+TABLE_REC+" ( "+PARTYNAME+","
			+PARTYJSON+","
			+BDEPID+","
			+BUSYUSERNAME+","
			+BUSYMODE+","
			+CURFY+","
			+PARTIALDATA+","
			+PARTIALDATASTARTDATE+
			") VALUES ( '"
			+ partyname +"','"
			+ partyjson +"','"
			+ cf.checkQueryStr(bdepid) +"','"
			+ cf.checkQueryStr(busyuser) +"','"
			+ busysmode +"','"
			+ curfy +"','"
			+ partialdata +"','"
			+ partialdatastartdate +"'"+
			")";
        // An SQLException from execSQL propagates to the caller.
        sqLiteDatabase.execSQL(recquery);
    }
//**********************************************************

    //******************** Payables TABLE *******************
    // Creation of Payables Table
    public static final String TABLEPAY = "CREATE TABLE IF NOT EXISTS " + TABLE_PAY + " ("+UNIQUE_PAYID+" integer primary key autoincrement,"+
            PARTYNAME + " string,"+
            PARTYJSON + " string,"+
            BDEPID + " text ,"+
            BUSYUSERNAME + " text ,"+
            BUSYMODE + " string ,"+
            CURFY + " string ,"+
            PARTIALDATA + " string ,"+
            PARTIALDATASTARTDATE + " string "+
            ") ;";

    /**
     * Mirrors insert_data_into_tblRec for the payables table, with the same columns in the same
     * order.
     */
    public void insert_data_into_tblPay(String partyname, String partyjson, String bdepid, String busyuser, String busysmode, String curfy, String partialdata, String partialdatastartdate) {
        // Party name and JSON go in as passed; only profile id and user go through
        // cf.checkQueryStr.
        String payquery = " INSERT INTO " + TABLE_PAY+" ( "+PARTYNAME+","
                +PARTYJSON+","
                +BDEPID+","
                +BUSYUSERNAME+","
                +BUSYMODE+","
                +CURFY+","
                +PARTIALDATA+","
                +PARTIALDATASTARTDATE+
                ") VALUES ( '"
                + partyname +"','"
                + partyjson +"','"
                + cf.checkQueryStr(bdepid) +"','"
                + cf.checkQueryStr(busyuser) +"','"
                + busysmode +"','"
                + curfy +"','"
                + partialdata +"','"
                + partialdatastartdate +"'"+
                ")";
        // An SQLException from execSQL propagates to the caller.
        sqLiteDatabase.execSQL(payquery);
    }
//***********************************************************

    //******************** Summary TABLE *******************
    // Creation of Summary Table
    public static final String TABLESUMMARY = "CREATE TABLE IF NOT EXISTS " + TABLE_SUMMARY + " ("+UNIQUE_SUMID+" integer primary key autoincrement,"+
            PARTYNAME + " string,"+
            PARTYJSON + " string,"+
            BDEPID + " text ,"+
            BUSYUSERNAME + " text ,"+
            BUSYMODE + " string ,"+
            CURFY + " string ,"+
            SELECTEDPDC + " string "+
            ") ;";


    /**
     * Adds one summary row tagged with selectedpdc; fetch_Summary_Data_From_TABLE later needs the
     * same selectedpdc text to find it.
     */
    public void insert_data_into_tblSum(String partyname, String partyjson, String bdepid, String busyuser, String busysmode, String curfy, String selectedpdc) {
        // Only profile id and user go through cf.checkQueryStr; the other values go in as passed.
        String sumquery = " INSERT INTO " + TABLE_SUMMARY+" ( "+PARTYNAME+","
			+PARTYJSON+","
			+BDEPID+","
			+BUSYUSERNAME+","
			+BUSYMODE+","
			+CURFY+","
			+SELECTEDPDC+
			") VALUES ( '"
			+ partyname +"','"
			+ partyjson +"','"
			+ cf.checkQueryStr(bdepid) +"','"
			+ cf.checkQueryStr(busyuser) +"','"
			+ busysmode +"','"
			+ curfy +"','"
			+ selectedpdc +"'"+
			")";

        // An SQLException from execSQL propagates to the caller.
        sqLiteDatabase.execSQL(sumquery);
    }
//**********************************************************

    //******************** Vouchers TABLE *******************
    // Creation of Vouchers Table
    public static final String TABLEVOUCHERS = "CREATE TABLE IF NOT EXISTS " + TABLE_VOUCHERS + " ("+UNIQUE_VOUCHERID+" integer primary key autoincrement,"+
            VCHCODE + " string,"+
            VCHJSON + " string,"+
            BDEPID+ " text," +
            BUSYUSERNAME + " text ,"+
            BUSYMODE + " string ,"+
            CURFY + " string "+
            ") ;";


    /**
     * Adds one voucher row; vchcode is a String here, so whatever text the caller passes becomes
     * the stored code.
     */
    public void insert_data_into_tblVouchers(String vchcode, String vchjson, String bdepid, String busyuser, String busysmode, String curfy) {
        // Only profile id and user go through cf.checkQueryStr.
        String voucherquery = " INSERT INTO "+TABLE_VOUCHERS+" ( "+VCHCODE+","
			+VCHJSON+","
			+BDEPID+","
			+BUSYUSERNAME+","
			+BUSYMODE+","
			+CURFY+
			") VALUES ( '"
			+ vchcode +"','"
			+ vchjson +"','"
			+ cf.checkQueryStr(bdepid) +"','"
			+ cf.checkQueryStr(busyuser) +"','"
			+ busysmode +"','"
			+ curfy + "'" +
			")";

        // An SQLException from execSQL propagates to the caller.
        sqLiteDatabase.execSQL(voucherquery);
    }
//**********************************************************

    //******************** User Rights TABLE 5 FEILD *******************
    // Creation of User Rights Table
    public static final String TABLEUSERRIGHTS = "CREATE TABLE IF NOT EXISTS " + TABLE_MOBILE_USER_RIGHTS + " ("+
            BDEPID+" text ," +
            BUSYUSERNAME + " text ,"+
            CURFY + " text ,"+
            SHOWSLORDVCH + " string,"+
            SHOWRCPTVCH + " string "+
            ") ;";

    //insert the User rights into the database
    public void insert_data_into_tblRights(String bdepid, String busyuser, String curfy, String showslordvch, String showrcptvch) {
        // Profile id and user are stored through cf.checkQueryStr; year and the two flags go in as
        // passed.
        String userrightsquery = " INSERT INTO "+TABLE_MOBILE_USER_RIGHTS+" ( "+BDEPID+","
			+BUSYUSERNAME+","
			+CURFY+","
			+SHOWSLORDVCH+","
			+SHOWRCPTVCH+
			") VALUES ( '"
			+ cf.checkQueryStr(bdepid) +"','"
			+ cf.checkQueryStr(busyuser) +"','"
			+ curfy +"','"
			+ showslordvch +"','"
			+ showrcptvch + "'" +
			")";

        // No duplicate check: each call adds a row, since the rights table has no key or unique
        // constraint.
        sqLiteDatabase.execSQL(userrightsquery);
    }

    // updates the User Rights row of this profile and user
    public void update_into_RIGHTS_Table(String bdepid, String busyuser, String curfy, String showslordvch, String showrcptvch) {
        // SET writes the cf.checkQueryStr forms of profile and user, while WHERE binds the raw
        // arguments as parameters, so a row matches only when its stored value equals the raw
        // argument; year is not part of the match, so every year's row for that profile and user
        // changes.
        sqLiteDatabase.execSQL("UPDATE "+TABLE_MOBILE_USER_RIGHTS+" SET "+BDEPID+" = '"+ cf.checkQueryStr(bdepid) +"' , "+BUSYUSERNAME+" = '"+ cf.checkQueryStr(busyuser) +"' , "+CURFY+" = '"+curfy+"' , "+SHOWSLORDVCH+" = '"+showslordvch+"' , "+SHOWRCPTVCH+" = '"+showrcptvch+"'"
                +" WHERE "+BDEPID+"=? AND "+BUSYUSERNAME+"=?", new Object[]{bdepid, busyuser});
    }
//**********************************************************

    //******************** Update Login Table *******************
    public void update_into_LOGIN_Table(String bdepid, String deviceid, String busyuser, String busypwd, String busysmode,
                                        String lastdatetime, String connectiontype, String ipaddress, String portno, String companyname, String curfy, String endfy, String bdepmode,
                                        String cursymbol, String checkifmobuser, String imgcount, String imglink, String skippriceinso, String tin, String pan, String taxtype, String taxtypecaption, String country, String compguid, String dateformat, String millionsformat) {
        // Matches on profile id and connection type, not on user, and rewrites every matching row
        // with all given values, including the same BDEPID and CONNECTION_TYPE used to find it;
        // when nothing matches, no row is added.
        sqLiteDatabase.execSQL("UPDATE "+TABLE_LOGIN+" SET "+BDEPID+" = '"+ cf.checkQueryStr(bdepid) +"' , "+DEVICEID+" = '"+deviceid
                +"' , "+BUSYUSERNAME+" = '"+ cf.checkQueryStr(busyuser) +"' , "+BUSYPWD+" = '"+ cf.checkQueryStr(busypwd)
                +"' , "+BUSYMODE+" = '"+busysmode+"', "+LASTDATETIME+" = '"+lastdatetime+"', "+CONNECTION_TYPE+" = '"+connectiontype
                +"', "+IPADDRESS+" = '"+ipaddress+"', "+PORTNO+" = '"+portno+"', "+COMPANYNAME+" = '"+ cf.checkQueryStr(companyname)
                +"', "+CURFY+" = '"+curfy+"', "+ENDFY+" = '"+endfy+"', "+BDEPMODE+" = '"+bdepmode+"', "+CURSYMBOL+" = '"+cursymbol
                +"', "+CHECKIFMOBILEUSER+" = '"+checkifmobuser+"', "+IMG_COUNT+" = '"+imgcount+"', "+IMG_LINK+" = '"+ cf.checkQueryStr(imglink)
                +"', "+SKIPPRICEINSO+" = '"+skippriceinso+"', "+TIN+" = '"+tin+"', "+PAN+" = '"+pan+"', "+TAXTYPE+" = '"+taxtype
                +"', "+TAXTYPECAPTION+" = '"+taxtypecaption+"', "+COUNTRY+" = '"+country+"', "+COMPGUID+" = '"+compguid
                +"', "+DATEFORMAT+" = '"+dateformat+"', "+MILLIONSFORMAT+" = '"+millionsformat+"' WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid)
                +"' AND "+CONNECTION_TYPE+"='"+connectiontype+"'");
    }

    // same as update_into_LOGIN_Table but leaves the mobile user flag untouched
    public void update_into_SWITCHPROFILE_Table(String bdepid, String deviceid, String busyuser, String busypwd, String busysmode,
                                                String lastdatetime, String connectiontype, String ipaddress, String portno, String companyname, String curfy, String endfy, String bdepmode,
                                                String cursymbol, String checkifmobuser, String imgcount, String imglink, String skippriceinso, String tin, String pan, String taxtype, String taxtypecaption, String country, String compguid, String dateformat, String millionsformat) {
        // When no row has both this profile id and connection type, nothing changes and nothing is
        // inserted, so a profile seen for the first time needs insert_LoginTime_into_database
        // instead.
        sqLiteDatabase.execSQL("UPDATE "+TABLE_LOGIN+" SET "+BDEPID+" = '"+ cf.checkQueryStr(bdepid) +"' , "+DEVICEID+" = '"+deviceid
                +"' , "+BUSYUSERNAME+" = '"+ cf.checkQueryStr(busyuser) +"' , "+BUSYPWD+" = '"+ cf.checkQueryStr(busypwd)
                +"' , "+BUSYMODE+" = '"+busysmode+"', "+LASTDATETIME+" = '"+lastdatetime+"', "+CONNECTION_TYPE+" = '"+connectiontype
                +"', "+IPADDRESS+" = '"+ipaddress+"', "+PORTNO+" = '"+portno+"', "+COMPANYNAME+" = '"+ cf.checkQueryStr(companyname)
                +"', "+CURFY+" = '"+curfy+"', "+ENDFY+" = '"+endfy+"', "+BDEPMODE+" = '"+bdepmode+"', "+CURSYMBOL+" = '"+cursymbol
                +"', "+IMG_COUNT+" = '"+imgcount+"', "+IMG_LINK+" = '"+ cf.checkQueryStr(imglink) +"', "+SKIPPRICEINSO+" = '"+skippriceinso+"', "+TIN+" = '"
                +tin+"', "+PAN+" = '"+pan+"', "+TAXTYPE+" = '"+taxtype+"', "+TAXTYPECAPTION+" = '"+taxtypecaption
                +"', "+COUNTRY+" = '"+country+"', "+COMPGUID+" = '"+compguid+"', "+DATEFORMAT+" = '"+dateformat
                +"', "+MILLIONSFORMAT+" = '"+millionsformat+"' WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+CONNECTION_TYPE+"='"+connectiontype+"'");
    }

    /**
     * Unlike the other two login updates, it matches on profile id and user name rather than
     * connection type, so it rewrites every connection-type row of that user, and the values are
     * bound through ContentValues instead of being placed into SQL text.
     */
    public void update_into_LOGIN_Table_for_changePwd(String bdepid, String deviceid, String busyuser, String busypwd, String busysmode,
                                                      String lastdatetime, String connectiontype, String ipaddress, String portno, String companyname, String curfy, String endfy, String bdepmode,
                                                      String cursymbol, String checkifmobuser, String imgcount, String imglink, String skippriceinso, String tin, String pan, String taxtype, String taxtypecaption, String country, String compguid, String dateformat, String millionsformat) {
        // Profile id, user, password and company name are still stored in their cf.checkQueryStr
        // form, matching what the string-built insert stores, so later lookups keep working.
        ContentValues values = new ContentValues();
        values.put(BDEPID, cf.checkQueryStr(bdepid));
        values.put(DEVICEID, deviceid);
        values.put(BUSYUSERNAME, cf.checkQueryStr(busyuser));
        values.put(BUSYPWD, cf.checkQueryStr(busypwd));
        values.put(BUSYMODE, busysmode);
        values.put(LASTDATETIME, lastdatetime);
        values.put(CONNECTION_TYPE, connectiontype);
        values.put(IPADDRESS, ipaddress);
        values.put(PORTNO, portno);
        values.put(COMPANYNAME, cf.checkQueryStr(companyname));
        values.put(CURFY, curfy);
        values.put(ENDFY, endfy);
        values.put(BDEPMODE, bdepmode);
        values.put(CURSYMBOL, cursymbol);
        values.put(CHECKIFMOBILEUSER, checkifmobuser);
        values.put(IMG_COUNT, imgcount);
        values.put(IMG_LINK, imglink);
        values.put(SKIPPRICEINSO, skippriceinso);
        values.put(TIN, tin);
        values.put(PAN, pan);
        values.put(TAXTYPE, taxtype);
        values.put(TAXTYPECAPTION, taxtypecaption);
        values.put(COUNTRY, country);
        values.put(COMPGUID, compguid);
        values.put(DATEFORMAT, dateformat);
        values.put(MILLIONSFORMAT, millionsformat);
        // WHERE binds the raw bdepid and busyuser; update returns the number of changed rows,
        // which is dropped here, so a call that matches nothing goes unnoticed.
        sqLiteDatabase.update(TABLE_LOGIN, values, BDEPID+"=? AND "+BUSYUSERNAME+"=?", new String[]{bdepid, busyuser});
    }
//**********************************************************


    //******************** VOUCHER TABLE for receipt *******************
    // Creation of Transactions Table
    public static final String TRANSTABLE ="CREATE TABLE IF NOT EXISTS " + TABLE_TRANS + " (" +
            BDEPID+ " text ," +
            BUSYUSERNAME + " text ,"+
            CURFY + " string ,"+
			DateVCH + " string,"+
            VchCode + " string,"+
            TRANTYPE + " string,"+
			TOTALAMT + " text,"+
            RECEIPTMODE + " string,"+
            PARTYNAME + " string,"+
            SHORTNARR + " string,"+
            ERRMSG + " string,"+
            JSONSTRING + " string " +
            ") ;";


    //******************** VOUCHER TABLE for salesorder *******************
    // Creation of SALEORDER TABLE!
    public static final String TABLESALEORDER ="CREATE TABLE IF NOT EXISTS " + TABLE_SALEORDER + " (" +
        BDEPID+ " text ," +
        BUSYUSERNAME + " text ,"+
        CURFY + " string ,"+
        VchSeries + " string,"+
        VchDate + " string,"+
        VchType + " string,"+
        VchCode + " string,"+
        PARTYNAME + " string,"+
        FINALAMT + " text,"+
        ERRMSG + " string,"+
        JSONSTRING + " string " +
    ") ;";

    //************************************************************************

    public class SQLiteHelper extends SQLiteOpenHelper {
        private static final String TAG = "";
        private static final String DEFAULT = "0";

        /**
         * Whatever name and version are passed, super receives DATABASE_NAME and DATABASE_VERSION,
         * so every helper opens the same file at the same schema version.
         */
        public SQLiteHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
            super(context, DATABASE_NAME, factory, DATABASE_VERSION);
        }

        /**
         * SQLiteOpenHelper calls this on the first open of a new database, inside its transaction;
         * IF NOT EXISTS turns each statement into a no-op for any table already present.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // No table references another, so the order of these statements does not affect the
            // result.
            sqLiteDatabase.execSQL(LOGINTABLE);
            sqLiteDatabase.execSQL(NOTIFICATIONTABLE);
            // NOTIFICATIONLOGINTABLE is declared near the end of the class, but as a compile-time
            // constant it already holds its text here.
            sqLiteDatabase.execSQL(NOTIFICATIONLOGINTABLE);

            sqLiteDatabase.execSQL(MASTERSTABLE);
            sqLiteDatabase.execSQL(TABLELEDGERS);
            sqLiteDatabase.execSQL(TABLEREC);
            sqLiteDatabase.execSQL(TABLEPAY);
            sqLiteDatabase.execSQL(TABLESUMMARY);
            sqLiteDatabase.execSQL(TABLEVOUCHERS);
            sqLiteDatabase.execSQL(TRANSTABLE);
            sqLiteDatabase.execSQL(TABLESALEORDER);
            sqLiteDatabase.execSQL(TABLEUSERRIGHTS);
        }

        /**
         * SQLiteOpenHelper calls this when the stored version is below DATABASE_VERSION; it only
         * creates the rights table, so a column added to any other CREATE string reaches fresh
         * installs but not upgraded ones.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer) {
            int version = oldVer;
            // Holds for every upgrade call, for example oldVer 5 and newVer 6; SQLiteOpenHelper
            // routes a downgrade to onDowngrade instead.
            if (version < newVer) {

                try {
                    // Same statement as TABLEUSERRIGHTS; both copies must stay identical, or fresh
                    // and upgraded installs would end up with different rights tables.
                    String add_rights_table = "CREATE TABLE IF NOT EXISTS " + TABLE_MOBILE_USER_RIGHTS + " ("+
                            BDEPID+" text ," +
                            BUSYUSERNAME + " text ,"+
                            CURFY + " text ,"+
                            SHOWSLORDVCH + " string,"+
                            SHOWRCPTVCH + " string "+
                            ") ;";

                    sqLiteDatabase.execSQL(add_rights_table);



                } catch (Exception e) {
                    // The exception is printed and swallowed, so onUpgrade returns normally and
                    // SQLiteOpenHelper still records the new version even if the table was not
                    // created.
                    e.printStackTrace();

                }


            }
        }}
    //*****************************************************************

    public android.database.Cursor fetch_Login_Data_From_TABLE(String bdepid,String ConType) {
        // Returns every login column for one profile and connection type; the caller owns the
        // returned Cursor and must close it.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * from "+TABLE_LOGIN+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+CONNECTION_TYPE+"='"+ConType+"'", null);
        return cursor;
    }

    public Cursor fetch_Data_For_Account_Alias(String masterType,String bdepID,String busyUser,String curFY,String masteralias,String mastername){
		// Returns MASTERNAME for masters of the given type within profile, user and year whose
		// alias equals masteralias or whose name equals mastername; the parentheses keep the OR
		// from bypassing the AND filters.
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT "+MASTERNAME+" FROM "+ TABLE_MASTERS+" WHERE "+MASTERTYPE+"='"+masterType+"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepID) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyUser) +"' AND "+CURFY+"='"+curFY+"' AND ("+MASTERALIAS+"='"+ cf.checkQueryStr(masteralias) +"' OR "+MASTERNAME+"='"+ cf.checkQueryStr(mastername) +"')", null);
        return cursor;
    }

	public Cursor fetch_Data_For_Unit_Alias(String masterType,String bdepID,String busyUser,String curFY,String mastername){
        // Returns the alias of a master matched by exact name within type, profile, user and year;
        // an unknown name yields an empty cursor.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT "+MASTERALIAS+" FROM "+ TABLE_MASTERS+" WHERE "+MASTERTYPE+"='"+masterType+"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepID) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyUser) +"' AND "+CURFY+"='"+curFY+"' AND "+MASTERNAME+"='"+ cf.checkQueryStr(mastername) +"'", null);
        return cursor;
    }

    public Cursor fetch_masters_data(String bdepId, String curfy) {
        // All masters of a profile and year, across every user and mode.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * from "+TABLE_MASTERS+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepId) +"' AND "+CURFY+"='"+curfy+"'", null);
        return cursor;
    }

    public Cursor fetch_masters_data_from_mastername(String mastername,String mastertype,String bdepid,String curfy) {
        // Filters by name, type, profile and year but not by user, so masters of the same name
        // stored under different users all come back.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * from "+TABLE_MASTERS+" WHERE "+MASTERNAME+"='"+ cf.checkQueryStr(mastername) +"' AND "+ MASTERTYPE+"='"+mastertype+"' AND "+ BDEPID +"='"+ cf.checkQueryStr(bdepid) +"' AND "+CURFY+"='"+curfy+"'", null);
        return cursor;
    }

    public Cursor fetch_masters_data_for_accmast(String mastertype,String bdepid,String busyuser,String curfy){
        // All masters of one type for a profile, user and year, in any mode.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * from "+TABLE_MASTERS+" WHERE "+MASTERTYPE+"='"+mastertype+"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+CURFY+"='"+curfy+"'", null);
        return cursor;
    }

    public Cursor fetch_Login_Data(String bdepID){
        // All login rows of one profile, one per stored connection type.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * from "+TABLE_LOGIN+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepID) +"'", null);
        return cursor;
    }

    public Cursor fetch_Financial_Year_Data(String bdepId,String busyuser){
        // Lists each financial year that has masters for the profile and user; a year with only
        // ledger or voucher rows does not appear.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT DISTINCT "+CURFY+" FROM "+TABLE_MASTERS+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepId) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"'", null);
        return cursor;
    }

    // use this function to fetch the User rights information from the TABLE
    public Cursor fetch_User_Rights_Data_From_TABLE(String bdepid,String busyuser) {
        // Returns the rights rows of one profile and user for any year; duplicate inserted rows
        // all come back.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * from "+TABLE_MOBILE_USER_RIGHTS+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"'", null);
        return cursor;
    }


    //delete data from login table
    public void delete_into_PROFILE_Table(String bdepid) {

        // Removes only login rows; masters and the other tables keep their rows for this profile
        // until their own delete methods run.
        sqLiteDatabase.execSQL("DELETE FROM "+TABLE_LOGIN+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"'");
    }

    //delete data from Masters table
    public void delete_into_MASTERS_Table(String bdepid) {
        // Removes the profile's masters across all users, modes and years, which is wider than
        // deleteMastersData.
        sqLiteDatabase.execSQL("DELETE FROM "+TABLE_MASTERS+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"'");
    }

    //delete data from Ledgers table
    public void delete_into_LEDGERS_Table(String bdepid,String curFY) {
        // Removes the ledger rows of one profile and year for every user and party.
        sqLiteDatabase.execSQL("DELETE FROM "+TABLE_LEDGERS+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+CURFY+"='"+curFY+"'");
    }

    public void delete_into_LEDGERS_Table_party_name(String partyname,String bdepid,String curfy){
        // Removes one party's ledger rows for a profile and year, for every user.
        sqLiteDatabase.execSQL("DELETE FROM "+TABLE_LEDGERS+" WHERE "+PARTYNAME+"='"+ cf.checkQueryStr(partyname) +"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+CURFY+"='"+curfy+"'");
    }

    //delete data from Receivables table
    public void delete_into_REC_Table(String bdepid,String curFY) {

      // Removes the receivable rows of one profile and year for every user.
      sqLiteDatabase.execSQL("DELETE FROM "+TABLE_REC+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+CURFY+"='"+curFY+"'");
    }

    //delete data from Payable table
    public void delete_into_PAY_Table(String bdepid,String curFY) {

        // Removes the payable rows of one profile and year for every user.
        sqLiteDatabase.execSQL("DELETE FROM "+TABLE_PAY+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+CURFY+"='"+curFY+"'");
    }

    //delete data from Summary table
    public void delete_into_BillsSummary_Table(String bdepid,String curfy) {

        // Removes all summary rows of one profile and year, for every user, party and SELECTEDPDC
        // value.
        sqLiteDatabase.execSQL("DELETE FROM "+TABLE_SUMMARY+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+CURFY+"='"+curfy+"'");
    }

    //delete only perticular data from summary
    public void delete_into_SUMMARY_Table(String bdepid,String curfy,String busyuser,String partyname) {

        // Removes only one party's summary rows for the given user, whatever their SELECTEDPDC
        // value.
        sqLiteDatabase.execSQL("DELETE FROM "+TABLE_SUMMARY+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+CURFY+"='"+curfy+"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+PARTYNAME+"='"+ cf.checkQueryStr(partyname) +"'");
    }

    //delete data from Vouchers table
    public void delete_into_VOUCHERS_Table(String bdepid,String curFY) {

        // Removes the voucher JSON rows of one profile and year for every user.
        sqLiteDatabase.execSQL("DELETE FROM "+TABLE_VOUCHERS+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+CURFY+"='"+curFY+"'");
    }

    //****************** Fetch Login Profile data From LoginTable in BusyProfile.Db *****************
    public android.database.Cursor fetch_Login_Data_MainScreen_From_TABLE() {
        // Every login row of every profile, oldest LASTDATETIME first by stored text.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * from "+TABLE_LOGIN+" ORDER BY "+LASTDATETIME+" ASC", null);
        return cursor;
    }
    //**********************************************************************************************

    //****************** Fetch Profile data From LoginTable in BusyProfile.Db *****************
    public android.database.Cursor fetch_Profile_Data_From_TABLE() {
        // One row per stored profile id, however many connection types it has.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT DISTINCT "+BDEPID+" FROM "+TABLE_LOGIN, null);
        return cursor;
    }
    //**********************************************************************************************

    //****************** Fetch Masters Data From MASTERs Table in BusyProfile.Db *****************

    public android.database.Cursor fetch_Masters_Data_From_TABLE(String bdepid,String busyuser,String busymode,String CurFY) {
        // Masters of a profile, user, mode and year, all types together.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_MASTERS+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+BUSYMODE+"='"+busymode+"' AND "+CURFY+"='"+CurFY+"'", null);
        return cursor;
    }

    public  Cursor fetch_PartyCode_From_TABLE(String bdepid, String busyuser,String busymode,String curFY,String  partyname){
        // A party name may equal the name of one master and the alias of another, in which case
        // the cursor holds more than one code; the caller reads the first row or all of them as it
        // needs.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT "+MASTERCODE+" FROM "+TABLE_MASTERS+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+BUSYMODE+"='"+busymode+"' AND "+CURFY+"='"+curFY+"' AND ("+MASTERNAME+"='"+ cf.checkQueryStr(partyname) +"' OR "+MASTERALIAS+"='"+ cf.checkQueryStr(partyname) +"')", null);
        return cursor;
    }

    //**********************************************************************************************

    //****************** Fetch ledgers Data From tblLedgers Table in BusyProfile.Db *****************

    public Cursor fetch_Ledger_Data_From_TABLE(String partyname, String bdepid, String busyuser, String curfy) {
        // Ledger rows for one party, profile, user and year; more than one row comes back if the
        // party was inserted twice without a delete in between.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_LEDGERS+" WHERE "+PARTYNAME+"='"+ cf.checkQueryStr(partyname) +"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+CURFY+"='"+curfy+"'", null);
        return cursor;
    }

    public Cursor fetch_Ledgers_data_from_table(String bdepid, String busyuser, String curfy) {
        // All ledger rows of a profile, user and year.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_LEDGERS+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+CURFY+"='"+curfy+"'", null);
        return cursor;
    }

    //**********************************************************************************************

    //****************** Fetch voucher Data From VOUCHERS Table in BusyProfile.Db *****************

    public Cursor fetch_voucher_Data_From_TABLE(String bdepid, Long vchcode, String curfy) {
        // vchcode is a Long that becomes its decimal text, for example 1001 gives '1001'; a null
        // Long becomes the text 'null'.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_VOUCHERS+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+VCHCODE+"='"+vchcode+"' AND "+CURFY+"='"+curfy+"'", null);
        return cursor;
    }

    //**********************************************************************************************

    //****************** Fetch Receivable Data From TblReceivables Table in BusyProfile.Db *****************
    public Cursor fetch_Receivable_Data_From_TABLE(String partyname, String bdepid, String busyuser, String curfy) {
        // Receivable rows for one party, profile, user and year.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " +TABLE_REC+" WHERE "+PARTYNAME+"='"+ cf.checkQueryStr(partyname) +"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+CURFY+"='"+curfy+"'", null);
        return cursor;
    }

    // use this function to fetch data from the Receivables table
    public Cursor fetch_Receivable_Data_from_table(String bdepid,String busyuser,String curFY) {
        // All receivable rows of a profile, user and year.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_REC+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+CURFY+"='"+curFY+"'", null);
        return cursor;
    }
//***********************************************************************************************

    //****************** Fetch Payable Data From TblPayable Table in BusyProfile.Db *****************
    public Cursor fetch_Payable_Data_From_TABLE(String partyname, String bdepid, String busyuser, String curfy) {
        // Payable rows for one party, profile, user and year.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " +TABLE_PAY+" WHERE "+PARTYNAME+"='"+ cf.checkQueryStr(partyname) +"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+CURFY+"='"+curfy+"'", null);
        return cursor;
    }

    // use this function to fetch data from the Payables table
    public Cursor fetch_Payable_Data_from_table(String bdepid,String busyuser,String curFY) {
        // All payable rows of a profile, user and year.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_PAY+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+CURFY+"='"+curFY+"'", null);
        return cursor;
    }
//***********************************************************************************************

    //****************** Fetch Summary Data From BillsSummary Table in BusyProfile.Db *****************

    public  Cursor fetch_Summary_Data_From_TABLE(String partyname, String bdepid, String busyuser, String curfy,String selectedpdc ) {
        // Needs the same selectedpdc text the row was inserted with, so a party summarised under
        // two values is returned one value at a time.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+ TABLE_SUMMARY +" WHERE "+PARTYNAME+"='"+ cf.checkQueryStr(partyname) +"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+CURFY+"='"+curfy+"' AND "+SELECTEDPDC+"='"+selectedpdc+"'", null);
        return cursor;
    }

    // use this function to fetch data from the Summary table
    public Cursor fetch_Summary_Data_from_table(String bdepid,String busyuser,String curFY) {

        // All summary rows of a profile, user and year, for every SELECTEDPDC value.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_SUMMARY+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+CURFY+"='"+curFY+"'", null);
        return cursor;
    }

    //**********************************************************************************************

    //****************** Fetch voucher Data From VOUCHERS Table in BusyProfile.Db *****************

    public Cursor fetch_Voucher_Data_From_TABLE(String bdepid, String vchcode, String curfy) {
        // Same query as fetch_voucher_Data_From_TABLE, but the code arrives as a String and goes
        // in unchanged.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_VOUCHERS+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+VCHCODE+"='"+vchcode+"' AND "+CURFY+"='"+curfy+"'", null);
        return cursor;
    }

    //**********************************************************************************************

    //****************** Fetch Masters Data From MASTERs Table for List view in BusyProfile.Db *****************

    public android.database.Cursor fetch_Masters_Data_For_List(String bdepid, String busyuser, String busymode,String mastertype,String curfy ) {
        // Masters of one type for a profile, user, mode and year, the set shown in list screens.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_MASTERS+" WHERE "+MASTERTYPE+"='"+mastertype+"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+BUSYMODE+"='"+busymode+"' AND "+CURFY+"='"+curfy+"'", null);
        return cursor;
    }

    public android.database.Cursor fetch_Bills_Masters_Data_For_List(String bdepid, String busyuser, String busymode,String mastertype,String curfy,String billbybill ) {
        // Same as fetch_Masters_Data_For_List, narrowed to masters whose BILLBYBILL text equals
        // the argument.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_MASTERS+" WHERE "+MASTERTYPE+"='"+mastertype+"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+BUSYMODE+"='"+busymode+"' AND "+CURFY+"='"+curfy+"' AND "+BILLBYBILL+"='"+billbybill+"'", null);
        return cursor;
    }

    //****************** Fetch Masters Data From MASTERs Table for Party Details view in BusyProfile.Db *****************

    public android.database.Cursor fetch_Masters_Data_For_Party_Details(String bdepid,String busyuser, String partyname,String mastertype,String curfy) {
        // Masters of one type matched by exact name for a profile, user and year; the alias is not
        // consulted here.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_MASTERS+" WHERE "+MASTERTYPE+"='"+mastertype+"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+MASTERNAME+"='"+ cf.checkQueryStr(partyname) +"' AND "+CURFY+"='"+curfy+"'", null);
        return cursor;
    }
//**********************************************************************************************

    //**********************Delete Old data from masters table ****************
    public void deleteMastersData(String bdepid, String busyuser, String busymode,  String curfy) {
        // Removes only the masters of one profile, user, mode and year, leaving other users, modes
        // and years in place.
        sqLiteDatabase.execSQL("DELETE FROM "+TABLE_MASTERS+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+BUSYMODE+"='"+busymode+"' AND "+CURFY+"='"+curfy+"'");
    }
    //**********************************************************************************************


    //**********************Insert Notification Data into notificationtable ****************
    public void insert_Notification_into_database(String notititle, String messageid, String status, String notimessagehead, String notimessage, String lastdatetimenoti) {
       // Values are bound to the ? placeholders in order, so quotes in a title or message need no
       // processing.
       String query= " INSERT INTO "+TABLE_NOTIFICATION +" ("+NOTITITLE+" , "+MESSAGEID+" , "+STATUSREAD+" , "+NOTIMESSAGEHEAD+" , "+NOTIMESSAGE+" , "+LASTDATETIMENOTI+") VALUES (?,?,?,?,?,?)";

       // A null argument is bound as SQL NULL, so its row is not matched by the 'true' or 'false'
       // status fetches.
       sqLiteDatabase.execSQL(query, new Object[]{notititle, messageid, status, notimessagehead, notimessage, lastdatetimenoti});
    }
    //**********************************************************************************************

    //**********************Read Notification Data in notificationtable ****************
    public void updaterow(String messageid,String status){
        // Sets the status on every row that shares the message id; an unknown id changes nothing.
        sqLiteDatabase.execSQL("UPDATE "+TABLE_NOTIFICATION+" SET "+STATUSREAD+" = ? WHERE "+MESSAGEID+" = ?", new Object[]{status, messageid});
        System.out.println("Data updaterow");
    }
    //**********************************************************************************************

    //**********************Read Notification Data in notificationtable ****************
    public Cursor fetch_status_details_from_NOTIFICATION_TABLE(String notititle) {
        // Unread rows of one title, as those whose status text is exactly 'false'.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_NOTIFICATION+" WHERE "+NOTITITLE+"=? AND "+STATUSREAD+"='false'", new String[]{notititle});
        return cursor;
    }

    public Cursor fetch_statustrue_details_from_NOTIFICATION_TABLE(String notititle) {
        // Read rows of one title, as those whose status text is exactly 'true'.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_NOTIFICATION+" WHERE "+NOTITITLE+"=? AND "+STATUSREAD+"='true'", new String[]{notititle});
        return cursor;
    }
    //**********************************************************************************************

    //**********************Fetch Notification Data in notificationtable ****************
    public Cursor fetch_notification_details_from_NOTIFICATION_TABLE(){
        // Every notification, newest first by stored date text.
        Cursor cursor=sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_NOTIFICATION+" ORDER BY "+LASTDATETIMENOTI+" DESC ",null);
        return cursor;
    }

    public Cursor fetch_notification_groupby_details_from_NOTIFICATION_TABLE(){
        // One row per title; SQLite fills the other columns of each row from one row in its group,
        // so the message shown for a title is not guaranteed to be the latest.
        Cursor cursor=sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_NOTIFICATION+" GROUP BY "+NOTITITLE,null);
        return cursor;
    }

    public Cursor fetch_innernotification_details_from_NOTIFICATION_TABLE(String notititle){
        // All notifications of one title, newest first by stored date text.
        Cursor cursor=sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_NOTIFICATION+" WHERE "+ NOTITITLE +"=?"+" ORDER BY "+LASTDATETIMENOTI+" DESC ",new String[]{notititle});
        return cursor;
    }
    //**********************************************************************************************

    //****************** Fetch Party  From MASTERs Table in BusyProfile for Recipt Table.Db *****************

    public android.database.Cursor fetch_Party_Namereceipt_From_TABLE( String partytypename1, String partytypename2, String bdepid, String busyuser) {
        // The two partytypename arguments are inserted without quotes, so each must already be an
        // SQL literal with its own quotes, for example "'A'" and "'B'" give IN ('A' , 'B'); year
        // and mode are not filtered.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_MASTERS+" WHERE "+C4+" IN  ("+partytypename1 + " , "+partytypename2+") AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"'" ,null);
        return cursor;
    }
    //*************************************************************************************************************
    //****************** Fetch Party  From MASTERs Table in BusyProfile for sale order Table.Db *****************

    public android.database.Cursor fetch_Party_Name_From_TABLE( String partytypename1, String partytypename2, String partytypename3,String partytypename4, String bdepid, String busyuser) {
        // Same pattern with four caller-quoted literals in the IN list, across all years and modes
        // of the profile and user.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_MASTERS+" WHERE "+C4+" IN  ("+partytypename1 + " , "+partytypename2+" , "+partytypename3+", "+partytypename4+ ") AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"'" ,null);
        return cursor;
    }
    //*************************************************************************************************************
    //****************** Fetch Account by name or alias From MASTERs Table *****************

    public android.database.Cursor fetch_Acccode_From_TABLE( String partyname, String bdepid, String busyuser) {
        // Matches the name or alias of a master of any type and any year for the profile and user.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_MASTERS+" WHERE ("+MASTERNAME+"='"+ cf.checkQueryStr(partyname) +"' OR "+MASTERALIAS+"='"+ cf.checkQueryStr(partyname) +"') AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"'" ,null);
        return cursor;
    }
    //*************************************************************************************************************

    //****************** Fetch Mode Of receipt  From MASTERs Table in BusyProfile for Recipt Table.Db *****************

    public android.database.Cursor fetch_modeofreceipt_From_TABLE(String partytypename1, String partytypename2, String bdepid, String busyuser) {
        // Same query as fetch_Party_Namereceipt_From_TABLE; the two caller-quoted literals choose
        // which party natures come back.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_MASTERS+" WHERE "+C4+" IN  ("+partytypename1 + " , "+partytypename2+") AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"'" ,null);
        return cursor;
    }
    //***************************************************************************************************************************
    //****************** Fetch Mode Of receipt  From MASTERs Table in BusyProfile for Recipt Table.Db *****************

    public android.database.Cursor fetch_modeofreceiptonlypdc_From_TABLE(String partytypename1, String bdepid, String busyuser) {
        // Single caller-quoted literal in the IN list, for example "'A'" gives IN ('A').
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_MASTERS+" WHERE "+C4+" IN  ("+partytypename1 + ") AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"'" ,null);
        return cursor;
    }
    //***************************************************************************************************************************

    //****************** Fetch Master Name From unit for SalesOrder table *****************
    public Cursor fetch_unit_From_TABLE(String partyname, String bdepid, String busyuser){
        // DISTINCT over all columns cannot merge rows, because each row's autoincrement id
        // differs, so every stored row with that name comes back.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT  DISTINCT * FROM "+TABLE_MASTERS+" WHERE "+MASTERNAME+"='"+ cf.checkQueryStr(partyname) +"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"'" ,null);
        return cursor;
    }
    //*********************************************************************************************************************

    //****************** Fetch Master Name From unit Alias for SalesOrder table *****************
    public Cursor fetch_unit_From_TABLE_with_Alias(String alias,String bdepid, String busyuser){
        // Alias lookup with the same DISTINCT behaviour as fetch_unit_From_TABLE; every year's row
        // for the alias comes back.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT  DISTINCT * FROM "+TABLE_MASTERS+" WHERE "+MASTERALIAS+"='"+ cf.checkQueryStr(alias) +"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"'" ,null);
        return cursor;
    }
    //*********************************************************************************************************************

    //****************** Fetch bstype Name  for SalesOrder table *****************
    public Cursor fetch_bstype_From_TABLE(String partyname, String bdepid, String busyuser){
        // Same filter as fetch_unit_From_TABLE without DISTINCT, which returns the same rows.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_MASTERS+" WHERE "+MASTERNAME+"='"+ cf.checkQueryStr(partyname) +"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"'" ,null);
        return cursor;
    }
    //*********************************************************************************************************************

    //****************** Fetch item Name  for SalesOrder table *****************
    public Cursor fetch_Item_Name_From_TABLE(String partyname,String bdepid, String busyuser){
        // The partyname argument is compared with MASTERTYPE, so this returns all masters of that
        // type for the profile and user, across years.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_MASTERS+" WHERE "+MASTERTYPE+"='"+ cf.checkQueryStr(partyname) +"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"'" ,null);
		return cursor;
    }
    //*********************************************************************************************************************

    //****************** Fetch billsundry name for receipt table *****************
    public Cursor fetch_Billsundry_name_From_TABLE(String partyname) {
        // Matches on type alone, across every profile, user and year, with the argument placed
        // between quotes as given.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_MASTERS + " WHERE " + MASTERTYPE + "='" + partyname + "'", null);
       return cursor;
    }
    //*********************************************************************************************************************


    //******************** insert receiptvoucherdata into table for Recipt Table.Db ****************
    public void insert_receiptIntoTable(String bdepid, String busyuser, String curfy, String date,
                                        Long tmpVchCode, String trantype, String TotalAmt, String receiptmode, String partyname, String shortnarration, String errMssage, String jsonstring){
        // tmpVchCode becomes its decimal text; profile, user, receipt mode, party, narration and
        // JSON pass through cf.checkQueryStr, while date, type, amount and error message go in as
        // given.
        sqLiteDatabase.execSQL(" INSERT INTO "+TABLE_TRANS+" (" + BDEPID + " , "+BUSYUSERNAME+" , "+CURFY+" , "+DateVCH+" , "+VchCode+" , "+TRANTYPE+" ,  "+TOTALAMT+" , "+RECEIPTMODE+" , "+PARTYNAME+" , "+SHORTNARR+" , "+ERRMSG+" , "+JSONSTRING+") VALUES ('"
                +cf.checkQueryStr(bdepid) +"','"
                +cf.checkQueryStr(busyuser) +"','"
                +curfy +"','"
                +date +"','"
                +tmpVchCode + "','"
                +trantype + "','"
                +TotalAmt + "','"
                +cf.checkQueryStr(receiptmode) + "','"
                +cf.checkQueryStr(partyname) + "','"
                +cf.checkQueryStr(shortnarration) + "','"
                +errMssage + "','"
                +cf.checkQueryStr(jsonstring) + "')");
    }

    //******************** insert sale order data into sale order table ****************
    public void insert_SaleOrderIntoTable(String bdepid, String busyuser, String curfy, String vchseries, String vchdate,
                                          String vchtype, Long tmpVchCode, String partyname, String finalamt, String errMssage, String jsonstring){
        // Same pattern for sale orders: profile, user, party and JSON go through cf.checkQueryStr,
        // and the Long code becomes its decimal text.
        sqLiteDatabase.execSQL(" INSERT INTO "+TABLE_SALEORDER+" (" + BDEPID + " , "+BUSYUSERNAME+" , "+CURFY+" , "+VchSeries+" , "+VchDate+" , "+VchType+" ,  "+VchCode+" , "+PARTYNAME+" , "+FINALAMT+" , "+ERRMSG+" , "+JSONSTRING+") VALUES ('"
                +cf.checkQueryStr(bdepid) +"','"
                +cf.checkQueryStr(busyuser) +"','"
                +curfy +"','"
                +vchseries +"','"
                +vchdate + "','"
                +vchtype + "','"
                +tmpVchCode + "','"
                +cf.checkQueryStr(partyname) + "','"
                +finalamt + "','"
                +errMssage + "','"
                +cf.checkQueryStr(jsonstring) + "')");
    }



    //********************delete  voucher data from table      ****************
    public void deletevoucherdata(Long tmpVchCode, String bdepid, String busyuser , String curFY){
        // Removes the receipt rows of one code for a profile, user and year; any duplicated rows
        // of that code go too.
        sqLiteDatabase.execSQL("DELETE FROM "+TABLE_TRANS+" WHERE "+VchCode+"='"+tmpVchCode+"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+CURFY+"='"+curFY+"'");
    }

    public  void deleteallvoucherdata(String bdepid, String busyuser,String curFY){
        // Removes every receipt row of a profile, user and year.
        sqLiteDatabase.execSQL("DELETE  FROM "+TABLE_TRANS+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+CURFY+"='"+curFY+"'");
    }

    //******************** fetch transaction data from table      ****************
    public android.database.Cursor fetch_transactioniondetail(String bdepId, String busyUser, String curfy) {
        // Receipts of a profile, user and year, ordered by stored date text.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_TRANS+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepId) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyUser) +"' AND "+CURFY+"='"+curfy+"' ORDER BY "+DateVCH,null);
        return cursor;
    }

    //******************** fatch vouchar receipt data from table      ****************
    public  android.database.Cursor fetch_vchdata_From_TABLE(Long tmpVchCode, String bdepId, String busyUser, String curfy) {
        // Receipts with one code for a profile, user and year.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_TRANS+" WHERE "+VchCode+"='"+tmpVchCode+"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepId) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyUser) +"' AND "+CURFY+"='"+curfy+"'", null);
        return cursor;
    }

    //******************** fatch last voucher code data from table      ****************
    public  android.database.Cursor fetch_last_voucher_code(String bdepId,String busyUser,String curfy) {
        // Highest code first: the 'string' column has NUMERIC affinity, so codes written from a
        // Long are stored as integers and sort numerically, for example 10 before 9; the first row
        // holds the largest code, and the cursor is empty when there are no receipts.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT "+VchCode+" FROM "+TABLE_TRANS+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepId) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyUser) +"' AND "+CURFY+"='"+curfy+"' ORDER BY "+VchCode+" DESC", null);
        return cursor;
    }

    //******************** delete sale order data from table      ****************
    public  void delete_sale_order_data(Long tmpVchCode, String bdepId, String busyUser, String curfy) {
        // Removes the sale-order rows of one code for a profile, user and year.
        sqLiteDatabase.execSQL("DELETE FROM "+TABLE_SALEORDER+" WHERE "+VchCode+"='"+tmpVchCode+"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepId) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyUser) +"' AND "+CURFY+"='"+curfy+"'");
    }

    public  void deletell_sale_order_data(String bdepId, String busyUser, String curfy) {
        // Removes every sale-order row of a profile, user and year.
        sqLiteDatabase.execSQL("DELETE FROM "+TABLE_SALEORDER+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepId) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyUser) +"' AND "+CURFY+"='"+curfy+"'");
    }

    //******************** fetch sale order data from table      ****************
    public Cursor fetch_sale_order_details(String bdepId, String busyUser, String curfy) {
        // Sale orders of a profile, user and year, ordered by stored VchDate text.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_SALEORDER+" WHERE "+BDEPID+"='"+cf.checkQueryStr(bdepId)+"' AND "+BUSYUSERNAME+"='"+cf.checkQueryStr(busyUser)+"' AND "+CURFY+"='"+curfy+"' ORDER BY "+VchDate, null);
        return cursor;
    }

    public  android.database.Cursor fetch_sale_order_voucher_details(Long tmpVchCode, String bdepId, String busyUser, String curfy) {
        // Sale orders with one code for a profile, user and year.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_SALEORDER+" WHERE "+VchCode+"='"+tmpVchCode+"' AND "+BDEPID+"='"+ cf.checkQueryStr(bdepId) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyUser) +"' AND "+CURFY+"='"+curfy+"'", null);
        return cursor;
    }

    //******************** fatch last voucher code data from table  sale order     ****************
    public  android.database.Cursor fetch_last_sale_order_voucher_code(String bdepId, String busyUser, String curfy) {
        // Works like fetch_last_voucher_code on the sale-order table: largest stored code first,
        // empty cursor when none exist.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT "+VchCode+" FROM "+TABLE_SALEORDER+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepId) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyUser) +"' AND "+CURFY+"='"+curfy+"' ORDER BY "+VchCode+" DESC", null);
        return cursor;
    }

    public void updateSaleOrderVoucher(String bdepid,String busyuser,String curfy, Long tmpvchcode,String errmssage) {
        // Replaces the error message of one sale-order code for a profile, user and year; an
        // unknown code changes nothing.
        sqLiteDatabase.execSQL("UPDATE "+TABLE_SALEORDER+" SET "+ERRMSG+" = '"+errmssage+"' WHERE "+BDEPID+" = '"+cf.checkQueryStr(bdepid)+"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+CURFY+"='"+curfy+"' AND "+VchCode+"='"+tmpvchcode+"'");
    }

    public android.database.Cursor fetch_sale_order_message_details(String bdepid,String busyuser,String curfy, Long tmpVchCode) {
        // Same rows as fetch_sale_order_voucher_details with the filters in a different order;
        // used to read the message back after an update.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_SALEORDER+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+CURFY+"='"+curfy+"' AND "+VchCode+"='"+tmpVchCode+"'", null);
        return cursor;
    }

    public void updateReceiptVoucher(String bdepid,String busyuser,String curfy,Long tmpvchcode, String errmssage) {
        // Replaces the error message of one receipt code for a profile, user and year; an unknown
        // code changes nothing.
        sqLiteDatabase.execSQL("UPDATE "+TABLE_TRANS+" SET "+ERRMSG+" = '"+errmssage+"' WHERE "+BDEPID+" = '"+cf.checkQueryStr(bdepid)+"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+CURFY+"='"+curfy+"' AND "+VchCode+"='"+tmpvchcode+"'");
    }

    public android.database.Cursor fetch_receipt_message_details(String bdepid,String busyuser, String curfy, Long tmpvchcode) {
        // Returns the receipt rows of one code so the caller can read its stored message.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_TRANS+" WHERE "+BDEPID+"='"+ cf.checkQueryStr(bdepid) +"' AND "+BUSYUSERNAME+"='"+ cf.checkQueryStr(busyuser) +"' AND "+CURFY+"='"+curfy+"' AND "+VchCode+"='"+tmpvchcode+"'", null);
        return cursor;
    }


    //***************************Database Connection********************
    public boolean checkDataBase() {

        // Reports only whether the file exists at the app's database path; it neither opens the
        // database nor checks its tables.
        boolean checkDB = false;
        // Literal that must match DATABASE_NAME.
        File dbfile = context.getDatabasePath("BUSYPROFILE.db");

        if (dbfile.exists()) {
            checkDB = true;
        }
        return checkDB;
    }

    // for reading the database
    public DBhelper openToRead() throws SQLException {

        // Each open builds a new helper and replaces the previous one without closing it, so each
        // open should be paired with one close().
        sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        try {

            // Also runs onCreate or onUpgrade when needed; it usually returns a writable handle
            // and falls back to read-only only if writing is not possible.
            sqLiteDatabase= sqLiteHelper.getReadableDatabase();
        }
        catch (Throwable t) {
            throw t;
        }
        // Returns this so calls can chain, for example new DBhelper(ctx).openToRead().
        return this;
    }

    // for writing into database
    public DBhelper openToWrite() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        try {
             // Throws if the database cannot be opened for writing; the catch rethrows the
             // exception unchanged, so it reaches the caller.
             sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        } catch (Exception e) {
            throw e;
        }
        // Returns this so calls can chain in the same way as openToRead.
        return this;

    }

    public void close() {
        // Closing the helper closes the database it opened, so in the usual case the following
        // check finds sqLiteDatabase already closed and does nothing.
        sqLiteHelper.close();
        if (null != sqLiteDatabase && sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
    }

    //********************* delete a single group by notification data ****************
    public void removeSingleNotification(String Notititle)
    {
        // Removes every notification with the given title, which is the whole group the group-by
        // fetch shows.
        sqLiteDatabase.execSQL("DELETE FROM "+TABLE_NOTIFICATION+" WHERE "+ NOTITITLE +"= ?", new Object[]{Notititle});

    }

    public void removeSingleInnerNotification(String Notiid){
        // Removes one row by its autoincrement key; the id arrives as a String and is bound as a
        // parameter.
        sqLiteDatabase.execSQL("DELETE FROM "+TABLE_NOTIFICATION+" WHERE "+ UNIQUE_NOTIID +"= ?", new Object[]{Notiid});
    }

    public void removeALLNotification()
    {
        // Empties the notification table; AUTOINCREMENT keeps counting from the last id used, so
        // new rows do not reuse old ids.
        sqLiteDatabase.execSQL("DELETE  FROM "+TABLE_NOTIFICATION);

    }

    public void removeSelectedNotification(String messageId)
    {
        // Removes every row with the given message id.
        sqLiteDatabase.execSQL("DELETE FROM "+TABLE_NOTIFICATION+" WHERE "+ MESSAGEID +"= ?", new Object[]{messageId});

    }
    //*********************************************************************************

    //********************* notification value table ****************
    public static final String NOTIFICATIONLOGINTABLE= "CREATE TABLE IF NOT EXISTS "+TABLE_LOGINNOTIFICATION+" ("+ MOBILENUMBER + " string," +
            MOBILETOKEN + " string,"+
            NOTIFICATIONVAL + " string "+
            ") ;";

    public void insert_Notificationvalue_into_database(String mobilenum, String mobiletoken, String notificationval) {
        // Each call adds a row, since this table has no key; updatenotificationval later finds
        // rows by mobile number.
        String query = " INSERT INTO " + TABLE_LOGINNOTIFICATION + " (" + MOBILENUMBER + " , " + MOBILETOKEN + " , " + NOTIFICATIONVAL + ") VALUES (?,?,?)";

        // Values are bound in order as mobile number, token, setting.
        sqLiteDatabase.execSQL(query, new Object[]{mobilenum, mobiletoken, notificationval});
    }

    public Cursor fetch_Notification_Data_From_TABLE() {
        // Returns every stored row; the caller owns the Cursor and must close it.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_LOGINNOTIFICATION, null);
        return cursor;
    }

    public void updatenotificationval(String mobilenum,String mobiletoken,String notificationval){
        // Updates the setting of every row with the given mobile number; when no row matches,
        // nothing is changed and nothing is inserted.
        sqLiteDatabase.execSQL("UPDATE "+TABLE_LOGINNOTIFICATION+" SET "+NOTIFICATIONVAL+" = ?  WHERE "+MOBILENUMBER+" = ?", new Object[]{notificationval, mobilenum});
        // Prints a fixed marker line to standard output after the update.
        System.out.println("Data updaterow");
    }

    public void removeALLLOGINNotification()
    {
        // Empties the mobile-number and token table.
        sqLiteDatabase.execSQL("DELETE  FROM "+TABLE_LOGINNOTIFICATION);

    }
    //*********************************************************************************



}
