/*
 * Holds the five text values of one PA record: number, date, status, supply name and total amount.
 * The constructor sets them and getters read them; PAAdapter formats them into list rows.
 */
package pellenex.lcsmobileapp;

public class PAMaster {

    private String PaNo, PaDate, PaStatus, SupplyName, TotalAmt;

    /**
     * Leaves all five fields null, and with no setters they stay null.
     */
    public PAMaster(){}

    public PAMaster(String PaNo, String PaDate, String PaStatus, String SupplyName, String TotalAmt) {
        this.PaNo = PaNo;
        this.PaDate = PaDate;
        this.PaStatus = PaStatus;
        this.SupplyName = SupplyName;
        this.TotalAmt = TotalAmt;
    }

    public String GetPANo() {
        return PaNo;
    }

    public String GetPaDate() {
        return PaDate;
    }

    public String GetPaStatus() {
        return PaStatus;
    }

    public String GetSupplyName() {
        return SupplyName;
    }

    public String GetTotalAmt() {
        return TotalAmt;
    }
}
