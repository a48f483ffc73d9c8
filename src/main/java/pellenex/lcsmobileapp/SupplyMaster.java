/*
 * Holds a supply entry's id and name, set only through the two-argument constructor; the
 * no-argument constructor leaves both null.
 */
package pellenex.lcsmobileapp;

public class SupplyMaster {
    private String SpId;
    private String SupplyName;
    public SupplyMaster(){
    }
    public SupplyMaster(String spId,String SName){
        this.SpId=spId;
        this.SupplyName=SName;
    }
    public String GetSpId(){
        return this.SpId;
    }
    public String GetSupplyName(){
        return this.SupplyName;
    }
}
