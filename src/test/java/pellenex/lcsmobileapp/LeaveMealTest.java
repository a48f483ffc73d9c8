/*
 * UI tests for the leave and meal screens, logged in as ravi. Each test drives a form from the
 * dashboard through the UiBase helpers, then checks the toast, the screen started next and the
 * last row the server stored for the save script. A refused submission must leave both the stored
 * rows and the started-screen queue empty. The meal tests set the local clock first, since whether
 * a booking is accepted depends on the time of day.
 */
package pellenex.lcsmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;
import java.util.Map;

import android.view.View;

import org.junit.Test;

public class LeaveMealTest extends UiBase {

    /**
     * Fills in and submits the leave form. Month 11 is December because the date picker counts
     * months from zero, which is why the tests expect 21/12/2026 and 23/12/2026. The leave type is
     * chosen by clicking the view that shows PL.
     */
    private void applyForLeave(DaskBoard board) {
        LeaveApplication form = go(board, "Apply Leave");
        pickDate(form, R.id.EdDDf, 2026, 11, 21);
        pickDate(form, R.id.EdDDt, 2026, 11, 23);
        type(form, R.id.EdReason, "Family function");
        click(form, "PL");
        click(form, "Apply");
    }

    @Test
    public void appliesForLeaveWithDatesFromThePicker() {
        applyForLeave(ravi());
        assertEquals("Data Save and Uploaded", toast());
        assertEquals(".DaskBoard", nextScreen());
        // The keys are the parameter names the app posts, so this check ties the test to the
        // request format as well as to the values.
        Map<String, String> row = stored("saveLeave.php");
        assertEquals("21/12/2026", row.get("EdDDfST"));
        assertEquals("23/12/2026", row.get("EdDDtST"));
        assertEquals("Family function", row.get("EdReasonST"));
        assertEquals("PL", row.get("LeaveType"));
        assertEquals("7", row.get("UserId"));
        assertEquals("ravi", row.get("EmpCode"));
    }

    @Test
    public void leaveWithNoTypeCheckedAsksForOneAndSendsNothing() {
        LeaveApplication form = go(ravi(), "Apply Leave");
        type(form, R.id.EdReason, "Family function");
        click(form, "Apply");
        assertEquals("Select Leave Type First!!", toast());
        // stored gives null when saveLeave.php holds no rows, which proves nothing was saved.
        assertNull(stored("saveLeave.php"));
        assertNull(nextScreen());
    }

    @Test
    public void leaveHistoryListsTheUsersRequests() {
        DaskBoard board = ravi();
        applyForLeave(board);
        Activity history = go(board, "Leave History");
        // rows lays the list out first, so the adapter's row views exist and can be counted.
        List<View> rows = rows(history, R.id.listLeaveStatus);
        assertEquals(1, rows.size());
        String row = text(rows.get(0));
        // text joins the text of each shown TextView with '|'. Pending is the status the server
        // puts on every row it saves, and the row itself is the assertion message, so a mismatch
        // shows what was on screen.
        assertTrue(row, row.contains("Leave Status :Pending|From Date :21/12/2026|To Date :23/12/2026"));
    }

    @Test
    public void booksLunchBeforeTheCutOff() {
        // 10:30 local time is before the 11 AM lunch cut-off that the next test runs into.
        clockAt(10, 30);
        MealBooking meal = go(ravi(), "Meal Booking");
        select(meal, R.id.DrpSpinnerEmp, "Lunch");
        click(meal, "Book Meal");
        assertEquals("Meal Data Saved!!!", toast());
        assertEquals(".DaskBoard", nextScreen());
        assertEquals("Lunch", stored("saveMeal.php").get("MealOption"));
        assertEquals("7", stored("saveMeal.php").get("EmpIdFrom"));
    }

    @Test
    public void mealBookingRefusesNoMealAndLateLunchOrDinner() {
        // The same screen is reused three times: first with no meal chosen, then lunch at 11:30,
        // then dinner after the clock moves to 18:30, and each attempt is refused with its own
        // toast.
        clockAt(11, 30);
        MealBooking meal = go(ravi(), "Meal Booking");
        click(meal, "Book Meal");
        assertEquals("Select Meal First!!", toast());
        select(meal, R.id.DrpSpinnerEmp, "Lunch");
        click(meal, "Book Meal");
        assertEquals("Book Lunch Before 11 AM Only!!", toast());
        clockAt(18, 30);
        select(meal, R.id.DrpSpinnerEmp, "Dinner");
        click(meal, "Book Meal");
        assertEquals("Book Dinner Before 6 PM Only!!", toast());
        assertNull(stored("saveMeal.php"));
        assertNull(nextScreen());
    }
}
