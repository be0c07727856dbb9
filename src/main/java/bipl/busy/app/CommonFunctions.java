/*
 * Shared helpers that turn voucher-type ids and GST record codes into display text, check dates
 * against the financial-year bounds in GlobalConst, prepare strings for SQL literals and pull a
 * 10-character phone number out of free-form input. They also look up a contact's display name,
 * build date and number formatters from the user's global settings, and check network
 * connectivity. The instance methods keep no state of their own and depend only on their arguments
 * and on GlobalConst values. The date checks and setDateFormatter read GlobalConst.DateFormat,
 * CurFY and EndFY, so those must be filled in before these methods are called.
 */
package bipl.busy.app;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class CommonFunctions {


    // Maps a numeric voucher type id to its short voucher type code.
    public String selectVchType(String vtId) {
        // Ids that match no case fall through the switch and return an empty string. A null id
        // throws NullPointerException, because a String switch calls hashCode on its value.
        String vchType = "";
        switch (vtId) {
            case GlobalConst.SALE:
                vchType = "Sale";
                break;
            case GlobalConst.SALE_RETURN:
                vchType = "SlRt";
                break;
            case GlobalConst.OP_BAL:
                vchType = "OpBl";
                break;
            case GlobalConst.PAYMENT:
                vchType = "Pymt";
                break;
            case GlobalConst.SALARY_CALCULATION:
                vchType = "Slry";
                break;
            case GlobalConst.JOURNAL:
                vchType = "Jrnl";
                break;
            case GlobalConst.RECEIPT:
                vchType = "Rcpt";
                break;
            case GlobalConst.FORMS_ISSUED:
                vchType = "FmIs";
                break;

            case GlobalConst.DR_NOTE:
                vchType = "DrNt";
                break;
            case GlobalConst.PURCHASE:
                vchType = "Purc";
                break;
            case GlobalConst.PURCHASE_RETURN:
                vchType = "PrRt";
                break;
            case GlobalConst.CR_NOTE:
                vchType = "CrNt";
                break;
            case GlobalConst.MATERIAL_RECEIPT:
                vchType = "MtRc";
                break;
            case GlobalConst.PHYSICAL_STOCK:
                vchType = "PhyStk";
                break;
            case GlobalConst.UNASSEMBLE:
                vchType = "UnAs";
                break;
            case GlobalConst.VAT_JOURNAL:
                vchType = "VATJRL";
                break;
            case GlobalConst.PRODUCTION:
                vchType = "Prod";
                break;
            case GlobalConst.CALL_RECEIPT:
                vchType = "ClRc";
                break;
            case GlobalConst.CALL_ALLOCATION:
                vchType = "ClAl";
                break;
            case GlobalConst.PURCHASE_INDENT:
                vchType = "PrIn";
                break;
            case GlobalConst.SALE_QUOTATION:
                vchType = "SlQt";
                break;
            case GlobalConst.PURCHASE_QUOTATION:
                vchType = "PrQt";
                break;
            case GlobalConst.CALL_REPORT:
                vchType = "ClRp";
                break;
            case GlobalConst.STOCK_TRANSFER:
                vchType = "StTf";
                break;
            case GlobalConst.ADJUST_EXCISE_AMOUNTS:
                vchType = "AEAMT";
                break;
            case GlobalConst.MATERIAL_ISSUE:
                vchType = "MtIs";
                break;
            case GlobalConst.CONTRA:
                vchType = "Cntr";
                break;
            case GlobalConst.FORMS_RECEIVED:
                vchType = "FmRc";
                break;
            case GlobalConst.STOCK_JOURNAL:
                vchType = "SJrl";
                break;
            case GlobalConst.SALE_ORDER:
                vchType = "SlOd";
                break;
            case GlobalConst.PURCHASE_ORDER:
                vchType = "PuOd";
                break;
        }
        return vchType;
    }

    /**
     * Translates a GST record-type code string into its label, using the mapping in the switch
     * below. Any unmatched code returns an empty string, and a null code throws
     * NullPointerException.
     */
    public String GSTRecTypeNum2Str(String rectypNum) {
        String recTypStr = "";
        switch (rectypNum) {
            case "51":
                recTypStr = "Dr. Note Issued against Sale";
                break;
            case "53":
                recTypStr = "Dr. Note Received against Purchase";
                break;
            case "52":
                recTypStr = "Cr. Note Issued against Sale";
                break;
            case "54":
                recTypStr = "Cr. Note Received against Purchase";
                break;
            case "56":
                recTypStr = "Advance Receipt";
                break;
            case "57":
                recTypStr = "Refund against Advance Receipt";
                break;
            case "0":
                recTypStr = "Not Applicable";
                break;
            case "1":
                recTypStr = "GST Payment to Government";
                break;
            case "2":
                recTypStr = "GST Tax Adjustments";
                break;
            case "61":
                recTypStr = "Consolidated RCM Payable";
                break;
            case "62":
                recTypStr = "RCM/Unreg. Expense";
                break;
            case "63":
                recTypStr = "Registered Expense (B2B)";
                break;
            case "65":
                recTypStr = "Exempt Expense";
                break;
            case "66":
                recTypStr = "Tax Paid Expense (B2C)";
                break;
            case "67":
                recTypStr = "Advance Payment to Unreg. Dealer";
                break;
            case "68":
                recTypStr = "Refund against Advance Payment";
                break;
            case "70":
                recTypStr = "Composition Expense";
                break;
        }
        return recTypStr;
    }


    public Boolean checkDateRange(String fromDate, String toDate) throws ParseException {

        Date formDate = null, tDate = null, curFYDate = null, endFYDate = null;
        SimpleDateFormat format;

        // DateFormat "1" means day first; every other value, including an unknown one, means month
        // first. CurFY and EndFY must be stored in the same pattern, or parsing them throws
        // ParseException.
        if (GlobalConst.DateFormat.equals("1")) {
            format = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US);
        } else {
            format = new java.text.SimpleDateFormat("MM-dd-yyyy", java.util.Locale.US);
        }

        formDate = format.parse(fromDate);
        tDate = format.parse(toDate);
        curFYDate = format.parse(GlobalConst.CurFY);
        endFYDate = format.parse(GlobalConst.EndFY);

        // Both bounds are inclusive, and each of the two dates must fall within CurFY to EndFY.
        // The from date is never compared with the to date, so a reversed range still passes when
        // both ends lie inside the year.
        if ((formDate.after(curFYDate) || formDate.equals(curFYDate)) && (tDate.before(endFYDate) || tDate.equals(endFYDate)) && (formDate.before(endFYDate) || formDate.equals(endFYDate)) && (tDate.after(curFYDate) || tDate.equals(curFYDate))) {
            return true;
        }

        return false;
    }


    /**
     * Applies the same inclusive financial-year test as checkDateRange to a single date, and
     * throws ParseException when any of the three strings fails to parse.
     */
    public Boolean checkValidDateForFY(String dateToCheck) throws ParseException {

        Date checkDate = null, curFYDate = null, endFYDate = null;
        SimpleDateFormat format;

        if (GlobalConst.DateFormat.equals("1")) {
            format = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US);
        } else {
            format = new java.text.SimpleDateFormat("MM-dd-yyyy", java.util.Locale.US);
        }

        checkDate = format.parse(dateToCheck);
        curFYDate = format.parse(GlobalConst.CurFY);
        endFYDate = format.parse(GlobalConst.EndFY);

        if ((checkDate.before(endFYDate) || checkDate.equals(endFYDate)) && (checkDate.after(curFYDate) || checkDate.equals(curFYDate))) {
            return true;
        }

        return false;
    }


    public String checkQueryStr(String queryToCheck) {

        String queryString;

        // Doubling each single quote lets the value sit inside a quoted SQL string literal, e.g.
        // it's becomes it''s. A null input throws NullPointerException.
        queryString = queryToCheck.replace("'", "''");

        return queryString;
    }

    public String removespecialcharacters(String SpeCharTOCheck) {

        String queryString;

        // The character class removes every hyphen, plus, dot, caret, colon and comma, e.g.
        // "+91-98.76" becomes "919876". Spaces and other characters are kept.
        queryString = SpeCharTOCheck.replaceAll("[-+.^:,]", "");
        return queryString;
    }

    public String checkPhoneNumber(String numberToCheck) {
        String returnNumber = "";
        // Tries comma, then semicolon, slash and hyphen, each time splitting the whole original
        // input and looking only at the first piece. A piece longer than 10 keeps its last 10
        // characters, e.g. "+919876543210,0123" gives "9876543210". A piece of exactly 10 is kept
        // as it is. Anything shorter moves on to the next separator. Spaces are not stripped and
        // count toward the length.
        String[] phoneNos = numberToCheck.split(",");
        if(phoneNos[0].length() > 10){
            returnNumber = phoneNos[0].substring(phoneNos[0].length() - 10);
        }
        else if(phoneNos[0].length() == 10){
            returnNumber = phoneNos[0];
        }
        else {
            phoneNos = numberToCheck.split(";");
            if(phoneNos[0].length() > 10){
                returnNumber = phoneNos[0].substring(phoneNos[0].length() - 10);
            }
            else if(phoneNos[0].length() == 10){
                returnNumber = phoneNos[0];
            }
            else{
                phoneNos = numberToCheck.split("/");
                if(phoneNos[0].length() > 10){
                    returnNumber = phoneNos[0].substring(phoneNos[0].length() - 10);
                }
                else if(phoneNos[0].length() == 10){
                    returnNumber = phoneNos[0];
                }
                else{
                    phoneNos = numberToCheck.split("-");
                    if(phoneNos[0].length() > 10){
                        returnNumber = phoneNos[0].substring(phoneNos[0].length() - 10);
                    }
                    else if(phoneNos[0].length() == 10){
                        returnNumber = phoneNos[0];
                    }
                    else{
                        // If no separator yields a piece of 10 or more characters, the raw input
                        // comes back unchanged. An empty input gives an empty string.
                        returnNumber = numberToCheck;
                    }
                }
            }
        }

        return returnNumber;
    }

    // Falls back to the unmodified input when no 10-digit number can be extracted.
    public String checkPhoneNumber1(String numberToCheck) {
        // Starts from the raw input, so any branch that assigns nothing returns it unchanged.
        String returnNumber = numberToCheck;
        // Removing plus signs and spaces first lets "+91 9876543210" shrink to "919876543210",
        // whose last 10 characters are then kept.
        String cleanedNumber = numberToCheck.replace("+","");
        cleanedNumber = cleanedNumber.replace(" ","");
        String[] phoneNos = cleanedNumber.split(",");
        // When the first comma piece is still too long, it is narrowed in turn by semicolon,
        // hyphen and slash. Each split works on the previous first piece, not on the whole input.
        if(phoneNos[0].length() > 10){
            phoneNos = phoneNos[0].split(";");
            if(phoneNos[0].length() > 10){
                phoneNos = phoneNos[0].split("-");
                if(phoneNos[0].length() > 10){
                    phoneNos = phoneNos[0].split("/");
                    if(phoneNos[0].length() > 10){
                        returnNumber = phoneNos[0].substring(phoneNos[0].length() - 10);
                    }
                    else if(phoneNos[0].length() == 10){
                        returnNumber = phoneNos[0];
                    }
                }
                else if(phoneNos[0].length() == 10){
                    returnNumber = phoneNos[0];
                }
                else{
                    // This branch is reached when the text before the first hyphen is under 10
                    // characters, so the text after it is used instead. If that part is 10
                    // characters or fewer, it is returned as it is, whatever its length.
                    if(phoneNos[1].length() <= 10){
                        returnNumber = phoneNos[1];
                    }
                    else{
                        phoneNos = phoneNos[1].split("/");
                        if(phoneNos[0].length() > 10){
                            returnNumber = phoneNos[0].substring(phoneNos[0].length() - 10);
                        }
                        else if(phoneNos[0].length() == 10){
                            returnNumber = phoneNos[0];
                        }
                    }
                }
            }
            else if(phoneNos[0].length() == 10){
                returnNumber = phoneNos[0];
            }
            else{
                // A first semicolon piece shorter than 10 gives up and returns the original,
                // uncleaned input.
                returnNumber = numberToCheck;
            }
        }
        else if(phoneNos[0].length() == 10){
            returnNumber = phoneNos[0];
        }
        else {
            // For a short first comma piece the code follows the order of checkPhoneNumber
            // (semicolon, slash, hyphen), but on the cleaned text, and each split narrows the
            // previous first piece.
            phoneNos = phoneNos[0].split(";");
            if(phoneNos[0].length() > 10){
                returnNumber = phoneNos[0].substring(phoneNos[0].length() - 10);
            }
            else if(phoneNos[0].length() == 10){
                returnNumber = phoneNos[0];
            }
            else{
                phoneNos = phoneNos[0].split("/");
                if(phoneNos[0].length() > 10){
                    returnNumber = phoneNos[0].substring(phoneNos[0].length() - 10);
                }
                else if(phoneNos[0].length() == 10){
                    returnNumber = phoneNos[0];
                }
                else{
                    phoneNos = phoneNos[0].split("-");
                    if(phoneNos[0].length() > 10){
                        returnNumber = phoneNos[0].substring(phoneNos[0].length() - 10);
                    }
                    else if(phoneNos[0].length() == 10){
                        returnNumber = phoneNos[0];
                    }
                    else{
                        returnNumber = numberToCheck;
                    }
                }
            }
        }

        return returnNumber;
    }

    public boolean checkValidNumber(String numberToCheck) {
        boolean validNumber = false;
        // An empty string counts as valid, so an optional phone field can be left blank.
        if(!numberToCheck.equalsIgnoreCase("")){

            // Pattern.matches needs the whole string to be letters, so only all-letter input is
            // rejected here. Mixed text goes on to the length test.
            if(Pattern.matches("[a-zA-Z]+", numberToCheck)){
                return false;
            }
            else{
                // Only the length is checked, not the characters. Any 10-character value, e.g.
                // "98765-4321", passes.
                if(numberToCheck.length() != 10){
                    return false;
                }
                else{
                    validNumber = true;
                }
            }
        }
        else{
            validNumber = true;
        }

        return validNumber;
    }

    public String getContactName(final String phoneNumber, Context context) {
        // The number is URI-encoded and appended to the PhoneLookup filter URI. The contacts
        // provider then matches it against stored numbers.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        String contactName = "";
        Cursor cursor = context.getContentResolver().query(uri,projection,null,null,null);

        if (cursor != null) {
            // Only the first matching row is read. When several contacts share the number, the
            // name returned is whichever one the provider lists first.
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(0);
            }
            cursor.close();
        }


        // A null cursor, no match and an empty display name all lead to the same fixed placeholder
        // text, so callers never receive an empty string.
        if(contactName.equalsIgnoreCase("")){
            return "No Contact Name Found";
        }
        else{
            return contactName;
        }

    }


    public SimpleDateFormat setDateFormatter() {
        SimpleDateFormat format;
        if (GlobalConst.DateFormat.equals("1")) {
            // Unlike the date checks above, these formatters use the device's default locale
            // rather than Locale.US.
            format = new SimpleDateFormat("dd-MM-yyyy");
        } else{
            format = new SimpleDateFormat("MM-dd-yyyy");
        }

        return format;
    }

    public SimpleDateFormat setDateFormatterForWebService() {
        SimpleDateFormat format;

        // Always day first, whatever the user's DateFormat setting, so dates sent to the web
        // service share one pattern.
        format = new SimpleDateFormat("dd-MM-yyyy");

        return format;
    }

    public DecimalFormat setDecimalFormatter() {
        DecimalFormat format;

        // Only the exact string "False" picks the first pattern, and any other value picks the
        // second. In both patterns ".00" forces two decimals, and the "#" integer digits mean 0.5
        // prints as ".50" with no leading zero.
        if(GlobalConst.MillionsFormat.equals("False")){
            format = new DecimalFormat("#,##,##,###.00");
        }
        else{
            format = new DecimalFormat("#,###,###,###.00");
        }
        return format;
    }


    public static Boolean isConnected(Activity activity){
        Boolean connected = false;
        // Returns false and shows a short toast when there is no active network or it is not
        // connected, so callers only need to test the result.
        ConnectivityManager connManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            connected = true;
        } else {
            Toast.makeText(activity, "No internet connectivity, Try again later.", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

}
