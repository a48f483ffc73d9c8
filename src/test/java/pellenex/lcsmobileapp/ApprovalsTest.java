/*
 * Drives the special allowance and purchase indent forms and their lists through the test server.
 * Entries are made on the staff user's board and approvals on the approver's board. Each test
 * checks the toast, the next screen and the row stored under the form's script name, including the
 * status field the lists show. Later tests cover a row the server has dropped, an unreachable
 * server, and which rows offer Approve and Reject.
 */
package pellenex.lcsmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Special allowances and purchase indents: entered by staff, approved or rejected by user 42. */
public class ApprovalsTest extends UiBase {

    /**
     * Picks the department by its label; the id posted with it comes from the department list the
     * form loaded from the server.
     */
    private void enterSpecialAllowance(DaskBoard board) {
        SpecialAllow form = go(board, "Special Allowance");
        select(form, R.id.DrpSpinnerDept, "Sales");
        type(form, R.id.txtBAmt, "1500");
        type(form, R.id.txtIncentiveType, "Night Shift");
        type(form, R.id.txtApproveBy, "Asha");
        type(form, R.id.txtSanctionBy, "Meera");
        type(form, R.id.txtRemarks, "Year end");
        click(form, "Save");
    }

    /**
     * Fills every indent field, with the department again picked by its label.
     */
    private void enterPurchaseIndent(DaskBoard board) {
        PurchaseIndent form = go(board, "Purchase Indent");
        select(form, R.id.DrpSpinnerDept, "Operations");
        type(form, R.id.txtReqBy, "Ravi");
        type(form, R.id.txtReqMob, "9800000000");
        type(form, R.id.txtPurpose, "Printer toner");
        type(form, R.id.txtRequrment, "4 cartridges");
        type(form, R.id.txtNameVendor, "Bharat Stationers");
        type(form, R.id.txtProByIndenter, "Ravi");
        type(form, R.id.txtAppCost, "3200");
        type(form, R.id.txtRemarks, "Urgent");
        click(form, "Submit");
    }

    @Test
    public void entersASpecialAllowanceWithTheDepartmentFromTheServer() {
        enterSpecialAllowance(ravi());
        assertEquals("Data Save and Uploaded", toast());
        assertEquals(".DaskBoard", nextScreen());
        Map<String, String> row = stored("saveSpecialAllow.php");
        // The department is posted both as id 3 and by name, together with the logged-in user's id
        // and name.
        assertEquals("3", row.get("DeptId"));
        assertEquals("Sales", row.get("DeptName"));
        assertEquals("1500", row.get("txtBAmt"));
        assertEquals("7", row.get("UserId"));
        assertEquals("Ravi Kumar", row.get("EmployeeName"));
    }

    @Test
    public void approverApprovesASpecialAllowanceFromTheList() {
        enterSpecialAllowance(ravi());
        Activity list = go(approver(), "Special Allowance List");
        List<View> rows = rows(list, R.id.recylcerViewPI);
        assertEquals(1, rows.size());
        // Allowance rows separate most fields with '|', and the name and status with '||'.
        assertTrue(text(rows.get(0)), text(rows.get(0)).contains("Ravi Kumar||Pending||Depart: Sales|Amt: 1500|Inc Type: Night Shift|Approve By: Asha|"));
        click(rows.get(0), "Approve");
        // Approving from the allowance list shows the same message as the indent list.
        assertEquals("Purchase Request Updated!!!", toast());
        assertEquals("Approved", stored("saveSpecialAllow.php").get("status"));
    }

    @Test
    public void entersAPurchaseIndent() {
        DaskBoard board = ravi();
        // Set before the form opens, so its prefilled time starts from 15:40.
        clockAt(15, 40);
        enterPurchaseIndent(board);
        // Checks the message of the progress dialog the save showed.
        assertEquals("Updating on Server ...", progress());
        assertEquals("Data Save and Uploaded", toast());
        assertEquals(".DaskBoard", nextScreen());
        Map<String, String> row = stored("savePurchaseIndent.php");
        assertEquals("2", row.get("DeptId"));
        assertEquals("Printer toner", row.get("PurposeST"));
        assertEquals("3200", row.get("AppCostST"));
        // 15:41 only if the minute turned while the screen opened.
        assertTrue(row.get("dateTimeST"), row.get("dateTimeST").matches("\\d\\d/\\d\\d/\\d{4} 15:4[01]"));
        // The indent posts the user's id as EmpIdFrom rather than UserId.
        assertEquals("7", row.get("EmpIdFrom"));
    }

    @Test
    public void approverRejectsAPurchaseIndentFromTheList() {
        enterPurchaseIndent(ravi());
        Activity list = go(approver(), "Purchase Indent List");
        List<View> rows = rows(list, R.id.recylcerViewPI);
        assertTrue(text(rows.get(0)), text(rows.get(0)).contains("Req By: Ravi|Printer toner|"));
        // Reject posts status Rejected for this row to the same script.
        click(rows.get(0), "Reject");
        assertEquals("Purchase Request Updated!!!", toast());
        assertEquals("Rejected", stored("savePurchaseIndent.php").get("status"));
        // next() is the intent that reopens the list, so the refreshed row shows the new status
        // and cost.
        Activity refreshed = open(next());
        assertTrue(text(rows(refreshed, R.id.recylcerViewPI).get(0)).contains("Status: Rejected|Cost:3200|"));
    }

    @Test
    public void approvingARowTheServerNoLongerHoldsShowsItsMessage() {
        enterPurchaseIndent(ravi());
        Activity list = go(approver(), "Purchase Indent List");
        // Dropping the stored rows leaves the open list pointing at id 1, so the server answers
        // with an error message instead of updating anything.
        server.rows("savePurchaseIndent.php").clear();
        click(rows(list, R.id.recylcerViewPI).get(0), "Approve");
        assertEquals("No such request: 1", toast());
        assertNull(nextScreen());
    }

    @Test
    public void withTheServerDownNothingIsSavedOrUpdatedAndListsOpenEmpty() throws Exception {
        DaskBoard board = ravi();
        enterSpecialAllowance(board);
        enterPurchaseIndent(board);
        enterApprovalNote(board);
        DaskBoard approverBoard = approver();
        Activity allowances = go(approverBoard, "Special Allowance List");
        Activity indents = go(approverBoard, "Purchase Indent List");
        click(rows(go(approverBoard, "Approval Note List"), R.id.recylcerViewApp).get(0), "Approve");
        ApprovalNoteStatus note = (ApprovalNoteStatus) open(next());
        click(note, "Approved");
        SpecialAllow allowance = go(board, "Special Allowance");
        select(allowance, R.id.DrpSpinnerDept, "Sales");
        PurchaseIndent indent = go(board, "Purchase Indent");
        select(indent, R.id.DrpSpinnerDept, "Operations");
        serverDown();
        click(rows(allowances, R.id.recylcerViewPI).get(0), "Approve");
        click(rows(indents, R.id.recylcerViewPI).get(0), "Approve");
        click(note, "Update");
        click(allowance, "Save");
        click(indent, "Submit");
        assertNull(nextScreen());
        // Each script still holds its single row, and that row is still Pending.
        for (String script : new String[] {"saveSpecialAllow.php", "savePurchaseIndent.php", "saveApprovalNote.php"}) {
            assertEquals(script, 1, server.rows(script).size());
            assertEquals(script, "Pending", stored(script).get("status"));
        }
        // Lists opened during the outage show no rows rather than earlier data.
        assertEquals(0, rows(go(approverBoard, "Special Allowance List"), R.id.recylcerViewPI).size());
        assertEquals(0, rows(go(approverBoard, "Purchase Indent List"), R.id.recylcerViewPI).size());
        assertEquals(0, rows(go(approverBoard, "Approval Note List"), R.id.recylcerViewApp).size());
    }

    @Test
    public void approveButtonsAreShownToUser42Only() {
        DaskBoard board = ravi();
        enterSpecialAllowance(board);
        enterPurchaseIndent(board);
        enterApprovalNote(board);
        String[] lists = {"Special Allowance List", "Purchase Indent List", "Approval Note List"};
        int[] views = {R.id.recylcerViewPI, R.id.recylcerViewPI, R.id.recylcerViewApp};
        for (int i = 0; i < lists.length; i++) {
            View row = rows(go(board, lists[i]), views[i]).get(0);
            assertNull(lists[i], find(row, "Approve"));
            assertNull(lists[i], find(row, "Reject"));
        }
        Activity staff = go(approver(), "Purchase Indent List");
        assertNotNull(find(rows(staff, R.id.recylcerViewPI).get(0), "Approve"));
    }

    @Test
    public void approvedAllowancesIndentsAndNotesOfferNoApproveOrReject() {
        DaskBoard board = ravi();
        enterSpecialAllowance(board);
        enterPurchaseIndent(board);
        enterApprovalNote(board);
        DaskBoard approverBoard = approver();
        click(rows(go(approverBoard, "Special Allowance List"), R.id.recylcerViewPI).get(0), "Approve");
        View allowance = rows(go(approverBoard, "Special Allowance List"), R.id.recylcerViewPI).get(0);
        assertTrue(text(allowance), text(allowance).contains("||Approved||"));
        assertNull(find(allowance, "Approve"));
        assertNull(find(allowance, "Reject"));
        click(rows(go(approverBoard, "Purchase Indent List"), R.id.recylcerViewPI).get(0), "Approve");
        // The indent list reopens through the intent that Approve started.
        View indent = rows(open(next()), R.id.recylcerViewPI).get(0);
        assertTrue(text(indent).contains("Status: Approved|"));
        assertNull(find(indent, "Approve"));
        assertNull(find(indent, "Reject"));
        click(rows(go(approverBoard, "Approval Note List"), R.id.recylcerViewApp).get(0), "Approve");
        ApprovalNoteStatus status = (ApprovalNoteStatus) open(next());
        click(status, "Approved");
        click(status, "Update");
        // Update returns to the note list, opened here from next().
        View note = rows(open(next()), R.id.recylcerViewApp).get(0);
        assertTrue(text(note).contains("Status: Approved|"));
        assertNull(find(note, "Approve"));
        assertNull(find(note, "Reject"));
    }
}
