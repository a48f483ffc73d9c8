package pellenex.lcsmobileapp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Turns a date field into a picker. The instance is not kept by its callers, so the constructor
 * wires the field: tapping it opens a DatePickerDialog, and the chosen date is written back into
 * the field as dd/MM/yyyy.
 */
public class setDate implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private EditText editText;
    private Context ctx;

    public setDate(EditText editText, Context ctx) {
        this.editText = editText;
        this.ctx = ctx;
        // Not focusable, so the first tap opens the picker rather than the keyboard.
        this.editText.setFocusable(false);
        this.editText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        new DatePickerDialog(ctx, this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, monthOfYear, dayOfMonth);
        editText.setText(new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime()));
    }
}
