/*
 * Drives the home screen's expense form as a logged-in field user and checks both ways a submit
 * can end. A filled form becomes a server record with the user's id, the details and the amount,
 * and the amount field is cleared afterwards. An empty amount stops at a toast, and no add_expense
 * request is sent.
 */
package com.fennetia.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fennetia.R;
import com.google.gson.JsonObject;

import org.junit.Test;

public class ExpenseTest extends AppTestBase {

    @Test
    public void submittedExpenseReachesTheServer() {
        loginAsFieldUser();
        Act_Home home = startHome();
        tap(home, R.id.tr_expenses_master);
        View form = home.getWindow().getDecorView();
        type(form, R.id.et_expense_details, "Bus fare to Niphad");
        type(form, R.id.et_expense_amount, "120");
        tap(home, R.id.btn_submit);
        // The server's table is read only after the success toast has shown, so the record is
        // there before it is checked.
        waitFor(() -> "Record Submitted Successfully.!".equals(toast()));

        JsonObject expense = server.table("expenses").get(0).getAsJsonObject();
        assertEquals("1", expense.get("user_id").getAsString());
        assertEquals("Bus fare to Niphad", expense.get("expense_details").getAsString());
        assertEquals("120", expense.get("amount").getAsString());
        // An empty amount field after success shows that the form was reset.
        assertEquals("", text(form, R.id.et_expense_amount));
    }

    @Test
    public void emptyAmountSendsNothing() {
        loginAsFieldUser();
        Act_Home home = startHome();
        tap(home, R.id.tr_expenses_master);
        type(home.getWindow().getDecorView(), R.id.et_expense_details, "Lunch");
        tap(home, R.id.btn_submit);
        assertEquals("Please Enter Amount", toast());
        assertTrue(server.received("add_expense").isEmpty());
    }
}
