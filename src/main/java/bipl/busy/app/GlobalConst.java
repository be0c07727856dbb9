/*
 * Holds the app-wide constants and shared session state, and serves as the Android Application
 * object for the process. Most fields are string codes grouped by prefix, followed by mutable
 * static fields that any screen may read or overwrite, so a value set on one screen is what the
 * next one sees. onCreate stores the running instance and getInstance hands it out.
 * getRequestQueue builds one Volley queue on that instance at its first call. Android runs
 * Application.onCreate before any activity of the process is created, so screens find the instance
 * already set.
 */
package bipl.busy.app;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreate runs only if this class is named as the application in the manifest; otherwise
 * mInstance stays null.
 */
public class GlobalConst extends Application {
    /**
     * Codes are strings, so values read from elsewhere must be compared with equals, not ==. A
     * value means something only within its own group: BANK_ACCOUNT, MATERIAL_RECEIPT and
     * BDEP_MODE_REGULAR_WITHOUT_SUBSCRIPTION are all "4".
     */
    public static final String VAT_JOURNAL = "24";
    public static final String CONT_GRP_MAST = "34";
    public static final String EMP_GRP_MAST = "28";
    public static final String BDEP_MODE_DEMO = "1";
    public static final String BDEP_MODE_BASIC = "2";
    public static final String BDEP_MODE_REGULAR_WITH_SUBSCRIPTION = "3";
    public static final String BDEP_MODE_REGULAR_WITHOUT_SUBSCRIPTION = "4";
    public static final String SUNDARY_DEBTOR = "1";
    public static final String SUNDARY_CREDITOR = "2";
    public static final String CASH_IN_HAND = "3";
    public static final String BANK_ACCOUNT = "4";
    public static final String MAIN_UNIT = "0";
    public static final String ALT_UNIT = "1";
    public static final String ITEM_RANGE_ALL = "3";
    public static final String ITEM_RANGE_ONE = "1";
    public static final String ITEM_RANGE_GRP = "2";
    public static final String MATERIAL_RECEIPT = "4";
    /**
     * PHYSICAL_STOCK is "61", the same text as GST_RT_RCM_LIABILITY, and PURCHASE is "2" like
     * SUNDARY_CREDITOR and CREDIT. A test against these must therefore run only on a value known
     * to belong to this group.
     */
    public static final String PHYSICAL_STOCK = "61";
    public static final String MATERIAL_ISSUE = "11";
    public static final String PURCHASE = "2";
    public static final String PURCHASE_ORDER = "13";
    public static final String SALE_ORDER = "12";
    public static final String SALE_RETURN = "3";
    public static final String SALE = "9";
    public static final String PURCHASE_RETURN = "10";
    public static final String JOURNAL = "16";
    public static final String CONTRA = "15";
    public static final String PAYMENT = "19";
    public static final String RECEIPT = "14";
    public static final String DR_NOTE = "17";
    public static final String CR_NOTE = "18";
    public static final String STOCK_TRANSFER = "5";
    public static final String PRODUCTION = "6";
    public static final String UNASSEMBLE = "7";
    public static final String STOCK_JOURNAL = "8";
    public static final String CALL_RECEIPT = "29";
    public static final String FORMS_RECEIVED = "21";
    public static final String FORMS_ISSUED = "22";
    public static final String ADJUST_EXCISE_AMOUNTS = "23";
    public static final String DEBIT = "1";
    public static final String CREDIT = "2";
    public static final String TYPE_NONVAT = "-1";
    public static final String TYPE_VAT = "0";
    public static final String TYPE_GST = "1";
    /**
     * Unlike their neighbours these two are not final, so any code can reassign them for the rest
     * of the process; MASTER_TYPE_CODE starts at the same text as ITEM_MAST.
     */
    public static String MASTER_TYPE_CODE = "6";
    public static String MASTER_TYPE_CODE_BILL_SUNDRY = "9";
    public static final String MyPREFERENCES = "BUSYDATA";
    public static final String PENDING_ENTRY = "1";
    public static final String CALL_REPORT = "32";
    public static final String CALL_ALLOCATION = "30";
    public static final String SALARY_CALCULATION = "28";
    public static final String BILL_REC = "1";
    public static final String PURCHASE_QUOTATION = "27";
    public static final String SALE_QUOTATION = "26";
    public static final String PURCHASE_INDENT = "31";
    public static final String BILL_PAY = "2";
    /**
     * Ends with "?", so parameters are appended directly after it with no further separator.
     */
    public static final String FCM_URL = "http://fcm.example/FCMServices.ashx?";
    public static final String FCM_keyURL = "YOUR_FCM_SERVER_KEY";
    public static final String SC_FCM_REGISTER_MOBILE = "1";
    public static final String SC_FCM_VERIFY_OTP = "2";
    public static final String SC_FCM_DELETE_MSG = "5";
    public static final String SC_FCM_UPDATE_MOBILE_NOTIFICATION = "7";
    public static final String SC_FCM_RESEND_OTP = "8";
    public static final String SC_FCM_DELETE_ALL_MSG = "9";
    public static final String SC_FCM_UNREGISTER_MOBILE = "10";
    public static final String SC_FCM_GET_TOKEN = "11";
    public static final String Badges = "badgeskey";
    /**
     * Holds the text "true", not a boolean, so it can only be compared as a string.
     */
    public static final String flagnoti = "true";
    public static final String AGRP_MAST = "1";
    public static final String IGRP_MAST = "5";
    public static final String ITEM_MAST = "6";
    public static final String CCGRP_MAST = "3";
    public static final String MC_RANGE_ALL = "3";
    public static final String MC_RANGE_ONE = "1";
    public static final String SC_BDEP_GET_IMAGE_CTR = "45";
    public static final String SC_BDEP_GET_IMAGE_LINK = "46";
    public static final String MAST_RANGE = "1";
    public static final String MCGRP_MAST = "10";
    public static final String OP_BAL = "1";
    public static final String CANCEL_REF = "51";

    /**
     * Declared apart from the GST_RT codes below, yet it shares their prefix; its "70" comes right
     * after their highest value, "69".
     */
    public static final String GST_RT_COMPOSITION_EXP = "70";
    /**
     * These are plain ints. The help screen writes its release text as a literal, so changing
     * MAJOR_VER or MINOR_VER does not update that title.
     */
    public static final int MAJOR_VER = 5;
    public static final int MINOR_VER = 0;
    public static final String AppID = "3";
    public static final int AppCompatibilityVer = 3;
    /**
     * Codes 201 to 204 and 206 each have a party variant exactly 100 higher, for example 201 and
     * 301. However, 305 is a rights check, not the counterpart of 205, so the offset cannot be
     * used to derive a party code.
     */
    public static final String SC_GET_BDEP_LAST_IP = "9";
    public static final String SC_GET_AWS_CREDENTIALS = "18";
    public static final String SC_GET_STOCK_STATUS_JSON = "201";
    public static final String SC_GET_BILL_REC_PAY_JSON = "202";
    public static final String SC_GET_VCH_JSON = "203";
    public static final String SC_GET_ACC_LEDGER_JSON = "204";
    public static final String SC_GET_ACC_DAYBOOK_JSON = "205";
    public static final String SC_GET_SUB_ACC_LEDGER_JSON = "206";
    public static final String SC_CHK_RIGHT_OF_REPORT = "207";
    public static final String SC_GET_PARTY_OTHER_DETAILS = "208";
    public static final String SC_GET_PARTY_NAMES_FROM_GROUP = "213";
    public static final String SC_GET_BILLS_SUMMARY_JSON = "214";
    public static final String SC_GET_CUR_BAL = "212";
    public static final String SC_SAVE_VCH = "211";
    public static final String SC_GET_STOCK_STATUS_JSON_FOR_PARTY = "301";
    public static final String SC_GET_BILL_REC_PAY_JSON_FOR_PARTY = "302";
    public static final String SC_GET_VCH_JSON_FOR_PARTY = "303";
    public static final String SC_GET_ACC_LEDGER_JSON_FOR_PARTY = "304";
    public static final String SC_GET_SUB_ACC_LEDGER_JSON_FOR_PARTY = "306";
    public static final String SC_CHK_RIGHT_OF_STOCK_STATUS_JSON_FOR_PARTY = "305";
    public static final String SC_GET_IMPORT_MASTER_JSON_FOR_PARTY = "307";
    public static final String SC_GET_MASTERS_COUNT_JSON_FOR_Party = "308";

    public static final String SC_GET_JSON_FROM_RST = "1001";
    public static final String SC_GET_JSON_FROM_RST_FOR_PARTY = "1002";
    public static final String SC_GET_COMP_INFO = "2001";
    public static final String SC_USER_ALLOWED_FOR_MOBILE_APP = "2002";
    public static final String SC_PARTY_ALLOWED_FOR_MOBILE_APP = "2003";
    public static final String SC_PARTY_CHANGE_PWD = "2004";

    public static final String GST_RT_NONE = "0";
    public static final String GST_RT_PAYMENT = "1";
    public static final String GST_RT_CROSS_ADJUSTMENT = "2";
    public static final String GST_RT_DEBIT_NOTE_ISSUED = "51";
    public static final String GST_RT_CREDIT_NOTE_ISSUED = "52";
    public static final String GST_RT_DEBIT_NOTE_RECEIVED = "53";
    public static final String GST_RT_CREDIT_NOTE_RECEIVED = "54";
    public static final String GST_RT_ADVANCE_RECEIPT = "56";
    public static final String GST_RT_ADVANCE_RECEIPT_REFUND = "57";
    public static final String GST_RT_ADVANCE_PAID_UNREG_DLR = "58";
    public static final String GST_RT_ADVANCE_PAID_UNREG_DLR_REFUND = "59";
    public static final String GST_RT_ADVANCE_ADJUSTED_IN_SALE = "60";
    public static final String GST_RT_RCM_LIABILITY = "61";
    public static final String GST_RT_UNREG_RCM_PURCHASE = "62";
    public static final String GST_RT_REG_PURCHASE = "63";
    public static final String GST_RT_RCM_SALE = "64";
    public static final String GST_RT_EXEMPT = "65";
    public static final String GST_RT_TAX_PAID_NO_INPUT = "66";
    public static final String GST_RT_ADVANCE_PAYMENT = "67";
    public static final String GST_RT_ADVANCE_PAYMENT_REFUND = "68";
    public static final String GST_RT_ADVANCE_ADJUSTED_IN_PURC = "69";

    /**
     * These start at 101, above every GST_RT value listed before them, so the two sets never
     * overlap in value.
     */
    public static final String GST_RT_RCM_COMPULSORY = "101";
    public static final String GST_RT_RCM_SERVICE_IMPORT = "102";
    public static final String GST_RT_RCM_BASED_ON_DAILY_LIMIT = "103";
    public static final String GST_RT_RCM_UNREG_COMPULSORY = "104";

    /**
     * From here on the fields are mutable state shared by all screens. They are neither volatile
     * nor locked, so a write made on one thread is not guaranteed to be visible on another. When
     * Android ends the process, all of them return to the initial values shown here.
     */
    public static String Country = "India";
    public static String Vchtype;
    public static String CompName;
    public static String CompCode;
    public static String CompGUID;
    public static String Address;
    public static String BusyId;
    public static String BdepMode;
    public static String oldBusyId;
    public static String BDEPID;
    public static String TelNo;
    public static String EmailId;
    /**
     * PAN, TIN and DateFormat start as fixed texts while the fields around them start null, so
     * reading these before assignment gives that text rather than a NullPointerException.
     */
    public static String PAN = "0";
    public static String GSTIN;
    public static String TIN = "0";
    public static String DateFormat = "1";
    public static String PortNo;
    public static String IPAddress;
    public static String Provider;
    public static String DongleSrNo;
    public static String CurSymbol;
    public static String LastDateTime;
    public static String ImageLink;
    public static String ImageCounter;
    /**
     * Flags are stored as text with different spellings: DEBUG_MODE starts as "FALSE" and
     * MillionsFormat as "False". A case-sensitive comparison must match each field's own spelling.
     */
    public static String DEBUG_MODE = "FALSE";

    public static String Input_Mode;
    public static String SkipPriceInSO = "N";
    public static String SELECTED_REPORT = "0";
    public static String ShowAccLedger = "";
    public static String ShowBillsRec = "";
    public static String ShowBillsPay = "";
    public static String ShowDayBook = "";
    public static String ShowPartyDet = "";
    public static String ShowStockStatus = "";
    public static String ShowSOVch = "";
    public static String ShowRcptVch = "";
    public static String PKGUNIT;
    public static String ALTUNIT;
    public static String AMT_TYPE;
    public static String CurFY;
    public static String EndFY;
    public static String ComputerName;
    public static String LocalIpStr;
    public static String AllowMobileApp;
    public static String CheckifMobileUser;
    public static String Busypwd;
    public static String BusyMode = "0";
    public static String SaleOrderMode = "0";
    public static String SaleOrderVoucherNar;
    public static String TaxTypeCaption = "GSTIN";
    public static String TaxType = "1";
public static  String token;
    /**
     * These lists are created once and never replaced here. Changing one affects every screen that
     * reads it, and ArrayList is not synchronized, so all changes must come from one thread.
     */
    public static List<ItemInfoGetterSetter> item_list = new ArrayList<>();
    public static List<TaxInfoGetterSetter> tax_list = new ArrayList<>();
    public static List<ItemInfoGetterSetter> pdf_list = new ArrayList<>();
    public static String ACCESS_KEY = "";
    public static String SECRET_KEY = "";
    public static String SERVICE_NAME = "S3";
    public static String MY_BUCKET = "example-sms-files";
    public static String RESOURCE_NAME = "example-sms-files";
    public static String APP_KEY = "YOUR_APP_KEY";
    public static String SELECTED_ACC_TYPE = "One";
    public static String APP_NAME = "APP_BUSY";
    public static String REPORT_NAME;
    public static String ACTION = "ReadWrite";
    /**
     * URL and URL1 start with the same value, but neither is final, so each can be repointed at
     * run time without affecting the other.
     */
    public static String URL = "http://bdep.example/BDEPServices.ashx";
    public static String URL1 = "http://bdep.example/BDEPServices.ashx";
    public static String URLForAWSCredentials = "http://bws.example/BWSServices.ashx";
    public static String URLForFileUpload = "http://files.example/FilesServices.ashx";
    public static String Activity_Title;

    public static String ReceiptVoucherPartyName;
    public static String ReceiptVoucherDate;
    public static String ReceiptVoucherNarration;
    public static String ReceiptAmount;
    public static String ReceiptAmountforWords;
    public static String ReceiptMode;

    public static String SaleOrderVoucherDate;
    public static String SaleOrderPartyName;
    public static String SaleOrderInput_Mode;

    public static String SELECT_CONNECTION = "0";
    public static String deviceid;
    public static int numfetch;
    public static String notificationval;
    /**
     * RESULT holds the fixed text "result", while result below differs only in case, starts null
     * and carries a value set at run time.
     */
    public static String RESULT = "result";
    public static String result;
    public static String PDF_BILL_PAY;
    public static String PDF_BILL_REC;
    public static String PDF_REPORT_NAME;
    public static String PDF_ACC_LEDGER;
    public static String PDF_BILLS_SUMMARY_JSON;
    public static String PDFJSON;
    public static String PDFJSON_DAYBOOK;

    public static String ErrMsg;
    /**
     * VoucherCode starts at 0L, but VchCode, SaleOrderVchCode and SaleOrderItemCode start null;
     * unboxing any of those to long before assignment throws NullPointerException.
     */
    public static Long VoucherCode = 0L;
    public static Long VchCode;
    public static Long SaleOrderVchCode;
    public static Long SaleOrderItemCode;

    public static String OPENSCREEN;
    public static String PARTY_NAME = "";
    public static String MasterSeriesGrpCode;
    public static String PartyNames;
    public static boolean NotificationEnable;
    private static GlobalConst mInstance;
    public static String mobile;
    public static String MillionsFormat = "False";
    public static String MobileCompatibilityVersion;
    public static String PartyUnname;
    public static String PartyPwd;
    public static String EnablePDC;
    public static String flagclass = "";
    /**
     * Starts at -1, which no list accepts as an index, so List.get(pos) before assignment throws
     * IndexOutOfBoundsException.
     */
    public static int pos = -1;
    public static String MastersFilter = "0";

    public static String SALEORDER_TYPE = "0";

    /**
     * Assigns ConnectivityReceiver's static listener field, so only the latest listener is kept
     * and each call drops the previous one.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, before any activity is created, so screens can reach the
        // instance through getInstance.
        mInstance = this;
    }

    /**
     * Returns null if called before onCreate has run; after that it always returns the same
     * instance.
     */
    public static synchronized GlobalConst getInstance() {
        return mInstance;
    }

    private RequestQueue requestQueue;

    /**
     * The one Volley queue of the app, made on first use: its dispatcher threads live as long as
     * the process, so a screen or a tap starts none of its own.
     */
    public synchronized RequestQueue getRequestQueue() {
        // Because the method is synchronized, the null test and the creation act as one step, so
        // two threads calling at once cannot build two queues.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }
}
