package com.fennetia.making;

import android.app.Fragment;

public class Fragment_Expense_Master extends Fragment {
}
