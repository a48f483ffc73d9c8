/*
 * Plain holder pairing a department id with its name, both as strings; the no-arg constructor
 * leaves both null until the setters fill them.
 */
package pellenex.lcsmobileapp;

public class DepartmentMaster {
    private String id;
    private String DeptName;


    public DepartmentMaster() {

    }

    public DepartmentMaster(String id, String DeptName) {

        this.id = id;
        this.DeptName = DeptName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDeptName(String DeptName) {
        this.DeptName = DeptName;
    }


    public String getId() {
        return this.id;
    }

    public String getDeptName() {
        return this.DeptName;
    }

}
