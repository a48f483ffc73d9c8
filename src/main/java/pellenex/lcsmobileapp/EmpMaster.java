/*
 * Plain holder pairing an employee id with a name; BillingRequest's GetMatCode scans a list of
 * these to map a name back to its id.
 */
package pellenex.lcsmobileapp;

public class EmpMaster {
    private String id;
    private String EmpName;


    public EmpMaster() {

    }

    public EmpMaster(String id, String EmpName) {

        this.id = id;
        this.EmpName = EmpName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEmpName(String EmpName) {
        this.EmpName = EmpName;
    }


    public String getId() {
        return this.id;
    }

    public String getEmpName() {
        return this.EmpName;
    }

}
