/*
 * Follows an approval note from entry by the staff user, through the approver's list, to the
 * status screen. Each test checks the toast, the next screen and the row the test server stored
 * for saveApprovalNote.php.
 */
package pellenex.lcsmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ApprovalNoteTest extends UiBase {

    @Test
    public void entersAnApprovalNote() {
        enterApprovalNote(ravi());
        assertEquals("Data Save and Uploaded", toast());
        assertEquals(".DaskBoard", nextScreen());
        // The stored row holds the posted fields under the keys ApprovalNotes sends, together with
        // its id and status.
        Map<String, String> row = stored("saveApprovalNote.php");
        assertEquals("Laptop", row.get("Tital"));
        assertEquals("Asha Menon", row.get("AprFrom"));
        assertEquals("65000", row.get("Cost"));
        assertEquals("7", row.get("UserId"));
    }

    /**
     * Enters one note, opens the list as the approver, checks its single Pending row and returns
     * the intent that the Approve button started.
     */
    private Intent openNoteFromTheApproversList() {
        enterApprovalNote(ravi());
        ApprovalNote_List list = go(approver(), "Approval Note List");
        List<View> rows = rows(list, R.id.recylcerViewApp);
        assertEquals(1, rows.size());
        String row = text(rows.get(0));
        // Row text joins the shown fields with '|'.
        assertTrue(row, row.contains("Status: Pending|Title/Subject: Laptop/New laptop for audit|Old one failed|Priority: High|") && row.contains("Cost: 65000|"));
        click(rows.get(0), "Approve");
        return next();
    }

    @Test
    public void approverOpensANotesStatusScreenFromTheList() {
        Intent status = openNoteFromTheApproversList();
        assertEquals(ApprovalNoteStatus.class.getName(), status.getComponent().getClassName());
        ApprovalNoteMaster note = (ApprovalNoteMaster) status.getSerializableExtra("AppObject");
        // The note passed to the status screen carries the server's id for the stored row.
        assertEquals(stored("saveApprovalNote.php").get("id"), note.GetAppId());
    }

    @Test
    public void updateWithNoStatusChosenAsksForOne() {
        ApprovalNoteStatus status = (ApprovalNoteStatus) open(openNoteFromTheApproversList());
        click(status, "Update");
        assertEquals("Select Status First!!", toast());
        // Pressing Update with no choice leaves the status Pending and opens no screen.
        assertEquals("Pending", stored("saveApprovalNote.php").get("status"));
        assertNull(nextScreen());
    }

    @Test
    public void approverRejectsANoteWithAComment() {
        ApprovalNoteStatus status = (ApprovalNoteStatus) open(openNoteFromTheApproversList());
        click(status, "Rejected");
        type(status, R.id.EdReason, "Use the spare one");
        click(status, "Update");
        assertEquals("Approval Note Updated!!!", toast());
        assertEquals(".ApprovalNote_List", nextScreen());
        Map<String, String> row = stored("saveApprovalNote.php");
        assertEquals("Rejected", row.get("status"));
        assertEquals("Use the spare one", row.get("Comments"));
    }
}
