/*
 * Holds one approval note's fields as strings, as parsed from the server's JSON list. It is
 * Serializable, so a whole note can travel as an Intent extra and be read back on the status
 * screen.
 */
package pellenex.lcsmobileapp;

import java.io.Serializable;

public class ApprovalNoteMaster implements Serializable {
    private String AppId;
    private String Tital;
    private String dateTime;
    private String Subject;
    private String AprFrom;
    private String Remark;
    private String Priority;
    private String EmpCode;
    private String ApiCode;
    private String Status;
    private String EmpName;

    /**
     * The no-argument constructor leaves every field null.
     */
    public ApprovalNoteMaster(){}

    /**
     * The argument order must match the call in ApprovalNote_List. All eleven parameters are
     * Strings, so a swapped pair would still compile and silently put values in the wrong fields.
     */
    public ApprovalNoteMaster(String appId, String tital, String dateTime, String subject, String aprFrom, String remark, String priority, String empCode, String ApiCode, String Status, String EmpName) {
        this.AppId = appId;
        this.Tital = tital;
        this.dateTime = dateTime;
        this.Subject = subject;
        this.AprFrom = aprFrom;
        this.Remark = remark;
        this.Priority = priority;
        this.EmpCode = empCode;
        this.ApiCode = ApiCode;
        this.Status = Status;
        this.EmpName = EmpName;
    }

    public String getEmpName() {
        return EmpName;
    }

    public String getApiCode() {
        return ApiCode;
    }

    public String GetAppId() {
        return AppId;
    }

    public String GetStatus() {
        return Status;
    }

    public String GetdateTime() {
        return dateTime;
    }

    public String GetSubject() {
        return Subject;
    }

    public String GetAprFrom() {
        return AprFrom;
    }

    public String GetRemark() {
        return Remark;
    }

    public String GetPriority() {
        return Priority;
    }

    public String GetEmpCode() {
        return EmpCode;
    }

}
