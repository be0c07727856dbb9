/*
 * Holds four string values, vchdate, trantyp, partyname and vchcode, that the constructor sets
 * together and the getters and setters then read or replace one at a time.
 */
package bipl.busy.app;

public class ModifyListInfoGettersetter {
    String vchdate;
    String trantyp;
    String partyname;
    String vchcode;


public String getVchcode(){
    return vchcode;
}
    public void setVchcode(String vchcode) {
        this.vchcode = vchcode;
    }


public String getVchdate(){
    return vchdate;
}
    public void setVchdate(String vchdate) {
        this.vchdate = vchdate;
    }


public String getTrantyp(){
    return trantyp;
}
public void setTrantyp(String trantyp) {
        this.trantyp = trantyp;
    }

    public String getPartyname(){
        return partyname;

    }
    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }



    /**
     * There is no no-argument constructor, so each instance starts with all four values given; any
     * of them may be null.
     */
    public ModifyListInfoGettersetter(String vchdate, String trantyp, String partyname, String vchcode) {

        this.vchdate = vchdate;
        this.trantyp = trantyp;
        this.partyname = partyname;
        this.vchcode = vchcode;

    }
}
