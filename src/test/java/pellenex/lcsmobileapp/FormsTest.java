/*
 * Covers billing requests, job orders, payment advices and suggestions. Each form is filled on the
 * staff board and saved, then checked through the toast, the next screen and the row stored under
 * its script. List tests check that saved entries show as Pending rows for their author only. The
 * last tests take the server away, make it unreachable before lists load, or make it return HTML,
 * and check that nothing is saved, no screen changes and lists open empty.
 */
package pellenex.lcsmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Billing requests, job orders, payment advices and suggestions. */
public class FormsTest extends UiBase {

    private void enterBillingRequest(DaskBoard board) {
        BillingRequest form = go(board, "Billing Request");
        type(form, R.id.txtJobName, "Annual audit");
        type(form, R.id.txtJobType, "Audit");
        type(form, R.id.txtClientName, "Nova Foods");
        type(form, R.id.txtLocation, "Pune");
        type(form, R.id.txtSPOC, "Kiran");
        type(form, R.id.txtMobileNo, "9811111111");
        type(form, R.id.txtDesignation, "CFO");
        type(form, R.id.txtEmail, "kiran@nova.example");
        type(form, R.id.txtBAmt, "5000");
        type(form, R.id.txtGSTAmt, "900");
        type(form, R.id.txtOcthrAmt, "0");
        // The month is zero-based as in Calendar, so month 0 reaches setDate.onDateSet and is
        // written as 01 in dd/MM/yyyy, after day 05.
        pickDate(form, R.id.txtDateOfBill, 2027, 0, 5);
        type(form, R.id.DrpSpinnerEmp, "Meera Iyer");
        click(form, "Save");
    }

    @Test
    public void entersABillingRequestWithTheBillDateFromThePicker() {
        enterBillingRequest(ravi());
        assertEquals("Updating on Server ...", progress());
        assertEquals("Data Save and Uploaded", toast());
        assertEquals(".DaskBoard", nextScreen());
        Map<String, String> row = stored("saveBillingData.php");
        assertEquals("05/01/2027", row.get("txtDateOfBillST"));
        assertEquals("Nova Foods", row.get("txtClientName"));
        assertEquals("Meera Iyer", row.get("ExecutedBy"));
        assertEquals("7", row.get("UserId"));
    }

    @Test
    public void billingRequestListShowsTheUsersRequests() {
        DaskBoard board = ravi();
        enterBillingRequest(board);
        List<View> rows = rows(go(board, "Billing Request List"), R.id.recylcerView);
        assertEquals(1, rows.size());
        assertTrue(text(rows.get(0)), text(rows.get(0)).contains("|Pending|Nova Foods|Amt: Rs. 5000|"));
        // The approver's list has no rows, so the list shows only the logged-in user's own
        // requests.
        assertEquals(0, rows(go(approver(), "Billing Request List"), R.id.recylcerView).size());
    }

    @Test
    public void entersAJobOrder() {
        DaskBoard board = ravi();
        clockAt(15, 40);
        JobOrder form = go(board, "Job Order");
        // Reads the prefilled time before anything is typed.
        String prefilled = ((EditText) form.findViewById(R.id.txtdateTime)).getText().toString();
        // 15:41 only if the minute turned while the screen opened.
        assertTrue(prefilled, prefilled.matches("\\d\\d/\\d\\d/\\d{4} 15:4[01]"));
        type(form, R.id.EdReason, "Fix the AC in room 4");
        click(form, "Submit");
        assertEquals("Data Save and Uploaded", toast());
        assertEquals(".DaskBoard", nextScreen());
        assertEquals("Fix the AC in room 4", stored("saveJobOder.php").get("EdReason"));
        assertEquals("7", stored("saveJobOder.php").get("EmpIdFrom"));
    }

    @Test
    public void aSaveTheServerRefusesShowsItsMessageAndStays() {
        JobOrder form = go(ravi(), "Job Order");
        // Submitting with an empty reason makes the server refuse: its message is shown, nothing
        // is stored and the form stays open.
        click(form, "Submit");
        assertEquals("Please fill EdReason", toast());
        assertNull(nextScreen());
        assertNull(stored("saveJobOder.php"));
    }

    private void enterPaymentAdvice(DaskBoard board) {
        paform form = go(board, "Payment Advice");
        // Picks the supplier by name; paform then maps the name back to the supplier's id.
        select(form, R.id.DrpSpinnerSupply, "City Caterers");
        type(form, R.id.txtTotalAmt, "2500");
        click(form, "Save");
    }

    @Test
    public void entersAPaymentAdviceForASupplierFromTheServer() {
        enterPaymentAdvice(ravi());
        assertEquals("Data Save and Uploaded", toast());
        assertEquals(".DaskBoard", nextScreen());
        Map<String, String> row = stored("savePAData.php");
        // 12 is the id the supplier list gave for the chosen name, found by GetSpId.
        assertEquals("12", row.get("SpId"));
        assertEquals("2500", row.get("TotalAmt"));
        // Only the date is posted, with no time, as paform prefills it.
        assertTrue(row.get("PaDate").matches("\\d\\d/\\d\\d/\\d{4}"));
    }

    @Test
    public void paymentAdviceListShowsTheSavedAdvice() {
        DaskBoard board = ravi();
        enterPaymentAdvice(board);
        List<View> rows = rows(go(board, "Payment Advice List"), R.id.recylcerView);
        assertEquals(1, rows.size());
        assertTrue(text(rows.get(0)), text(rows.get(0)).contains("|Pending|City Caterers|Amt: Rs. 2500|"));
    }

    private void enterSuggestion(DaskBoard board) {
        SuggestionBox form = go(board, "Suggestion");
        select(form, R.id.DrpSpinnerEmp, "Meera Iyer");
        select(form, R.id.DrpSpinnerDept, "Accounts");
        type(form, R.id.EdReason, "Print payslips double sided");
        type(form, R.id.EdReason1, "Saves paper");
        click(form, "Submit");
    }

    @Test
    public void sendsASuggestionToAnEmployeeAndDepartmentFromTheServer() {
        enterSuggestion(ravi());
        assertEquals("Data Save and Uploaded", toast());
        assertEquals(".DaskBoard", nextScreen());
        Map<String, String> row = stored("getsaveSuggestion.php");
        // Both ids come from the lists the form loaded for the chosen employee and department.
        assertEquals("9", row.get("EmpIdTo"));
        assertEquals("1", row.get("DeptId"));
        assertEquals("Print payslips double sided", row.get("Suggestion"));
        assertEquals("7", row.get("EmpIdFrom"));
    }

    @Test
    public void suggestionListShowsTheSentSuggestion() {
        DaskBoard board = ravi();
        enterSuggestion(board);
        List<View> rows = rows(go(board, "Suggestion List"), R.id.recylcerViewSG);
        assertEquals(1, rows.size());
        assertTrue(text(rows.get(0)), text(rows.get(0)).contains("|Pending|Print payslips double sided|"));
    }

    @Test
    public void withTheServerDownLoginAndFormsStayAndListsOpenEmpty() throws Exception {
        DaskBoard board = ravi();
        paform advice = go(board, "Payment Advice");
        select(advice, R.id.DrpSpinnerSupply, "City Caterers");
        clockAt(10, 30);
        serverDown();
        click(advice, "Save");
        // Login is also tried while the server is down.
        submitLogin(Robolectric.buildActivity(MainActivity.class).setup().get(), "ravi", "ravi123");
        click(go(board, "Billing Request"), "Save");
        click(go(board, "Job Order"), "Submit");
        click(go(board, "Approval Note"), "Save");
        LeaveApplication leave = go(board, "Apply Leave");
        click(leave, "PL");
        click(leave, "Apply");
        MealBooking meal = go(board, "Meal Booking");
        select(meal, R.id.DrpSpinnerEmp, "Lunch");
        click(meal, "Book Meal");
        // No form moved on to another screen.
        assertNull(nextScreen());
        // Not one toast is shown across the login and all the forms.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(0, rows(go(board, "Leave History"), R.id.listLeaveStatus).size());
        assertEquals(0, rows(go(board, "Billing Request List"), R.id.recylcerView).size());
        assertEquals(0, rows(go(board, "Payment Advice List"), R.id.recylcerView).size());
    }

    @Test
    public void withNothingLoadedFromTheServerFormsAskForTheirSelection() throws Exception {
        DaskBoard board = ravi();
        serverDown();
        String[][] forms = {{"Special Allowance", "Save", "Select Department First!!"},
                {"Purchase Indent", "Submit", "Select Department First!!"},
                {"Suggestion", "Submit", "Select Employee and Department First!!"},
                {"Payment Advice", "Save", "Select Supplier First!!"}};
        for (int i = 0; i < forms.length; i++) {
            click(go(board, forms[i][0]), forms[i][1]);
            // The count grows by exactly one per click, so each form shows its own message once.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(forms[i][2], toast());
        }
        assertNull(nextScreen());
    }

    @Test
    public void aReplyThatIsNotJsonLeavesTheListEmpty() throws Exception {
        DaskBoard board = ravi();
        // Port 0 lets the system pick a free loopback port; every path gets a 200 reply with an
        // HTML page.
        HttpServer html = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        html.createContext("/", ex -> {
            byte[] page = "<html>Service Unavailable</html>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        html.start();
        try {
            // Points JSONParser at this server with each URL's own path; the HTML fails to parse,
            // so the request returns null.
            System.setProperty("lcs.server", "http://127.0.0.1:" + html.getAddress().getPort());
            Activity list = go(board, "Suggestion List");
            assertEquals(0, rows(list, R.id.recylcerViewSG).size());
            // A reply that is not JSON shows no toast.
            assertNull(toast());
        } finally {
            html.stop(0);
        }
    }
}
